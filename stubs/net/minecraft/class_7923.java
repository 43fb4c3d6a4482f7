// Stand-in for Minecraft's Registries: the block and item registries.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>("air", class_7923::block);
    public static final class_7922<class_1792> field_41178 = new class_7922<>("air", class_1792::new);

    private class_7923() {}

    /** Ids ending shulker_box are shulker boxes, ending _bed beds; chest and trapped_chest are chests. */
    private static class_2248 block(class_2960 id) {
        String path = id.method_12832();
        if (path.endsWith("shulker_box")) return new class_2480();
        if (path.endsWith("_bed")) return new class_2244();
        if (path.equals("chest") || path.equals("trapped_chest")) return new class_2281();
        return new class_2248();
    }
}
