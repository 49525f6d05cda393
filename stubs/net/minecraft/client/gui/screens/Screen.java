// Stand-in for the game's Screen: size, font, title and the input callbacks the mod overrides.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public static boolean shiftDown;
    public static final int KEY_ESCAPE = 256;

    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /**
     * Reads a static flag that is set from outside, whereas the game asks the window whether a
     * shift key is held.
     */
    public static boolean m_96638_() { return shiftDown; }

    public Component m_96636_() { return f_96539_; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {}

    public void m_7861_() {}

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() { return true; }

    public boolean m_6913_() { return true; }

    public void m_86600_() {}

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    public void m_280273_(GuiGraphics g) {
        // Without a level, this fills the screen with a flat colour, whereas the game draws its
        // dirt background texture.
        if (f_96541_ != null && f_96541_.f_91073_ != null) g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
        else g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF3C2A1E);
    }

    public boolean m_6375_(double x, double y, int button) { return false; }

    public boolean m_6348_(double x, double y, int button) { return false; }

    public boolean m_7979_(double x, double y, int button, double dx, double dy) { return false; }

    public boolean m_6050_(double x, double y, double delta) { return false; }

    public void m_94757_(double x, double y) {}

    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        return false;
    }
}
