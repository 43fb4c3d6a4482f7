// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public final class class_3417 {
    public static final class_6880.class_6883<class_3414> field_15015 = reference("ui.button.click");
    public static final class_3414 field_14627 = new class_3414(class_2960.method_60654("entity.experience_orb.pickup"));
    public static final class_6880.class_6883<class_3414> field_15075 = reference("entity.item.break");

    private class_3417() {}

    private static class_6880.class_6883<class_3414> reference(String id) {
        return class_6880.class_6883.of(new class_3414(class_2960.method_60654(id)), id);
    }
}
