/*
 * Client-only setup invoked from the mod constructor. It registers the presentation config,
 * mod-bus hooks for the block entity renderer, item tint and menu screen, and a callback on
 * CinematicBridge that aligns an incoming strike shot with the local clock before starting the
 * visual systems with that same shot. The listeners added to the game bus then drive those systems
 * on each tick and frame.
 */
package com.miririx.createmilitarysupport;

import com.miririx.createmilitarysupport.ponder.MilitaryPonderPlugin;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public final class CreateMilitarySupportClient {
    private CreateMilitarySupportClient() {}

    public static void init(IEventBus bus) {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.SPEC);

        bus.addListener(CreateMilitarySupportClient::renderers);
        bus.addListener(CreateMilitarySupportClient::setup);
        bus.addListener(CreateMilitarySupportClient::itemColors);

        CinematicBridge.start = received -> {
            // Re-base the shot on the local game time when the clocks differ by at most 100 ticks.
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            SupportNetwork.ShotStart synced = received;
            if (level != null) {
                // When no level is loaded, or the clocks differ by more than 100 ticks, the shot
                // is used exactly as received. For example, local time 5040 with throwStart 5000
                // gives offset 40, so the shot is shifted by 40, while an offset of -150 leaves it
                // unchanged.
                long offset = level.m_46467_() - received.throwStart();
                if (Math.abs(offset) <= 100L) {
                    synced = received.shifted(offset);
                }
            }
            // Every visual system receives the same synced shot, so all of them share one
            // timeline; the camera is started last.
            StrikeVisuals.start(synced);
            TankVisuals.start(synced);
            SubVisuals.start(synced);
            PlayerAnimations.start(synced);
            CinematicCamera.start(synced);
        };

        // Forge dispatches each listener by the event type of its method parameter, so one class
        // can register several hooks such as tick, render and fog on the same bus.
        MinecraftForge.EVENT_BUS.addListener(SupportClient::tick);
        MinecraftForge.EVENT_BUS.addListener(SupportClient::hud);
        MinecraftForge.EVENT_BUS.addListener(SupportClient::render);
        MinecraftForge.EVENT_BUS.addListener(StrikeVisuals::tick);
        MinecraftForge.EVENT_BUS.addListener(StrikeVisuals::render);
        MinecraftForge.EVENT_BUS.addListener(StrikeVisuals::angles);
        MinecraftForge.EVENT_BUS.addListener(TankVisuals::tick);
        MinecraftForge.EVENT_BUS.addListener(TankVisuals::render);
        MinecraftForge.EVENT_BUS.addListener(SubVisuals::tick);
        MinecraftForge.EVENT_BUS.addListener(SubVisuals::render);
        MinecraftForge.EVENT_BUS.addListener(CinematicCamera::frame);
        MinecraftForge.EVENT_BUS.addListener(CinematicCamera::tick);
        MinecraftForge.EVENT_BUS.addListener(CinematicCamera::input);
        MinecraftForge.EVENT_BUS.addListener(CinematicCamera::angles);
        MinecraftForge.EVENT_BUS.addListener(CinematicCamera::interact);
        MinecraftForge.EVENT_BUS.addListener(CinematicCamera::fov);
        MinecraftForge.EVENT_BUS.addListener(CinematicCamera::fog);
        MinecraftForge.EVENT_BUS.addListener(CinematicCamera::fogColor);
        MinecraftForge.EVENT_BUS.addListener(CinematicCamera::layer);
        MinecraftForge.EVENT_BUS.addListener(CinematicCamera::overlay);
        MinecraftForge.EVENT_BUS.addListener(CinematicCamera::hand);
        MinecraftForge.EVENT_BUS.addListener(PlayerAnimations::tick);
        MinecraftForge.EVENT_BUS.addListener(PlayerAnimations::hideSelf);
        MinecraftForge.EVENT_BUS.addListener(PlayerAnimations::heldGrenade);
    }

    /**
     * The renderer binding reads RADIO_MAST_BE through get(), so it relies on the block entity
     * register having been attached to the mod bus.
     */
    private static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlocks.RADIO_MAST_BE.get(), RadioMastRenderer::new);
    }

    private static void itemColors(RegisterColorHandlersEvent.Item event) {
        // Red tint for layer 0 of the powder, no tint everywhere else.
        event.register((stack, tint) -> tint == 0 ? 0xFFE8463C : 0xFFFFFFFF,
                CreateMilitarySupport.RED_GUNPOWDER.get());
    }

    /**
     * Both steps go through enqueueWork so they run on the main thread after client setup, not on
     * a parallel loader thread; the factory builds a fresh DepotScreen each time a depot menu
     * opens on this client.
     */
    private static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(DepotMenu.TYPE.get(),
                    (menu, inv, title) -> new DepotScreen(menu, inv, title));
            // Ponder scenes for the mod's own content.
            PonderIndex.addPlugin(new MilitaryPonderPlugin());
        });
    }
}
