package dev.galdedex;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * Static entry points for the mixins; each one delegates to {@link CameraControl} or
 * {@link SlowAnimations}.
 */
public final class Hooks {
    private Hooks() {}

    /** Advances the camera state once per frame. */
    public static void advance() { CameraControl.advance(class_310.method_1551()); }

    /** Whether a mode is driving the camera rotation. */
    public static boolean overridesRotation() { return CameraControl.active(); }

    /** Whether position is overridden too (freecam). */
    public static boolean overridesPosition() { return CameraControl.mode() == CameraControl.Mode.FREECAM; }

    /** The overridden yaw this frame. */
    public static float yaw() { return CameraControl.camYaw(); }

    /** The overridden pitch this frame. */
    public static float pitch() { return CameraControl.camPitch(); }

    /** The overridden X this frame. */
    public static double x() { return CameraControl.camX(); }

    /** The overridden Y this frame. */
    public static double y() { return CameraControl.camY(); }

    /** The overridden Z this frame. */
    public static double z() { return CameraControl.camZ(); }

    /**
     * Tries to feed a mouse delta to the camera.
     *
     * @return whether the camera consumed it
     */
    public static boolean look(double yawDelta, double pitchDelta) {
        // A false result leaves the mouse delta to the normal handling.
        return CameraControl.look(yawDelta, pitchDelta);
    }

    /** Records the resolved camera pose. */
    public static void record(class_243 pos, float yaw, float pitch) {
        CameraControl.record(pos, yaw, pitch);
    }

    /** Scales the fov by the camera's multiplier and records the result. */
    public static float zoomFov(float fov) {
        // The recorded fov is the value after the multiplier, the same one returned.
        float out = fov * CameraControl.fovMultiplier();
        CameraControl.recordFov(out);
        return out;
    }

    /**
     * Passes a scroll amount to the camera.
     *
     * @return whether the scroll was consumed
     */
    public static boolean scroll(double amount) {
        // A false result lets the scroll reach its normal use.
        return CameraControl.scroll(class_310.method_1551(), amount);
    }

    /** The swing duration in effect for {@code entity}. */
    public static int swingDuration(int base, class_1309 entity) {
        // SlowAnimations decides the duration; base is the unmodified value.
        return SlowAnimations.swingDuration(base, entity);
    }
}
