// Stand-in for Minecraft's Direction (the six block faces).
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public enum class_2350 {
    field_11033("down"), field_11036("up"), field_11043("north"), field_11035("south"),
    field_11039("west"), field_11034("east");

    private static final class_2350[] HORIZONTAL = {field_11035, field_11039, field_11043, field_11034};
    private final String name;

    class_2350(String name) { this.name = name; }

    public String method_10151() { return name; }

    /** The horizontal direction a yaw in degrees faces: 0 is south, 90 west. */
    public static class_2350 method_10150(double yaw) {
        return HORIZONTAL[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }
}
