package com.miririx.createmilitarysupport;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Mission targeting wire protocol: the player asks (walkie talkie use), the
 * server validates, works out the target and the grenade throw, and
 * dispatches. The client only sends its mission intent.
 */
public final class SupportNetwork {

    /** Horizontal radius around the target within which other players get
     *  the observer copy of a shot. */
    public static final double OBSERVER_RANGE = 384.0;

    /** Mission intents on the wire — the client states what it wants, the
     *  server decides where things actually go. */
    public static final int AIR = 0;
    public static final int ARMOR = 1;
    public static final int SEA = 2;

    /** Targeting range per mission. */
    public static final double AIR_RANGE = 128.0;
    public static final double ARMOR_RANGE = 100.0;
    public static final double SEA_RANGE = 320.0;

    /** Protocol revision; mixed versions must fall apart at the handshake. */
    private static final String PROTOCOL = "8";

    /** Usable range per mission. */
    public static double range(int mission) {
        // Any id other than ARMOR or SEA gets AIR_RANGE, so even an unnormalized id yields one of
        // the three ranges.
        return mission == ARMOR ? ARMOR_RANGE : mission == SEA ? SEA_RANGE : AIR_RANGE;
    }

    /** Wire ids are not trusted: unknown missions fall back to air. */
    public static int mission(int raw) {
        // Every value except 1 and 2 maps to AIR, so later code only ever sees the three known
        // ids.
        return raw == ARMOR ? ARMOR : raw == SEA ? SEA : AIR;
    }

    /** The targeting request: the client sends ONLY its mission intent; the
     *  server settles everything else. */
    public record TargetRequest(int mission) {

        void encode(FriendlyByteBuf b) {
            b.m_130130_(mission);
        }

        static TargetRequest decode(FriendlyByteBuf b) {
            // The raw value is kept as sent; handleTarget runs it through mission() before any
            // use.
            return new TargetRequest(b.m_130242_());
        }
    }

    /** The client releases its camera; the server unlocks the player. */
    public record ReleaseCamera() {

        /**
         * The message has no fields, so one shared instance stands for every decoded copy.
         */
        public static final ReleaseCamera INSTANCE = new ReleaseCamera();

        void encode(FriendlyByteBuf b) {
        }

        static ReleaseCamera decode(FriendlyByteBuf b) {
            return INSTANCE;
        }
    }

    /** Server begins one shot and broadcasts its parameters; every client runs
     *  the identical synchronized script locally. */
    public record ShotStart(double x, double y, double z, long start, double altitude,
                            float heading, boolean cinematic, long throwStart, int caller,
                            GrenadeThrow.Plan grenade, int mission,
                            @Nullable TankPlan.Route route,
                            @Nullable SubPlan.Site site) {
        /** Mission context is appended as a trailing block. */
        static ShotStart decode(FriendlyByteBuf b) {
            // Fields are read in exactly the order encode writes them. The mission block comes
            // after the grenade plan and is merged in with with(). Any reorder on either side
            // needs a new PROTOCOL value.
            ShotStart base = new ShotStart(
                    b.readDouble(), b.readDouble(), b.readDouble(),
                    b.readLong(), b.readDouble(), b.readFloat(), b.readBoolean(),
                    b.readLong(), b.m_130242_(), GrenadeThrow.read(b),
                    AIR, null, null);
            int mission = b.m_130242_();
            // Each optional part is preceded by a presence flag; a false flag means nothing
            // follows for that part.
            TankPlan.Route route = b.readBoolean() ? TankPlan.read(b) : null;
            SubPlan.Site site = b.readBoolean() ? SubPlan.read(b) : null;
            return base.with(mission, route, site);
        }

        void encode(FriendlyByteBuf b) {
            b.writeDouble(x);
            b.writeDouble(y);
            b.writeDouble(z);
            b.writeLong(start);
            b.writeDouble(altitude);
            b.writeFloat(heading);
            b.writeBoolean(cinematic);
            b.writeLong(throwStart);
            b.m_130130_(caller);
            GrenadeThrow.write(b, grenade);
            // The mission id and both flags are always written, even for air shots with neither
            // route nor site.
            b.m_130130_(mission);
            b.writeBoolean(route != null);
            if (route != null) TankPlan.write(b, route);
            b.writeBoolean(site != null);
            if (site != null) SubPlan.write(b, site);
        }

        /** The strike's target point. */
        public Vec3 target() {
            return new Vec3(x, y, z);
        }

        public StrikePlan.Frame frame() {
            return new StrikePlan.Frame(target(), altitude, heading);
        }

        /** Armor strikes carry a concrete route; everything else is air.
         *  The route is the proof — a route-less "armor" request is no tank. */
        public boolean armor() {
            return mission == ARMOR && route != null;
        }

        /** Naval strikes carry a targeting site; without one there is
         *  no submarine. */
        public boolean naval() {
            return mission == SEA && site != null;
        }

        /** The same shot played {@code ticks} later — spawn scheduling. */
        public ShotStart shifted(long ticks) {
            // start and throwStart move by the same amount, so the throw keeps its lead over the
            // strike: shifted(20) on start 1000 and throwStart 980 gives 1020 and 1000.
            return new ShotStart(x, y, z, start + ticks, altitude, heading, cinematic,
                    throwStart + ticks, caller, grenade, mission, route, site);
        }

        /** Rebuild with mission context. */
        ShotStart with(int mission, @Nullable TankPlan.Route route,
                @Nullable SubPlan.Site site) {
            return new ShotStart(x, y, z, start, altitude, heading, cinematic,
                    throwStart, caller, grenade, mission, route, site);
        }

    }

    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(CreateMilitarySupport.MODID, "main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }

    public static void register() {
        // Ids follow registration order: ShotStart 0, ReleaseCamera 1, TargetRequest 2. Both sides
        // register through this method, and any reordering changes the ids on the wire.
        int id = 0;
        CHANNEL.messageBuilder(ShotStart.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ShotStart::encode).decoder(ShotStart::decode)
                .consumerMainThread((message, context) -> {
                    CinematicBridge.start.accept(message);
                    context.get().setPacketHandled(true);
                }).add();
        CHANNEL.messageBuilder(ReleaseCamera.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ReleaseCamera::encode).decoder(ReleaseCamera::decode)
                .consumerMainThread((message, context) -> {
                    ServerPlayer sender = context.get().getSender();
                    // With a null sender there is nothing to release; the packet is still marked
                    // handled.
                    if (sender != null) TargetMarkers.releasePlayer(sender);
                    context.get().setPacketHandled(true);
                }).add();
        CHANNEL.messageBuilder(TargetRequest.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TargetRequest::encode).decoder(TargetRequest::decode)
                .consumerMainThread((message, context) -> {
                    handleTarget(message, context.get().getSender());
                    context.get().setPacketHandled(true);
                }).add();
    }

    private static void handleTarget(TargetRequest request, @Nullable ServerPlayer player) {
        if (player == null) return;
        WalkieTalkieItem item = (WalkieTalkieItem) CreateMilitarySupport.WALKIE_TALKIE.get();
        if (!player.m_6084_() || player.m_5833_() || player.m_20159_()
                || TargetMarkers.isLocked(player)) return;
        if (!player.m_21205_().m_150930_(item) && !player.m_21206_().m_150930_(item)) return;
        if (player.m_36335_().m_41519_(item)) return;

        // The raw id is normalized before it selects range, checks and plans.
        int mission = mission(request.mission());
        // Naval missions may target fluid surfaces.
        double range = range(mission);
        HitResult hit = player.m_19907_(range, 0.0F, mission == SEA);
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            player.m_5661_(Component.m_237113_(
                    "Kein gueltiges Ziel. Bitte erneut auswaehlen."), true);
            return;
        }
        ServerLevel level = player.m_284548_();
        TankPlan.Route route = null;
        if (mission == ARMOR) {
            // The tank route is decided server-side: it gates AND seeds
            // exactly what every client renders. No route, no fire.
            Vec3 at = hit.m_82450_();
            // Armor is refused when the caller's own m_20069_ state holds, or when either point
            // 0.05 or 1.05 above the hit has a fluid in FluidTags.f_13131_.
            boolean wet = player.m_20069_()
                    || level.m_6425_(BlockPos.m_274561_(at.f_82479_, at.f_82480_ + 0.05, at.f_82481_))
                            .m_205070_(FluidTags.f_13131_)
                    || level.m_6425_(BlockPos.m_274561_(at.f_82479_, at.f_82480_ + 1.05, at.f_82481_))
                            .m_205070_(FluidTags.f_13131_);
            if (wet) {
                player.m_5661_(
                        Component.m_237115_("message.createmilitarysupport.no_tank_water"), true);
                return;
            }
            route = TankRoute.choose(level, at, player.m_20182_());
            if (route == null) {
                player.m_5661_(
                        Component.m_237115_("message.createmilitarysupport.no_tank_route"), true);
                return;
            }
        }
        SubPlan.Site site = null;
        if (mission == SEA) {
            // Without a suitable water site the strike runs as a remote one
            // just below sea level.
            site = SubSite.find(level, hit.m_82450_(), player.m_20182_());
            if (site == null) site = SubPlan.remote(hit.m_82450_(), player.m_20182_(),
                    level.m_5736_() - 0.1);
        }
        // Supply is checked only after route and site are settled; nothing is consumed until every
        // check has passed.
        Logistics.Check check = Logistics.check(player, mission);
        if (check.error() != null) {
            player.m_5661_(check.error(), true);
            return;
        }

        // The server picks the target itself; air strikes simulate the
        // grenade's flight and use its landing point.
        Vec3 requested = hit.m_82450_();
        long serverStart = level.m_46467_();
        // Only air runs the simulation; armor and sea build the plan straight from the caller's
        // position and the requested point.
        GrenadeThrow.Plan grenadeThrow = mission != AIR
                ? GrenadeThrow.point(player.m_20182_(), requested)
                : GrenadeThrow.simulate(level, player, requested);
        // Sunk slightly so the marker sits where the grenade lands.
        Vec3 target = grenadeThrow.to().m_82492_(0.0, 0.05, 0.0);
        // The strike timeline begins once the grenade intro has run, counted from serverStart.
        long start = serverStart + grenadeThrow.intro();
        float heading = approachHeading(player, target);
        double altitude = cruiseAltitude(level, target, heading);
        // Ticks until control returns: 278 for armor, per site for sea, a fixed 285 for air.
        int cinematicEnd = mission == ARMOR ? TankPlan.CINEMATIC_END
                : mission == SEA ? SubPlan.cinematicEnd(site)
                : StrikePlan.CINEMATIC_END;
        // Every return above happens before any marker, lock, cooldown or consumption, so a
        // rejected request changes nothing beyond the message shown.
        if (mission == ARMOR) {
            TargetMarkers.addTank(level, target, route, start, player.m_20148_());
        } else if (mission == SEA) {
            TargetMarkers.addSub(level, target, site, start, player.m_20148_());
        } else {
            TargetMarkers.add(level, target, heading, altitude, start, player.m_20148_());
        }
        // Lock the caller for the throw and the cinematic.
        TargetMarkers.lockPlayer(player, grenadeThrow, serverStart, start + cinematicEnd);
        Logistics.Supply supply = check.supply();
        // Creative players skip the cooldown.
        if (!player.m_7500_()) {
            // The cooldown covers the intro, the cinematic and 25 more ticks, plus configured
            // extras for field supply and naval missions. An air call with a 30-tick intro and no
            // extras gives 30 + 285 + 25 = 340.
            player.m_36335_().m_41524_(item, grenadeThrow.intro() + cinematicEnd + 25
                    + (supply.field() ? ServerConfig.fieldCooldownTicks() : 0)
                    + (mission == SEA ? ServerConfig.navalCooldownTicks() : 0));
        }
        Logistics.consume(player, supply);
        ModAdvancements.award(player, ModAdvancements.SMOKE_OUT);
        if (supply.viaMast()) ModAdvancements.award(player, ModAdvancements.SIGNAL);
        if (supply.depot() != null) ModAdvancements.award(player, ModAdvancements.SUPPLY);
        int caller = player.m_19879_();

        // The cinematic start goes to the caller; other players within
        // OBSERVER_RANGE of the target get the non-cinematic copy.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ShotStart(target.f_82479_, target.f_82480_, target.f_82481_, start, altitude, heading,
                        true, serverStart, caller, grenadeThrow, mission, route, site));
        // Built once and sent unchanged to every watcher in range.
        ShotStart observers = new ShotStart(target.f_82479_, target.f_82480_, target.f_82481_, start,
                altitude, heading, false, serverStart, caller, grenadeThrow, mission, route, site);
        for (ServerPlayer watcher : level.m_6907_()) {
            // The caller already has the cinematic copy.
            if (watcher == player) continue;
            double dx = watcher.m_20185_() - target.f_82479_;
            double dz = watcher.m_20189_() - target.f_82481_;
            // Horizontal distance only, compared squared: 384 blocks means dx² + dz² below 147456.
            // Height is ignored.
            if (dx * dx + dz * dz < OBSERVER_RANGE * OBSERVER_RANGE) {
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> watcher), observers);
            }
        }
    }

    /**
     * Radians from atan2(dz, dx): 0 points along +x and π/2 along +z. This is the convention
     * TankPlan.Route.forward uses with cos and sin.
     */
    private static float approachHeading(ServerPlayer player, Vec3 target) {
        double dx = target.f_82479_ - player.m_20185_();
        double dz = target.f_82481_ - player.m_20189_();
        // Too close to give a direction: use the look direction instead.
        if (dx * dx + dz * dz < 4) {
            // The threshold 4 is a squared distance, so this applies closer than 2 blocks
            // horizontally.
            Vec3 look = player.m_20154_();
            dx = look.f_82479_;
            dz = look.f_82481_;
        }
        return (float) Math.atan2(dz, dx);
    }

    /**
     * At least 43 above the target and 24 above the highest sampled relief ahead, capped 12 below
     * m_151558_. Target y 64 with relief 100 gives max(107, 124) = 124.
     */
    private static double cruiseAltitude(ServerLevel level, Vec3 target, float heading) {
        double altitude = target.f_82480_ + 43.0;
        double[] track = StrikePlan.trackRange();
        double cos = Math.cos(heading);
        double sin = Math.sin(heading);
        double highestRelief = Double.NEGATIVE_INFINITY;
        // Samples every 8 blocks along the heading from track[0], never past 60 blocks whatever
        // track[1] holds. Positions where m_46805_ is false are skipped.
        for (double distance = track[0]; distance <= Math.min(track[1], 60.0); distance += 8.0) {
            int x = (int) Math.floor(target.f_82479_ + cos * distance);
            int z = (int) Math.floor(target.f_82481_ + sin * distance);
            if (!level.m_46805_(new BlockPos(x, 0, z))) continue;
            highestRelief = Math.max(highestRelief,
                    level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z));
        }
        // With no usable sample the altitude stays at target height + 43.
        if (highestRelief > Double.NEGATIVE_INFINITY) {
            altitude = Math.max(altitude, highestRelief + 24.0);
        }
        return Math.min(level.m_151558_() - 12, altitude);
    }

}
