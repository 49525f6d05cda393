// Stand-in for Forge's loading environment: the physical side (settable by the launcher).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Settable, unlike Forge's final field.
     */
    public static Dist dist = Dist.CLIENT;
}
