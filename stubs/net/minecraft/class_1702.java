// Stand-in for Minecraft's HungerManager: the food level, 20 when full.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;

    public int method_7586() { return foodLevel; }

    public void method_7580(int foodLevel) { this.foodLevel = foodLevel; }
}
