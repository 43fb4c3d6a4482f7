// Stand-in for Minecraft's EnumProperty: a block-state property whose values are enum constants.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public record class_2754<T extends Enum<T>>(String name, Class<T> type) {
    /** The entry for the constant whose lower-case name is {@code value}. */
    class_2680.Entry<T> entry(String value) {
        for (T constant : type.getEnumConstants()) {
            if (constant.toString().equals(value)) return new class_2680.Entry<>(this, constant);
        }
        throw new IllegalArgumentException("No value " + value + " for " + name);
    }
}
