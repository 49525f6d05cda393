// Stand-in for Forge's RegisterEvent: fired on the mod bus once per registry, in the game's order.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

import java.util.function.Supplier;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getVanillaRegistry() {
        return Registry.byKey((ResourceKey<? extends Registry<T>>) (Object) registryKey);
    }

    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, Supplier<T> value) {
        if (!key.m_135782_().equals(registryKey.m_135782_())) return;
        Registry<T> registry = Registry.byKey(key);
        if (registry == null) throw new IllegalStateException("No registry " + key.m_135782_());
        registry.register(id, value.get());
    }
}
