// Stand-in for the game's Lighting: the light setup calls are no-ops.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void m_84931_() {}

    public static void m_166384_() {}
}
