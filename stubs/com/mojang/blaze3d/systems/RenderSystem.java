// Stand-in for the game's RenderSystem: GL state calls are no-ops (nothing is rendered).
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static int clears;

    /**
     * Only counts calls here; the game's clear wipes the framebuffer's buffers.
     */
    public static void clear(int mask, boolean onOsx) {
        clears++;
    }
}
