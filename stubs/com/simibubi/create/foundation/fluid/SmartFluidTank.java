// Stand-in for Create's SmartFluidTank: a Forge fluid tank.
package com.simibubi.create.foundation.fluid;

import net.minecraftforge.fluids.capability.templates.FluidTank;

public class SmartFluidTank extends FluidTank {
    public SmartFluidTank(int capacity) {
        super(capacity);
    }
}
