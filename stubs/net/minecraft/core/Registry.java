// Stand-in for the game's Registry: ids to values and back, in registration order.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

import java.util.*;

public class Registry<T> implements IForgeRegistry<T> {
    private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();
    private final ResourceKey<Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public Registry(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        this.key = (ResourceKey<Registry<T>>) key;
        this.defaultKey = defaultKey == null ? null : new ResourceLocation(defaultKey);
        synchronized (ALL) {
            ALL.put(key.m_135782_(), this);
        }
    }

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** Internal: the registry made for this registry key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        BuiltInRegistries.bootstrapRegistries();
        synchronized (ALL) {
            return (Registry<T>) ALL.get(key.m_135782_());
        }
    }

    /** Internal: every registry made so far. */
    public static Collection<Registry<?>> all() {
        BuiltInRegistries.bootstrapRegistries();
        synchronized (ALL) {
            return new ArrayList<>(ALL.values());
        }
    }

    /** Internal: adds an entry; an id may be used once. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice: " + id + " in " + key.m_135782_());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public T m_7745_(ResourceLocation id) {
        // Each read runs the vanilla bootstrap first, so the vanilla entries load on the first
        // lookup rather than once at game startup.
        BuiltInRegistries.bootstrap();
        T v;
        synchronized (this) {
            v = id == null ? null : byId.get(id);
            if (v == null && defaultKey != null) v = byId.get(defaultKey);
        }
        return v;
    }

    public synchronized ResourceLocation m_7981_(T value) {
        ResourceLocation id = byValue.get(value);
        return id == null ? defaultKey : id;
    }

    private synchronized Set<ResourceLocation> ids() { return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet())); }

    public Set<ResourceLocation> keySet() {
        BuiltInRegistries.bootstrap();
        return ids();
    }

    public synchronized int size() { return byId.size(); }

    @Override public Iterator<T> iterator() {
        BuiltInRegistries.bootstrap();
        synchronized (this) {
            return new ArrayList<>(byId.values()).iterator();
        }
    }

    @Override public ResourceKey<Registry<T>> getRegistryKey() { return key; }

    @Override public ResourceLocation getRegistryName() { return key.m_135782_(); }

    @Override public synchronized ResourceLocation getKey(T value) { return byValue.get(value); }

    @Override public T getValue(ResourceLocation id) { return m_7745_(id); }

    @Override public boolean containsKey(ResourceLocation id) {
        BuiltInRegistries.bootstrap();
        synchronized (this) {
            return byId.containsKey(id);
        }
    }

    @Override public synchronized boolean containsValue(T value) { return byValue.containsKey(value); }

    @Override public Set<ResourceLocation> getKeys() { return keySet(); }

    @Override public Collection<T> getValues() {
        BuiltInRegistries.bootstrap();
        synchronized (this) {
            return Collections.unmodifiableList(new ArrayList<>(byId.values()));
        }
    }

    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
