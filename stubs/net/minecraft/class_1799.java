// Stand-in for Minecraft's ItemStack: an item, a count, components (food), damage, enchantment,
// rarity and a mining speed.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps damage, glint, rarity and mining speed as public fields the host sets directly rather than
 * deriving them from components; the component map holds only what method_57379 puts there.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();
    public int damage;
    public int maxDamage;
    public boolean enchanted;
    public class_1814 rarity = class_1814.field_8906;
    public float miningSpeed = 1f;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public void method_7934(int amount) { count -= amount; }

    public class_2561 method_7964() { return item.method_63680(); }

    public boolean method_31574(class_1792 item) { return method_7909() == item; }

    public boolean method_7942() { return enchanted; }

    public class_1814 method_7932() { return rarity; }

    public boolean method_7963() { return maxDamage > 0; }

    public int method_7936() { return maxDamage; }

    public int method_7919() { return damage; }

    /** The same speed against every block. */
    public float method_7924(class_2680 state) { return method_7960() ? 1f : miningSpeed; }

    public boolean method_57826(class_9331<?> type) { return !method_7960() && components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) { return method_7960() ? null : (T) components.get(type); }

    public <T> void method_57379(class_9331<T> type, T value) { components.put(type, value); }
}
