// Stand-in for Minecraft's PlayerEntity: inventory, hunger, chat messages and eating.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661();
    private final class_1702 hunger = new class_1702();

    public class_1657(String name, UUID uuid) { super(name, uuid, 0.6f, 1.8f); }

    @Override
    public float eyeHeight() { return 1.62f; }

    public class_1661 method_31548() { return inventory; }

    public class_1702 method_7344() { return hunger; }

    @Override
    public class_1799 method_6047() { return inventory.method_5438(inventory.method_67532()); }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[CHAT] " + message.getString());
    }

    /** One tick of holding, or not holding, the use key: held food is eaten after 32 ticks. */
    public void tickUse(boolean held) {
        class_1799 stack = method_6047();
        class_4174 food = stack.method_58694(class_9334.field_50075);
        if (!held || food == null) {
            useTicks = 0;
            return;
        }
        if (++useTicks >= 32) {
            useTicks = 0;
            hunger.method_7580(Math.min(20, hunger.method_7586() + food.comp_2491()));
            stack.method_7934(1);
        }
    }
}
