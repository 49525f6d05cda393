/*
 * Holds ammunition in 18 item slots and fuel in an 8000 mB tank, and exposes both to other blocks
 * through the Forge item and fluid capabilities. Both handlers send every content change through
 * changed(), so slot edits and tank edits share one update path. The count and take helpers scan
 * the slots in order, and the fuel helpers pass straight to the tank. On a server level, the
 * position is registered with Logistics on load and removed again through Logistics.removeDepot,
 * and the contents are saved and restored under the "Items" and "Fuel" keys.
 */
package com.miririx.createmilitarysupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A depot stores ammunition items and a fuel tank. Only ammunition is accepted in its slots; smoke
 * grenades are not depot stock.
 */
public class MunitionsDepotBlockEntity extends BlockEntity {

    public static final int SLOTS = 18;
    /** Fuel tank capacity, in millibuckets. */
    public static final int TANK = 8000;

    /** Ammunition slots; every slot accepts only items that pass {@link #isAmmo}. */
    public final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The slot index is ignored, so all 18 slots share one whitelist.
            return isAmmo(stack);
        }

        @Override
        protected void onContentsChanged(int slot) {
            changed();
        }
    };

    /** Accepts only fluids that {@link Logistics#isFuel} allows. */
    public final FluidTank fuel = new FluidTank(TANK, Logistics::isFuel) {
        @Override
        protected void onContentsChanged() {
            changed();
        }
    };

    /**
     * The lazy holders are created once and handed out on each capability query, so invalidateCaps
     * can revoke every copy at once.
     */
    private final LazyOptional<IItemHandler> itemCap = LazyOptional.of(() -> items);
    private final LazyOptional<IFluidHandler> fluidCap = LazyOptional.of(() -> fuel);

    public MunitionsDepotBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.DEPOT_BE.get(), pos, state);
    }

    @Override
    public <T> @NotNull LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Both capabilities are returned for any side, including a null side.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemCap.cast();
        if (cap == ForgeCapabilities.FLUID_HANDLER) return fluidCap.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // These holders are invalidated after the super call, so neighbours that cached them see
        // them become invalid when the block entity goes.
        itemCap.invalidate();
        fluidCap.invalidate();
    }

    private void changed() {
        m_6596_();
        if (f_58857_ != null) f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
    }

    /** Ammunition only: dumb bombs, shells, and ballistic missiles. Never a smoke grenade. */
    public static boolean isAmmo(ItemStack stack) {
        return stack.m_150930_(CreateMilitarySupport.MK82_BOMB.get())
                || stack.m_150930_(CreateMilitarySupport.HE_SHELL.get())
                || stack.m_150930_(CreateMilitarySupport.BALLISTIC_MISSILE.get());
    }

    public int count(Item item) {
        // Sums the stack sizes of the matching slots. For example, a slot with 64 HE shells and
        // another with 10 give 74.
        int total = 0;
        for (int i = 0; i < items.getSlots(); i++)
            if (items.getStackInSlot(i).m_150930_(item)) total += items.getStackInSlot(i).m_41613_();
        return total;
    }

    public int bombs() { return count(CreateMilitarySupport.MK82_BOMB.get()); }

    public int shells() { return count(CreateMilitarySupport.HE_SHELL.get()); }

    public int missiles() { return count(CreateMilitarySupport.BALLISTIC_MISSILE.get()); }

    /** Withdraw up to {@code count} of one munition type. Depots don't stock grenades. */
    public void take(Item item, int count) {
        // The loop stops as soon as the request is filled or the last slot is checked, so a
        // request larger than the stock takes what exists and then returns.
        for (int i = 0; i < items.getSlots() && count > 0; i++) {
            if (!items.getStackInSlot(i).m_150930_(item)) continue;
            // Subtracts what was actually extracted, which may be less than asked. For example,
            // taking 8 bombs from slots of 5 and 10 takes 5 from the first, leaving 3, then 3 from
            // the second.
            count -= items.extractItem(i, count, false).m_41613_();
        }
    }

    public void takeBombs(int count) {
        take(CreateMilitarySupport.MK82_BOMB.get(), count);
    }

    public int fuelAmount() {
        return fuel.getFluidAmount();
    }

    /** Drain fuel from the tank. */
    public void takeFuel(int amount) {
        // Asking for more than the tank holds drains only what is there, and the result is
        // discarded.
        fuel.drain(amount, IFluidHandler.FluidAction.EXECUTE);
    }

    public FluidStack fuelStack() {
        return fuel.getFluid();
    }

    // ---- Persistence ----

    @Override
    public void onLoad() {
        super.onLoad();
        // The check runs only on a server level, so client-side copies never register with
        // Logistics.
        if (f_58857_ instanceof ServerLevel sl) Logistics.addDepot(sl, f_58858_);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        if (f_58857_ instanceof ServerLevel sl) Logistics.removeDepot(sl, f_58858_);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Items", items.serializeNBT());
        // These key names must match the ones read below.
        tag.m_128365_("Fuel", fuel.writeToNBT(new CompoundTag()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Each part is restored only when its key is present, so a tag without it leaves that
        // handler as constructed.
        if (tag.m_128441_("Items")) items.deserializeNBT(tag.m_128469_("Items"));
        if (tag.m_128441_("Fuel")) fuel.readFromNBT(tag.m_128469_("Fuel"));
    }
}
