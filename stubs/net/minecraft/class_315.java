// Stand-in for Minecraft's GameOptions: the vanilla key bindings with their default keys, the
// smooth-camera and HUD-hidden flags, FOV and gamma; write and load go through options.txt.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    public final class_304 field_1894 = key("key.forward", GLFW.GLFW_KEY_W);
    public final class_304 field_1881 = key("key.back", GLFW.GLFW_KEY_S);
    public final class_304 field_1913 = key("key.left", GLFW.GLFW_KEY_A);
    public final class_304 field_1849 = key("key.right", GLFW.GLFW_KEY_D);
    public final class_304 field_1903 = key("key.jump", GLFW.GLFW_KEY_SPACE);
    public final class_304 field_1832 = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT);
    public final class_304 field_1867 = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL);
    public final class_304 field_1886 = mouse("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT);
    public final class_304 field_1904 = mouse("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    public final class_304 field_1871 = mouse("key.pickItem", GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
    public class_304[] field_1839 = {field_1894, field_1881, field_1913, field_1849, field_1903, field_1832,
        field_1867, field_1886, field_1904, field_1871};
    public boolean field_1914;
    public boolean field_1842;
    private final class_7172<Integer> fov = new class_7172<>(70);
    private final class_7172<Double> gamma = new class_7172<>(0.5);
    private final Path file;

    /**
     * Unlike Minecraft's GameOptions, whose constructor reads options.txt at once, this one only
     * records the path, so method_1636 must be called before the saved values take effect.
     */
    public class_315(Path gameDir) { file = gameDir.resolve("options.txt"); }

    private static class_304 key(String id, int code) {
        return new class_304(id, class_3675.class_307.field_1668, code, class_304.class_11900.field_62556);
    }

    private static class_304 mouse(String id, int button) {
        return new class_304(id, class_3675.class_307.field_1672, button, class_304.class_11900.field_62556);
    }

    /**
     * Minecraft's GameOptions has no such method and keeps its key array final; here the array is
     * copied one longer, and only bindings in it are written or loaded by method_1640 and
     * method_1636.
     */
    public void addKey(class_304 key) {
        field_1839 = Arrays.copyOf(field_1839, field_1839.length + 1);
        field_1839[field_1839.length - 1] = key;
    }

    public class_7172<Integer> method_41808() { return fov; }

    public class_7172<Double> method_42473() { return gamma; }

    public void method_1640() {
        List<String> lines = new ArrayList<>();
        lines.add("fov:" + fov.method_41753());
        lines.add("gamma:" + gamma.method_41753());
        for (class_304 k : field_1839) lines.add("key_" + k.method_1431() + ":" + k.boundKey().method_1441());
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e.getMessage());
        }
    }

    public void method_1636() {
        if (!Files.exists(file)) return;
        try {
            for (String line : Files.readAllLines(file)) {
                int colon = line.lastIndexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon), value = line.substring(colon + 1);
                if (name.equals("fov")) fov.method_41748(Integer.parseInt(value));
                else if (name.equals("gamma")) gamma.method_41748(Double.parseDouble(value));
                for (class_304 k : field_1839) {
                    if (name.equals("key_" + k.method_1431())) k.method_1422(class_3675.method_1440(value));
                }
            }
            class_304.method_1426();
        } catch (IOException | NumberFormatException e) {
            System.err.println("Failed to load options: " + e.getMessage());
        }
    }
}
