// Stand-in for Minecraft's World: a dimension of loaded chunks, its entities and one biome.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Keeps chunks keyed by packed chunk position and entities in a plain list; a block read in an
 * unloaded chunk or outside the height range gives field_10124's default state.
 */
public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.of(class_2960.method_60654("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.of(class_2960.method_60654("the_nether"));

    private final class_5321<class_1937> key;
    private final Map<Long, class_2818> chunks = new LinkedHashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    private class_6880<class_1959> biome = biome("plains");

    protected class_1937(class_5321<class_1937> key) { this.key = key; }

    public class_5321<class_1937> method_27983() { return key; }

    /** -64 in the overworld, 0 in the nether and the end. */
    public int method_31607() { return key == field_25179 ? -64 : 0; }

    /** 384 blocks tall in the overworld, 256 elsewhere. */
    public int height() { return key == field_25179 ? 384 : 256; }

    public class_2818 chunk(int cx, int cz) {
        return chunks.computeIfAbsent(class_1923.method_8331(cx, cz), k -> new class_2818(this, new class_1923(cx, cz)));
    }

    public Collection<class_2818> chunks() { return chunks.values(); }

    public class_2680 method_8320(class_2338 pos) {
        int y = pos.method_10264();
        class_2818 chunk = chunks.get(class_1923.method_8331(pos.method_10263() >> 4, pos.method_10260() >> 4));
        if (chunk == null || y < method_31607() || y >= method_31607() + height()) {
            return class_2246.field_10124.method_9564();
        }
        return chunk.get(pos.method_10263(), y, pos.method_10260());
    }

    /** Sets a block, loading its chunk in this world if needed. */
    public void method_8501(class_2338 pos, class_2680 state) {
        int y = pos.method_10264();
        if (y < method_31607() || y >= method_31607() + height()) return;
        chunk(pos.method_10263() >> 4, pos.method_10260() >> 4).set(pos.method_10263(), y, pos.method_10260(), state);
    }

    public void addEntity(class_1297 entity) { entities.add(entity); }

    public Iterable<class_1297> method_18112() { return List.copyOf(entities); }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (type.isInstance(e) && e.method_5829().method_994(box) && predicate.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /**
     * Every position gets the one biome set by setBiome, plains at first, unlike Minecraft, where
     * the biome depends on the position.
     */
    public class_6880<class_1959> method_23753(class_2338 pos) { return biome; }

    public void setBiome(String id) { biome = biome(id); }

    private static class_6880<class_1959> biome(String id) {
        return class_6880.class_6883.of(new class_1959(), id);
    }
}
