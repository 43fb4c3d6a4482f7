// Stand-in for Minecraft's ShulkerBoxBlock.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_2480 extends class_2248 {}
