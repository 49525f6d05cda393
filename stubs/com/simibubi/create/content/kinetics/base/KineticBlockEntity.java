// Stand-in for Create's KineticBlockEntity: a block entity turned by a kinetic network at some speed.
package com.simibubi.create.content.kinetics.base;

import java.util.List;
import java.util.Locale;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.api.stress.BlockStressValues;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class KineticBlockEntity extends BlockEntity implements IHaveGoggleInformation {
    private float speed;
    private boolean overStressed;
    private AABB renderBox;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getSpeed() {
        return overStressed ? 0 : speed;
    }

    public boolean isOverStressed() {
        return overStressed;
    }

    /** Internal: the network drives this block at rpm (the launcher's spin). */
    public void setSpeed(float rpm, boolean overstressed) {
        this.speed = rpm;
        this.overStressed = overstressed;
        m_6596_();
    }

    /** Internal: the block's stress impact at the current speed, in stress units. */
    public double stressImpact() {
        return BlockStressValues.getImpact(m_58900_().m_60734_()) * Math.abs(speed);
    }

    /**
     * Empty here; Create's tick also validates the block's place in its kinetic network.
     */
    public void tick() {
    }

    @Override
    public void onLoad() {
        super.onLoad();
    }

    public void invalidate() {
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        invalidate();
    }

    protected AABB createRenderBoundingBox() {
        return new AABB(f_58858_);
    }

    public AABB getRenderBoundingBox() {
        if (renderBox == null) renderBox = createRenderBoundingBox();
        return renderBox;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        double impact = stressImpact();
        if (impact <= 0 || getSpeed() == 0) return false;
        tooltip.add(Component.m_237113_("    Stress Impact: ").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("     " + String.format(Locale.ROOT, "%.1f", impact) + "su")
                .m_130940_(ChatFormatting.AQUA));
        return true;
    }
}
