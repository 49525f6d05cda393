// Stand-in for the game's Explosion: picks blocks through the calculator, fires Forge's detonate event, hurts and pushes entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

public class Explosion {
    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY }

    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator calculator;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    /** Internal: what each entity got, for the launcher's report. */
    public final List<String> hits = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
            double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource != null ? damageSource : level.m_269111_().m_269036_(source, source);
        this.calculator = calculator != null ? calculator : new ExplosionDamageCalculator();
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.interaction = interaction;
    }

    public Vec3 center() { return new Vec3(x, y, z); }

    public float radius() { return radius; }

    public Entity source() { return source; }

    public List<BlockPos> toBlow() { return toBlow; }

    public void m_46061_() {
        Vec3 center = center();
        // Blocks: the blast's strength falls off with distance and is spent on each block's resistance.
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.m_274561_(x, y, z);
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            BlockPos pos = c.m_7918_(dx, dy, dz);
            double d = Vec3.m_82512_(pos).m_82554_(center);
            if (d > radius || !level.m_46749_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            FluidState fluid = level.m_6425_(pos);
            Optional<Float> resistance = calculator.m_6617_(this, level, pos, state, fluid);
            // Strength here starts at a fixed 1.3 times the radius and falls by one per block of
            // distance, for every block in the cube. The game casts rays from the centre, each
            // starting at a random 0.7 to 1.3 times the radius and spent step by step, so
            // resistant blocks shield those behind them in the game but not here.
            float strength = (float) (radius * 1.3 - d);
            if (resistance.isPresent()) strength -= (resistance.get() + 0.3F) * 0.3F;
            if (strength > 0 && !state.m_60795_() && calculator.m_6714_(this, level, pos, state, strength))
                toBlow.add(pos);
        }
        // Entities within twice the radius.
        double diameter = radius * 2.0;
        AABB box = new AABB(x - diameter - 1, y - diameter - 1, z - diameter - 1, x + diameter + 1, y + diameter + 1, z + diameter + 1);
        List<Entity> list = new ArrayList<>(level.m_45976_(Entity.class, box));
        list.remove(source);
        ForgeEventFactory.onExplosionDetonate(level, this, list, diameter);
        for (Entity e : list) {
            double dist = e.m_20182_().m_82554_(center) / diameter;
            if (dist > 1.0) continue;
            Vec3 dir = e.m_146892_().m_82546_(center);
            if (dir.m_82553_() < 1.0E-4) dir = new Vec3(0, 1, 0);
            dir = dir.m_82541_();
            double impact = (1.0 - dist) * exposure(center, e);
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * diameter + 1.0);
            e.m_6469_(damageSource, damage);
            e.m_20256_(e.getDeltaMovement().m_82549_(dir.m_82490_(impact)));
            hits.add(String.format(Locale.ROOT, "%s hurt %.1f", e, damage));
        }
        if (!level.f_46443_)
            standin.Terrain.LOG.accept(String.format(Locale.ROOT, "explosion at %.1f %.1f %.1f power %.1f: %d entities, %d blocks",
                    x, y, z, radius, list.size(), toBlow.size()));
    }

    /** The blocks chosen are removed unless the interaction is KEEP. */
    public void finalizeExplosion(boolean particles) {
        if (interaction == BlockInteraction.KEEP || level.f_46443_) return;
        // Each block is only set to air here, and particles and the fire flag are ignored; the
        // game also drops the block's loot, runs its explosion hook and, with fire set, lights
        // some cleared spots.
        for (BlockPos pos : toBlow) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** The share of sample points on the entity's box that the centre sees through block colliders. */
    private double exposure(Vec3 center, Entity e) {
        AABB b = e.m_20191_();
        int seen = 0, total = 0;
        for (int i = 0; i <= 2; i++) for (int j = 0; j <= 2; j++) for (int k = 0; k <= 2; k++) {
            Vec3 p = new Vec3(b.f_82288_ + (b.f_82291_ - b.f_82288_) * i / 2.0, b.f_82289_ + (b.f_82292_ - b.f_82289_) * j / 2.0,
                    b.f_82290_ + (b.f_82293_ - b.f_82290_) * k / 2.0);
            total++;
            if (level.m_45547_(new ClipContext(p, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e)).m_6662_()
                    == HitResult.Type.MISS) seen++;
        }
        return total == 0 ? 1.0 : (double) seen / total;
    }
}
