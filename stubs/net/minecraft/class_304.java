// Stand-in for Minecraft's KeyBinding: a named action bound to a key, its pressed state and the
// presses not yet read. The host presses and releases bindings by key.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class class_304 {
    private static final Map<String, class_304> BY_ID = new LinkedHashMap<>();
    private static final Map<class_3675.class_306, List<class_304>> BY_KEY = new HashMap<>();

    private final String id;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String id, class_3675.class_307 type, int code, class_11900 category) {
        this.id = id;
        this.boundKey = type.method_1447(code);
        BY_ID.put(id, this);
        method_1426();
    }

    public String method_1431() { return id; }

    public class_3675.class_306 boundKey() { return boundKey; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() { return pressed; }

    public void method_23481(boolean pressed) { this.pressed = pressed; }

    public void method_1422(class_3675.class_306 key) { boundKey = key; }

    public class_2561 method_16007() { return boundKey.method_27445(); }

    /** A press of a key: every binding on it counts one press. */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 k : BY_KEY.getOrDefault(key, List.of())) k.timesPressed++;
    }

    /** A key goes down or up: every binding on it follows. */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 k : BY_KEY.getOrDefault(key, List.of())) k.pressed = pressed;
    }

    /** Re-reads from the keyboard of the game window whether each keyboard-bound key is down. */
    public static void method_1424() {
        long window = class_310.method_1551().window;
        for (class_304 k : BY_ID.values()) {
            if (k.boundKey.method_1442() == class_3675.class_307.field_1668 && k.boundKey.method_1444() != -1) {
                k.pressed = GLFW.glfwGetKey(window, k.boundKey.method_1444()) == GLFW.GLFW_PRESS;
            }
        }
    }

    public static void method_1426() {
        BY_KEY.clear();
        for (class_304 k : BY_ID.values()) BY_KEY.computeIfAbsent(k.boundKey, key -> new ArrayList<>()).add(k);
    }

    /** Stand-in for KeyBinding.Category. */
    public record class_11900(String id) {
        public static final class_11900 field_62556 = new class_11900("misc");
    }
}
