// Stand-in for the host (Minecraft 1.21): SimpleRegistry, the registry behind class_7923's fields.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2370<T> implements class_7922<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idOf = new LinkedHashMap<>();
    private final T defaultValue;

    /** defaultValue is what an unknown id gives: AIR for items, null for a registry without a default. */
    public class_2370(T defaultValue) { this.defaultValue = defaultValue; }

    public T add(String id, T value) {
        class_2960 key = class_2960.method_60654(id);
        byId.put(key, value);
        idOf.put(value, key);
        return value;
    }

    @Override public T method_10223(class_2960 id) { return byId.getOrDefault(id, defaultValue); }
    @Override public class_2960 method_10221(T value) { return idOf.get(value); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
