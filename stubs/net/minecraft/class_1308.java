// Stand-in for Minecraft's MobEntity.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.UUID;

public class class_1308 extends class_1309 {
    public class_1308(String name) { super(name, UUID.randomUUID(), 0.6f, 1.8f); }
}
