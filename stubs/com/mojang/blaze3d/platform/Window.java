// Stand-in for the game's Window: only the GUI-scaled size (427 x 240).
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed here, unlike the game's window, whose scaled size follows the framebuffer size and GUI
     * scale.
     */
    public int scaledWidth = 427;
    public int scaledHeight = 240;

    public int m_85445_() { return scaledWidth; }
    public int m_85446_() { return scaledHeight; }
}
