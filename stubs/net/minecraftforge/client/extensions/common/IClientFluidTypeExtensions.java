// Stand-in for Forge's IClientFluidTypeExtensions: a fluid type's textures and tint.
package net.minecraftforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {};

    static IClientFluidTypeExtensions of(FluidType type) { return type.getRenderPropertiesInternal(); }

    static IClientFluidTypeExtensions of(Fluid fluid) {
        // Other fluids get DEFAULT here; Forge looks up every fluid's type, water and lava
        // included.
        return fluid instanceof ForgeFlowingFluid f ? f.getFluidType().getRenderPropertiesInternal() : DEFAULT;
    }

    default int getTintColor() { return 0xFFFFFFFF; }

    default ResourceLocation getStillTexture() { return null; }

    default ResourceLocation getFlowingTexture() { return null; }

    default ResourceLocation getOverlayTexture() { return null; }
}
