// Stand-in for the game's Camera: placed each frame from the camera entity.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float yRot, xRot, roll;
    private Entity entity;
    private boolean detached;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);

    public void setup(Entity e, float partial) {
        entity = e;
        CameraType type = Minecraft.m_91087_().f_91066_.m_92176_();
        detached = !type.isFirstPerson();
        float yaw = e.f_19859_ + (e.m_146908_() - e.f_19859_) * partial;
        float pitch = e.f_19860_ + (e.m_146909_() - e.f_19860_) * partial;
        if (type.isMirrored()) {
            yaw += 180;
            pitch = -pitch;
        }
        setRotation(yaw, pitch, 0);
        position = e.m_20299_(partial);
        // Pulls back a fixed 4 blocks with no block check, whereas the game's camera shortens that
        // distance when a block is in the way.
        if (detached) position = position.m_82546_(new Vec3(forwards).m_82490_(4.0));
    }

    public void setRotation(float yaw, float pitch, float roll) {
        this.yRot = yaw;
        this.xRot = pitch;
        this.roll = roll;
        double r = Math.PI / 180.0;
        rotation.rotationYXZ((float) (-yaw * r), (float) (pitch * r), (float) (roll * r));
        rotation.transform(forwards.set(0, 0, 1));
        rotation.transform(up.set(0, 1, 0));
        rotation.transform(left.set(1, 0, 0));
    }

    public void setPosition(Vec3 p) { position = p; }

    public Vec3 m_90583_() { return position; }
    public Vector3f m_252775_() { return left; }
    public Vector3f m_253028_() { return up; }

    public Vector3f forwards() { return forwards; }
    public Quaternionf rotation() { return rotation; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public float getRoll() { return roll; }
    public Entity getEntity() { return entity; }
    public boolean isDetached() { return detached; }
}
