// Stand-in for Minecraft's BedBlock: states carry the bed part (head or foot).
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.List;

public class class_2244 extends class_2248 {
    public static final class_2754<class_2742> field_9967 = new class_2754<>("part", class_2742.class);

    @Override
    protected List<class_2680.Entry<?>> properties() {
        return List.of(new class_2680.Entry<>(field_9967, class_2742.field_12557));
    }
}
