package com.miririx.createmilitarysupport;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/*
 * The Radio Mast simulates nothing but its rotation: its range scales with the rotation speed
 * and an overstressed network shuts it down, so a Create network drives our coverage. On the
 * server it registers with the logistics, on the client with the signal bars, and it reports
 * its status and range in the Create goggle tooltip.
 */
public class RadioMastBlockEntity extends KineticBlockEntity
{

    // standard block entity plumbing; KineticBlockEntity gives us speed, stress and the goggle hook
    public RadioMastBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state)
    {
        super(type, pos, state);
    }

    // a mast only transmits with a healthy, spinning shaft — stress or a stopped network kill it
    public boolean transmitting()
    {
        // The 0.01 margin treats float noise around zero as stopped, and abs() lets either spin
        // direction transmit.
        return Math.abs(getSpeed()) > 0.01F && !isOverStressed();
    }

    /*
     * range: how far this mast reaches right now.
     * Zero whenever the mast is dead; otherwise speed times the config slope, capped by the max.
     */
    public double range()
    {
        if (!transmitting())
            return 0.0;
        // Example with the defaults: 64 RPM gives 64 × 4 = 256 blocks. 200 RPM would give 800 but
        // is capped at 512.
        return Math.min(ServerConfig.mastMaxRange(), Math.abs(getSpeed()) * ServerConfig.mastRangePerRpm());
    }

    /*
     * createRenderBoundingBox: the rotating head is rendered one block above the base, so the
     * render box is stretched upwards to keep it from being culled.
     */
    @Override
    protected AABB createRenderBoundingBox()
    {
        return new AABB(f_58858_).m_82363_(0, 1, 0);
    }

    @Override
    public void onLoad()
    {
        super.onLoad();
        // The client branch also needs a non-null level with its f_46443_ flag set, so a mast
        // without a level registers nowhere.
        if (f_58857_ instanceof ServerLevel server)
            Logistics.addMast(server, f_58858_);
        else if (f_58857_ != null && f_58857_.f_46443_)
            RadioSignal.add(this);
    }

    @Override
    public void invalidate()
    {
        super.invalidate();
        // Unlike onLoad, every non-server case, including a null level, goes to the client set.
        // Removing a mast that was never added leaves the set unchanged.
        if (f_58857_ instanceof ServerLevel server)
            Logistics.removeMast(server, f_58858_);
        else RadioSignal.remove(this);
    }

    /*
     * addToGoggleTooltip: we add the mast's name and its status (online with range, overstressed
     * or offline), then let Create append its own lines underneath.
     */
    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking)
    {
        // The leading spaces indent the lines, and the status lines use one more space than the
        // name line.
        tooltip.add(Component.m_237113_("    ").m_7220_(Component.m_237115_("block.createmilitarysupport.radio_mast")).m_130940_(ChatFormatting.WHITE));
        if (transmitting())
        {
            tooltip.add(Component.m_237113_("     ").m_7220_(Component.m_237115_("tooltip.createmilitarysupport.mast.online")).m_130940_(ChatFormatting.GREEN));
            // Locale.ROOT keeps the number independent of the player's locale. %.0f rounds to
            // whole blocks, so 255.6 shows as 256.
            tooltip.add(Component.m_237113_("     ").m_7220_(Component.m_237110_("tooltip.createmilitarysupport.mast.range", String.format(Locale.ROOT, "%.0f", range()))).m_130940_(ChatFormatting.GRAY));
        }
        else
        {
            tooltip.add(Component.m_237113_("     ").m_7220_(Component.m_237115_(isOverStressed() ? "tooltip.createmilitarysupport.mast.overstressed" : "tooltip.createmilitarysupport.mast.offline")).m_130940_(ChatFormatting.RED));
        }
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        // Returning true reports added lines to Create whatever super returned.
        return true;
    }
}
