// Stand-in for the game's Entity: position, rotation, motion, size, tags and fire.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    protected Level level;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    public double f_19854_, f_19855_, f_19856_;
    public double f_19790_, f_19791_, f_19792_;
    public float f_19859_, f_19860_;
    public float f_19789_;
    public int f_19797_;
    public boolean onGround;
    public Entity vehicle;
    public boolean shiftKeyDown;
    private final Set<String> tags = new HashSet<>();
    private int remainingFireTicks;
    private boolean removed, invisible, noGravity;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private AABB bb;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.dimensions;
        this.eyeHeight = type.dimensions.height * 0.85F;
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        m_6210_();
    }

    public EntityType<?> getType() { return type; }

    public int m_19879_() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; }

    public Level m_9236_() { return level; }

    public Component m_7755_() { return Component.m_237113_(type.name); }

    public Vec3 m_20182_() { return position; }

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    /** Moves without interpolation: the old positions and rotations become the new ones. */
    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
        m_146922_(yaw);
        m_146926_(pitch);
        f_19859_ = yaw;
        f_19860_ = pitch;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void m_20256_(Vec3 v) { deltaMovement = v; }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float yaw) { yRot = yaw; }

    public void m_146926_(float pitch) { xRot = pitch; }

    public double m_20275_(double x, double y, double z) {
        double dx = x - m_20185_(), dy = y - m_20186_(), dz = z - m_20189_();
        return dx * dx + dy * dy + dz * dz;
    }

    public static Vec3 viewVector(float pitch, float yaw) {
        double p = Math.toRadians(pitch), y = Math.toRadians(yaw);
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public Vec3 m_20154_() { return viewVector(xRot, yRot); }

    public Vec3 viewVector(float partial) {
        return viewVector(f_19860_ + (xRot - f_19860_) * partial, f_19859_ + (yRot - f_19859_) * partial);
    }

    public float m_20192_() { return eyeHeight; }

    public Vec3 m_146892_() { return position.m_82520_(0, eyeHeight, 0); }

    public Vec3 m_20299_(float partial) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * partial,
                f_19855_ + (m_20186_() - f_19855_) * partial + eyeHeight,
                f_19856_ + (m_20189_() - f_19856_) * partial);
    }

    public HitResult m_19907_(double distance, float partial, boolean fluids) {
        Vec3 eye = m_20299_(partial);
        Vec3 end = eye.m_82549_(viewVector(partial).m_82490_(distance));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    public void m_146870_() { removed = true; }

    public boolean m_20159_() { return vehicle != null; }

    public boolean m_6144_() { return shiftKeyDown; }

    public boolean m_20069_() {
        BlockPos feet = BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_());
        // Only the fluid in the block at the feet is checked, at call time. The game tracks water
        // contact over the whole bounding box, updated each tick.
        return level.m_6425_(feet).m_205070_(FluidTags.f_13131_);
    }

    public Set<String> m_19880_() { return tags; }

    public boolean m_5825_() { return type.fireImmune; }

    public void m_20254_(int seconds) {
        // No fire-protection reduction is applied here, unlike the game for living entities.
        int ticks = seconds * 20;
        if (ticks > remainingFireTicks) {
            remainingFireTicks = ticks;
            standin.Terrain.LOG.accept("fire " + m_7755_().getString() + " " + seconds + "s");
        }
    }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public boolean isOnFire() { return remainingFireTicks > 0 && !m_5825_(); }

    public AABB m_20191_() { return bb; }

    public boolean isInvisible() { return invisible; }

    public void m_6842_(boolean invisible) { this.invisible = invisible; }

    public boolean isNoGravity() { return noGravity; }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    /**
     * The pose is derived from shiftKeyDown alone. The game stores it as synced data set elsewhere
     * and also has swimming, sleeping and other poses.
     */
    public Pose getPose() { return shiftKeyDown ? Pose.CROUCHING : Pose.STANDING; }

    public EntityDimensions m_6972_(Pose pose) { return type.dimensions; }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) { return dimensions.height * 0.85F; }

    public void m_6210_() {
        Pose pose = getPose();
        dimensions = m_6972_(pose);
        eyeHeight = m_6431_(pose, dimensions);
        bb = dimensions.makeBoundingBox(m_20185_(), m_20186_(), m_20189_());
    }

    /** Damage; plain entities ignore it. */
    public boolean hurt(DamageSource source, float amount) { return false; }

    public final boolean m_6469_(DamageSource source, float amount) { return hurt(source, amount); }

    public void tick() { baseTick(); }

    public void baseTick() {
        f_19854_ = f_19790_ = m_20185_();
        f_19855_ = f_19791_ = m_20186_();
        f_19856_ = f_19792_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        if (remainingFireTicks > 0) {
            // Only water at the feet puts the fire out. Lava here neither hurts nor ignites,
            // unlike the game.
            if (m_20069_()) {
                remainingFireTicks = 0;
            } else if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) hurt(level.m_269111_().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        move();
    }

    /** Applies the motion with gravity and drag, landing on the first block with a collision shape. */
    protected void move() {
        if (!noGravity) {
            onGround = solidAt(m_20185_(), m_20186_() - 0.01, m_20189_());
            if (!onGround) deltaMovement = deltaMovement.m_82520_(0, -0.08, 0);
        }
        if (deltaMovement.m_82556_() < 1.0E-7) {
            deltaMovement = Vec3.f_82478_;
            return;
        }
        Vec3 to = position.m_82549_(deltaMovement);
        double y = to.f_82480_;
        // Only the single block at the destination point is tested, and landing snaps to
        // floor(y)+1. The game collides the whole bounding box with block shapes, so here sideways
        // moves pass through walls.
        if (!noGravity && deltaMovement.f_82480_ <= 0 && solidAt(to.f_82479_, y, to.f_82481_)) {
            y = Math.floor(y) + 1;
            onGround = true;
        }
        m_6034_(to.f_82479_, y, to.f_82481_);
        double friction = onGround ? 0.6 * 0.91 : 0.91;
        deltaMovement = new Vec3(deltaMovement.f_82479_ * friction,
                onGround ? 0 : deltaMovement.f_82480_ * 0.98, deltaMovement.f_82481_ * friction);
        if (onGround) f_19789_ = 0;
        else if (deltaMovement.f_82480_ < 0) f_19789_ -= (float) deltaMovement.f_82480_;
    }

    private boolean solidAt(double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    @Override public String toString() {
        return type.id + "#" + id + " " + m_7755_().getString();
    }
}
