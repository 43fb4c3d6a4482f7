// Stand-in for Minecraft's ItemEntity: a dropped stack.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1799 stack) {
        super(stack.method_7964().getString(), UUID.randomUUID(), 0.25f, 0.25f);
        this.stack = stack;
    }

    public class_1799 method_6983() { return stack; }
}
