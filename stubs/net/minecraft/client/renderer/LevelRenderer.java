// Stand-in for the game's LevelRenderer: only the packed light lookup (full sky and block light).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    public static int skyLight = 15;
    public static int blockLight = 15;

    /**
     * Ignores the level and the position, unlike the game's lookup.
     */
    public static int m_109541_(Level level, BlockPos pos) {
        return LightTexture.m_109885_(blockLight, skyLight);
    }
}
