// Stand-in for Minecraft's ComponentType: the key of one typed item-stack component.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public record class_9331<T>(String id) {}
