/*
 * Builds the depot's container screen on both sides. The server constructor wraps the block
 * entity's own item handler and reads its fuel live through a one-value data slot. The client
 * constructor is created by the registered factory from three position ints in the open packet,
 * and uses an empty ammunition-only handler that server syncing fills. Both feed the private
 * constructor, which adds the 18 depot slots first, then the 27 main-inventory slots and the 9
 * hotbar slots, in the index order that shift-click and count rely on.
 */
package com.miririx.createmilitarysupport;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * The depot's inventory screen: its 18 ammunition slots above the player's inventory. Slot
 * positions match DepotScreen's 176 x 168 image.
 */
public class DepotMenu extends AbstractContainerMenu {
    /**
     * The constructor calls TYPE.get(), so register must have added this DeferredRegister to the
     * mod bus before any depot menu is built.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, CreateMilitarySupport.MODID);

    /** The client factory reads the depot's position, written by MunitionsDepotBlock when it opens. */
    public static final RegistryObject<MenuType<DepotMenu>> TYPE = MENUS.register("munitions_depot",
            () -> IForgeMenuType.create((id, inventory, buf) -> new DepotMenu(id, inventory,
                    new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()))));

    /** Slots 0-17 are the depot's, 18-44 the player's main inventory, 45-53 the hotbar. */
    private static final int DEPOT_SLOTS = MunitionsDepotBlockEntity.SLOTS;
    /**
     * Exclusive end of the player's slots: 18 + 36 = 54. A shift-click out of the depot may
     * therefore land anywhere in the main inventory or the hotbar.
     */
    private static final int PLAYER_END = DEPOT_SLOTS + 36;

    /**
     * Kept on both sides because the reach check below needs it even on the client, where depot is
     * null.
     */
    private final BlockPos pos;
    /** Null on the client, whose depot block entity is never synced. */
    @Nullable
    private final MunitionsDepotBlockEntity depot;
    /** Index 0: the depot's fuel in mB. */
    private final ContainerData data;

    static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }

    /** Server side: the depot's own handler, and its fuel read live for the data slot. */
    public DepotMenu(int id, Inventory inventory, MunitionsDepotBlockEntity depot) {
        // The getter ignores its index because the size is 1, and it asks the depot on every read,
        // so the synced value follows the tank without any copying here.
        this(id, inventory, depot.m_58899_(), depot, depot.items, new ContainerData() {
            @Override
            public int m_6413_(int index) {
                return depot.fuelAmount();
            }

            // Writes coming through the menu change nothing, so fuel flows only from the depot out
            // to viewers.
            @Override
            public void m_8050_(int index, int value) {
            }

            @Override
            public int m_6499_() {
                return 1;
            }
        });
    }

    /**
     * Client side: a stand-in handler with the depot's ammunition rule; the server fills it and
     * the fuel data slot.
     */
    private DepotMenu(int id, Inventory inventory, BlockPos pos) {
        // Sized by the same DEPOT_SLOTS as the server's handler so the slot indices on both sides
        // line up.
        this(id, inventory, pos, null, new ItemStackHandler(DEPOT_SLOTS) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Uses the block entity's isAmmo rule, so the client accepts the same items into
                // these slots as the server does.
                return MunitionsDepotBlockEntity.isAmmo(stack);
            }
        }, new SimpleContainerData(1));
    }

    private DepotMenu(int id, Inventory inventory, BlockPos pos, @Nullable MunitionsDepotBlockEntity depot,
            IItemHandler items, ContainerData data) {
        super(TYPE.get(), id);
        this.pos = pos;
        this.depot = depot;
        this.data = data;
        // Two rows of 9 under the title; the stock labels and fuel bar sit at y 60 below them.
        for (int row = 0; row < 2; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new SlotItemHandler(items, col + row * 9, 8 + col * 18, 18 + row * 18));
        // The player's inventory starts 10 px under its label at y 74, the hotbar 4 px below it.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        // The main inventory above uses player indices 9 to 35 (9 + 2 * 9 + 8 = 35 for the last
        // slot). The hotbar takes indices 0 to 8 on a row at y 142, which is 84 + 3 * 18 + 4.
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        // Data is handed to the menu after the slots. On the client, the SimpleContainerData
        // starts at 0, so fuel() reads 0 until the server's value arrives.
        m_38884_(data);
    }

    /** Fuel in the depot's tank, in mB. */
    public int fuel() {
        // Only index 0 exists; any other index would go past the single value that both data
        // objects hold.
        return data.m_6413_(0);
    }

    /** Fuel each strike takes, in mB; 0 turns the requirement off. */
    public int fuelPerStrike() {
        // Comes from ServerConfig, not from the data slot, so this menu does not sync it.
        return ServerConfig.fuelPerStrike();
    }

    /** The count of that item across the 18 depot slots only, not the player's inventory. */
    public int count(Item item) {
        int total = 0;
        // Stops at DEPOT_SLOTS so the player's slots 18 and up are never counted. For example,
        // stacks of 64 and 10 of the item in two depot slots give 74, and slots holding anything
        // else add 0.
        for (int i = 0; i < DEPOT_SLOTS; i++) {
            ItemStack stack = m_38853_(i).m_7993_();
            if (stack.m_150930_(item)) total += stack.m_41613_();
        }
        return total;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Within 8 blocks of the depot's centre, and on the server only while the depot exists.
        if (depot != null && depot.m_58901_()) return false;
        // 64 matches the 8-block reach squared. On the client, with no depot, this distance is the
        // whole test.
        return player.m_20182_().m_82557_(Vec3.m_82512_(pos)) <= 64.0;
    }

    /** Shift-click: depot stacks go to the player, player stacks into the depot (ammunition only). */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = m_38853_(index);
        // An empty slot has nothing to move.
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        // The copy keeps the stack as it was, because the move below shrinks stack itself. The
        // copy is what gets returned.
        ItemStack original = stack.m_41777_();
        if (index < DEPOT_SLOTS) {
            // Depot slots move into 18 to 53; if nothing could move, the empty stack is returned
            // and the slot stays as it was.
            if (!m_38903_(stack, DEPOT_SLOTS, PLAYER_END, true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, DEPOT_SLOTS, false)) {
            return ItemStack.f_41583_;
        }
        // Setting the slot again tells the depot's handler of the change.
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        // Returns the stack as it stood before the move, not what is left in the slot.
        return original;
    }
}
