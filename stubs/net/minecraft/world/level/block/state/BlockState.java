// Stand-in for the game's BlockState: a block with property values.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        super(owner, values, definition);
    }

    public Block m_60734_() { return f_61112_; }

    public boolean m_60795_() { return f_61112_.properties().isAir; }

    public RenderShape m_60799_() { return f_61112_.m_7514_(this); }

    public boolean m_60713_(Block block) { return f_61112_ == block; }

    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(f_61112_); }

    public float m_60800_(BlockGetter level, BlockPos pos) { return f_61112_.destroyTime(); }

    public boolean m_155947_() { return f_61112_ instanceof EntityBlock; }

    public boolean canOcclude() { return f_61112_.properties().canOcclude; }

    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        if (!canOcclude()) return false;
        VoxelShape s = f_61112_.shape(this, false);
        if (s.m_83281_()) return false;
        var b = s.m_83215_();
        return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return f_61112_.shape(this, true); }

    public FluidState m_60819_() { return f_61112_.m_5888_(this); }

    public SoundType m_60827_() { return f_61112_.properties().soundType(); }

    /**
     * Also true for liquid blocks that lack the replaceable flag, where the game's BlockState
     * answers from the replaceable flag alone.
     */
    public boolean canBeReplaced() { return f_61112_.properties().replaceable || f_61112_.properties().liquid; }

    public boolean isLeaves() { return f_61112_.properties().isLeaves(); }

    public InteractionResult use(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return f_61112_.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    public boolean hasAnalogOutput() { return f_61112_.m_7278_(this); }

    public int analogOutput(Level level, BlockPos pos) { return f_61112_.m_6782_(this, level, pos); }

    @Override
    public String toString() { return BuiltInRegistries.BLOCK.m_7981_(f_61112_) + propertiesString(); }
}
