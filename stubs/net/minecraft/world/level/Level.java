// Stand-in for the game's Level: blocks from the shared Terrain, this side's block entities and entities, clips and heightmaps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import standin.Terrain;

public class Level implements LevelReader {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.DIMENSION,
            new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** Internal: the block store shared by both sides. */
    public final Terrain terrain;
    /** Internal: this level's entities (players included), in join order. */
    public final List<Entity> entities = new ArrayList<>();
    /** Internal: this side's block entities. */
    public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    /** Internal: comparator updates requested per position (m_46717_). */
    public final Map<BlockPos, Integer> outputSignalUpdates = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final DimensionType dimensionType = new DimensionType(false);
    public long gameTime;
    public long dayTime;

    public Level(boolean clientSide, Terrain terrain) {
        this.f_46443_ = clientSide;
        this.terrain = terrain;
    }

    public boolean m_5776_() { return f_46443_; }

    public long m_46467_() { return gameTime; }

    public long m_46468_() { return dayTime; }

    public ResourceKey<Level> m_46472_() { return f_46428_; }

    public DimensionType m_6042_() { return dimensionType; }

    public int m_151558_() { return Terrain.MAX_Y; }

    public int m_141937_() { return Terrain.MIN_Y; }

    public int m_5736_() { return Terrain.SEA_LEVEL; }

    public boolean m_46805_(BlockPos pos) { return terrain.loaded(pos.m_123341_(), pos.m_123343_()); }

    /**
     * Height is not checked here; the game reports a position outside the build limits as not
     * loaded.
     */
    public boolean m_46749_(BlockPos pos) { return m_46805_(pos); }

    /**
     * Always null here, even on the server side; the game's server level returns its server.
     */
    public MinecraftServer m_7654_() { return null; }

    public DamageSources m_269111_() { return damageSources; }

    @Override
    public BlockState m_8055_(BlockPos pos) { return terrain.get(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }

    @Override
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * The flags are ignored here, so no neighbour updates and no client sync follow; in the game,
     * flag 1 updates neighbours and flag 2 sends the change to clients.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = terrain.set(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), state);
        if (old == null) return false;
        if (!f_46443_)
            Terrain.LOG.accept("block " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + " -> " + state);
        // The removal and placement hooks run on both sides here, always with isMoving false; in
        // the game they run only on the server.
        old.m_60734_().m_6810_(old, this, pos, state, false);
        syncBlockEntity(pos);
        state.m_60734_().m_6807_(state, this, pos, old, false);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** Internal: makes or removes this side's block entity to match the state now in the shared terrain. */
    public void syncBlockEntity(BlockPos pos) {
        pos = pos.m_7949_();
        BlockState state = m_8055_(pos);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (!state.m_155947_() || be.m_58900_().m_60734_() != state.m_60734_())) {
            m_46747_(pos);
            be = null;
        }
        if (be != null) {
            be.m_155250_(state);
        } else if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity made = eb.m_142194_(pos, state);
            if (made != null) {
                made.m_142339_(this);
                blockEntities.put(pos, made);
                made.onLoad();
            }
        }
    }

    /**
     * Only counts the request here; the game makes the neighbouring blocks, such as comparators,
     * update.
     */
    public void m_46717_(BlockPos pos, Block block) { outputSignalUpdates.merge(pos.m_7949_(), 1, Integer::sum); }

    public int m_6924_(Heightmap.Types type, int x, int z) { return terrain.height(type, x, z); }

    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        // A ray that crosses more than 4096 cells stops early here and reports a miss at its end;
        // the game walks the whole ray.
        for (int i = 0; i < 4096; i++) {
            BlockHitResult hit = clipBlock(ctx, new BlockPos(x, y, z), from, dx, dy, dz);
            if (hit != null) return hit;
            if (tx <= ty && tx <= tz) {
                if (tx > 1) break;
                x += sx;
                tx += tdx;
            } else if (ty <= tz) {
                if (ty > 1) break;
                y += sy;
                ty += tdy;
            } else {
                if (tz > 1) break;
                z += sz;
                tz += tdz;
            }
        }
        return BlockHitResult.m_82426_(to, nearest(-dx, -dy, -dz), BlockPos.m_274446_(to));
    }

    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, double dx, double dy, double dz) {
        BlockState state = m_8055_(pos);
        List<AABB> boxes = new ArrayList<>(state.m_60734_().shape(state, ctx.block() == ClipContext.Block.COLLIDER).m_83299_());
        FluidState fluid = state.m_60819_();
        if (ctx.fluid().m_45731_(fluid)) boxes.add(new AABB(0, 0, 0, 1, fluid.height(), 1));
        double best = Double.MAX_VALUE;
        Direction face = null;
        for (AABB b : boxes) {
            double[] t = {0.0, 1.0};
            Direction[] f = {null};
            if (!slab(from.f_82479_ - pos.m_123341_(), dx, b.f_82288_, b.f_82291_, t, f, Direction.WEST, Direction.EAST)) continue;
            if (!slab(from.f_82480_ - pos.m_123342_(), dy, b.f_82289_, b.f_82292_, t, f, Direction.DOWN, Direction.UP)) continue;
            if (!slab(from.f_82481_ - pos.m_123343_(), dz, b.f_82290_, b.f_82293_, t, f, Direction.NORTH, Direction.SOUTH)) continue;
            if (t[0] < best) {
                best = t[0];
                face = f[0];
            }
        }
        if (best == Double.MAX_VALUE) return null;
        Vec3 at = new Vec3(from.f_82479_ + dx * best, from.f_82480_ + dy * best, from.f_82481_ + dz * best);
        if (face == null) return new BlockHitResult(at, nearest(-dx, -dy, -dz), pos, true);
        return new BlockHitResult(at, face, pos, false);
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ay >= ax && ay >= az) return y < 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return x < 0 ? Direction.WEST : Direction.EAST;
        return z < 0 ? Direction.NORTH : Direction.SOUTH;
    }

    /** Narrows the segment's [t0, t1] to one axis slab, noting the face crossed on entry. */
    private static boolean slab(double o, double d, double min, double max, double[] t, Direction[] face,
            Direction minFace, Direction maxFace) {
        if (d == 0) return o >= min && o <= max;
        double a = (min - o) / d, b = (max - o) / d;
        Direction enter = d > 0 ? minFace : maxFace;
        if (a > b) {
            double s = a;
            a = b;
            b = s;
        }
        if (a > t[0]) {
            t[0] = a;
            face[0] = enter;
        }
        if (b < t[1]) t[1] = b;
        return t[0] <= t[1];
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, java.util.function.Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities))
            if (type.isInstance(e) && !e.m_213877_() && intersects(e.m_20191_(), box) && filter.test(type.cast(e)))
                out.add(type.cast(e));
        return out;
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    /**
     * Always true here; the game's server level refuses positions inside spawn protection or
     * outside the world border.
     */
    public boolean m_7966_(Player player, BlockPos pos) { return true; }

    /**
     * Only block shapes are checked here; the game also counts collidable entities and the world
     * border.
     */
    public boolean m_45756_(Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_ - 1.0E-7);
        int y0 = (int) Math.floor(box.f_82289_) - 1, y1 = (int) Math.floor(box.f_82292_ - 1.0E-7);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_ - 1.0E-7);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockState state = terrain.get(x, y, z);
            for (AABB b : state.m_60734_().shape(state, true).m_83299_()) {
                AABB w = new AABB(b.f_82288_ + x, b.f_82289_ + y, b.f_82290_ + z, b.f_82291_ + x, b.f_82292_ + y, b.f_82293_ + z);
                if (intersects(w, box)) return false;
            }
        }
        return true;
    }

    /**
     * Both sound methods are empty here, so nothing is played or sent; in the game the server
     * sends m_6263_ to nearby players except the one given.
     */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {}

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch) {}

    /** Internal: adds an entity if EntityJoinLevelEvent is not cancelled. */
    public boolean addEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public boolean m_7967_(Entity entity) { return addEntity(entity); }

    /** Internal: one game tick of this level: time advances, block entities with a ticker tick, then entities; removed ones leave. */
    public void tick() {
        gameTime++;
        dayTime++;
        tickBlockEntities();
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.tick();
        entities.removeIf(Entity::m_213877_);
    }

    /** Internal: runs each block entity's ticker (from its block's m_142354_). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58901_() || !(be.m_58900_().m_60734_() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.m_142354_(this, be.m_58900_(), (BlockEntityType) be.m_58903_());
            if (ticker != null) ticker.m_155252_(this, be.m_58899_(), be.m_58900_(), be);
        }
    }

    /** Internal: the client's random display ticks of fluids around a point (ambient fluid sounds). */
    public void animateTick(BlockPos center, int radius, int tries) {
        // Only fluids get display ticks here; the game's client also runs each chosen block's own
        // display tick.
        for (int i = 0; i < tries; i++) {
            BlockPos pos = center.m_7918_(f_46441_.m_188503_(radius * 2 + 1) - radius,
                    f_46441_.m_188503_(radius * 2 + 1) - radius, f_46441_.m_188503_(radius * 2 + 1) - radius);
            FluidState fluid = m_6425_(pos);
            if (!fluid.m_76178_()) fluid.animateTick(this, pos, f_46441_);
        }
    }
}
