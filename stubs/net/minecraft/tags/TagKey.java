// Stand-in for the game's TagKey: a named tag of a registry; membership read from the tag JSON files.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import standin.Resources;

import java.util.*;

public final class TagKey<T> {
    private static final Map<String, Set<ResourceLocation>> RESOLVED = new HashMap<>();
    private static final Map<String, Set<ResourceLocation>> BUILT_IN = new HashMap<>();

    static {
        // These ids seed the tags before any JSON file is read, so the tags have members without
        // data files; the game has no such hard-coded members, and a file with replace set to true
        // drops them.
        builtIn("block", "minecraft:dirt", "dirt", "grass_block", "podzol", "coarse_dirt", "mycelium",
                "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots");
        builtIn("fluid", "minecraft:water", "water", "flowing_water");
        builtIn("fluid", "minecraft:lava", "lava", "flowing_lava");
    }

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public ResourceKey<? extends Registry<T>> registry() { return registry; }

    public ResourceLocation location() { return location; }

    /** Internal: whether the registered value is in this tag. */
    public boolean contains(T value) {
        Registry<T> reg = Registry.byKey(registry);
        ResourceLocation id = reg == null ? null : reg.getKey(value);
        return id != null && members().contains(id);
    }

    /** Internal: the ids in this tag, with nested tags expanded. */
    public Set<ResourceLocation> members() {
        synchronized (RESOLVED) {
            return Collections.unmodifiableSet(resolve(registry.m_135782_(), location, new HashSet<>()));
        }
    }

    /** Internal: forget loaded tags so they are read again. */
    public static void reload() {
        synchronized (RESOLVED) {
            RESOLVED.clear();
        }
    }

    private static void builtIn(String registry, String tag, String... ids) {
        Set<ResourceLocation> set = new LinkedHashSet<>();
        for (String id : ids) set.add(new ResourceLocation("minecraft", id));
        BUILT_IN.put(new ResourceLocation("minecraft", registry) + " " + new ResourceLocation(tag), set);
    }

    private static String folder(ResourceLocation registry) {
        return switch (registry.m_135815_()) {
            case "block" -> "blocks";
            case "fluid" -> "fluids";
            case "item" -> "items";
            case "entity_type" -> "entity_types";
            case "game_event" -> "game_events";
            default -> registry.m_135827_().equals("minecraft") ? registry.m_135815_()
                    : registry.m_135827_() + "/" + registry.m_135815_();
        };
    }

    private static Set<ResourceLocation> resolve(ResourceLocation registry, ResourceLocation tag, Set<String> visiting) {
        String cacheKey = registry + " " + tag;
        Set<ResourceLocation> cached = RESOLVED.get(cacheKey);
        if (cached != null) return cached;
        if (!visiting.add(cacheKey)) throw new IllegalStateException("Tag cycle through #" + tag);
        Set<ResourceLocation> out = new LinkedHashSet<>(BUILT_IN.getOrDefault(cacheKey, Set.of()));
        String path = "data/" + tag.m_135827_() + "/tags/" + folder(registry) + "/" + tag.m_135815_() + ".json";
        List<String> files = Resources.readAll(path);
        // A tag of a namespace that ships no data here (another mod's) is just empty, as in the game.
        if (files.isEmpty() && !BUILT_IN.containsKey(cacheKey)
                && TagKey.class.getClassLoader().getResource("data/" + tag.m_135827_() + "/tags") != null) Resources.exists(path);
        for (String text : files) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
            if (!json.has("values")) continue;
            for (JsonElement e : json.getAsJsonArray("values")) {
                // An object entry is added by its id whatever its "required" flag says. The game
                // skips an optional id that is missing and fails the tag when a required one is
                // missing.
                String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (id.startsWith("#")) out.addAll(resolve(registry, new ResourceLocation(id.substring(1)), visiting));
                else out.add(new ResourceLocation(id));
            }
        }
        visiting.remove(cacheKey);
        RESOLVED.put(cacheKey, out);
        return out;
    }

    @Override public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.location.equals(location)
                && t.registry.m_135782_().equals(registry.m_135782_());
    }

    @Override public int hashCode() { return 31 * registry.m_135782_().hashCode() + location.hashCode(); }

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
