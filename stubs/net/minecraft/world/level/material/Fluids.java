// Stand-in for the game's Fluids: empty, water and lava (source and flowing), registered as "minecraft:<name>".
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    public static final Fluid f_76191_ = reg("empty", new Fluid() {
        @Override public boolean m_7444_(FluidState state) { return false; }
        @Override public boolean isEmpty() { return true; }
    });
    public static final FlowingFluid f_76192_ = reg("flowing_water", new Vanilla(false, () -> Fluids.f_76193_, () -> Fluids.f_76192_));
    public static final FlowingFluid f_76193_ = reg("water", new Vanilla(true, () -> Fluids.f_76193_, () -> Fluids.f_76192_));
    public static final FlowingFluid f_76194_ = reg("flowing_lava", new Vanilla(false, () -> Fluids.f_76195_, () -> Fluids.f_76194_));
    public static final FlowingFluid f_76195_ = reg("lava", new Vanilla(true, () -> Fluids.f_76195_, () -> Fluids.f_76194_));

    private static <T extends Fluid> T reg(String name, T fluid) {
        return BuiltInRegistries.FLUID.register(new ResourceLocation("minecraft", name), fluid);
    }

    /**
     * One class serves both water and lava, with no spreading, tick or per-fluid behaviour; in the
     * game each fluid has its own Source and Flowing class.
     */
    private static final class Vanilla extends FlowingFluid {
        private final boolean source;
        private final Supplier<Fluid> still, flowing;

        Vanilla(boolean source, Supplier<Fluid> still, Supplier<Fluid> flowing) {
            this.source = source;
            this.still = still;
            this.flowing = flowing;
        }

        @Override public boolean m_7444_(FluidState state) { return source; }
        @Override public Fluid m_5615_() { return flowing.get(); }
        @Override public Fluid m_5613_() { return still.get(); }
    }
}
