package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's class_2378 (Registry): entries by id; an id is taken once. */
public interface class_2378<T> {
    T get(class_2960 id);

    void add(class_2960 id, T entry);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.add(id, entry);
        return entry;
    }

    final class Simple<T> implements class_2378<T> {
        private final Map<class_2960, T> entries = new HashMap<>();

        @Override
        public T get(class_2960 id) {
            return entries.get(id);
        }

        @Override
        public void add(class_2960 id, T entry) {
            if (entries.putIfAbsent(id, entry) != null) {
                throw new IllegalStateException("Adding duplicate key " + id);
            }
        }
    }
}
