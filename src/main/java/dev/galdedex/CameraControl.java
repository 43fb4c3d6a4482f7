package dev.galdedex;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * The detached camera: freecam (fly a camera anywhere while you keep standing
 * still and your hitbox in place) and freelook (look around without turning
 * the player).
 *
 * Smoothing: {@code cam.smooth} (0 Off · 1 Light · 2 Normal · 3 Heavy) sets how
 * quickly the camera eases toward the held flight direction — an exponential
 * velocity ease, so it glides & settles instead of stopping dead.
 *
 * Also home to the shared view recording ({@link #record}) so callers can ask
 * "where you're looking" instead of your head.
 */
final class CameraControl {
    enum Mode { OFF, FREECAM, FREELOOK }

    private static Mode mode = Mode.OFF;

    private static double x, y, z;   // freecam position
    private static double vx, vy, vz;// freecam smoothed velocity
    private static float camYaw, camPitch;
    private static long lastNanos = System.nanoTime();
    private static boolean savedSmartCull = true; // chunk culling we turn off in freecam

    private static boolean recValid = false;
    private static class_243 recPos = class_243.field_1353;
    private static float recYaw, recPitch;

    // ---- zoom ----
    private static boolean zooming = false;     // hold-to-zoom active
    private static float zoomScroll = 1f;       // scroll zoom-in factor (sticky)
    private static float zoomCur = 1f;          // smoothed/eased zoom value
    private static long zoomNanos = System.nanoTime();

    // ---- NightVision + Brightness ----
    private static boolean nightVisionApplied = false; // we granted night vision
    private static boolean gammaApplied = false;       // we boosted brightness
    private static double savedGamma = 0.5;            // brightness to restore afterwards
    private static boolean cinematicApplied = false;
    private static boolean savedSmoothCamera = false;
    /** FOV most recently rendered to the world. Negative = none yet. */
    private static float renderedFov = -1f;

    /** Latest rendered FOV, as reported by the renderer. */
    static void recordFov(float fov) { renderedFov = fov; }
    private static boolean stickyFreelook = false;
    private static boolean stickyZoom = false;

    private CameraControl() {}

    static Mode mode() { return mode; }
    static boolean active() { return mode != Mode.OFF; }

    static boolean freelookSticky() { return stickyFreelook; }
    static boolean zoomSticky() { return stickyZoom; }
    static void setFreelookSticky(boolean value) { stickyFreelook = value; }
    static void setZoomSticky(boolean value) { stickyZoom = value; }

    static double camX() { return x; }
    static double camY() { return y; }
    static double camZ() { return z; }
    static float camYaw() { return camYaw; }
    static float camPitch() { return camPitch; }

    /** start/stop freecam. */
    static void toggleFreecam(class_310 mc) {
        // Starts freecam from either OFF or FREELOOK.
        if (mode == Mode.FREECAM) stop(mc);
        else start(mc, Mode.FREECAM);
    }

    // ---- Freelook: hold to enable, release to disable ----
    static void setFreelook(class_310 mc, boolean held) {
        // Freelook only starts from OFF. While freecam is active, holding or releasing the
        // freelook key changes nothing.
        if (held && mode == Mode.OFF) start(mc, Mode.FREELOOK);
        else if (!held && mode == Mode.FREELOOK) stop(mc);
    }

    /** Begin the detached camera from the recorded view, or the player's eyes. */
    private static void start(class_310 mc, Mode newMode) {
        class_1657 p = mc.field_1724;
        if (p == null || mc.field_1687 == null) return;
        // The recorded view is used when present, so the camera starts exactly where the last
        // frame was drawn from.
        class_243 eye = recValid ? recPos : p.method_33571();
        x = eye.field_1352; y = eye.field_1351; z = eye.field_1350; vx = vy = vz = 0.0; // resting at zero speed — eases up
        camYaw = recValid ? recYaw : p.method_36454();
        camPitch = recValid ? recPitch : p.method_36455();
        lastNanos = System.nanoTime();
        mode = newMode;
        if (newMode == Mode.FREECAM) {
            // This is saved so stop() and reset() can put back the user's own culling setting.
            savedSmartCull = mc.field_1730;
            mc.field_1730 = false; // chunks must render around the FREE camera,
                                   // not your player, or terrain vanishes behind you / on turns
        }
    }

    /** Stop back to the player's own view. */
    static void stop(class_310 mc) {
        if (mode == Mode.OFF) return;
        if (mode == Mode.FREECAM) mc.field_1730 = savedSmartCull; // restore chunk culling
        mode = Mode.OFF;
        class_304.method_1424(); // reconcile movement keys we force-released
    }

    /**
     * Tear down ALL camera/render state we adjust (freecam, zoom, cinematic, night
     * vision, gamma, chunk culling). Called when the player or world is gone, so no
     * transient state survives into the next world. Safe to call any time; it undoes
     * whatever was applied and clears flags.
     */
    static void reset(class_310 mc) {
        if (mode == Mode.FREECAM) mc.field_1730 = savedSmartCull;
        mode = Mode.OFF;
        recValid = false;
        zooming = false;
        zoomCur = 1f;
        nightVisionApplied = false; // the player we granted to is gone — drop our claim
        if (cinematicApplied) {
            mc.field_1690.field_1914 = savedSmoothCamera;
            cinematicApplied = false;
        }
        if (gammaApplied) {
            mc.field_1690.method_42473().method_41748(savedGamma); // restore original brightness
            gammaApplied = false;
        }
    }

    // ---- input (return true = absorbed; false = let vanilla handle) ----
    static boolean look(double yawDelta, double pitchDelta) {
        if (mode == Mode.OFF) return false;
        // k converts raw mouse deltas to angle. Freelook scales it by look.sens as a percentage,
        // so 50 gives 0.075.
        double k = 0.15;
        if (mode == Mode.FREELOOK) {
            k *= ScoutConfig.num("look.sens", 100) / 100.0;
            if (ScoutConfig.bool("look.invert", false)) pitchDelta = -pitchDelta;
        }
        camYaw += (float) (yawDelta * k);
        // Pitch is clamped to [-90, 90]. Yaw is left unbounded.
        camPitch = Math.max(-90f, Math.min(90f, camPitch + (float) (pitchDelta * k)));
        return true;
    }

    static boolean scroll(class_310 mc, double amount) {
        // Scrolling is ignored while a screen is open. Zoom scrolling takes priority over freecam
        // speed.
        if (mc.field_1755 != null || amount == 0) return false;
        // zoom in/out while zoomed
        if (zooming && ScoutConfig.bool("zoom.scroll", true)) {
            // 1.1764705 is about 1/0.85, so one step in and one step out cancel: 1 → 0.85 → 1.0.
            // The result is kept within 0.15..3.
            zoomScroll = Math.max(0.15f, Math.min(3f, zoomScroll * (amount > 0 ? 0.85f : 1.1764705f)));
            return true; // absorb so the hotbar doesn't change
        }
        // freecam speed cycling
        if (mode == Mode.FREECAM && ScoutConfig.bool("cam.scroll", true)) {
            // Speed moves in steps of 2 within 4..60, for example 16 → 18 on scroll up.
            int bps = ScoutConfig.num("cam.speed_bps", 16) + (amount > 0 ? 2 : -2);
            bps = Math.max(4, Math.min(60, bps));
            ScoutConfig.setNum("cam.speed_bps", bps);
            Toasts.update("Freecam speed", bps + " blocks/s", GlassUi.ACCENT);
            return true;
        }
        return false;
    }

    /** Per tick: in freecam, keeps the player's movement, attack and use keys
     *  released and drains their queued presses. Resets everything once the
     *  player or world is gone. */
    static void startTick(class_310 mc) {
        class_1657 p = mc.field_1724;
        if (p == null || mc.field_1687 == null) {
            reset(mc);
            return;
        }
        if (mode != Mode.FREECAM) return;
        // never fly wherever the camera whips when hurt — drop the view & resume
        if (p.field_6235 > 0 && ScoutConfig.bool("cam.stophurt", true)) { stop(mc); return; }
        // pin the key flags every tick: the server sees you standing still, and
        // no jump/sprint/sneak/attack/use fires mid-flight
        mc.field_1690.field_1894.method_23481(false);
        mc.field_1690.field_1881.method_23481(false);
        mc.field_1690.field_1913.method_23481(false);
        mc.field_1690.field_1849.method_23481(false);
        mc.field_1690.field_1903.method_23481(false);
        mc.field_1690.field_1832.method_23481(false);
        mc.field_1690.field_1867.method_23481(false);
        mc.field_1690.field_1886.method_23481(false);
        mc.field_1690.field_1904.method_23481(false);
        // discard queued presses
        while (mc.field_1690.field_1886.method_1436()) {}
        while (mc.field_1690.field_1904.method_1436()) {}
        while (mc.field_1690.field_1871.method_1436()) {}
    }

    private static double axis(long win, int plus, int minus) {
        double v = 0;
        if (GLFW.glfwGetKey(win, plus) == GLFW.GLFW_PRESS) v += 1;
        if (GLFW.glfwGetKey(win, minus) == GLFW.GLFW_PRESS) v -= 1;
        return v;
    }

    /** Velocity-ease rate from the smoothing setting (higher = snappier reach). */
    private static double smoothingRate() {
        // Unknown values fall back to Normal.
        return switch (ScoutConfig.num("cam.smooth", 2)) {
            case 0 -> 0;    // Off — instant stop/turn
            case 1 -> 18;   // Light
            case 3 -> 5;    // Heavy — slow, cinematic settle
            default -> 10;  // Normal
        };
    }

    static String smoothLabel() {
        return switch (ScoutConfig.num("cam.smooth", 2)) {
            case 0 -> "Off"; case 1 -> "Light"; case 3 -> "Heavy"; default -> "Normal";
        };
    }

    /** Cycle Smoothing: Off → Light → Normal → Heavy → Off … */
    static void cycleSmooth() {
        // The modulo wraps Heavy (3) back to Off (0).
        ScoutConfig.setNum("cam.smooth", (ScoutConfig.num("cam.smooth", 2) + 1) % 4);
    }

    static void advance(class_310 mc) {
        long now = System.nanoTime();
        // lastNanos is refreshed even outside freecam, and dt is capped at 0.1 s. A stall or a
        // long pause therefore cannot jump the camera.
        double dt = Math.min(0.1, (now - lastNanos) / 1_000_000_000.0);
        lastNanos = now;
        if (mode != Mode.FREECAM || mc.field_1724 == null || dt <= 0) return;

        double f = 0, s = 0, u = 0, boost = 1;
        // No flight input is read while a screen is open, so velocity eases back to zero.
        if (mc.field_1755 == null) {
            long w = GLFW.glfwGetCurrentContext();
            f = axis(w, GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_S);
            s = axis(w, GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_A);
            u = axis(w, GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_LEFT_SHIFT);
            // hold L-Ctrl to boost
            if (GLFW.glfwGetKey(w, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS)
                boost = ScoutConfig.num("cam.boost", 3);
        }
        double speed = ScoutConfig.num("cam.speed_bps", 16) * boost;
        double yaw = Math.toRadians(camYaw);
        // These are the forward and strafe unit vectors on the horizontal plane, derived from
        // camYaw.
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        double ix = fx * f + rx * s, iz = fz * f + rz * s;
        double len = Math.sqrt(ix * ix + iz * iz + u * u);
        // Input is normalized only when its length exceeds 1. W+D has length √2 and W+D+Space has
        // √3, so diagonal flight is no faster than straight flight.
        if (len > 1) { ix /= len; iz /= len; u /= len; }

        // ease the actual velocity toward the held direction (Smoothing setting).
        // Exponential ease: fraction of the gap closed each frame — glides & settles.
        double blend = 1.0;
        double rate = smoothingRate();
        // The blend depends on frame time, so the ease is frame-rate independent. Normal (rate 10)
        // at dt 0.016 closes about 15% of the gap per frame. Rate 0 leaves blend at 1, which snaps
        // straight to the target.
        if (rate > 0) blend = 1.0 - Math.exp(-rate * dt);
        vx += (ix * speed - vx) * blend;
        vy += (u * speed - vy) * blend;
        vz += (iz * speed - vz) * blend;

        x += vx * dt;
        y += vy * dt;
        z += vz * dt;
    }

    // ---- overlay question: "where is the player *looking*?" ----
    static void record(class_243 pos, float yaw, float pitch) {
        recPos = pos; recYaw = yaw; recPitch = pitch; recValid = true;
    }
    static class_243 eyePos(class_1657 p, float partial) { return recValid ? recPos : p.method_5836(partial); }
    static float viewYaw(class_1657 p) { return recValid ? recYaw : p.method_36454(); }
    static float viewPitch(class_1657 p) { return recValid ? recPitch : p.method_36455(); }

    // ---- zoom (hold-to-zoom + smooth scroll + cinematic) ----
    /** call each tick with whether the zoom key is held */
    static void updateZoom(class_310 mc, boolean held) {
        // Zoom can only begin with no screen open, and each new zoom resets the scroll factor to
        // 1. Release ends zoom regardless of screen.
        if (held && !zooming && mc.field_1755 == null) { zooming = true; zoomScroll = 1f; }
        else if (!held && zooming) zooming = false;
        // cinematic smooth camera (ties to vanilla option) — only apply when changing state
        boolean want = zooming && ScoutConfig.bool("zoom.cinematic", false);
        // The option is touched only on transitions. The user's own smooth-camera value is saved
        // once and put back when zoom or cinematic ends.
        if (want && !cinematicApplied) {
            savedSmoothCamera = mc.field_1690.field_1914;
            mc.field_1690.field_1914 = true;
            cinematicApplied = true;
        } else if (!want && cinematicApplied) {
            mc.field_1690.field_1914 = savedSmoothCamera;
            cinematicApplied = false;
        }
    }

    static boolean zooming() { return zooming; }

    /** smoothed FOV multiplier (1.0 not zooming, <1 zoomed in). eases exponentially. */
    static float fovMultiplier() {
        long now = System.nanoTime();
        float dt = Math.min(0.1f, (now - zoomNanos) / 1e9f);
        zoomNanos = now;
        float target = 1f;
        if (zooming) {
            class_310 mc = class_310.method_1551();
            // The base FOV is floored at 30. The target is zoom.fov / base × scroll, e.g. 20/70 ≈
            // 0.286, clamped to 0.02..1.
            float baseFov = Math.max(30, (float) mc.field_1690.method_41808().method_41753());
            target = Math.max(0.02f, Math.min(1f, (ScoutConfig.num("zoom.fov", 20) / baseFov) * zoomScroll));
        }
        if (ScoutConfig.bool("zoom.smooth", true)) {
            // dt comes from the same 0.1 s cap, so k stays below 1 − e^-1.4 ≈ 0.75.
            float k = 1f - (float) Math.exp(-14f * dt);   // ease speed
            // geometric lerp in log-space so every zoom LEVEL eases at the same
            // perceived speed (linear FOV would snap fast at low FOV)
            zoomCur = (float) Math.exp(Math.log(zoomCur) + (Math.log(target) - Math.log(zoomCur)) * k);
            // This snaps the value so the ease actually reaches its target instead of approaching
            // it forever.
            if (Math.abs(zoomCur - target) < 0.001f) zoomCur = target;
        } else {
            zoomCur = target;
        }
        return zoomCur;
    }

    static double fov(class_310 mc) {
        // The last rendered FOV; falls back to the FOV setting before the first frame.
        return renderedFov > 0 ? renderedFov : mc.field_1690.method_41808().method_41753();
    }

    // ---- NightVision + Brightness --------------------------------------------
    static void updateFullbright(class_310 mc) {
        class_1657 p = mc.field_1724;
        if (p == null) return;
        boolean want = ScoutConfig.bool("util.fullbright", false);
        boolean gamma = ScoutConfig.num("bright.mode", 0) == 1;

        // night vision mode: grant the effect if missing, remove only what we granted
        boolean ourNv = want && !gamma;
        // The effect is added only when absent. If night vision came from elsewhere, it is never
        // claimed and so never removed here.
        if (ourNv && !p.method_6059(class_1294.field_5925)) {
            p.method_6092(new class_1293(
                    class_1294.field_5925, 1000000, 0, false, false, false));
            nightVisionApplied = true;
        } else if (!ourNv && nightVisionApplied) {
            // This removes the effect only when it was granted here.
            p.method_6016(class_1294.field_5925);
            nightVisionApplied = false;
        }

        // gamma mode: boost brightness to max, restore the saved value when off
        boolean ourGamma = want && gamma;
        if (ourGamma && !gammaApplied) {
            // gammaApplied guards this save, so later ticks never overwrite savedGamma with the
            // boosted 1.0.
            savedGamma = mc.field_1690.method_42473().method_41753();
            mc.field_1690.method_42473().method_41748(1.0);
            gammaApplied = true;
        } else if (!ourGamma && gammaApplied) {
            mc.field_1690.method_42473().method_41748(savedGamma);
            gammaApplied = false;
        }
    }
}
