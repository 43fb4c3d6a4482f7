// Stand-in for Minecraft's ChunkPos: chunk coordinates and their packed long form.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_1923 {
    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) {
        field_9181 = x;
        field_9180 = z;
    }

    public int method_8326() { return field_9181 << 4; }

    public int method_8328() { return field_9180 << 4; }

    public static long method_8331(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }
}
