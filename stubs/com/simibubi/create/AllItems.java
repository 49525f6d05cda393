// Stand-in for Create's item registration: the Create items the mod's scenes name, under Create's ids.
package com.simibubi.create;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class AllItems {
    public static void register() {
        // Only three plain items here; Create's AllItems registers its whole item set.
        for (String name : new String[] {"iron_sheet", "brass_sheet", "precision_mechanism"})
            BuiltInRegistries.ITEM.register(new ResourceLocation("create", name), new Item(new Item.Properties()));
    }
}
