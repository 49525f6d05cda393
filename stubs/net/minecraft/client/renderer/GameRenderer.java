// Stand-in for the game's GameRenderer: holds the main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    public Camera mainCamera = new Camera();

    public Camera m_109153_() { return mainCamera; }
}
