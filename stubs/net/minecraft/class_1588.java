// Stand-in for Minecraft's HostileEntity.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_1588 extends class_1308 {
    public class_1588(String name) { super(name); }
}
