// Stand-in for the game's AbstractContainerMenu: slots, data slots, the carried stack, clicks, and server-to-client sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final List<ContainerData> data = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    /** Internal: the same menu on the other side (server menu and client menu point at each other). */
    public AbstractContainerMenu remote;
    /** Internal: on a server menu, the player it was opened for. */
    public Player owner;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData values) {
        data.add(values);
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack == null ? ItemStack.f_41583_ : stack;
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    private static boolean same(ItemStack a, ItemStack b) {
        return !a.m_41619_() && !b.m_41619_() && ItemStack.m_150942_(a, b);
    }

    /** Moves the stack into slots start..end-1 (backwards if reverse), first onto equal stacks, then into empty slots. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack in = slot.m_7993_();
                if (pass == 0 && same(in, stack)) {
                    int room = slot.m_5866_(in) - in.m_41613_();
                    int put = Math.min(room, stack.m_41613_());
                    if (put > 0) {
                        in.m_41764_(in.m_41613_() + put);
                        stack.m_41774_(put);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && in.m_41619_() && slot.m_5857_(stack)) {
                    // This pass keeps filling further empty slots, where the game's
                    // moveItemStackTo stops after the first empty slot it fills.
                    int put = Math.min(slot.m_5866_(stack), stack.m_41613_());
                    ItemStack placed = stack.m_41777_();
                    placed.m_41764_(put);
                    slot.m_5852_(placed);
                    stack.m_41774_(put);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** A click on slot slotId (-999 outside the image) with the button, left 0 or right 1. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // A slotId of -999 is ignored here and the carried stack kept, while the game throws the
        // carried stack out of the menu.
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && same(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
            return;
        }
        ItemStack in = slot.m_7993_();
        if (carried.m_41619_()) {
            if (!in.m_41619_()) carried = slot.m_6201_(button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2);
        } else if (slot.m_5857_(carried)) {
            if (in.m_41619_() || same(in, carried)) {
                int room = slot.m_5866_(carried) - in.m_41613_();
                int put = Math.min(room, button == 0 ? carried.m_41613_() : 1);
                if (put > 0) {
                    ItemStack placed = carried.m_41777_();
                    placed.m_41764_(in.m_41613_() + put);
                    slot.m_5852_(placed);
                    carried.m_41774_(put);
                    if (carried.m_41619_()) carried = ItemStack.f_41583_;
                }
            } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                ItemStack taken = in.m_41777_();
                slot.m_5852_(carried);
                carried = taken;
            }
        } else if (same(in, carried)) {
            int take = Math.min(in.m_41613_(), carried.m_41741_() - carried.m_41613_());
            if (take > 0) carried.m_41764_(carried.m_41613_() + slot.m_6201_(take).m_41613_());
        }
    }

    /** Sends slot contents, the carried stack and data slots to the client menu (data as 16-bit values). */
    public void m_38946_() {
        AbstractContainerMenu client = remote;
        if (client == null) return;
        for (int i = 0; i < f_38839_.size() && i < client.f_38839_.size(); i++) {
            ItemStack here = f_38839_.get(i).m_7993_();
            ItemStack there = client.f_38839_.get(i).m_7993_();
            if (here.m_41619_() && there.m_41619_()) continue;
            if (same(here, there) && here.m_41613_() == there.m_41613_()) continue;
            client.f_38839_.get(i).m_5852_(here.m_41619_() ? ItemStack.f_41583_ : here.m_41777_());
        }
        client.carried = carried.m_41619_() ? ItemStack.f_41583_ : carried.m_41777_();
        for (int d = 0; d < data.size() && d < client.data.size(); d++)
            for (int k = 0; k < data.get(d).m_6499_(); k++)
                client.data.get(d).m_8050_(k, (short) data.get(d).m_6413_(k));
    }

    /** The menu closes for the player: what the cursor carries goes back into the inventory. */
    public void m_6877_(Player player) {
        // What does not fit is cleared from the cursor and lost here, where the game drops the
        // rest into the world.
        if (owner != null && !carried.m_41619_()) player.m_150109_().add(carried);
        carried = ItemStack.f_41583_;
    }

    /** Internal: a click on the client menu's screen, applied by the server menu and synced back. */
    public static void clickFromClient(AbstractContainerMenu clientMenu, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu server = clientMenu.remote;
        if (server == null) {
            clientMenu.m_150399_(slotId, button, type, player);
            return;
        }
        server.m_150399_(slotId, button, type, server.owner);
        server.m_38946_();
    }

    /** Internal: the client closed the screen; the server menu closes and the pair is unlinked. */
    public static void closeFromClient(AbstractContainerMenu clientMenu) {
        AbstractContainerMenu server = clientMenu.remote;
        if (server == null) return;
        if (server.owner != null) server.m_6877_(server.owner);
        net.minecraftforge.network.NetworkHooks.OPEN.remove(server);
        server.remote = null;
        clientMenu.remote = null;
        clientMenu.carried = ItemStack.f_41583_;
    }
}
