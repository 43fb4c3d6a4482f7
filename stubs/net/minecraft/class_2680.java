// Stand-in for Minecraft's BlockState: a block with values for its properties.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_2680 {
    private final class_2248 block;
    private final List<Entry<?>> values;

    class_2680(class_2248 block, List<Entry<?>> values) {
        this.block = block;
        this.values = values;
    }

    public record Entry<T extends Enum<T>>(class_2754<T> property, T value) {}

    public class_2248 method_26204() { return block; }

    public <T extends Enum<T>> T method_11654(class_2754<T> property) {
        for (Entry<?> e : values) {
            if (e.property() == property) return property.type().cast(e.value());
        }
        throw new IllegalArgumentException("Cannot get property " + property.name() + " as it does not exist in " + block);
    }

    /** This state with a property, named as in a world file, set to the value named. */
    public class_2680 with(String name, String value) {
        List<Entry<?>> out = new ArrayList<>(values);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i).property().name().equals(name)) {
                out.set(i, out.get(i).property().entry(value));
                return new class_2680(block, out);
            }
        }
        throw new IllegalArgumentException(block + " has no property " + name);
    }
}
