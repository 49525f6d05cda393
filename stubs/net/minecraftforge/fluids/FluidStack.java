// Stand-in for Forge's FluidStack: a fluid and an amount in millibuckets.
package net.minecraftforge.fluids;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.f_76191_, 0);

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        // A null fluid becomes the empty fluid here, while Forge's constructor throws
        // IllegalArgumentException.
        this.fluid = fluid == null ? Fluids.f_76191_ : fluid;
        this.amount = amount;
    }

    public FluidStack(FluidStack stack, int amount) { this(stack.getFluid(), amount); }

    public Fluid getFluid() { return isEmpty() ? Fluids.f_76191_ : fluid; }

    public Fluid getRawFluid() { return fluid; }

    public int getAmount() { return isEmpty() ? 0 : amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public void grow(int amount) { this.amount += amount; }

    public void shrink(int amount) { this.amount -= amount; }

    public boolean isEmpty() { return amount <= 0 || fluid == Fluids.f_76191_; }

    public FluidStack copy() { return new FluidStack(fluid, amount); }

    /**
     * This compares only the fluid; Forge also requires equal NBT tags, which stacks here don't
     * carry.
     */
    public boolean isFluidEqual(FluidStack other) { return other != null && getFluid() == other.getFluid(); }

    public boolean isFluidStackIdentical(FluidStack other) {
        return isFluidEqual(other) && getAmount() == other.getAmount();
    }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        nbt.m_128359_("FluidName", BuiltInRegistries.f_257020_.m_7981_(getFluid()).toString());
        nbt.m_128405_("Amount", getAmount());
        return nbt;
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        if (nbt == null || !nbt.m_128441_("FluidName")) return EMPTY;
        Fluid fluid = BuiltInRegistries.f_257020_.m_7745_(new ResourceLocation(nbt.m_128461_("FluidName")));
        if (fluid == null || fluid == Fluids.f_76191_) return EMPTY;
        FluidStack stack = new FluidStack(fluid, nbt.m_128451_("Amount"));
        return stack.isEmpty() ? EMPTY : stack;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : getAmount() + " mB " + BuiltInRegistries.f_257020_.m_7981_(fluid);
    }
}
