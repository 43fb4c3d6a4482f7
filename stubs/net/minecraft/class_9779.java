// Stand-in for Minecraft's RenderTickCounter: how far the frame is between two ticks.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
