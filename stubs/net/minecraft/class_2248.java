// Stand-in for Minecraft's Block: a block type with its default state and properties.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.List;

public class class_2248 {
    private class_2680 defaultState;

    /** The properties this block's states carry, with their default values. */
    protected List<class_2680.Entry<?>> properties() { return List.of(); }

    public class_2680 method_9564() {
        if (defaultState == null) defaultState = new class_2680(this, properties());
        return defaultState;
    }

    @Override
    public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
