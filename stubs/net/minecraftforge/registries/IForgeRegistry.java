// Stand-in for Forge's IForgeRegistry: the view of a registry Forge hands out.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.Set;

/**
 * Only lookups are declared here; Forge's interface also declares register methods.
 */
public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getRegistryName();

    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    boolean containsValue(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();
}
