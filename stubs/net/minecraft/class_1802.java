// Stand-in for Minecraft's Items: the item constants the mod names, taken from the registry.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

/**
 * Unlike Minecraft's Items, which creates and registers each item, this only looks each id up in
 * class_7923.field_41178 once, when the class first initializes.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = get("air");
    public static final class_1792 field_8477 = get("diamond");
    public static final class_1792 field_8603 = get("diamond_block");
    public static final class_1792 field_22020 = get("netherite_ingot");
    public static final class_1792 field_22021 = get("netherite_scrap");
    public static final class_1792 field_22019 = get("ancient_debris");
    public static final class_1792 field_8288 = get("totem_of_undying");
    public static final class_1792 field_8833 = get("elytra");
    public static final class_1792 field_8367 = get("enchanted_golden_apple");
    public static final class_1792 field_8463 = get("golden_apple");
    public static final class_1792 field_8511 = get("rotten_flesh");
    public static final class_1792 field_8680 = get("spider_eye");
    public static final class_1792 field_8635 = get("poisonous_potato");
    public static final class_1792 field_8323 = get("pufferfish");
    public static final class_1792 field_8233 = get("chorus_fruit");

    private class_1802() {}

    private static class_1792 get(String id) {
        return class_7923.field_41178.method_10223(class_2960.method_60654(id));
    }
}
