// Stand-in for the game's AbstractContainerScreen: background, slots, labels and slot clicks.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    public interface SlotClicker {
        void click(AbstractContainerMenu menu, int slotId, int button, ClickType type, Player player);
    }

    /**
     * By default, slot clicks go straight to the menu here, whereas the game sends them through
     * the client's game mode, which also tells the server.
     */
    public static SlotClicker CLICKER = (menu, slotId, button, type, player) -> menu.m_150399_(slotId, button, type, player);
    /**
     * By default, closing does nothing more here, whereas the game's container screen makes the
     * player close the container before the screen closes.
     */
    public static Consumer<AbstractContainerMenu> CLOSE_HOOK = menu -> {};

    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_;
    protected final T f_97732_;
    protected final Component f_169604_;
    public int f_97735_;
    public int f_97736_;
    protected Slot f_97734_;
    protected final Inventory inventory;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.inventory = inventory;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97731_ = this.f_97727_ - 94;
    }

    public T m_6262_() { return f_97732_; }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public boolean m_7043_() { return false; }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    private List<Slot> slots() { return f_97732_.f_38839_; }

    private boolean over(Slot s, double x, double y) {
        double rx = x - f_97735_, ry = y - f_97736_;
        return rx >= s.f_40220_ - 1 && rx < s.f_40220_ + 17 && ry >= s.f_40221_ - 1 && ry < s.f_40221_ + 17;
    }

    public Slot slotAt(double x, double y) {
        for (Slot s : slots()) if (over(s, x, y)) return s;
        return null;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0.0f);
        f_97734_ = null;
        for (Slot s : slots()) {
            g.renderItem(s.m_7993_(), s.f_40220_, s.f_40221_);
            if (over(s, mouseX, mouseY)) {
                f_97734_ = s;
                g.m_280024_(s.f_40220_, s.f_40221_, s.f_40220_ + 16, s.f_40221_ + 16, 0x80FFFFFF, 0x80FFFFFF);
            }
        }
        m_280003_(g, mouseX, mouseY);
        ItemStack carried = f_97732_.m_142621_();
        if (!carried.m_41619_()) g.renderItem(carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
        g.m_280168_().m_85849_();
    }

    protected void m_280072_(GuiGraphics g, int x, int y) {
        if (f_97732_.m_142621_().m_41619_() && f_97734_ != null && !f_97734_.m_7993_().m_41619_()) {
            g.renderItemTooltip(f_96547_, f_97734_.m_7993_(), x, y);
        }
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        if (super.m_6375_(x, y, button)) return true;
        Slot s = slotAt(x, y);
        boolean outside = x < f_97735_ || y < f_97736_ || x >= f_97735_ + f_97726_ || y >= f_97736_ + f_97727_;
        int id = s != null ? slots().indexOf(s) : outside ? -999 : -1;
        if (id == -1) return false;
        // Only shift-click quick move and plain pickup are made here; the game also has clone,
        // throw, swap and drag clicks.
        ClickType type = s != null && Screen.m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
        CLICKER.click(f_97732_, id, button, type, f_96541_.f_91074_);
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (super.m_7933_(key, scanCode, modifiers)) return true;
        // Key 69 is fixed here, whereas the game checks the player's bound inventory key.
        if (key == 69) {
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public void m_7379_() {
        CLOSE_HOOK.accept(f_97732_);
        super.m_7379_();
    }
}
