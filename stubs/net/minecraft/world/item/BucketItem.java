// Stand-in for the game's BucketItem: empties its fluid's source block where aimed, or fills from a source.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.SoundAction;
import net.minecraftforge.common.SoundActions;
import net.minecraftforge.fluids.ForgeFlowingFluid;

public class BucketItem extends Item {
    private final Supplier<? extends Fluid> fluid;

    public BucketItem(Supplier<? extends Fluid> fluid, Item.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    public Fluid getFluid() { return fluid.get(); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = handStack(player, hand);
        Fluid content = getFluid();
        boolean empty = content == Fluids.f_76191_;
        BlockHitResult hit = m_41435_(level, player, empty ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (hit.m_6662_() != HitResult.Type.BLOCK) return InteractionResultHolder.m_19098_(stack);
        BlockPos pos = hit.m_82425_();
        if (empty) {
            FluidState fs = level.m_6425_(pos);
            if (!fs.m_76170_()) return InteractionResultHolder.m_19098_(stack);
            ItemStack filled = new ItemStack(fs.m_76152_().m_6859_());
            if (!level.f_46443_) {
                // Always sets air at the source here; the game drains waterlogged blocks through
                // BucketPickup instead of replacing them.
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
                level.m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        sound(fs.m_76152_(), SoundActions.BUCKET_FILL, SoundEvents.f_11781_), SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            // A creative player gets no filled bucket here, while the game adds one to the
            // inventory when none is there yet.
            if (player.m_7500_()) return InteractionResultHolder.m_19092_(stack, level.f_46443_);
            if (stack.m_41613_() <= 1) return InteractionResultHolder.m_19092_(filled, level.f_46443_);
            if (!level.f_46443_) {
                stack.m_41774_(1);
                player.m_150109_().add(filled);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        BlockState at = level.m_8055_(pos);
        BlockPos target = at.canBeReplaced() ? pos : pos.m_121945_(hit.m_82434_());
        if (!level.m_8055_(target).canBeReplaced()) return InteractionResultHolder.m_19100_(stack);
        if (!level.f_46443_) {
            // Always places the source block; the game fills waterloggable blocks instead and lets
            // water evaporate in ultrawarm dimensions.
            level.m_7731_(target, content.m_76145_().m_76188_(), 11);
            level.m_6263_(player, target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5,
                    sound(content, SoundActions.BUCKET_EMPTY, SoundEvents.f_11778_), SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return InteractionResultHolder.m_19092_(player.m_7500_() ? stack : new ItemStack(Items.f_42446_), level.f_46443_);
    }

    private static SoundEvent sound(Fluid fluid, SoundAction action, SoundEvent fallback) {
        SoundEvent s = fluid instanceof ForgeFlowingFluid f ? f.getFluidType().getSound(action) : null;
        return s != null ? s : fallback;
    }
}
