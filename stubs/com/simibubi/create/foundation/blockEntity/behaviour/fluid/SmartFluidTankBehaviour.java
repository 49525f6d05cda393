// Stand-in for Create's SmartFluidTankBehaviour: a block entity's fluid tank.
package com.simibubi.create.foundation.blockEntity.behaviour.fluid;

import com.simibubi.create.foundation.fluid.SmartFluidTank;

public class SmartFluidTankBehaviour {
    private final SmartFluidTank tank;

    public SmartFluidTankBehaviour(int capacity) {
        this.tank = new SmartFluidTank(capacity);
    }

    public SmartFluidTank getPrimaryHandler() {
        return tank;
    }
}
