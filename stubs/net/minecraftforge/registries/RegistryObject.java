// Stand-in for Forge's RegistryObject: a named entry filled in when its registry is registered.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    RegistryObject(ResourceLocation id, ResourceKey<? extends Registry<?>> registryKey) {
        this.id = id;
        this.registryKey = registryKey;
    }

    void set(T value) {
        this.value = value;
    }

    @Override public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + id);
    }

    public ResourceLocation getId() { return id; }

    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() {
        return ResourceKey.m_135785_((ResourceKey<? extends Registry<T>>) (Object) registryKey, id);
    }

    public boolean isPresent() { return value != null; }

    /**
     * Gives the value itself, whereas Forge's getHolder gives an Optional of a Holder.
     */
    public Optional<T> getHolder() { return Optional.ofNullable(value); }

    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
