// Stand-in for Create's SpoutBlockEntity: only its filling timer.
package com.simibubi.create.content.fluids.spout;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SpoutBlockEntity extends BlockEntity {
    public int processingTicks;

    public SpoutBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public String toString() {
        // Prints only the timer here; Create's SpoutBlockEntity has no such toString.
        return "processingTicks " + processingTicks;
    }
}
