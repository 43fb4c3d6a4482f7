// Stand-in for Minecraft's Camera: set up from the focused entity's eyes and rotation. The mixin
// hooks into update; the stand-in game does not weave mixins.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_4184 {
    private boolean field_18719;
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;

    public void method_19321(class_1937 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView,
            float tickProgress) {
        field_18719 = thirdPerson;
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        class_243 eye = focusedEntity.method_5836(tickProgress);
        method_19327(eye.field_1352, eye.field_1351, eye.field_1350);
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    protected void method_19327(double x, double y, double z) { pos = new class_243(x, y, z); }

    public float method_19330() { return yaw; }

    public float method_19329() { return pitch; }

    public class_243 method_71156() { return pos; }
}
