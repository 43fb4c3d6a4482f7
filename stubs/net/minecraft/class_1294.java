// Stand-in for Minecraft's StatusEffects: the one effect the mod grants.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5925 = class_6880.class_6883.of(new class_1291(), "night_vision");

    private class_1294() {}
}
