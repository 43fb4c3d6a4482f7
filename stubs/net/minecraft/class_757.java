// Stand-in for Minecraft's GameRenderer: only the field of view, which the zoom mixin wraps.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_757 {
    public float method_3196(class_4184 camera, float tickProgress, boolean changingFov) {
        return changingFov ? class_310.method_1551().field_1690.method_41808().method_41753() : 70f;
    }
}
