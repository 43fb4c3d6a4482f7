// Stand-in for Minecraft's ClientPlayerEntity: the local player.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_742 {
    public class_746(String name, UUID uuid) { super(name, uuid); }
}
