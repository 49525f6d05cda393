// Stand-in for Create's BasinBlockEntity: only its input and output tanks.
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.foundation.blockEntity.behaviour.fluid.SmartFluidTankBehaviour;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BasinBlockEntity extends BlockEntity {
    /**
     * One 1000 mB tank per side here; Create's basin gives each side two tanks.
     */
    private final Couple<SmartFluidTankBehaviour> tanks =
            Couple.create(new SmartFluidTankBehaviour(1000), new SmartFluidTankBehaviour(1000));

    public BasinBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** First the input tank, second the output tank. */
    public Couple<SmartFluidTankBehaviour> getTanks() {
        return tanks;
    }

    @Override
    public String toString() {
        return "input " + tanks.getFirst().getPrimaryHandler().getFluid()
                + ", output " + tanks.getSecond().getPrimaryHandler().getFluid();
    }
}
