// Stand-in for Create's BlockStressValues: stress impact per RPM of each kinetic block.
package com.simibubi.create.api.stress;

import java.util.function.DoubleSupplier;

import com.simibubi.create.api.registry.SimpleRegistry;

import net.minecraft.world.level.block.Block;

public class BlockStressValues {
    public static final SimpleRegistry<Block, DoubleSupplier> IMPACTS = new SimpleRegistry<>();

    /** The registered impact, read now from its supplier; 0 when none is registered. */
    public static double getImpact(Block block) {
        DoubleSupplier s = IMPACTS.get(block);
        return s == null ? 0 : s.getAsDouble();
    }
}
