// Stand-in for Minecraft's RegistryEntry and RegistryEntry.Reference: a value with its key.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    T comp_349();

    Optional<class_5321<T>> method_40230();

    record class_6883<T>(T comp_349, class_5321<T> key) implements class_6880<T> {
        public static <T> class_6883<T> of(T value, String id) {
            return new class_6883<>(value, class_5321.of(class_2960.method_60654(id)));
        }

        @Override
        public Optional<class_5321<T>> method_40230() { return Optional.of(key); }
    }
}
