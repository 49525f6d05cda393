/*
 * Declares the Radio Mast as a Create kinetic block that turns about the vertical axis and accepts
 * a shaft only on its underside. It pairs the block with RadioMastBlockEntity, whose type comes
 * from ModBlocks.
 */
package com.miririx.createmilitarysupport;

import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/*
 * The Radio Mast block: a kinetic block on the Y axis that takes its rotation through a shaft
 * from below. Its block entity (RadioMastBlockEntity) turns that speed into radio range.
 */
public class RadioMastBlock extends KineticBlock implements IBE<RadioMastBlockEntity>
{

    public RadioMastBlock(Properties properties)
    {
        super(properties);
    }

    // the mast always stands upright and spins around its vertical axis
    @Override
    public Direction.Axis getRotationAxis(BlockState state)
    {
        return Direction.Axis.Y;
    }

    // only the bottom face connects: the head on top has no shaft to pass rotation on
    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face)
    {
        return face == Direction.DOWN;
    }

    @Override
    public Class<RadioMastBlockEntity> getBlockEntityClass()
    {
        // Must name the same class that the type below produces, since both describe this block's
        // entity.
        return RadioMastBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends RadioMastBlockEntity> getBlockEntityType()
    {
        // Resolved on each call through ModBlocks.RADIO_MAST_BE, whose get() only works once that
        // entry is registered.
        return ModBlocks.RADIO_MAST_BE.get();
    }
}
