package dev.galdedex;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;

import org.lwjgl.glfw.GLFW;

/**
 * Find alerts: {@link #alert} reports a find through chat and/or a toast, a sound and optionally
 * the clipboard, subject to a master toggle and a cooldown.
 */
final class Notifier {
    /**
     * Wall-clock milliseconds. Starting at 0 lets the first alert through.
     */
    private static long lastAlert = 0L;

    private Notifier() {}

    /**
     * Raises the alert described by the {@code alert.find.*} settings.
     *
     * @param what the subject, such as Base or Sus chunk
     * @param detail a short optional detail, may be blank
     */
    static void alert(String what, int x, int y, int z, String detail) {
        // This is the master toggle, and it is on by default.
        if (!ScoutConfig.bool("opt.notify", true)) return;

        // Finds near spawn are not reported.
        if (Modules.nearSpawn(x, z)) return;
        long now = System.currentTimeMillis();
        // The cooldown is shared by every kind of find. It starts before the player check, so an
        // alert dropped for a missing player still blocks the next 4 seconds.
        if (now - lastAlert < 4000) return; // cooldown
        lastAlert = now;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        // Style 0 means chat only, 1 means toast only, and 2 (the default) or any other value
        // means both.
        int style = ScoutConfig.num("alert.find.style", 2);
        if (style != 1) {
            mc.field_1724.method_7353(
                class_2561.method_43470("§d[Galdedex]§r " + what + " at " + x + " " + y + " " + z
                    + (detail.isBlank() ? "" : "  §7(" + detail + ")")), false);
        }
        // A subject starting with "Sus" gets a red toast; all others get gold.
        if (style != 0) {
            Toasts.push(what + " found", x + "  " + y + "  " + z,
                what.startsWith("Sus") ? GlassUi.RED : GlassUi.GOLD);
        }
        if (ScoutConfig.bool("alert.find.sound", true)) {
            mc.method_1483().method_4873(class_1109.method_4758(class_3417.field_14627, 1.2f));
        }
        // Optionally copy the coordinates to the clipboard.
        if (ScoutConfig.bool("alert.find.copy", false)) {
            // Copies "x y z" to the clipboard through the current GLFW context.
            GLFW.glfwSetClipboardString(GLFW.glfwGetCurrentContext(), x + " " + y + " " + z);
        }
    }
}
