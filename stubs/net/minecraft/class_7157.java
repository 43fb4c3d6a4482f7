// Stand-in for Minecraft's CommandRegistryAccess: handed to command registration, unused here.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public interface class_7157 {}
