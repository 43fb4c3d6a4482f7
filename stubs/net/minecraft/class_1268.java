// Stand-in for Minecraft's Hand.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public enum class_1268 { field_5808, field_5810 }
