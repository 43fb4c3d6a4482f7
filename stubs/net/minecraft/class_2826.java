// Stand-in for Minecraft's ChunkSection: a 16x16x16 cube of block states, all air until set.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.function.Predicate;

public class class_2826 {
    private class_2680[] states;
    private int nonAir;

    public boolean method_38292() { return nonAir == 0; }

    public boolean method_19523(Predicate<class_2680> predicate) {
        if (states == null) return predicate.test(class_2246.field_10124.method_9564());
        for (class_2680 state : states) if (predicate.test(state)) return true;
        return false;
    }

    public class_2680 method_12254(int x, int y, int z) {
        return states == null ? class_2246.field_10124.method_9564() : states[(y << 8) | (z << 4) | x];
    }

    public void method_12256(int x, int y, int z, class_2680 state) {
        if (states == null) {
            states = new class_2680[4096];
            java.util.Arrays.fill(states, class_2246.field_10124.method_9564());
        }
        int i = (y << 8) | (z << 4) | x;
        // Only plain air counts as air here, unlike Minecraft, where cave air and void air count
        // as air too.
        boolean wasAir = states[i].method_26204() == class_2246.field_10124;
        boolean isAir = state.method_26204() == class_2246.field_10124;
        nonAir += (wasAir ? 0 : -1) + (isAir ? 0 : 1);
        states[i] = state;
    }
}
