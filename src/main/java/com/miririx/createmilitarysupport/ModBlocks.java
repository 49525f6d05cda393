/*
 * Declares the Radio Mast and Munitions Depot blocks, their block items and their block-entity
 * types, and hooks the mast into Create's stress system. Blocks and items go into the registers
 * held by CreateMilitarySupport. The block-entity types use BLOCK_ENTITIES, which register adds to
 * the mod bus along with the setup listener.
 */
package com.miririx.createmilitarysupport;

import com.simibubi.create.api.stress.BlockStressValues;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    private ModBlocks() {}

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, CreateMilitarySupport.MODID);

    public static final RegistryObject<RadioMastBlock> RADIO_MAST = CreateMilitarySupport.BLOCKS.register(
            "radio_mast", () -> new RadioMastBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_).m_60913_(2.5f, 6.0f)
                    .m_60918_(SoundType.f_56736_).m_60955_().m_60999_()));
    public static final RegistryObject<MunitionsDepotBlock> MUNITIONS_DEPOT = CreateMilitarySupport.BLOCKS.register(
            "munitions_depot", () -> new MunitionsDepotBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283843_).m_60913_(3.0f, 9.0f)
                    .m_60918_(SoundType.f_56743_).m_60999_()));

    public static final RegistryObject<BlockItem> RADIO_MAST_ITEM = CreateMilitarySupport.ITEMS.register(
            "radio_mast", () -> new BlockItem(RADIO_MAST.get(), new Item.Properties()));
    public static final RegistryObject<BlockItem> MUNITIONS_DEPOT_ITEM = CreateMilitarySupport.ITEMS.register(
            "munitions_depot", () -> new BlockItem(MUNITIONS_DEPOT.get(), new Item.Properties()));

    /**
     * The factory reads RADIO_MAST_BE itself. This works because the factory only runs when a
     * block entity is created, which is after this type has been registered.
     */
    public static final RegistryObject<BlockEntityType<RadioMastBlockEntity>> RADIO_MAST_BE =
            BLOCK_ENTITIES.register("radio_mast", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new RadioMastBlockEntity(ModBlocks.RADIO_MAST_BE.get(), pos, state),
                            RADIO_MAST.get()).m_58966_(null));
    /**
     * The depot's constructor reference must fit the (pos, state) factory shape, whereas the
     * mast's lambda passes its type explicitly.
     */
    public static final RegistryObject<BlockEntityType<MunitionsDepotBlockEntity>> DEPOT_BE =
            BLOCK_ENTITIES.register("munitions_depot", () -> BlockEntityType.Builder
                    .m_155273_(MunitionsDepotBlockEntity::new, MUNITIONS_DEPOT.get()).m_58966_(null));

    /**
     * Adds only BLOCK_ENTITIES and the setup listener. The BLOCKS and ITEMS entries above depend
     * on CreateMilitarySupport registering those registers.
     */
    static void register(IEventBus modBus) {
        BLOCK_ENTITIES.register(modBus);
        modBus.addListener(ModBlocks::setup);
    }

    /**
     * enqueueWork runs the stress registration as deferred main-thread work after setup.
     * ServerConfig::mastStress goes in as a method reference, so the impact value is not fixed as
     * a number here.
     */
    private static void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> BlockStressValues.IMPACTS.register(RADIO_MAST.get(),
                ServerConfig::mastStress));
    }
}
