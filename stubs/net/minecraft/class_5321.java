// Stand-in for Minecraft's RegistryKey: one shared instance per id, so keys compare with ==.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5321<T> {
    private static final Map<class_2960, class_5321<?>> KEYS = new HashMap<>();
    private final class_2960 value;

    private class_5321(class_2960 value) { this.value = value; }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> of(class_2960 id) {
        return (class_5321<T>) KEYS.computeIfAbsent(id, class_5321::new);
    }

    public class_2960 method_29177() { return value; }
}
