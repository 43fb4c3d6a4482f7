// Stand-in for Minecraft's Blocks: the block constants the mod names, taken from the registry.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = get("air");
    public static final class_2248 field_10034 = get("chest");
    public static final class_2248 field_10380 = get("trapped_chest");
    public static final class_2248 field_16328 = get("barrel");
    public static final class_2248 field_10443 = get("ender_chest");
    public static final class_2248 field_10181 = get("furnace");
    public static final class_2248 field_16333 = get("blast_furnace");
    public static final class_2248 field_16334 = get("smoker");
    public static final class_2248 field_9980 = get("crafting_table");
    public static final class_2248 field_10333 = get("brewing_stand");
    public static final class_2248 field_10485 = get("enchanting_table");
    public static final class_2248 field_10535 = get("anvil");
    public static final class_2248 field_10105 = get("chipped_anvil");
    public static final class_2248 field_10414 = get("damaged_anvil");
    public static final class_2248 field_10327 = get("beacon");
    public static final class_2248 field_10312 = get("hopper");
    public static final class_2248 field_10200 = get("dispenser");
    public static final class_2248 field_10228 = get("dropper");
    public static final class_2248 field_22108 = get("netherite_block");
    public static final class_2248 field_16332 = get("bell");
    public static final class_2248 field_10359 = get("hay_block");
    public static final class_2248 field_17563 = get("composter");
    public static final class_2248 field_10167 = get("rail");
    public static final class_2248 field_10425 = get("powered_rail");
    public static final class_2248 field_10025 = get("detector_rail");
    public static final class_2248 field_10546 = get("activator_rail");
    public static final class_2248 field_27161 = get("amethyst_cluster");
    public static final class_2248 field_27160 = get("budding_amethyst");
    public static final class_2248 field_27162 = get("large_amethyst_bud");
    public static final class_2248 field_27163 = get("medium_amethyst_bud");
    public static final class_2248 field_27164 = get("small_amethyst_bud");
    public static final class_2248 field_22109 = get("ancient_debris");
    public static final class_2248 field_10260 = get("spawner");
    public static final class_2248 field_10343 = get("cobweb");
    public static final class_2248 field_10398 = get("end_portal_frame");

    private class_2246() {}

    /**
     * Minecraft's Blocks creates and registers each block; this stub only looks each id up in the
     * registry, so every constant is whatever the registry holds for that id when this class is
     * first loaded.
     */
    private static class_2248 get(String id) {
        return class_7923.field_41175.method_10223(class_2960.method_60654(id));
    }
}
