// Stand-in for Minecraft's PlayerInventory: 36 slots, 0 to 8 the hotbar, and the selected slot.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] main = new class_1799[36];
    private int selected;

    public class_1661() { Arrays.fill(main, class_1799.field_8037); }

    public int method_67532() { return selected; }

    public void method_61496(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Invalid selected slot");
        selected = slot;
    }

    public class_1799 method_5438(int slot) { return main[slot]; }

    public void method_5447(int slot, class_1799 stack) { main[slot] = stack; }
}
