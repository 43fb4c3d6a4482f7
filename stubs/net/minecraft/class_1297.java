// Stand-in for Minecraft's Entity: position (and last position), rotation, size, id, name and
// the flags the mod reads. Nothing moves it but the host and the code it runs.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.UUID;

/**
 * Holds position, last position, rotation, size and the flags read by the mod in plain fields that
 * only the host and the code it runs change; no movement, physics or data tracking happens here.
 */
public class class_1297 {
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public boolean field_5976;
    protected double x;
    protected double y;
    protected double z;
    protected float yaw;
    protected float pitch;
    private final float width;
    private final float height;
    private final String name;
    private final UUID uuid;
    private final class_5819 random = new class_5819();
    public boolean onGround = true;
    public boolean touchingWater;
    public boolean invisible;
    public boolean spectator;
    public boolean removed;

    public class_1297(String name, UUID uuid, float width, float height) {
        this.name = name;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
    }

    /** Places the entity, its last position too. */
    public void method_5814(double x, double y, double z) {
        this.x = field_6014 = x;
        this.y = field_6036 = y;
        this.z = field_5969 = z;
    }

    /** Moves the entity, keeping its last position until the next tick. */
    public void moveTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The host's tick: the current position becomes the last one. */
    public void method_5773() {
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
    }

    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        yaw += (float) cursorDeltaX * 0.15f;
        pitch = Math.max(-90f, Math.min(90f, pitch + (float) cursorDeltaY * 0.15f));
    }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public void method_36456(float yaw) { this.yaw = yaw; }

    public void method_36457(float pitch) { this.pitch = pitch; }

    public float eyeHeight() { return height * 0.85f; }

    public class_243 method_33571() { return new class_243(x, y + eyeHeight(), z); }

    public class_243 method_5836(float tickProgress) {
        class_243 feet = method_30950(tickProgress);
        return new class_243(feet.field_1352, feet.field_1351 + eyeHeight(), feet.field_1350);
    }

    public class_243 method_30950(float tickProgress) {
        return new class_243(field_6014 + (x - field_6014) * tickProgress, field_6036 + (y - field_6036) * tickProgress,
                field_5969 + (z - field_5969) * tickProgress);
    }

    public float method_17681() { return width; }

    public float method_17682() { return height; }

    public boolean method_24828() { return onGround; }

    public boolean method_5799() { return touchingWater; }

    public boolean method_5805() { return !removed; }

    public boolean method_5767() { return invisible; }

    /**
     * Any entity can report spectator through this field, unlike Minecraft, where the base entity
     * always answers false and only players override it.
     */
    public boolean method_7325() { return spectator; }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5649(other.x, other.y, other.z)); }

    public class_2350 method_5735() { return class_2350.method_10150(yaw); }

    public class_5819 method_59922() { return random; }

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public UUID method_5667() { return uuid; }
}
