package com.miririx.createmilitarysupport;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/*
 * The spinning head is rendered as a standalone item; the base is the block model. The head
 * turns with the mast's speed, so its spin doubles as a readout of the mast's uplink.
 */
public class RadioMastRenderer implements BlockEntityRenderer<RadioMastBlockEntity>
{
    // lazy single-item cache: built in client code (after registry freeze), reused every frame
    private ItemStack head = ItemStack.f_41583_;

    // required canonical ctor. We hold no per-instance state, so the context is simply discarded.
    public RadioMastRenderer(BlockEntityRendererProvider.Context context)
    {}

    /*
     * render: rotate the head by the mast's speed and draw the cached item above the post.
     * World time plus partial ticks drive the angle so the spin stays smooth between ticks.
     */
    @Override
    public void m_6922_(RadioMastBlockEntity mast, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay)
    {
        // Without a level there is no time or light to read.
        if (mast.m_58904_() == null)
            return;
        if (head.m_41619_())
            // build the head item lazily — only on the client and only once
            head = new ItemStack(CreateMilitarySupport.RADIO_MAST_HEAD.get());

        // 0.3 degrees per tick per RPM is 6 degrees per second, one full turn per minute per RPM.
        // So 64 RPM shows as 19.2 degrees per tick. Negative speed spins the other way, and %
        // keeps that sign.
        float angle = (float) (((mast.m_58904_().m_46467_() + (double) partialTicks) * mast.getSpeed() * 0.3) % 360);
        int headLight = LevelRenderer.m_109541_(mast.m_58904_(), mast.m_58899_().m_7494_());

        // This push must stay paired with the pop at the end, or the translation and rotation leak
        // into later renders.
        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 23.0 / 16.0, 0.5); // head sits 23 pixels above the base
        // Rotating after the translation spins the head around the block's centre column rather
        // than its corner.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(angle));
        Minecraft.m_91087_().m_91291_().m_269128_(head, ItemDisplayContext.NONE, headLight, overlay, poseStack, buffers, mast.m_58904_(), 0);
        poseStack.m_85849_();
    }
}
