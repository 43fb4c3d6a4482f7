// Stand-in for Minecraft's FoodComponent: nutrition and saturation.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public record class_4174(int comp_2491, float comp_2492) {}
