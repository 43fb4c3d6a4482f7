// Stand-in for Minecraft's Random, backed by java.util.Random.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random = new Random();

    public boolean method_43056() { return random.nextBoolean(); }

    public float method_43057() { return random.nextFloat(); }
}
