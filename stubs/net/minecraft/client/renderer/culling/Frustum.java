// Stand-in for the game's Frustum: a box is visible unless it lies wholly behind the camera.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    private double camX, camY, camZ;
    private float lookX, lookY, lookZ;
    private boolean aimed;

    public Frustum() {}

    public Frustum(double camX, double camY, double camZ, float lookX, float lookY, float lookZ) {
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
        this.lookX = lookX;
        this.lookY = lookY;
        this.lookZ = lookZ;
        this.aimed = true;
    }

    public boolean m_113029_(AABB box) {
        // Unaimed, every box is visible; the game's frustum also culls boxes off to the sides.
        if (!aimed) return true;
        for (int i = 0; i < 8; i++) {
            double x = ((i & 1) == 0 ? box.f_82288_ : box.f_82291_) - camX;
            double y = ((i & 2) == 0 ? box.f_82289_ : box.f_82292_) - camY;
            double z = ((i & 4) == 0 ? box.f_82290_ : box.f_82293_) - camZ;
            if (x * lookX + y * lookY + z * lookZ >= 0) return true;
        }
        return false;
    }
}
