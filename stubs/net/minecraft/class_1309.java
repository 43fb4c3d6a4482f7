// Stand-in for Minecraft's LivingEntity: health, hurt time, equipment, status effects, swinging
// and item use.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_1309 extends class_1297 {
    public int field_6235;
    public boolean field_6252;
    private float health = 20f;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_6880<class_1291>, class_1293> effects = new HashMap<>();
    protected int useTicks;

    public class_1309(String name, UUID uuid, float width, float height) { super(name, uuid, width, height); }

    /** The host's tick: last position, then the hurt time runs down. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6235 > 0) field_6235--;
    }

    /** Takes damage: health drops and the hurt time starts. */
    public void damage(float amount) {
        health = Math.max(0f, health - amount);
        field_6235 = 10;
    }

    public void method_6033(float health) { this.health = health; }

    public int method_6028() { return 6; }

    public float method_6032() { return health; }

    public float method_6063() { return 20f; }

    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }

    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

    public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }

    public boolean method_6092(class_1293 instance) {
        effects.put(instance.method_5579(), instance);
        return true;
    }

    public boolean method_6016(class_6880<class_1291> effect) { return effects.remove(effect) != null; }

    public void method_6104(class_1268 hand) { field_6252 = true; }

    public boolean method_6115() { return useTicks > 0; }

    public boolean method_29504() { return health <= 0f; }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0f; }
}
