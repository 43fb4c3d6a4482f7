// Stand-in for Minecraft's AnimalEntity.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_1429 extends class_1308 {
    public class_1429(String name) { super(name); }
}
