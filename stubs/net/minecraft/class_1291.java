// Stand-in for Minecraft's StatusEffect: only its identity matters here.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public final class class_1291 {}
