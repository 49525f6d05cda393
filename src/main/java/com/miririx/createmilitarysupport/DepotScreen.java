/*
 * Draws the munitions depot menu: a textured panel, a fuel bar with a hover tooltip, and a row of
 * stock counts for bombs, shells and missiles. All figures are read from the DepotMenu every frame
 * and the per-strike needs from ServerConfig, so colours switch as soon as stock or fuel crosses a
 * threshold. The fuel bar and its tooltip share one rectangle and both appear only when a strike
 * costs fuel.
 */
package com.miririx.createmilitarysupport;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class DepotScreen extends AbstractContainerScreen<DepotMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            CreateMilitarySupport.MODID, "textures/gui/munitions_depot.png");

    // Off-white text, muted supporting copy, amber for the state that needs attention.
    private static final int TEXT = 0xFFE6F1F1;
    private static final int MUTED = 0xFF8FA4AB;
    private static final int AMBER = 0xFFE0B04A;

    /**
     * The panel is 176 by 168 pixels, and the player inventory label is placed 94 pixels above its
     * bottom edge, at 168 - 94 = 74.
     */
    public DepotScreen(DepotMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 168;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Order matters: the dimmed background goes first, super draws the panel and slots, and
        // item tooltips follow so they sit on top of everything else.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
        if (this.f_97732_.fuelPerStrike() > 0) {
            int bx = this.f_97735_ + 98, by = this.f_97736_ + 60;
            // The hover box spans the 70-pixel bar plus the outline's extra pixel above and row
            // below, so y runs from by - 1 up to by + 7, exclusive; the tooltip reports current
            // fuel, tank size and cost per strike.
            if (mouseX >= bx && mouseX < bx + 70 && mouseY >= by - 1 && mouseY < by + 8) {
                g.m_280557_(this.f_96547_, Component.m_237110_(
                        "gui.createmilitarysupport.depot.fuel",
                        this.f_97732_.fuel(), MunitionsDepotBlockEntity.TANK, this.f_97732_.fuelPerStrike()),
                        mouseX, mouseY);
            }
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.m_280218_(TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);

        // Fuel bar, only drawn when strikes cost fuel.
        int perStrike = this.f_97732_.fuelPerStrike();
        if (perStrike > 0) {
            int bx = this.f_97735_ + 98, by = this.f_97736_ + 60, w = 70;
            // The dark outline is one pixel larger on each side than the 70 by 6 track drawn over
            // it.
            g.m_280509_(bx - 1, by - 1, bx + w + 1, by + 7, 0xFF0A1014);
            g.m_280509_(bx, by, bx + w, by + 6, 0xFF1D2A30);
            // The fraction is clamped so fuel above TANK never overdraws the bar. For example,
            // fuel 2000 gives 70 * 0.25 = 17.5, truncated to 17.
            double frac = Math.min(1.0, this.f_97732_.fuel() / (double) MunitionsDepotBlockEntity.TANK);
            int fill = (int) (w * frac);
            // The fill turns red once fuel drops below one strike's cost; zero fuel gives a
            // zero-width fill, leaving only the empty track visible.
            g.m_280509_(bx, by, bx + fill, by + 6,
                    this.f_97732_.fuel() >= perStrike ? AMBER : 0xFFFF4A3A);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Foreground coordinates are relative to the panel's top-left corner, which is why the
        // stock row uses fixed positions starting at x 8, y 60.
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, TEXT, false);
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, MUTED, false);

        // Stock of each munition, amber while below what one strike needs.
        int bombs = this.f_97732_.count(CreateMilitarySupport.MK82_BOMB.get());
        int shells = this.f_97732_.count(CreateMilitarySupport.HE_SHELL.get());
        int needBomb = ServerConfig.bombsPerStrike();
        int needShell = ServerConfig.shellsPerStrike();
        // Locale.ROOT keeps the counts in plain ASCII digits whatever the player's locale.
        String bombStr = String.format(Locale.ROOT, "MK-82 %d", bombs);
        String shellStr = String.format(Locale.ROOT, "HE %d", shells);
        g.m_280056_(this.f_96547_, bombStr, 8, 60,
                bombs >= needBomb ? TEXT : AMBER, false);
        // Each label starts 10 pixels after the previous one's measured width, so with a 30-pixel
        // bomb label the shell label sits at 8 + 30 + 10 = 48.
        g.m_280056_(this.f_96547_, shellStr, 8 + this.f_96547_.m_92895_(bombStr) + 10, 60,
                shells >= needShell ? TEXT : AMBER, false);

        int missiles = this.f_97732_.count(CreateMilitarySupport.BALLISTIC_MISSILE.get());
        String missileStr = String.format(Locale.ROOT, "SLBM %d", missiles);
        // The missile x adds both earlier widths plus two 10-pixel gaps, keeping the spacing even
        // however many digits the counts have.
        g.m_280056_(this.f_96547_, missileStr,
                8 + this.f_96547_.m_92895_(bombStr) + this.f_96547_.m_92895_(shellStr) + 20, 60,
                missiles >= ServerConfig.missilesPerStrike() ? TEXT : AMBER, false);
    }
}
