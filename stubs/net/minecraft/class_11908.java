// Stand-in for Minecraft's KeyInput: a key press (GLFW key, scancode, modifiers).
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {}
