package dev.galdedex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Per-module keybinds. Each module gets its own key; pressing it toggles that
 * module on/off directly — no menu in between. Works with any key or mouse
 * button. Codes: GLFW key codes for keys, 10000+button for mouse.
 */
final class Binds {
    private Binds() {}

    static final int NONE = -1;
    static final int MOUSE = 10000;

    /**
     * Last polled down-state per module id; a press counts only on the up-to-down edge, so holding
     * a key never repeats a toggle.
     */
    private static final Map<String, Boolean> WAS_DOWN = new HashMap<>();
    /**
     * Modules switched on by a hold-mode press. On release, only these are switched off, so a
     * module that was already on stays on.
     */
    private static final Set<String> HELD_ON = new HashSet<>();

    static int get(String modId) {
        return ScoutConfig.num("bind." + modId, NONE);
    }

    static void set(String modId, int code) {
        ScoutConfig.setNum("bind." + modId, code);
        WAS_DOWN.put(modId, true); // swallow the press that was used to set it
    }

    static void clear(String modId) {
        set(modId, NONE);
    }

    /** true = hold-to-enable (on only while held); false = tap-to-toggle. */
    static boolean hold(String modId) {
        return ScoutConfig.bool("bindmode." + modId, false);
    }

    /** Wipe every module keybind. */
    static void clearAll() {
        for (Modules.Mod m : Modules.ALL) {
            // Writes go to the config directly, and only for binds that are set.
            if (get(m.id()) != NONE) ScoutConfig.setNum("bind." + m.id(), NONE);
        }
        HELD_ON.clear();
    }

    static String name(int code) {
        if (code == NONE) return "None";
        // Mouse codes are 10000 + GLFW button, shown 1-based: 10000 becomes "Mouse 1".
        if (code >= MOUSE) return "Mouse " + (code - MOUSE + 1);
        try {
            return class_3675.class_307.field_1668.method_1447(code)
                    .method_27445().getString();
        } catch (RuntimeException e) {
            // Codes the key lookup cannot name still get a readable label.
            return "Key " + code;
        }
    }

    static boolean isDown(class_310 mc, int code) {
        if (code == NONE) return false;
        long win = GLFW.glfwGetCurrentContext();
        if (code >= MOUSE) return GLFW.glfwGetMouseButton(win, code - MOUSE) == GLFW.GLFW_PRESS;
        return GLFW.glfwGetKey(win, code) == GLFW.GLFW_PRESS;
    }

    static void tick(class_310 mc) {
        // modules only toggle when you're free (in-world + no screen) — so a
        // module key never fires while you're typing / in a menu
        boolean free = mc.field_1755 == null && mc.field_1724 != null;
        for (Modules.Mod m : Modules.ALL) {
            int code = get(m.id());
            if (code == NONE) continue;
            boolean down = isDown(mc, code);
            boolean was = WAS_DOWN.getOrDefault(m.id(), false);
            // This is recorded before the free check, so a key held while a menu is open does not
            // toggle anything when the menu closes; a hold-mode key let go there still ends its hold.
            WAS_DOWN.put(m.id(), down);
            if (!free) continue;

            if (hold(m.id())) {
                // hold-to-enable: on only while held, off on release
                boolean on = m.enabled().getAsBoolean();
                // A press does nothing if the module is already on, and it is not added to
                // HELD_ON.
                if (down && !was && !on) {
                    m.toggle().run();
                    HELD_ON.add(m.id());
                    announce(m);
                } else if (!down && HELD_ON.remove(m.id())) {
                    // The module is checked again because it may have been switched off by other
                    // means while the key was held.
                    if (m.enabled().getAsBoolean()) { m.toggle().run(); announce(m); }
                }
            } else if (down && !was) {
                m.toggle().run(); // tap-to-toggle
                announce(m);
            }
        }
    }

    private static void announce(Modules.Mod m) {
        Toasts.module(m.name(), m.enabled().getAsBoolean());
    }
}
