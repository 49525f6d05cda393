// Stand-in for Create's SimpleRegistry: values attached to game objects such as blocks.
package com.simibubi.create.api.registry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleRegistry<K, V> {
    private final Map<K, V> entries = new LinkedHashMap<>();

    public synchronized void register(K key, V value) {
        if (entries.containsKey(key)) throw new IllegalArgumentException("Already registered: " + key);
        entries.put(key, value);
    }

    public synchronized V get(K key) {
        return entries.get(key);
    }

    /** Internal: every registration in order. */
    public synchronized Map<K, V> entries() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }
}
