// Stand-in for the game's Advancement: an id, its parent, display title and criteria names.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.Set;

public class Advancement {
    private final ResourceLocation id;
    private final ResourceLocation parent;
    private final Component title, description;
    private final Set<String> criteria;

    public Advancement(ResourceLocation id, ResourceLocation parent, Component title, Component description,
            Set<String> criteria) {
        this.id = id;
        this.parent = parent;
        this.title = title;
        this.description = description;
        this.criteria = Set.copyOf(criteria);
    }

    public ResourceLocation getId() { return id; }

    /**
     * Returns the parent's id, whereas the game's Advancement returns the parent Advancement
     * object itself (or null for a root).
     */
    public ResourceLocation getParent() { return parent; }

    public Component getTitle() { return title; }

    public Component getDescription() { return description; }

    public Set<String> getCriteria() { return criteria; }

    @Override public String toString() { return id.toString(); }
}
