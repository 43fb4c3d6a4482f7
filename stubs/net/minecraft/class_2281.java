// Stand-in for Minecraft's ChestBlock: states carry the chest type (single, left, right).
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.List;

public class class_2281 extends class_2248 {
    public static final class_2754<class_2745> field_10770 = new class_2754<>("type", class_2745.class);

    @Override
    protected List<class_2680.Entry<?>> properties() {
        return List.of(new class_2680.Entry<>(field_10770, class_2745.field_12569));
    }
}
