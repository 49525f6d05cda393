// Stand-in for the game's launcher and Forge's loader: loads the mod, runs one world, reads player actions.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.createmod.ponder.foundation.PonderIndex;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Runs loading, one world and every tick on a single thread driven by console lines, and the
 * server and client players share one inventory, whereas the game runs server and client on
 * separate threads kept in step by packets.
 */
public final class Launcher {
    public static final String MODID = "createmilitarysupport";
    public static final List<String> OVERLAYS = List.of("vignette", "crosshair", "hotbar", "player_health",
            "food_level", "experience_bar", "item_name", "chat_panel");

    public static PrintStream out = System.out;
    public static Path runDir = Path.of(System.getProperty("standin.run", "run"));
    private static final StringBuilder captured = new StringBuilder();
    private static boolean booted;
    public static String bootLog = "";

    public static Terrain terrain;
    public static MinecraftServer server;
    public static ServerLevel level;
    public static ClientLevel clientLevel;
    public static ServerPlayer player;
    public static LocalPlayer local;
    public static Minecraft mc;
    public static final Map<String, ServerPlayer> others = new LinkedHashMap<>();
    public static Map<?, ?> renderers = Map.of();
    public static int mouseX, mouseY;
    public static GuiGraphics hud, screenGraphics;
    public static final List<String> frameLines = new ArrayList<>();
    private static final Map<BlockEntity, BlockEntityRenderer<BlockEntity>> rendererCache = new java.util.IdentityHashMap<>();

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        boot();
        newWorld();
        BufferedReader in = args.length > 0
                ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.strip().startsWith("quit")) { run(line); break; }
            run(line);
        }
    }

    public static void print(String line) {
        out.println(line);
        synchronized (captured) { captured.append(line).append('\n'); }
    }

    /** Runs one console line and returns what it printed. */
    public static String run(String line) {
        synchronized (captured) { captured.setLength(0); }
        String cmd = line.replaceFirst("(^|\\s)#.*", "").strip();
        if (!cmd.isEmpty()) {
            try {
                command(player, cmd.split("\\s+"));
            } catch (RuntimeException e) {
                print("error: " + e);
                e.printStackTrace(out);
            }
        }
        synchronized (captured) { return captured.toString(); }
    }

    // ---- loading, as Forge would ----

    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        synchronized (captured) { captured.setLength(0); }
        Terrain.LOG = Launcher::print;
        Resources.LOG = Launcher::print;
        net.minecraft.client.sounds.SoundManager.LOG = s -> print("client " + s);
        FMLEnvironment.dist = net.minecraftforge.api.distmarker.Dist.CLIENT;
        BuiltInRegistries.bootstrap();
        com.simibubi.create.AllItems.register();
        List<Class<?>> classes = modClasses();
        for (Class<?> c : classes) {
            // Every @Mod class found is built through its public no-argument constructor, without
            // matching its id against mods.toml as Forge does.
            if (!c.isAnnotationPresent(Mod.class)) continue;
            try {
                c.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("constructing " + c.getName(), e);
            }
            print("constructed @Mod " + c.getName());
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // Subscribers are filtered by side only; Forge also checks the annotation's modid.
            if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            sub.bus().bus().get().register(c);
            print("subscriber " + c.getSimpleName() + " on the " + sub.bus() + " bus");
        }
        var modBus = FMLJavaModLoadingContext.MOD_BUS;
        // Only these eight registries get a RegisterEvent, in this fixed order, whereas Forge
        // fires one for every registry.
        List<ResourceKey<? extends Registry<?>>> order = List.of(ForgeRegistries.Keys.FLUID_TYPES, Registries.BLOCK,
                Registries.FLUID, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU,
                Registries.SOUND_EVENT, Registries.CREATIVE_MODE_TAB);
        for (ResourceKey<? extends Registry<?>> key : order) modBus.post(new RegisterEvent(key));
        for (ModConfig cfg : ModLoadingContext.CONFIGS) {
            if (cfg.getType() == ModConfig.Type.SERVER) continue;
            cfg.load(runDir.resolve("config"));
            modBus.post(new ModConfigEvent.Loading(cfg));
            print("config " + cfg.getFileName() + " loaded");
        }
        // Setup events run one after the other on this thread, whereas FML dispatches them in
        // parallel across mods.
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        EntityRenderersEvent.RegisterRenderers rr = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(rr);
        renderers = rr.blockEntityRenderers;
        RegisterColorHandlersEvent.Item colors = new RegisterColorHandlersEvent.Item();
        modBus.post(colors);
        for (Map.Entry<ResourceKey<? extends Registry<?>>, Registry<?>> e : registries().entrySet()) {
            List<String> ids = e.getValue().keySet().stream().filter(id -> id.m_135827_().equals(MODID))
                    .map(ResourceLocation::m_135815_).sorted().toList();
            print("registered " + ids.size() + " " + e.getKey().m_135782_().m_135815_() + ": " + String.join(", ", ids));
        }
        ForgeRegistries.FLUID_TYPES.keySet().stream().filter(id -> id.m_135827_().equals(MODID)).forEach(id -> {
            net.minecraftforge.fluids.FluidType t = ForgeRegistries.FLUID_TYPES.m_7745_(id);
            var ext = t.getRenderPropertiesInternal();
            for (ResourceLocation tex : List.of(ext.getStillTexture(), ext.getFlowingTexture()))
                Resources.exists("assets/" + tex.m_135827_() + "/textures/" + tex.m_135815_() + ".png");
            print("fluid type " + id.m_135815_() + ": density " + t.getDensity() + ", viscosity " + t.getViscosity()
                    + ", temperature " + t.getTemperature() + ", source conversion " + (t.canConvertToSource() ? "yes" : "no")
                    + ", swim " + t.canSwim() + ", drown " + t.canDrown() + ", boats " + t.supportsBoating()
                    + ", bucket fill/empty " + t.getSound(net.minecraftforge.common.SoundActions.BUCKET_FILL) + " "
                    + t.getSound(net.minecraftforge.common.SoundActions.BUCKET_EMPTY)
                    + ", textures " + ext.getStillTexture() + " " + ext.getFlowingTexture());
        });
        BuiltInRegistries.FLUID.keySet().stream().filter(id -> id.m_135827_().equals(MODID)).forEach(id -> {
            if (!(BuiltInRegistries.FLUID.m_7745_(id) instanceof net.minecraftforge.fluids.ForgeFlowingFluid f)) return;
            print("fluid " + id.m_135815_() + ": " + (f.m_76145_().m_76170_() ? "source" : "flowing") + ", type "
                    + ForgeRegistries.FLUID_TYPES.m_7981_(f.getFluidType()) + ", block " + BuiltInRegistries.BLOCK.m_7981_(f.getBlock())
                    + ", bucket " + BuiltInRegistries.ITEM.m_7981_(f.m_6859_()) + ", slope find distance " + f.m_6719_(null)
                    + ", level decrease " + f.m_6713_(null) + ", tick rate " + f.m_6718_(null));
        });
        rr.blockEntityRenderers.keySet().forEach(t -> print("block entity renderer for " + BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7981_((net.minecraft.world.level.block.entity.BlockEntityType<?>) t)));
        colors.colors.forEach((item, color) -> print("item colour for " + BuiltInRegistries.ITEM.m_7981_(item)
                + ": layer 0 " + Integer.toHexString(color.getColor(new ItemStack(item), 0))));
        net.minecraft.client.gui.screens.MenuScreens.SCREENS.keySet().forEach(t -> print("menu screen for "
                + BuiltInRegistries.MENU.m_7981_(t)));
        print("ponder plugins: " + PonderIndex.plugins().size() + ", components: " + PonderIndex.components().size());
        BlockStressValues.IMPACTS.entries().keySet().forEach(b -> print("stress impact registered for "
                + BuiltInRegistries.BLOCK.m_7981_(b)));
        SimpleChannel.CHANNELS.forEach(c -> print("network channel " + c.getName() + ", version " + c.version()));
        synchronized (captured) { bootLog = captured.toString(); }
    }

    private static Map<ResourceKey<? extends Registry<?>>, Registry<?>> registries() {
        Map<ResourceKey<? extends Registry<?>>, Registry<?>> map = new LinkedHashMap<>();
        map.put(ForgeRegistries.Keys.FLUID_TYPES, ForgeRegistries.FLUID_TYPES);
        map.put(Registries.BLOCK, BuiltInRegistries.BLOCK);
        map.put(Registries.FLUID, BuiltInRegistries.FLUID);
        map.put(Registries.ITEM, BuiltInRegistries.ITEM);
        map.put(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE);
        map.put(Registries.MENU, BuiltInRegistries.MENU);
        map.put(Registries.SOUND_EVENT, BuiltInRegistries.SOUND_EVENT);
        map.put(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB);
        return map;
    }

    /** The classes beside META-INF/mods.toml, as Forge's scan finds them. */
    private static List<Class<?>> modClasses() {
        List<String> names = new ArrayList<>();
        try {
            URL url = Launcher.class.getClassLoader().getResource("META-INF/mods.toml");
            if (url == null) throw new IllegalStateException("missing resource META-INF/mods.toml");
            if (url.getProtocol().equals("jar")) {
                Enumeration<JarEntry> en = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (en.hasMoreElements()) names.add(en.nextElement().getName());
            } else {
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> walk = Files.walk(root)) {
                    walk.forEach(p -> names.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            // Names containing $ are skipped, so an @EventBusSubscriber on a nested class is never
            // registered here, although Forge's scan finds it.
            if (!n.endsWith(".class") || n.contains("$") || n.startsWith("standin/")) continue;
            try {
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false,
                        Launcher.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                print("skipped " + n + ": " + e);
            }
        }
        return classes;
    }

    /** A fresh world: server, level, the player on both sides and the client. */
    public static synchronized void newWorld() {
        boot();
        terrain = new Terrain();
        server = new MinecraftServer();
        level = new ServerLevel(server, terrain);
        server.addLevel(level);
        for (ModConfig cfg : ModLoadingContext.CONFIGS) {
            if (cfg.getType() != ModConfig.Type.SERVER) continue;
            cfg.load(runDir.resolve("world").resolve("serverconfig"));
            FMLJavaModLoadingContext.MOD_BUS.post(new ModConfigEvent.Loading(cfg));
            print("config " + cfg.getFileName() + " loaded");
        }
        player = new ServerPlayer(server, level, "Dev");
        server.m_6846_().add(player);
        level.addEntity(player);
        player.moveTo(0.5, 64, 0.5, 0, 0);
        others.clear();

        mc = new Minecraft();
        Minecraft.INSTANCE = mc;
        mc.f_91063_ = new GameRenderer();
        mc.renderBuffers = new RenderBuffers();
        mc.blockRenderer = new BlockRenderDispatcher();
        mc.entityRenderDispatcher = new EntityRenderDispatcher();
        mc.itemRenderer = new ItemRenderer();
        clientLevel = new ClientLevel(terrain);
        local = new LocalPlayer(clientLevel, "Dev");
        // Client and server player hold the same inventory and cooldown objects, so a change shows
        // on both sides at once with no sync.
        local.inventory = player.inventory;
        local.cooldowns = player.cooldowns;
        local.setId(player.m_19879_());
        clientLevel.addEntity(local);
        local.moveTo(0.5, 64, 0.5, 0, 0);
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = local;
        mc.m_91118_(local);
        rendererCache.clear();
        hud = screenGraphics = null;
        net.minecraft.client.gui.screens.inventory.AbstractContainerScreen.CLICKER =
                net.minecraft.world.inventory.AbstractContainerMenu::clickFromClient;
        net.minecraft.client.gui.screens.inventory.AbstractContainerScreen.CLOSE_HOOK =
                net.minecraft.world.inventory.AbstractContainerMenu::closeFromClient;
        SimpleChannel.localPlayer = () -> player;
        SimpleChannel.remoteSink = (to, msg) -> print("packet to " + to.name + ": " + msg);
        print("world started: " + player.name + " at 0.5 64 0.5");
    }

    // ---- one tick: server, client, frame ----

    public static void tick() {
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        level.tick();
        post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        net.minecraftforge.network.NetworkHooks.tickMenus();
        player.cooldowns.tick();

        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        clientLevel.gameTime = level.gameTime - 1;
        clientLevel.dayTime = level.dayTime - 1;
        clientLevel.tick();
        Input in = local.f_108618_;
        in.f_108567_ = (held.contains("w") ? 1 : 0) - (held.contains("s") ? 1 : 0);
        in.f_108566_ = (held.contains("a") ? 1 : 0) - (held.contains("d") ? 1 : 0);
        in.f_108568_ = held.contains("w"); in.f_108569_ = held.contains("s");
        in.f_108570_ = held.contains("a"); in.f_108571_ = held.contains("d"); in.f_108572_ = held.contains("space");
        MovementInputUpdateEvent input = new MovementInputUpdateEvent(local, in);
        post(input);
        // Movement keys count for this tick only and are cleared right after; walk moves both
        // players directly, with no collision or gravity.
        if (!held.isEmpty()) walk(in);
        held.clear();
        clientLevel.animateTick(BlockPos.m_274561_(local.m_20185_(), local.m_20186_(), local.m_20189_()), 16, 667);
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        mc.m_91106_().tick();
        // One frame per tick with partial tick 1.0, whereas the game draws several frames between
        // ticks with partial values below 1.
        frame(1.0F);
    }

    private static final Set<String> held = new HashSet<>();

    /** The movement keys held for one tick move the player 0.2 a tick along its facing. */
    private static void walk(Input in) {
        print(String.format(Locale.ROOT, "movement input forward %.0f left %.0f jump %s", in.f_108567_, in.f_108566_, in.f_108572_));
        double r = Math.toRadians(local.m_146908_()), f = in.f_108567_ * 0.2, l = in.f_108566_ * 0.2;
        if (f == 0 && l == 0) return;
        // At yaw 0, forward input 1 adds 0.2 to z and left input 1 adds 0.2 to x, so yaw 0 walks
        // toward +z as in the game.
        double x = local.m_20185_() - Math.sin(r) * f + Math.cos(r) * l, z = local.m_20189_() + Math.cos(r) * f + Math.sin(r) * l;
        local.moveTo(x, local.m_20186_(), z, local.m_146908_(), local.m_146909_());
        player.moveTo(x, player.m_20186_(), z, player.m_146908_(), player.m_146909_());
        print(player.name + " walks to " + fmt(local.m_20182_()));
    }

    private static boolean post(Event e) {
        return MinecraftForge.EVENT_BUS.post(e);
    }

    /** With realtime on, frames keep the game's pace of one tick per 50 ms, so real-time easing runs as in the game. */
    static boolean realtime;
    private static long lastFrame;

    public static void frame(float partial) {
        // parkNanos returns at once for a time at or below zero, so a frame that is already more
        // than 50 ms late is not held back.
        if (realtime) LockSupport.parkNanos(lastFrame + 50_000_000L - System.nanoTime());
        lastFrame = System.nanoTime();
        frameLines.clear();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().bufferSource;
        buffers.reset();
        mc.itemRenderer.drawn.clear();
        mc.blockRenderer.drawn.clear();
        mc.entityRenderDispatcher.drawn.clear();
        post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partial));
        Camera camera = mc.f_91063_.m_109153_();
        Entity view = mc.m_91288_() == null ? local : mc.m_91288_();
        camera.setup(view, partial);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, partial,
                camera.getYRot(), camera.getXRot(), 0);
        post(angles);
        camera.setRotation(angles.getYaw(), angles.getPitch(), angles.getRoll());
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(camera, partial,
                mc.f_91066_.m_231837_().m_231551_(), true);
        post(fov);
        // Fog starts at fixed planes 0 and 192 and at the fixed colour 0.62, 0.75, 1.0, not at
        // values the game takes from render distance and biome.
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, FogType.NONE,
                camera, partial, 0.0F, 192.0F);
        // RenderFog is cancelable, and in Forge a cancelled event is what makes the handler's near
        // and far planes apply; here a cancelled event is reported as set.
        boolean fogSet = post(fog);
        ViewportEvent.ComputeFogColor fogColor = new ViewportEvent.ComputeFogColor(camera, partial, 0.62F, 0.75F, 1.0F);
        post(fogColor);
        Vec3 cam = camera.m_90583_();
        frameLines.add(String.format(Locale.ROOT, "camera %.2f %.2f %.2f yaw %.1f pitch %.1f roll %.1f fov %.1f (%s, %s)",
                cam.f_82479_, cam.f_82480_, cam.f_82481_, camera.getYRot(), camera.getXRot(), camera.getRoll(),
                fov.getFOV(), view == local ? "player" : "camera entity " + view.getClass().getSimpleName(),
                mc.f_91066_.m_92176_()));
        frameLines.add(String.format(Locale.ROOT, "fog %s near %.1f far %.1f colour %.2f %.2f %.2f",
                fogSet ? "set" : "default", fog.getNearPlaneDistance(), fog.getFarPlaneDistance(),
                fogColor.getRed(), fogColor.getGreen(), fogColor.getBlue()));

        mc.itemRenderer.originX = cam.f_82479_;
        mc.itemRenderer.originY = cam.f_82480_;
        mc.itemRenderer.originZ = cam.f_82481_;
        PoseStack pose = new PoseStack();
        Vec3 look = Vec3.m_82498_(camera.getXRot(), camera.getYRot());
        Frustum frustum = new Frustum(cam.f_82479_, cam.f_82480_, cam.f_82481_, (float) look.f_82479_, (float) look.f_82480_, (float) look.f_82481_);
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
            post(new RenderLevelStageEvent(stage, pose, new Matrix4f(), (int) clientLevel.gameTime, partial, camera, frustum));
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) renderBlockEntities(partial, buffers, cam);
        }
        boolean thirdPerson = mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON || view != local;
        if (thirdPerson) {
            var renderer = mc.entityRenderDispatcher.playerRenderer;
            PoseStack ps = new PoseStack();
            ps.m_85837_(local.m_20185_() - cam.f_82479_, local.m_20186_() - cam.f_82480_, local.m_20189_() - cam.f_82481_);
            // Every draw here uses full-bright packed light 0xF000F0 instead of the level's light
            // at that position.
            if (!post(new RenderPlayerEvent.Pre(local, renderer, partial, ps, buffers, 0xF000F0))) {
                renderer.m_7200_().m_6973_(local, 0, 0, local.f_19797_ + partial, 0, local.m_146909_());
                frameLines.add("player drawn at " + fmt(local.m_20182_()));
                post(new RenderPlayerEvent.Post(local, renderer, partial, ps, buffers, 0xF000F0));
            } else {
                frameLines.add("player not drawn");
            }
        }
        if (mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON && !mc.f_91066_.f_92062_) {
            // Only the main hand gets a RenderHandEvent, whereas the game posts one for each hand.
            boolean hand = !post(new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), buffers, 0xF000F0,
                    partial, local.m_21205_()));
            frameLines.add(hand ? "hand drawn" : "hand hidden");
        }
        buffers.m_109911_();

        mc.itemRenderer.originX = mc.itemRenderer.originY = mc.itemRenderer.originZ = 0;
        hud = new GuiGraphics();
        if (!mc.f_91066_.f_92062_) {
            List<String> hidden = new ArrayList<>();
            // Only these eight vanilla overlays get a Pre event and no RenderGuiOverlayEvent.Post
            // is posted; a cancelled Pre marks that overlay hidden.
            for (String id : OVERLAYS)
                if (post(new RenderGuiOverlayEvent.Pre(hud, partial, new NamedGuiOverlay(new ResourceLocation(id)))))
                    hidden.add(id);
            frameLines.add(hidden.isEmpty() ? "hud overlays drawn" : "hud overlays hidden: " + String.join(", ", hidden));
            post(new RenderGuiEvent.Post(hud, partial));
        } else {
            frameLines.add("hud hidden (hideGui)");
        }
        screenGraphics = null;
        if (mc.f_91080_ != null) {
            screenGraphics = new GuiGraphics();
            mc.f_91080_.m_88315_(screenGraphics, mouseX, mouseY, partial);
        }
        post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partial));
        for (ItemRenderer.Drawn d : mc.itemRenderer.drawn)
            frameLines.add(String.format(Locale.ROOT, "item %s at %.2f %.2f %.2f", d.item(), d.x(), d.y(), d.z())
                    + (Math.abs(d.yaw()) < 0.05 ? "" : String.format(Locale.ROOT, " turned %.1f", d.yaw())));
        for (var d : mc.blockRenderer.drawn) frameLines.add("block drawn " + d);
        buffers.vertices.forEach((type, n) -> frameLines.add("vertices " + type + ": " + n));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void renderBlockEntities(float partial, MultiBufferSource buffers, Vec3 cam) {
        // Iterates a copy so renderers can change the level's block entities. Every block entity
        // is drawn on every frame with no distance or view check, and renderers are kept per block
        // entity instance until newWorld, not one per type as in the game.
        for (BlockEntity be : new ArrayList<>(clientLevel.blockEntities.values())) {
            BlockEntityRendererProvider provider = (BlockEntityRendererProvider) renderers.get(be.m_58903_());
            if (provider == null) continue;
            BlockEntityRenderer<BlockEntity> r = rendererCache.computeIfAbsent(be,
                    k -> provider.create(new BlockEntityRendererProvider.Context()));
            PoseStack ps = new PoseStack();
            BlockPos p = be.m_58899_();
            ps.m_85837_(p.m_123341_() - cam.f_82479_, p.m_123342_() - cam.f_82480_, p.m_123343_() - cam.f_82481_);
            r.m_6922_(be, partial, ps, buffers, 0xF000F0, OverlayTexture.f_118083_);
        }
    }

    // ---- the console ----

    static void command(ServerPlayer sp, String[] a) {
        LocalPlayer lp = sp == player ? local : null;
        switch (a[0]) {
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) tick();
            }
            case "give" -> {
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                String id = a[1];
                sp.inventory.add(stack);
                print("gave " + id + " to " + sp.name + (stack.m_41619_() ? "" : " (" + stack.m_41613_() + " did not fit)"));
            }
            case "hold", "offhand" -> {
                Item item = item(a[1]);
                Inventory inv = sp.inventory;
                int slot = -1;
                for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(item)) { slot = i; break; }
                ItemStack stack = slot >= 0 ? inv.m_8020_(slot) : new ItemStack(item);
                int target = a[0].equals("offhand") ? Inventory.OFFHAND : inv.selected;
                if (slot != target) {
                    ItemStack there = inv.m_8020_(target);
                    inv.setItem(target, stack);
                    if (slot >= 0) inv.setItem(slot, there); else if (!there.m_41619_()) inv.add(there);
                }
                print(sp.name + " holds " + describe(inv.m_8020_(target)) + (a[0].equals("offhand") ? " in the off hand" : ""));
            }
            case "inv" -> {
                for (int i = 0; i < sp.inventory.m_6643_(); i++) {
                    ItemStack s = sp.inventory.m_8020_(i);
                    if (!s.m_41619_()) print("slot " + i + (i == sp.inventory.selected ? " (held)" : "") + ": " + describe(s));
                }
            }
            case "tp" -> {
                // Yaw and pitch are read only when both are given; otherwise the player keeps its
                // facing.
                float yaw = a.length > 5 ? Float.parseFloat(a[4]) : sp.m_146908_();
                float pitch = a.length > 5 ? Float.parseFloat(a[5]) : sp.m_146909_();
                double x = d(a[1]), y = d(a[2]), z = d(a[3]);
                sp.moveTo(x, y, z, yaw, pitch);
                if (lp != null) lp.moveTo(x, y, z, yaw, pitch);
                print(sp.name + " at " + fmt(sp.m_20182_()));
            }
            case "look" -> {
                Vec3 eye = sp.m_146892_();
                double dx = d(a[1]) - eye.f_82479_, dy = d(a[2]) - eye.f_82480_, dz = d(a[3]) - eye.f_82481_;
                // A target at dx 1, dz 0 from the eye gives yaw atan2(-1, 0) = -90, which faces
                // +x; a target above the eye gives a negative pitch.
                float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
                float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
                sp.moveTo(sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), yaw, pitch);
                if (lp != null) lp.moveTo(lp.m_20185_(), lp.m_20186_(), lp.m_20189_(), yaw, pitch);
                print(String.format(Locale.ROOT, "%s looks yaw %.1f pitch %.1f", sp.name, yaw, pitch));
            }
            case "sneak" -> {
                sp.shiftKeyDown = a[1].equals("on");
                if (lp != null) { lp.shiftKeyDown = sp.shiftKeyDown; lp.f_108618_.f_108573_ = sp.shiftKeyDown; }
                print(sp.name + " sneaking " + a[1]);
            }
            case "gamemode" -> {
                sp.gameMode = a[1];
                if (lp != null) lp.gameMode = a[1];
                print(sp.name + " game mode " + a[1]);
            }
            case "use" -> use(sp, lp);
            case "setblock" -> setBlock(pos(a, 1), a[4], sp);
            case "fill" -> {
                BlockPos p1 = pos(a, 1), p2 = pos(a, 4);
                BlockState state = state(a[7]);
                int n = 0;
                for (BlockPos p : BlockPos.m_121940_(p1, p2)) {
                    Terrain.LOG = s -> {};
                    level.m_7731_(p.m_7949_(), state, 3);
                    clientLevel.syncBlockEntity(p.m_7949_());
                    n++;
                }
                Terrain.LOG = Launcher::print;
                print("filled " + n + " blocks with " + state);
            }
            case "block" -> {
                BlockPos p = pos(a, 1);
                BlockState s = level.m_8055_(p);
                BlockEntity be = level.m_7702_(p);
                print(fmt(p) + ": " + s + (s.m_60819_().m_76178_() ? "" : ", fluid " + s.m_60819_())
                        + (be == null ? "" : ", block entity " + be.getClass().getSimpleName()));
            }
            case "spin" -> {
                BlockPos p = pos(a, 1);
                float rpm = Float.parseFloat(a[4]);
                boolean over = a.length > 5 && a[5].equals("overstressed");
                for (Level l : List.of(level, clientLevel))
                    if (l.m_7702_(p) instanceof KineticBlockEntity k) k.setSpeed(rpm, over);
                if (level.m_7702_(p) instanceof KineticBlockEntity k) {
                    double impact = BlockStressValues.getImpact(k.m_58900_().m_60734_());
                    print(String.format(Locale.ROOT, "spinning %s at %.1f rpm%s: stress impact %.2f su/rpm, %.1f su",
                            fmt(p), rpm, over ? " (overstressed)" : "", impact, impact * Math.abs(rpm)));
                } else print("nothing kinetic at " + fmt(p));
            }
            case "goggles" -> {
                BlockPos p = pos(a, 1);
                BlockEntity be = clientLevel.m_7702_(p);
                if (be instanceof com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation g) {
                    List<Component> lines = new ArrayList<>();
                    g.addToGoggleTooltip(lines, sp.m_6144_());
                    lines.forEach(c -> print("  " + c.getString()));
                } else print("no goggle information at " + fmt(p));
            }
            case "insert" -> insert(pos(a, 1), a[4], Integer.parseInt(a[5]));
            case "comparator" -> {
                BlockPos p = pos(a, 1);
                BlockState s = level.m_8055_(p);
                print("comparator " + fmt(p) + ": " + (s.hasAnalogOutput() ? s.analogOutput(level, p) : 0));
            }
            case "spawn" -> {
                EntityType<?> type = EntityType.byId(a[1]);
                Entity e = type == null ? null : type.create(level);
                if (e == null) { print("unknown entity " + a[1]); return; }
                e.moveTo(d(a[2]), d(a[3]), d(a[4]), 0, 0);
                if (a.length > 5) e.m_19880_().add(a[5]);
                print(level.addEntity(e) ? "spawned " + a[1] + " #" + e.m_19879_() + " at " + fmt(e.m_20182_())
                        : a[1] + " was turned away from the level");
            }
            case "entities" -> {
                for (Entity e : level.entities)
                    print("#" + e.m_19879_() + " " + e.getType().id + " at " + fmt(e.m_20182_())
                            + (e instanceof LivingEntity le ? String.format(Locale.ROOT, " health %.1f", le.getHealth()) : "")
                            + (e.isOnFire() ? " burning" : "") + (e.m_19880_().isEmpty() ? "" : " tags " + e.m_19880_()));
            }
            case "join" -> {
                ServerPlayer other = new ServerPlayer(server, level, a[1]);
                other.remote = true;
                server.m_6846_().add(other);
                level.addEntity(other);
                other.moveTo(d(a[2]), d(a[3]), d(a[4]), 0, 0);
                others.put(a[1], other);
                print(a[1] + " joined at " + fmt(other.m_20182_()));
            }
            case "as" -> {
                ServerPlayer other = others.get(a[1]);
                if (other == null) { print("no player " + a[1]); return; }
                String[] rest = Arrays.copyOfRange(a, 2, a.length);
                // remoteSender makes the packet arrive as if from the other player; finally clears
                // it even when sending throws.
                if (rest[0].equals("request")) {
                    SimpleChannel.remoteSender = other;
                    try {
                        com.miririx.createmilitarysupport.SupportNetwork.sendToServer(
                                new com.miririx.createmilitarysupport.SupportNetwork.TargetRequest(Integer.parseInt(rest[1])));
                    } finally {
                        SimpleChannel.remoteSender = null;
                    }
                } else command(other, rest);
            }
            case "screen" -> {
                if (a.length > 2) {
                    mc.window.scaledWidth = Integer.parseInt(a[1]);
                    mc.window.scaledHeight = Integer.parseInt(a[2]);
                    if (mc.f_91080_ != null) mc.f_91080_.init(mc, mc.window.scaledWidth, mc.window.scaledHeight);
                }
                printScreen();
            }
            case "click", "move", "drag", "scroll", "key" -> screenInput(a);
            case "hud" -> {
                if (hud == null) frame(1.0F);
                printTexts(hud);
            }
            case "fills" -> {
                if (hud == null) frame(1.0F);
                for (GuiGraphics g : new GuiGraphics[] {hud, mc.f_91080_ == null ? null : screenGraphics})
                    for (GuiGraphics.Fill f : g == null ? List.<GuiGraphics.Fill>of() : g.fills)
                        if (f.x0() >= d(a[1]) && f.y0() >= d(a[2]) && f.x1() <= d(a[3]) && f.y1() <= d(a[4]))
                            print(String.format(Locale.ROOT, "  %s fill %.0f,%.0f %.0f,%.0f colour %08X",
                                    g == hud ? "hud" : "screen", f.x0(), f.y0(), f.x1(), f.y1(), f.colour()));
            }
            case "frame" -> {
                if (hud == null) frame(1.0F);
                frameLines.forEach(Launcher::print);
                print("hud: " + hud.texts.size() + " texts, " + hud.fillCount() + " fills");
                hud.fills.stream().filter(f -> f.y0() == 0 && f.x1() - f.x0() >= 427 && f.colour() == 0xFF000000 && f.y1() > 0)
                        .findFirst().ifPresent(f -> print("letterbox " + (int) f.y1() + " px"));
                printTexts(hud);
            }
            case "ponder" -> {
                ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(item(a[1]));
                List<PonderIndex.Scene> scenes = PonderIndex.scenesFor(id);
                if (scenes.isEmpty()) print("no ponder scenes for " + id);
                for (PonderIndex.Scene s : scenes) {
                    print("scene " + s.id());
                    s.lines().forEach(l -> print("  " + l));
                }
            }
            case "tab" -> {
                CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(new ResourceLocation(MODID, "military_support"));
                print("tab " + tab.m_40786_().getString() + " (icon " + BuiltInRegistries.ITEM.m_7981_(tab.m_40787_().m_41720_()) + ")");
                for (ItemStack s : tab.buildContents()) print("  " + BuiltInRegistries.ITEM.m_7981_(s.m_41720_()));
            }
            case "config" -> {
                ModConfig.Type type = a[1].equals("client") ? ModConfig.Type.CLIENT : ModConfig.Type.SERVER;
                String value = String.join(" ", Arrays.copyOfRange(a, 3, a.length));
                boolean plain = value.matches("-?[0-9.]+|true|false|\\[.*\\]|\".*\"");
                for (ModConfig cfg : ModLoadingContext.CONFIGS) {
                    if (cfg.getType() != type) continue;
                    cfg.edit(a[2], plain ? value : "\"" + value + "\"");
                    FMLJavaModLoadingContext.MOD_BUS.post(new ModConfigEvent.Reloading(cfg));
                    print("config " + cfg.getFileName() + ": " + a[2] + " = " + value);
                }
            }
            case "save" -> {
                BlockPos p = pos(a, 1);
                BlockEntity be = level.m_7702_(p);
                if (be == null) { print("no block entity at " + fmt(p)); return; }
                CompoundTag tag = be.saveWithoutMetadata();
                print("saved: " + tag);
                BlockEntity copy = be.m_58903_().m_155264_(p, be.m_58900_());
                copy.m_142466_(tag);
                print("read back: " + copy.saveWithoutMetadata());
            }
            case "realtime" -> {
                realtime = a[1].equals("on");
                print("realtime " + a[1]);
            }
            case "shaders" -> {
                IrisApi.getInstance().setShaderPackInUse(a[1].equals("on"));
                print("shader pack " + a[1]);
            }
            case "quit" -> {
                post(new ServerStoppingEvent(server));
                post(new LevelEvent.Unload(clientLevel));
                post(new LevelEvent.Unload(level));
                post(new ServerStoppedEvent(server));
                print("left the world");
            }
            default -> print("unknown command " + a[0]);
        }
    }

    private static void use(ServerPlayer sp, LocalPlayer lp) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (lp != null && post(new InputEvent.InteractionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered.USE_ITEM, hand))) {
                print("use blocked");
                return;
            }
            HitResult hit = sp.m_19907_(sp.m_7500_() ? 5.0 : 4.5, 1.0F, false);
            // When the player is sneaking with something in either hand, this skips the item's
            // useOn as well as the block's use, whereas the game still calls useOn in that case.
            boolean sneakBypass = sp.m_6144_() && (!sp.m_21205_().m_41619_() || !sp.m_21206_().m_41619_());
            if (hit instanceof BlockHitResult bhr && hit.m_6662_() == HitResult.Type.BLOCK && !sneakBypass) {
                if (lp != null) clientLevel.m_8055_(bhr.m_82425_()).use(clientLevel, lp, hand, bhr);
                // No PlayerInteractEvent.RightClickBlock or RightClickItem is posted before these
                // calls, unlike Forge.
                InteractionResult r = level.m_8055_(bhr.m_82425_()).use(level, sp, hand, bhr);
                if (r.m_19077_()) { print("used block " + level.m_8055_(bhr.m_82425_()) + ": " + r); return; }
                ItemStack held = inHand(sp, hand);
                if (!held.m_41619_()) {
                    InteractionResult on = held.m_41720_().m_6225_(new net.minecraft.world.item.UseOnContext(sp, hand, bhr));
                    if (on.m_19077_()) { print("used " + describe(held) + " on " + fmt(bhr.m_82425_()) + ": " + on); return; }
                }
            }
            ItemStack held = inHand(sp, hand);
            if (held.m_41619_()) continue;
            if (lp != null) held.m_41720_().m_7203_(clientLevel, lp, hand);
            InteractionResultHolder<ItemStack> r = held.m_41720_().m_7203_(level, sp, hand);
            // If the item returns a different stack, it replaces the stack in that hand's slot.
            if (r.m_19095_() != held) sp.inventory.setItem(hand == InteractionHand.MAIN_HAND ? sp.inventory.selected : Inventory.OFFHAND, r.m_19095_());
            if (r.m_19089_().m_19077_()) { print("used " + describe(held) + ": " + r.m_19089_()); return; }
        }
        print("nothing to use");
    }

    private static ItemStack inHand(Player p, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? p.m_21205_() : p.m_21206_();
    }

    private static void setBlock(BlockPos p, String id, ServerPlayer sp) {
        Block block = BuiltInRegistries.BLOCK.m_7745_(rl(id.contains("[") ? id.substring(0, id.indexOf('[')) : id));
        Item item = BuiltInRegistries.ITEM.m_7745_(BuiltInRegistries.BLOCK.m_7981_(block));
        // Blocks outside the minecraft namespace that have no property list are placed through
        // their BlockItem, so placement code runs; all other blocks are set with flag 3.
        if (item instanceof BlockItem bi && bi.m_40614_() == block && !id.contains("[")
                && !BuiltInRegistries.BLOCK.m_7981_(block).m_135827_().equals("minecraft")) {
            bi.place(level, p, sp, new ItemStack(bi));
        } else {
            level.m_7731_(p, state(id), 3);
        }
        clientLevel.syncBlockEntity(p);
        BlockEntity be = level.m_7702_(p);
        if (be != null) print("block entity " + be.getClass().getSimpleName() + " at " + fmt(p) + " on server and client");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState state(String id) {
        String name = id.contains("[") ? id.substring(0, id.indexOf('[')) : id;
        Block block = BuiltInRegistries.BLOCK.m_7745_(rl(name));
        if (block == Blocks.f_50016_ && !name.equals("air") && !name.equals("minecraft:air"))
            throw new IllegalArgumentException("unknown block " + id);
        BlockState s = block.m_49966_();
        if (id.contains("[")) {
            // Pairs that name no known property or value are ignored, unlike the game's block
            // state parser, which rejects them.
            for (String kv : id.substring(id.indexOf('[') + 1, id.length() - 1).split(",")) {
                String[] p = kv.split("=");
                for (Property prop : s.m_61147_())
                    if (prop.m_61708_().equals(p[0]))
                        for (Object v : prop.m_6908_())
                            if (prop.valueName((Comparable) v).equals(p[1])) s = s.m_61124_(prop, (Comparable) v);
            }
        }
        return s;
    }

    private static void insert(BlockPos p, String id, int amount) {
        BlockEntity be = level.m_7702_(p);
        if (be == null) { print("nothing at " + fmt(p)); return; }
        Fluid fluid = BuiltInRegistries.FLUID.m_7745_(rl(id));
        // An id whose fluid lookup gives empty falls through to item insertion.
        if (BuiltInRegistries.FLUID.m_7981_(fluid) != null && !BuiltInRegistries.FLUID.m_7981_(fluid).m_135815_().equals("empty")) {
            IFluidHandler h = be.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.UP).orElse(null);
            int filled = h == null ? 0 : h.fill(new FluidStack(fluid, amount), IFluidHandler.FluidAction.EXECUTE);
            print("pipe: " + filled + " of " + amount + " mB " + id + " accepted");
            return;
        }
        IItemHandler h = be.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
        ItemStack rest = new ItemStack(item(id), amount);
        if (h != null)
            for (int i = 0; i < h.getSlots() && !rest.m_41619_(); i++) rest = h.insertItem(i, rest, false);
        print("funnel: " + (amount - rest.m_41613_()) + " of " + amount + " " + id + " accepted");
    }

    // ---- screens ----

    private static void printScreen() {
        Screen s = mc.f_91080_;
        if (s == null) { print("no screen open"); return; }
        frame(1.0F);
        print("screen " + s.getClass().getSimpleName() + " \"" + s.m_96636_().getString() + "\" " + s.f_96543_ + "x" + s.f_96544_);
        printTexts(screenGraphics);
        if (s instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> cs) {
            var menu = cs.m_6262_();
            for (int i = 0; i < menu.f_38839_.size(); i++) {
                var slot = menu.f_38839_.get(i);
                if (slot.m_6657_())
                    print("  slot " + i + " at " + (cs.f_97735_ + slot.f_40220_) + "," + (cs.f_97736_ + slot.f_40221_) + ": " + describe(slot.m_7993_()));
            }
            if (!menu.m_142621_().m_41619_()) print("  carried: " + describe(menu.m_142621_()));
        }
        for (var t : screenGraphics.tooltips) print("  tooltip at " + t.x() + "," + t.y() + ": " + t.text());
        print("  " + screenGraphics.fillCount() + " fills, " + screenGraphics.blits.size() + " blits");
    }

    private static void printTexts(GuiGraphics g) {
        if (g == null) return;
        for (GuiGraphics.Text t : g.texts)
            print(String.format(Locale.ROOT, "  text \"%s\" at %.0f,%.0f colour %08X", t.text(), t.x(), t.y(), t.colour()));
    }

    private static void screenInput(String[] a) {
        Screen s = mc.f_91080_;
        if (a[0].equals("key")) {
            int code = switch (a[1].toLowerCase(Locale.ROOT)) {
                case "esc", "escape" -> 256;
                case "enter" -> 257;
                case "tab" -> 258;
                case "backspace" -> 259;
                case "space" -> 32;
                case "right" -> 262;
                case "left" -> 263;
                case "down" -> 264;
                case "up" -> 265;
                // Any other key uses its upper-cased first character, which matches the GLFW codes
                // for letters and digits.
                default -> Character.toUpperCase(a[1].charAt(0));
            };
            // With no screen open, w, a, s, d and space are held for the next tick only.
            if (s == null && a[1].matches("[wasd]|space")) { held.add(a[1]); return; }
            if (s == null && a[1].matches("f[15]")) {
                if (a[1].equals("f1")) mc.f_91066_.f_92062_ = !mc.f_91066_.f_92062_;
                else mc.f_91066_.m_92157_(CameraType.values()[(mc.f_91066_.m_92176_().ordinal() + 1) % 3]);
                print("camera type " + mc.f_91066_.m_92176_() + ", hideGui " + mc.f_91066_.f_92062_);
                return;
            }
            if (s == null && code == 256) {
                // Escape with no screen opens a bare screen titled Game Menu, not the game's pause
                // screen.
                mc.m_91152_(new Screen(Component.m_237113_("Game Menu")) {});
                print("screen Game Menu opened");
                return;
            }
            if (s == null) { print("no screen open"); return; }
            s.m_7933_(code, 0, 0);
        } else {
            if (s == null) { print("no screen open"); return; }
            mouseX = Integer.parseInt(a[1]);
            mouseY = Integer.parseInt(a[2]);
            s.m_94757_(mouseX, mouseY);
            frame(1.0F);
            switch (a[0]) {
                case "click" -> {
                    int button = a.length > 3 && a[3].matches("\\d") ? Integer.parseInt(a[3]) : 0;
                    Screen.shiftDown = Arrays.asList(a).contains("shift");
                    s.m_6375_(mouseX, mouseY, button);
                    // The release is sent only if the click left the same screen open.
                    if (mc.f_91080_ == s) s.m_6348_(mouseX, mouseY, button);
                    Screen.shiftDown = false;
                }
                case "drag" -> {
                    double dx = d(a[3]), dy = d(a[4]);
                    s.m_6375_(mouseX, mouseY, 0);
                    s.m_7979_(mouseX + dx, mouseY + dy, 0, dx, dy);
                    s.m_6348_(mouseX + dx, mouseY + dy, 0);
                    mouseX += (int) dx;
                    mouseY += (int) dy;
                }
                case "scroll" -> s.m_6050_(mouseX, mouseY, d(a[3]));
                default -> { }
            }
        }
        print(mc.f_91080_ == null ? "screen closed" : "screen " + mc.f_91080_.getClass().getSimpleName());
    }

    // ---- small helpers ----

    public static Item item(String id) {
        ResourceLocation key = rl(id);
        Item item = BuiltInRegistries.ITEM.m_7745_(key);
        // Falls back to the minecraft namespace for bare ids that rl resolved to this mod because
        // of a block or fluid when no item of that name exists.
        if (item == Items.f_41852_ && !id.endsWith("air")) {
            ResourceLocation vanilla = new ResourceLocation("minecraft", key.m_135815_());
            item = BuiltInRegistries.ITEM.m_7745_(vanilla);
            if (item == Items.f_41852_) throw new IllegalArgumentException("unknown item " + id);
        }
        return item;
    }

    private static ResourceLocation rl(String id) {
        if (id.contains(":")) return new ResourceLocation(id);
        ResourceLocation own = new ResourceLocation(MODID, id);
        // Bare ids prefer this mod's namespace when an item, block or fluid uses it, and otherwise
        // get minecraft; with no mod entry named stone, "stone" gives minecraft:stone.
        return BuiltInRegistries.ITEM.keySet().contains(own) || BuiltInRegistries.BLOCK.keySet().contains(own)
                || BuiltInRegistries.FLUID.keySet().contains(own) ? own : new ResourceLocation("minecraft", id);
    }

    private static String describe(ItemStack s) {
        return s.m_41619_() ? "empty" : s.m_41613_() + " " + BuiltInRegistries.ITEM.m_7981_(s.m_41720_());
    }

    private static BlockPos pos(String[] a, int i) {
        return BlockPos.m_274561_(d(a[i]), d(a[i + 1]), d(a[i + 2]));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    public static String fmt(Vec3 v) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", v.f_82479_, v.f_82480_, v.f_82481_);
    }

    private static String fmt(BlockPos p) {
        return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_();
    }
}
