/*
 * Defines one fluid: its Forge fluid type with client textures, a source and a flowing variant,
 * the liquid block and the bucket, all linked through RegistryObjects. properties() builds the
 * shared settings that tie these together. Both fluid variants route their m_213811_ override to
 * ambient for sounds. register adds only TYPES and FLUIDS to the bus; the block and bucket sit in
 * CreateMilitarySupport's registers.
 */
package com.miririx.createmilitarysupport;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.SoundActions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The "Explosive Compound" fluid: its type, source/flowing fluids, block and bucket. */
public final class ModFluids {
    private ModFluids() {}

    public static final DeferredRegister<FluidType> TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, CreateMilitarySupport.MODID);
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(ForgeRegistries.FLUIDS, CreateMilitarySupport.MODID);

    /**
     * Physics values and bucket fill and empty sounds for the type. canConvertToSource(false)
     * keeps the type from forming new sources.
     */
    public static final RegistryObject<FluidType> EXPLOSIVE_TYPE = TYPES.register(
            "explosive_compound",
            () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("fluid_type.createmilitarysupport.explosive_compound")
                    .density(1600).viscosity(3000).temperature(300)
                    .canSwim(false).canDrown(true).supportsBoating(false)
                    .canConvertToSource(false)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11781_)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11778_)) {
                // The paths resolve under the mod namespace. They are handed out only through
                // initializeClient, which Forge calls on the client.
                private static final ResourceLocation STILL =
                        new ResourceLocation(CreateMilitarySupport.MODID, "block/explosive_compound_still");
                private static final ResourceLocation FLOW =
                        new ResourceLocation(CreateMilitarySupport.MODID, "block/explosive_compound_flow");

                @Override
                public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override
                        public ResourceLocation getStillTexture() {
                            return STILL;
                        }

                        @Override
                        public ResourceLocation getFlowingTexture() {
                            return FLOW;
                        }
                    });
                }
            });

    public static final RegistryObject<FlowingFluid> EXPLOSIVE =
            FLUIDS.register("explosive_compound",
                    () -> new ForgeFlowingFluid.Source(properties()) {
                        @Override
                        protected void m_213811_(Level level, BlockPos pos, FluidState state, RandomSource random) {
                            ambient(level, pos, state, random);
                        }
                    });
    public static final RegistryObject<FlowingFluid> EXPLOSIVE_FLOWING =
            FLUIDS.register("flowing_explosive_compound",
                    () -> new ForgeFlowingFluid.Flowing(properties()) {
                        @Override
                        protected void m_213811_(Level level, BlockPos pos, FluidState state, RandomSource random) {
                            ambient(level, pos, state, random);
                        }
                    });

    /** Occasional ambient sounds: one for non-falling flowing fluid, a rarer one for sources. */
    private static void ambient(Level level, BlockPos pos, FluidState state, RandomSource random) {
        // Sounds play from the block's centre.
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 0.5, z = pos.m_123343_() + 0.5;
        // This branch covers states that are m_76170_ or have f_75947_ set. Only the m_76170_ ones
        // can sound, at 1 in 220 per call, with volume 0.35 and pitch 0.55 plus 0.2 times a random
        // float (0.65 when the float is 0.5). States with only f_75947_ stay silent.
        if (state.m_76170_() || state.m_61143_(FlowingFluid.f_75947_)) {
            if (state.m_76170_() && random.m_188503_(220) == 0)
                level.m_7785_(x, y, z, SoundEvents.f_11773_, SoundSource.BLOCKS,
                        0.35F, 0.55F + random.m_188501_() * 0.2F, false);
        } else if (random.m_188503_(64) == 0) {
            // Every other state sounds at 1 in 64 per call. Volume is 0.75 plus 0.25 times a
            // random float, so a float of 0.5 gives 0.875; pitch is 0.45 plus 0.25 times another
            // float.
            level.m_7785_(x, y, z, SoundEvents.f_12540_, SoundSource.BLOCKS,
                    random.m_188501_() * 0.25F + 0.75F, random.m_188501_() * 0.25F + 0.45F, false);
        }
    }

    /**
     * Properties are copied from Blocks.f_49990_. The fluid is passed as the EXPLOSIVE
     * RegistryObject rather than resolved here.
     */
    public static final RegistryObject<LiquidBlock> EXPLOSIVE_BLOCK = CreateMilitarySupport.BLOCKS.register(
            "explosive_compound",
            () -> new LiquidBlock(EXPLOSIVE, BlockBehaviour.Properties.m_60926_(Blocks.f_49990_)
                    .m_222994_()));

    public static final RegistryObject<BucketItem> EXPLOSIVE_BUCKET = CreateMilitarySupport.ITEMS.register(
            "explosive_compound_bucket",
            () -> new BucketItem(EXPLOSIVE, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1)));

    /**
     * Called only inside the fluid suppliers, which run after class initialisation, so
     * EXPLOSIVE_BLOCK and EXPLOSIVE_BUCKET, declared earlier, are already assigned. Calling it
     * from a static initializer placed above them would pass null. Each call builds a fresh
     * Properties, one per fluid.
     */
    private static ForgeFlowingFluid.Properties properties() {
        return new ForgeFlowingFluid.Properties(EXPLOSIVE_TYPE, EXPLOSIVE, EXPLOSIVE_FLOWING)
                .bucket(EXPLOSIVE_BUCKET).block(EXPLOSIVE_BLOCK)
                .slopeFindDistance(2).levelDecreasePerBlock(2).tickRate(20);
    }

    /**
     * Registers only the fluid type and fluid registers on the mod bus.
     */
    static void register(IEventBus modBus) {
        TYPES.register(modBus);
        FLUIDS.register(modBus);
    }
}
