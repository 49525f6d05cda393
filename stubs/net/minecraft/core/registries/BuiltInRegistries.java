// Stand-in for the game's BuiltInRegistries: the registries the stand-in holds.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, "minecraft:air");
    public static final Registry<Fluid> FLUID = new Registry<>(Registries.FLUID, "minecraft:empty");
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, "minecraft:air");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.PARTICLE_TYPE);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);

    public static final Registry<Fluid> f_257020_ = FLUID;
    public static final Registry<Item> f_257033_ = ITEM;

    /** Classes whose static init registers the vanilla entries ("minecraft:<name>"). */
    private static final String[] VANILLA = {
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.item.Items",
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.entity.EntityType",
    };
    private static boolean booted;
    private static boolean registriesBooted;

    /** Internal: makes sure the registries (including Forge's) exist. */
    public static synchronized void bootstrapRegistries() {
        if (registriesBooted) return;
        registriesBooted = true;
        load("net.minecraftforge.registries.ForgeRegistries");
    }

    /** Internal: loads the vanilla holders so their entries are registered; the launcher calls it first. */
    public static synchronized void bootstrap() {
        if (booted) return;
        booted = true;
        bootstrapRegistries();
        for (String cls : VANILLA) load(cls);
    }

    /**
     * A holder class that cannot be found is skipped silently, so its entries stay unregistered,
     * unlike the game, whose vanilla registries are always filled.
     */
    private static void load(String cls) {
        try {
            Class.forName(cls, true, BuiltInRegistries.class.getClassLoader());
        } catch (ClassNotFoundException ignored) {
        }
    }
}
