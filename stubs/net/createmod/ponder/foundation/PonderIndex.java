// Stand-in for Ponder's PonderIndex: the plugins, and the scenes each item's Ponder page shows.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;

public class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private record Entry(ResourceLocation component, ResourceLocation scene, PonderStoryBoard storyBoard) {}

    /** One built scene: its id and its recorded steps. */
    public record Scene(ResourceLocation id, List<String> lines) {}

    /**
     * Scenes are registered as soon as the plugin is added, whereas Ponder's PonderIndex only
     * stores the plugin and calls registerScenes later, when it registers all plugins.
     */
    public static synchronized void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
        String modId = plugin.getModId();
        plugin.registerScenes(new PonderSceneRegistrationHelper<ResourceLocation>() {
            @Override
            public MultiSceneBuilder forComponents(ResourceLocation... components) {
                List<ResourceLocation> items = List.of(components);
                return new MultiSceneBuilder() {
                    @Override
                    public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
                        for (ResourceLocation item : items)
                            ENTRIES.add(new Entry(item, new ResourceLocation(modId, schematicPath), storyBoard));
                        return this;
                    }
                };
            }
        });
    }

    /** Internal: the plugins added so far. */
    public static synchronized List<PonderPlugin> plugins() {
        return Collections.unmodifiableList(new ArrayList<>(PLUGINS));
    }

    /** Internal: every item that has a Ponder page, in registration order. */
    public static synchronized Set<ResourceLocation> components() {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (Entry e : ENTRIES) out.add(e.component());
        return out;
    }

    /** Internal: builds each scene registered for the item, in registration order, recording its steps. */
    public static List<Scene> scenesFor(ResourceLocation item) {
        List<Entry> matching = new ArrayList<>();
        synchronized (PonderIndex.class) {
            for (Entry e : ENTRIES) if (e.component().equals(item)) matching.add(e);
        }
        List<Scene> out = new ArrayList<>();
        for (Entry e : matching) {
            standin.Resources.exists("assets/" + e.scene().m_135827_() + "/ponder/" + e.scene().m_135815_() + ".nbt");
            PonderSceneBuilder builder = new PonderSceneBuilder();
            try {
                e.storyBoard().program(builder, new SceneBuildingUtil());
            } catch (RuntimeException ex) {
                builder.step("scene failed: " + ex);
            }
            out.add(new Scene(e.scene(), builder.lines()));
        }
        return out;
    }
}
