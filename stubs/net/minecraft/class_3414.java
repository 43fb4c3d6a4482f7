// Stand-in for Minecraft's SoundEvent: a sound id.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public record class_3414(class_2960 id) {}
