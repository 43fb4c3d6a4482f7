// Stand-in for Minecraft's DataComponentTypes: the food component.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_4174> field_50075 = new class_9331<>("food");

    private class_9334() {}
}
