// Stand-in for Minecraft's AbstractClientPlayerEntity: any player the client knows.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.UUID;

public class class_742 extends class_1657 {
    public class_742(String name, UUID uuid) { super(name, uuid); }
}
