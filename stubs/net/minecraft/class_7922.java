// Stand-in for Minecraft's DefaultedRegistry: ids to entries and back. Any id asked for makes an
// entry, so a world file may name any block or item.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;

public final class class_7922<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final Function<class_2960, T> factory;
    private final class_2960 defaultId;

    class_7922(String defaultId, Function<class_2960, T> factory) {
        this.defaultId = class_2960.method_60654(defaultId);
        this.factory = factory;
    }

    public synchronized T method_10223(class_2960 id) {
        T entry = byId.get(id);
        if (entry == null) {
            entry = factory.apply(id);
            byId.put(id, entry);
            ids.put(entry, id);
        }
        return entry;
    }

    public synchronized class_2960 method_10221(T entry) {
        return ids.getOrDefault(entry, defaultId);
    }
}
