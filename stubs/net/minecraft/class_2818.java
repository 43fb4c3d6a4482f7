// Stand-in for Minecraft's WorldChunk: a column of 16-high sections from the world's bottom Y.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_2818 {
    private final class_1923 pos;
    private final class_2826[] sections;
    private final int bottomY;

    public class_2818(class_1937 world, class_1923 pos) {
        this.pos = pos;
        this.bottomY = world.method_31607();
        this.sections = new class_2826[world.height() / 16];
        for (int i = 0; i < sections.length; i++) sections[i] = new class_2826();
    }

    public class_1923 method_12004() { return pos; }

    public class_2826[] method_12006() { return sections; }

    class_2680 get(int x, int y, int z) {
        return sections[(y - bottomY) >> 4].method_12254(x & 15, (y - bottomY) & 15, z & 15);
    }

    void set(int x, int y, int z, class_2680 state) {
        sections[(y - bottomY) >> 4].method_12256(x & 15, (y - bottomY) & 15, z & 15, state);
    }
}
