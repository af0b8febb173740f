// Stand-in for Minecraft's Registries (intermediary class_7923).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_7923 {
    // ENTITY_TYPE
    public static final DefaultedRegistry<class_1299<?>> field_41177 = new DefaultedRegistry<>(class_2960.method_60654("pig"));

    static {
        class_1299.TYPES.forEach(type -> field_41177.entries.put(class_2960.method_60654(type.path), type));
    }

    // get gives the default entry for an id that the registry doesn't hold
    public static class DefaultedRegistry<T> {
        private final Map<class_2960, T> entries = new LinkedHashMap<>();
        private final class_2960 defaultId;

        DefaultedRegistry(class_2960 defaultId) {
            this.defaultId = defaultId;
        }

        public Set<class_2960> method_10235() {
            // Gives a modifiable live view of the ids, unlike Minecraft, whose id set is
            // unmodifiable.
            return entries.keySet();
        }

        public T method_10223(class_2960 id) {
            return entries.getOrDefault(id, entries.get(defaultId));
        }

        public class_2960 method_10221(T value) {
            for (Map.Entry<class_2960, T> entry : entries.entrySet()) {
                if (entry.getValue() == value) return entry.getKey();
            }
            return defaultId;
        }
    }
}
