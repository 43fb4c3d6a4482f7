// Stand-in for Minecraft's Biome: only its registry key is ever read.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public final class class_1959 {}
