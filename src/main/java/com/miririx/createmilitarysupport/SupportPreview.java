/*
 * Draws a small animated 3D scene into a GUI for a mission string. The scene has a block diorama
 * built and cached per mission, the local player standing at a fixed spot, and a timed sequence of
 * effects. render builds or reuses the diorama, creates the item stacks on first use and sets up
 * the pose. It then draws the terrain, the player and that mission's animation: a grenade, jets
 * and bombs for AIR, a tank shot for ARMOR, or a submarine missile launch for SEA. The animations
 * keep no state between frames; every position is computed from t, so the caller drives playback
 * by advancing t.
 */
package com.miririx.createmilitarysupport;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class SupportPreview {

    private SupportPreview() {
    }

    /**
     * One block of a diorama: integer cell coordinates plus the state drawn there; y = -1 is the
     * ground layer and structures start at y = 0.
     */
    private record Placed(int x, int y, int z, BlockState state) {
    }

    /**
     * Diorama per mission string, built on the first render for that string and reused afterwards;
     * unknown strings get the village layout but still get their own entry.
     */
    private static final Map<String, List<Placed>> DIORAMAS = new HashMap<>();

    /**
     * jet doubles as the guard for stacks(): it starts as the shared ItemStack constant, and
     * stacks() fills all ten fields only while jet's m_41619_ check returns true.
     */
    private static ItemStack jet = ItemStack.f_41583_;
    private static ItemStack bomb;
    private static ItemStack grenade;
    private static ItemStack hull;
    private static ItemStack turret;
    private static ItemStack gun;
    private static ItemStack subHull;
    private static ItemStack subHatch;
    private static ItemStack subProp;
    private static ItemStack missile;

    /**
     * Light argument passed to every block, item and entity draw here, so the whole scene gets one
     * uniform value.
     */
    private static final int FULL = 15728880;

    /**
     * ARMOR maps to desert and SEA to coast; every other mission, AIR included, maps to the
     * village.
     */
    private static List<Placed> build(String mission) {
        return switch (mission) {
            case "ARMOR" -> desert();
            case "SEA" -> coast();
            default -> village();
        };
    }

    private static List<Placed> desert() {
        List<Placed> d = new ArrayList<>();
        BlockState sand = Blocks.f_49992_.m_49966_();
        BlockState red = Blocks.f_49993_.m_49966_();
        BlockState coarse = Blocks.f_50546_.m_49966_();
        BlockState gravel = Blocks.f_49994_.m_49966_();

        // Ground is 23 by 15 cells (x -11..11, z -7..7), 345 tiles at y = -1, the same extent in
        // all three layouts.
        for (int x = -11; x <= 11; x++) {
            for (int z = -7; z <= 7; z++) {
                // Track cells run along rows z = 0 and z = 2 and only for x < 3; e.g. x = -2, z =
                // 2 gives (x + z) & 3 == 0 and so gravel, while x = -1, z = 2 gives coarse.
                boolean track = z == 0 || z == 2;
                // n is a fixed pattern in [-2, 2], so the patches look scattered yet come out
                // identical on every build; above 1.3 picks red, below -1.5 the wall state,
                // anything else sand.
                double n = Math.sin(x * 1.7 + z * 0.9) + Math.cos(x * 0.6 - z * 1.3);
                BlockState b = track && x < 3 ? ((x + z) & 3) == 0 ? gravel : coarse
                        : n > 1.3 ? red : n < -1.5 ? Blocks.f_50062_.m_49966_() : sand;
                d.add(new Placed(x, -1, z, b));
            }
        }

        BlockState wall = Blocks.f_50062_.m_49966_();
        BlockState cut = Blocks.f_50064_.m_49966_();
        BlockState smooth = Blocks.f_50471_.m_49966_();
        BlockState chiseled = Blocks.f_50063_.m_49966_();
        BlockState slab = Blocks.f_50406_.m_49966_();
        // Each row is {x, z, height}: a column of that height standing at ground level.
        int[][] walls = {
                {3, -5, 3}, {4, -5, 2}, {5, -5, 3}, {6, -5, 1}, {7, -5, 2},
                {7, -4, 3}, {7, -3, 1}, {7, -1, 2}, {7, 0, 1},
                {3, -4, 2}, {3, -3, 1}
        };
        for (int[] w : walls) {
            for (int y = 0; y < w[2]; y++) {
                // The bottom block is smooth and the top is cut only for height-3 columns; the
                // rest use wall. {3, -5, 3} yields smooth, wall, cut, and a height-1 column is
                // just smooth.
                d.add(new Placed(w[0], y, w[1],
                        y == w[2] - 1 && w[2] == 3 ? cut : y == 0 ? smooth : wall));
            }
        }
        d.add(new Placed(4, 2, -5, slab));
        d.add(new Placed(7, 3, -4, chiseled));

        // Two 5-tall pillars at x = -6 and -4 with chiseled tops, bridged at y = 5 by slabs.
        for (int y = 0; y < 5; y++) {
            d.add(new Placed(-6, y, -6, y == 4 ? chiseled : cut));
            d.add(new Placed(-4, y, -6, y == 4 ? chiseled : cut));
        }
        for (int x = -6; x <= -4; x++) {
            d.add(new Placed(x, 5, -6, slab));
        }
        d.add(new Placed(-5, 5, -6, Blocks.f_50649_.m_49966_()));

        for (int[] q : new int[][]{{9, 3}, {10, 3}, {9, 4}, {10, 4}}) {
            d.add(new Placed(q[0], 0, q[1], Blocks.f_50613_.m_49966_()));
        }
        d.add(new Placed(5, 0, 4, Blocks.f_50618_.m_49966_()));
        d.add(new Placed(6, 0, 4, Blocks.f_50741_.m_49966_()));
        d.add(new Placed(6, 1, 4, Blocks.f_50618_.m_49966_()));
        d.add(new Placed(-1, 0, -4, Blocks.f_50352_.m_49966_()));

        // Each row is {x, z, height}: a stacked column of one block.
        for (int[] c : new int[][]{{-9, -4, 3}, {9, -6, 2}, {-2, 6, 3}, {10, 6, 2}, {-10, 5, 2}}) {
            for (int y = 0; y < c[2]; y++) {
                d.add(new Placed(c[0], y, c[1], Blocks.f_50128_.m_49966_()));
            }
        }
        // {x, z} pairs for single blocks at ground level.
        for (int[] g : new int[][]{{-7, 5}, {1, 6}, {8, -2}, {-3, -5}, {4, 6}, {-10, -2}, {2, 4}}) {
            d.add(new Placed(g[0], 0, g[1], Blocks.f_50036_.m_49966_()));
        }
        return d;
    }

    private static List<Placed> coast() {
        List<Placed> d = new ArrayList<>();
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState sand = Blocks.f_49992_.m_49966_();
        BlockState sea = Blocks.f_50211_.m_49966_();
        BlockState shallow = Blocks.f_50203_.m_49966_();

        for (int x = -11; x <= 11; x++) {
            for (int z = -7; z <= 7; z++) {
                // shore shifts the coastline by -1, 0 or +1 per row, because the sine term stays
                // within ±0.8. For z = 2 it gives round(0.79) = 1: grass ends at x = -2, sand
                // covers x = -1..0, the shallows x = 1..2, and deep water starts at x = 3.
                int shore = (int) Math.round(Math.sin(z * 0.7) * 0.8);
                if (x < -2 + shore) {
                    d.add(new Placed(x, -1, z, grass));
                } else if (x < shore) {
                    d.add(new Placed(x, -1, z, sand));
                } else {
                    boolean shallowWater = x < shore + 2;
                    // The bed uses the other state only when (x*7 + z*3) % 5 is exactly 0; Java's
                    // % keeps the sign, so negative remainders fall to sand.
                    BlockState bed = (x * 7 + z * 3) % 5 == 0 ? Blocks.f_49994_.m_49966_() : sand;
                    if (shallowWater) {
                        d.add(new Placed(x, -2, z, sand));
                        d.add(new Placed(x, -1, z, shallow));
                    } else {
                        d.add(new Placed(x, -3, z, bed));
                        d.add(new Placed(x, -2, z, sea));
                        d.add(new Placed(x, -1, z, sea));
                    }
                }
            }
        }

        BlockState concrete = Blocks.f_50222_.m_49966_();
        BlockState dark = Blocks.f_50387_.m_49966_();
        // 4 by 4 structure at x -7..-4, z -6..-3: two layers of wall on the outer ring, with a
        // cover over all 16 cells at y = 2.
        for (int x = -7; x <= -4; x++) {
            for (int z = -6; z <= -3; z++) {
                boolean edge = x == -7 || x == -4 || z == -6 || z == -3;
                if (edge) {
                    d.add(new Placed(x, 0, z, concrete));
                    // On the z = -3 side, the two middle cells of the upper layer use a different
                    // state from the rest of the ring.
                    d.add(new Placed(x, 1, z, z == -3 && (x == -6 || x == -5)
                            ? Blocks.f_50183_.m_49966_() : concrete));
                }
                d.add(new Placed(x, 2, z, Blocks.f_50411_.m_49966_()));
            }
        }
        d.add(new Placed(-3, 0, -5, dark));
        d.add(new Placed(-3, 0, -4, Blocks.f_50609_.m_49966_()));

        // Five-block post at (-9, 5) alternating two states, capped at y = 5.
        for (int y = 0; y < 5; y++) {
            d.add(new Placed(-9, y, 5, y % 2 == 0
                    ? Blocks.f_50542_.m_49966_() : Blocks.f_50504_.m_49966_()));
        }
        d.add(new Placed(-9, 5, 5, Blocks.f_50141_.m_49966_()));

        tree(d, -10, -1);
        tree(d, -6, 6);

        d.add(new Placed(-2, 0, 3, Blocks.f_50132_.m_49966_()));
        d.add(new Placed(-2, 0, 4, Blocks.f_50132_.m_49966_()));
        return d;
    }

    private static List<Placed> village() {
        List<Placed> d = new ArrayList<>();
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState path = Blocks.f_152481_.m_49966_();

        for (int x = -11; x <= 11; x++) {
            for (int z = -7; z <= 7; z++) {
                // Path along row z = -3 plus a spur down column x = 4 for z > -3.
                boolean road = z == -3 || (x == 4 && z > -3);
                d.add(new Placed(x, -1, z, road ? path : grass));
            }
        }

        // 4 by 3 house at x -7..-4, z -7..-5, with windows at x = -6 and -5 on its z = -7 and z =
        // -5 walls and a 6 by 5 roof at y = 3.
        house(d, -7, -7, 4, 3, Blocks.f_50652_.m_49966_(),
                Blocks.f_50705_.m_49966_(), Blocks.f_50398_.m_49966_());
        house(d, 6, 2, 4, 3, Blocks.f_50222_.m_49966_(),
                Blocks.f_50741_.m_49966_(), Blocks.f_50399_.m_49966_());

        int[][] trees = {{-10, 5}, {9, -6}, {-2, 6}, {1, -6}, {10, 6}, {-10, -1}};
        for (int[] t : trees) {
            tree(d, t[0], t[1]);
        }

        d.add(new Placed(-4, 0, 5, Blocks.f_50335_.m_49966_()));
        d.add(new Placed(-3, 0, 5, Blocks.f_50618_.m_49966_()));
        d.add(new Placed(2, 0, -5, Blocks.f_50132_.m_49966_()));
        d.add(new Placed(3, 0, -5, Blocks.f_50132_.m_49966_()));
        return d;
    }

    /**
     * Hollow box w by depth from (x0, z0). The perimeter gets base, then wall or glass, then wall,
     * and a slab roof overhangs every side by one block. Windows sit on the second and
     * second-to-last columns of the first and last z rows only, so w must be at least 4 for them
     * to be two separate cells.
     */
    private static void house(List<Placed> d, int x0, int z0, int w, int depth,
                              BlockState base, BlockState wall, BlockState slab) {
        BlockState glass = Blocks.f_50058_.m_49966_();
        // The roof forces the given slab to its bottom half, whatever its default type.
        BlockState roof = slab.m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM);
        for (int x = x0; x < x0 + w; x++) {
            for (int z = z0; z < z0 + depth; z++) {
                boolean edge = x == x0 || x == x0 + w - 1 || z == z0 || z == z0 + depth - 1;
                if (edge) {
                    d.add(new Placed(x, 0, z, base));
                    boolean window = (x == x0 + 1 || x == x0 + w - 2) && (z == z0 || z == z0 + depth - 1);
                    d.add(new Placed(x, 1, z, window ? glass : wall));
                    d.add(new Placed(x, 2, z, wall));
                }
            }
        }
        // The roof spans x0-1..x0+w and z0-1..z0+depth, which is (w+2)*(depth+2) cells: 30 for a 4
        // by 3 house.
        for (int x = x0 - 1; x <= x0 + w; x++) {
            for (int z = z0 - 1; z <= z0 + depth; z++) {
                d.add(new Placed(x, 3, z, roof));
            }
        }
    }

    /**
     * Small tree: a three-block trunk and 14 leaf blocks. The 3 by 3 layer at y = 2 skips the
     * trunk cell (8 leaves), the y = 3 layer drops its four corners (5 leaves), and one leaf tops
     * it at y = 4.
     */
    private static void tree(List<Placed> d, int x, int z) {
        BlockState log = Blocks.f_49999_.m_49966_();
        BlockState leaves = Blocks.f_50050_.m_49966_().m_61124_(BlockStateProperties.f_61447_, true);
        for (int y = 0; y < 3; y++) {
            d.add(new Placed(x, y, z, log));
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int y = 2; y <= 3; y++) {
                    if (dx == 0 && dz == 0 && y == 2) {
                        continue;
                    }
                    if (y == 3 && Math.abs(dx) + Math.abs(dz) == 2) {
                        continue;
                    }
                    d.add(new Placed(x + dx, y, z + dz, leaves));
                }
            }
        }
        d.add(new Placed(x, 4, z, leaves));
    }

    /**
     * Builds the ten preview stacks from CreateMilitarySupport's suppliers on the first call;
     * later calls stop at the guard once jet has been replaced.
     */
    private static void stacks() {
        if (!jet.m_41619_()) {
            return;
        }
        jet = new ItemStack(CreateMilitarySupport.HAILSTORM_VISUAL.get());
        bomb = new ItemStack(CreateMilitarySupport.BOMB_VISUAL.get());
        grenade = new ItemStack(CreateMilitarySupport.SMOKE_GRENADE_VISUAL.get());
        hull = new ItemStack(CreateMilitarySupport.TANK_HULL_VISUAL.get());
        turret = new ItemStack(CreateMilitarySupport.TANK_TURRET_VISUAL.get());
        gun = new ItemStack(CreateMilitarySupport.TANK_GUN_VISUAL.get());
        subHull = new ItemStack(CreateMilitarySupport.SUB_HULL_VISUAL.get());
        subHatch = new ItemStack(CreateMilitarySupport.SUB_HATCH_VISUAL.get());
        subProp = new ItemStack(CreateMilitarySupport.SUB_PROPELLER_VISUAL.get());
        missile = new ItemStack(CreateMilitarySupport.MISSILE_VISUAL.get());
    }

    /**
     * Draws one frame. mission picks both the cached layout and the animation, and t drives every
     * moving part in the same units as the time windows below.
     */
    static void render(GuiGraphics g, double centerX, double centerY, double scale,
                       double yaw, double pitch, String mission, double t) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        // The first frame for a new mission pays for building its block list; later frames reuse
        // the same list.
        List<Placed> diorama = DIORAMAS.computeIfAbsent(mission, SupportPreview::build);
        stacks();

        g.m_280262_();
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_85837_(centerX, centerY, 400.0);
        pose.m_85841_((float) scale, (float) -scale, (float) scale);
        pose.m_252781_(Axis.f_252529_.m_252961_((float) pitch));
        pose.m_252781_(Axis.f_252436_.m_252961_((float) yaw));

        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Lighting.m_84931_();
        BlockRenderDispatcher blocks = mc.m_91289_();

        // For SEA, the submarine is submitted and m_109911_ is called before any terrain, so the
        // water cells that cover its submerged part come after it.
        if (mission.equals("SEA")) {
            subBoat(pose, buffers, t);
            buffers.m_109911_();
        }

        for (Placed p : diorama) {
            pose.m_85836_();
            // Half-block x and z offsets center each cell on its integer coordinate, lining the
            // blocks up with the cube() and item() effects, which are placed by their centers.
            pose.m_85837_(p.x() - 0.5, p.y(), p.z() - 0.5);
            blocks.renderSingleBlock(p.state(), pose, buffers, FULL,
                    OverlayTexture.f_118083_, ModelData.EMPTY, null);
            pose.m_85849_();
        }
        buffers.m_109911_();

        // The player figure comes between terrain and effects; caller() calls Lighting.m_84931_
        // again in its finally block, matching the call above, so the effects keep the same
        // lighting setup.
        caller(mc, pose, buffers, mission, t);

        if (mission.equals("AIR")) {
            air(mc, pose, buffers, t);
        } else if (mission.equals("ARMOR")) {
            armor(mc, pose, buffers, t);
        } else if (mission.equals("SEA")) {
            naval(pose, buffers, t);
        }
        buffers.m_109911_();

        pose.m_85849_();
        Lighting.m_84931_();
        RenderSystem.clear(256, Minecraft.f_91002_);
    }

    /**
     * Draws a block state stretched to sx by sy by sz and centered on at; the -0.5 shift after
     * scaling moves the block's middle onto at. E.g. sizes of 2.2 give a cube spanning at ± 1.1.
     */
    private static void cube(PoseStack pose, MultiBufferSource buffers, BlockState state,
                             Vec3 at, double sx, double sy, double sz) {
        pose.m_85836_();
        pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
        pose.m_85841_((float) sx, (float) sy, (float) sz);
        pose.m_85837_(-0.5, -0.5, -0.5);
        Minecraft.m_91087_().m_91289_().renderSingleBlock(state, pose, buffers,
                FULL, OverlayTexture.f_118083_, ModelData.EMPTY, null);
        pose.m_85849_();
    }

    /**
     * Places an item model at at; rotation is applied before the uniform scale, so scaling does
     * not move the pivot.
     */
    private static void item(PoseStack pose, MultiBufferSource buffers, ItemStack stack,
                             Vec3 at, Quaternionf rotation, double scale) {
        pose.m_85836_();
        pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
        pose.m_252781_(rotation);
        pose.m_85841_((float) scale, (float) scale, (float) scale);
        Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.NONE,
                FULL, OverlayTexture.f_118083_, pose, buffers,
                Minecraft.m_91087_().f_91073_, 0);
        pose.m_85849_();
    }

    /**
     * Clamps to [0, 1]; the animations use it to turn a time window into a 0-to-1 progress value.
     */
    private static double clamp(double v) {
        return Math.max(0, Math.min(1, v));
    }

    /**
     * Smoothstep 3v² - 2v³ on the clamped value: 0 before the window, 1 after it, with eased ends.
     * E.g. v = 0.25 gives 0.15625 and v = 0.5 gives 0.5, so smooth((t - start) / length) ramps
     * from start to start + length.
     */
    private static double smooth(double v) {
        v = clamp(v);
        return v * v * (3 - 2 * v);
    }

    // Draws the local player as the caller, temporarily facing a fixed direction.
    private static void caller(Minecraft mc, PoseStack pose, MultiBufferSource.BufferSource buffers,
                               String mission, double t) {
        LocalPlayer player = mc.f_91074_;
        // Only the three animated missions show the player.
        if (player == null
                || (!mission.equals("AIR") && !mission.equals("ARMOR") && !mission.equals("SEA"))) {
            return;
        }
        // All eight body, head and view angles, current and previous, are saved so the forced -90
        // facing does not stay on the real player after the frame.
        float body = player.f_20883_;
        float bodyO = player.f_20884_;
        float yaw = player.m_146908_();
        float yawO = player.f_19859_;
        float pitch = player.m_146909_();
        float pitchO = player.f_19860_;
        float head = player.f_20885_;
        float headO = player.f_20886_;
        try {
            // Setting both the current and previous values keeps any blend between them at the
            // same pose, so the figure does not turn.
            player.f_20884_ = player.f_20883_ = -90f;
            player.m_146922_(-90f);
            player.f_19859_ = -90f;
            player.m_146926_(0f);
            player.f_19860_ = 0f;
            player.f_20886_ = player.f_20885_ = -90f;

            Lighting.m_166384_();
            EntityRenderDispatcher dispatcher = mc.m_91290_();
            // m_114468_ is switched off for this draw and back on afterwards.
            dispatcher.m_114468_(false);
            pose.m_85836_();
            // The figure stands at (-8, 0, 3), next to where AIR's grenade starts at (-7.6, 1.5,
            // 3).
            pose.m_252880_(-8f, 0f, 3f);
            dispatcher.m_114384_(player, 0, 0, 0, 0f, 1f, pose, buffers, FULL);
            pose.m_85849_();
            buffers.m_109911_();
            dispatcher.m_114468_(true);
        } finally {
            player.f_20883_ = body;
            player.f_20884_ = bodyO;
            player.m_146922_(yaw);
            player.f_19859_ = yawO;
            player.m_146926_(pitch);
            player.f_19860_ = pitchO;
            player.f_20885_ = head;
            player.f_20886_ = headO;
            Lighting.m_84931_();
        }
    }

    /**
     * Block states used as colored volumes for the effects: markers, fire, flash, smoke, white
     * puffs and dust.
     */
    private static final BlockState RED = Blocks.f_50214_.m_49966_();
    private static final BlockState FIRE = Blocks.f_50148_.m_49966_();
    private static final BlockState FLASH = Blocks.f_50204_.m_49966_();
    private static final BlockState SMOKE = Blocks.f_50207_.m_49966_();
    private static final BlockState WHITE = Blocks.f_50147_.m_49966_();
    private static final BlockState DUST = Blocks.f_50208_.m_49966_();

    /**
     * AIR timeline: the grenade flies from 0 to 1.1 and red smoke starts at 1.1. Three jets pass
     * between 1.6 and 7.8, and bombs released at 4.0, 4.25 and 4.5 land 0.9 later and explode.
     */
    private static void air(Minecraft mc, PoseStack pose, MultiBufferSource buffers, double t) {
        Vec3 target = Vec3.f_82478_;
        Vec3 from = new Vec3(-7.6, 1.5, 3.0);

        if (t < 1.1) {
            double k = t / 1.1;
            // A straight line from thrower to target plus a lift of 12.8·k·(1 - k), which is 0 at
            // both ends and peaks at 3.2 when k = 0.5.
            Vec3 p = from.m_165921_(target, k).m_82520_(0, 12.8 * k * (1 - k), 0);
            item(pose, buffers, grenade, p,
                    new Quaternionf().rotateZ((float) (-t * 9)), 0.6);
        } else {
            // After landing, the grenade lies on its side at the target, and the smoke stays at
            // full strength for 5.5 before fading.
            item(pose, buffers, grenade, new Vec3(0, 0.1, 0),
                    new Quaternionf().rotateZ((float) (Math.PI / 2)), 0.6);
            redSmoke(pose, buffers, t - 1.1, 5.5);
        }

        // side and behind give each jet's lateral and trailing offset: a lead at z = 0 and two
        // wingmen 5.5 to either side, 4 blocks back.
        double[] side = {0, -5.5, 5.5};
        double[] behind = {0, 4.0, 4.0};
        for (int j = 0; j < 3; j++) {
            // Every jet uses the same jt and only the offsets differ, so the formation stays
            // rigid.
            double jt = t - 1.6;
            if (jt < 0 || jt > 6.2) {
                continue;
            }
            // The lead is over x = 0 at jt ≈ 3.03, i.e. t ≈ 4.63. Height eases down 1.3 over the
            // first 2.2, then climbs by 0.7(jt - 3.3)² after jt = 3.3, about 5.9 extra at jt =
            // 6.2.
            double x = -20 + jt * 6.6 - behind[j];
            double climb = jt > 3.3 ? Math.pow(jt - 3.3, 2) * 0.7 : 0;
            double y = 9.5 - Math.min(1, jt / 2.2) * 1.3 + climb;
            // The tilt follows the climb at 0.2 per unit, capped at 0.5.
            item(pose, buffers, jet, new Vec3(x, y, side[j]),
                    new Quaternionf().rotateZ((float) Math.min(0.5, climb * 0.2)), 6.5);
        }

        for (int j = 0; j < 3; j++) {
            // Bomb j drops at 4.0 + 0.25j and lands 0.9 later at aim: the target for j = 0, and x
            // = 1.2 with z = ±4.125 (0.75 of the wingman offset) for the others.
            double drop = 4.0 + j * 0.25;
            double fall = t - drop;
            double land = 0.9;
            Vec3 aim = new Vec3(j == 0 ? 0 : 1.2, 0, side[j] * 0.75);
            if (fall >= 0 && fall < land) {
                double k = fall / land;
                // Height 7.5(1 - k²) falls slowly at first and then faster, while the bomb closes
                // 3.5 blocks in x and its tilt straightens from 0.9 to 0.
                Vec3 p = new Vec3(aim.f_82479_ - (1 - k) * 3.5, 7.5 * (1 - k * k), aim.f_82481_);
                item(pose, buffers, bomb, p,
                        new Quaternionf().rotateZ((float) (0.9 * (1 - k))), 1.2);
            }
            // blast runs every frame with the time since landing and draws nothing outside 0..2.6,
            // so the negative times before landing draw nothing.
            blast(pose, buffers, aim, fall - land, 1.0);
        }
    }

    /**
     * Red marker smoke: eight puffs stacked upward and drifting sideways, each appearing 0.12
     * after the last and growing over 0.8. All of it fades between until and until + 1.5 and is
     * gone after that.
     */
    private static void redSmoke(PoseStack pose, MultiBufferSource buffers, double since, double until) {
        if (since > until + 1.5) {
            return;
        }
        double fade = 1 - smooth((since - until) / 1.5);
        for (int i = 0; i < 8; i++) {
            double h = 0.4 + i * 0.75;
            double born = i * 0.12;
            // Puffs are born in index order, so the first unborn one ends the loop.
            if (since < born) {
                break;
            }
            double grow = smooth((since - born) / 0.8) * fade;
            double size = (0.35 + i * 0.12) * grow;
            if (size < 0.02) {
                continue;
            }
            cube(pose, buffers, RED, new Vec3(0.15 * i, h, -0.1 * i), size, size, size);
        }
        if (since > 0.4) {
            // After 0.4, a thin column 12 tall centered at y = 6 reaches from the ground to y = 12
            // and thins out with the fade.
            cube(pose, buffers, RED, new Vec3(0, 6, 0), 0.06 * fade, 12, 0.06 * fade);
        }
    }

    /**
     * Explosion lasting 2.6 from t = 0 and sized by k. A flash shows for the first 0.25, and a
     * fireball grows and then collapses between 0.5 and 0.9. Five rising smoke puffs shrink away
     * over the last 40 percent of the life, and a ring of ten dust cubes spreads out while
     * shrinking linearly.
     */
    private static void blast(PoseStack pose, MultiBufferSource buffers, Vec3 at, double t, double k) {
        if (t < 0 || t > 2.6) {
            return;
        }
        double life = t / 2.6;
        if (t < 0.25) {
            cube(pose, buffers, FLASH, at.m_82520_(0, 0.8, 0), 2.2 * k, 2.2 * k, 2.2 * k);
        }
        if (t < 0.9) {
            // E.g. k = 1, t = 0.5: size 1.9 at full strength; by t = 0.9 the smooth term reaches 1
            // and the size is 0.
            double s = (0.8 + t * 2.2) * k * (1 - smooth((t - 0.5) / 0.4));
            if (s > 0.05) {
                cube(pose, buffers, FIRE, at.m_82520_(0, s * 0.45, 0), s, s * 0.85, s);
            }
        }
        for (int i = 0; i < 5; i++) {
            // Five angles 1.257 apart go roughly once around the circle; adding at.z turns the
            // pattern differently for each blast location.
            double a = i * 1.257 + at.f_82481_;
            double s = (0.5 + t * 0.9) * k * (1 - smooth((life - 0.6) / 0.4));
            if (s < 0.05) {
                continue;
            }
            cube(pose, buffers, SMOKE, at.m_82520_(Math.cos(a) * 0.5 * k, 0.8 + t * 1.6 + (i % 2) * 0.4,
                    Math.sin(a) * 0.5 * k), s, s, s);
        }
        // Ring radius is 0.8 + 2.4t, e.g. 3.2 at t = 1 for k = 1.
        double ring = (0.8 + t * 2.4) * k;
        for (int i = 0; i < 10; i++) {
            double a = i * Math.PI / 5.0;
            double s = 0.45 * k * (1 - life);
            if (s > 0.05) {
                cube(pose, buffers, DUST, at.m_82520_(Math.cos(a) * ring, 0.15, Math.sin(a) * ring), s, s * 0.5, s);
            }
        }
    }

    /**
     * ARMOR timeline: target marker from 0.4 to 4.9, drive from 1.0 to 3.8, shot at 4.6, hit and
     * blast at 4.75. The smoke screen starts at 5.9 and the reverse at 6.3.
     */
    private static void armor(Minecraft mc, PoseStack pose, MultiBufferSource buffers, double t) {
        Vec3 target = Vec3.f_82478_;
        if (t > 0.4 && t < 4.9) {
            cube(pose, buffers, RED, target.m_82520_(0, 0.05, 0), 0.6, 0.06, 0.6);
        }

        double drive = smooth((t - 1.0) / 2.8);
        // Eased drive from x = -16 to x = -6.5; after 6.3 the tank backs up 1.4 per unit and stops
        // 2.5 back at about t = 8.09.
        double x = -16 + 9.5 * drive;
        if (t > 6.3) {
            x -= Math.min(2.5, (t - 6.3) * 1.4);
        }
        double fire = t - 4.6;
        // recoil falls from 1 to 0 over the 0.6 after firing; rock is a decaying sine that tilts
        // the hull for 1.2.
        double recoil = fire >= 0 && fire < 0.6 ? (1 - fire / 0.6) : 0;
        double rock = fire >= 0 && fire < 1.2 ? Math.sin(fire * 9) * Math.exp(-fire * 3) * 0.06 : 0;
        double z = 1.0;
        double k = 0.45;

        Vec3 pos = new Vec3(x, 0, z);
        Quaternionf hullQ = new Quaternionf().rotateZ((float) rock);
        float model = TankPlan.SCALE * (float) k;
        item(pose, buffers, hull, pos, hullQ, model);

        Vec3 ring = pos.m_82549_(TankPlan.RING.m_82490_(k));
        // aim is the angle in the x-z plane from the ring to the target; the turret takes the
        // hull's rock plus a turn of -aim about y.
        double aim = Math.atan2(target.f_82481_ - ring.f_82481_, target.f_82479_ - ring.f_82479_);
        Quaternionf turretQ = new Quaternionf(hullQ).rotateY((float) -aim);
        item(pose, buffers, turret, ring, turretQ, model);

        Vec3 dir = new Vec3(Math.cos(aim), 0, Math.sin(aim));
        // The trunnion sits TRUNNION.x·k ahead along the aim and TRUNNION.y·k up. The gun slides
        // back along dir by up to 0.25 while recoiling, and the muzzle is 6k = 2.7 ahead of the
        // trunnion.
        Vec3 trunnion = ring.m_82549_(dir.m_82490_(TankPlan.TRUNNION.f_82479_ * k))
                .m_82520_(0, TankPlan.TRUNNION.f_82480_ * k, 0);
        item(pose, buffers, gun, trunnion.m_82546_(dir.m_82490_(recoil * 0.25)), turretQ, model);
        Vec3 muzzle = trunnion.m_82549_(dir.m_82490_(6.0 * k));

        if (fire >= 0 && fire < 0.2) {
            cube(pose, buffers, FLASH, muzzle.m_82549_(dir.m_82490_(0.5)), 1.0, 0.7, 0.7);
        }
        if (fire >= 0 && fire < 0.15) {
            // The shell slides from the muzzle to 0.3 above the target in 0.15, so it arrives just
            // as blast starts at t - 4.75.
            cube(pose, buffers, FIRE, muzzle.m_165921_(target.m_82520_(0, 0.3, 0), fire / 0.15), 0.25, 0.25, 0.25);
        }
        if (fire >= 0 && fire < 1.4) {
            double a = fire / 1.4;
            for (int i = 0; i < 5; i++) {
                cube(pose, buffers, DUST,
                        muzzle.m_82520_(Math.cos(i * 1.3) * a, 0.2 + a * 0.5, Math.sin(i * 1.3) * a),
                        0.4 + a * 0.6, 0.4 + a * 0.6, 0.4 + a * 0.6);
            }
        }
        blast(pose, buffers, target, t - 4.75, 0.75);

        // Smoke screen: six white cubes in a staggered line from z - 2.5 to z + 2.5 ahead of the
        // tank, growing over 0.8 from 5.9 and fading between 8.1 and 8.9. They follow x, so they
        // drift back as the tank reverses.
        double smoke = t - 5.9;
        if (smoke > 0) {
            double fade = 1 - smooth((smoke - 2.2) / 0.8);
            for (int i = 0; i < 6; i++) {
                double grow = smooth(smoke / 0.8) * fade;
                cube(pose, buffers, WHITE, new Vec3(x + 4.5 + i % 3 * 0.6, 0.8, z - 2.5 + i),
                        1.5 * grow, 1.3 * grow, 1.5 * grow);
            }
        }
        if (t > 1.0 && t < 3.8) {
            for (int i = 0; i < 4; i++) {
                // a cycles from 0 to 1 three times per unit, so each of the four dust puffs on
                // alternating sides keeps drifting back, rising and growing.
                double a = (t * 3 + i * 0.25) % 1.0;
                cube(pose, buffers, DUST, new Vec3(x - 2.2 - a * 1.4, 0.2 + a * 0.4,
                        z + (i % 2 == 0 ? -1.0 : 1.0)), 0.3 + a * 0.5, 0.3 + a * 0.5, 0.3 + a * 0.5);
            }
        }
    }

    private static final double SUB_K = 0.13;
    private static final double MISSILE_K = 0.28;
    /**
     * SUB_AT is the hull position at the surface and NAVAL_TARGET the missile's aim point; LAUNCH,
     * IGNITE and HIT time the missile leaving the tube, lighting and striking.
     */
    private static final Vec3 SUB_AT = new Vec3(6.2, 0, 4.5);
    private static final Vec3 NAVAL_TARGET = new Vec3(-5.5, 2.5, -4.5);
    private static final double LAUNCH = 2.6;
    private static final double IGNITE = 2.9;
    private static final double HIT = 5.4;

    /**
     * Hull depth is -1.6 until 0.4, eases up to 0 by 2.0, then sinks to -1.4 between 6.2 and 7.4;
     * e.g. t = 1.2 gives -0.8.
     */
    private static double subDepth(double t) {
        return -1.6 * (1 - smooth((t - 0.4) / 1.6)) - 1.4 * smooth((t - 6.2) / 1.2);
    }

    /**
     * Small pitch bumps: up to 0.08 while surfacing (0.4–2.2) and -0.06 while diving (6.2–7.4),
     * zero between and at both ends of each window.
     */
    private static Quaternionf subRotation(double t) {
        double pitch = 0.08 * Math.sin(Math.PI * clamp((t - 0.4) / 1.8))
                - 0.06 * Math.sin(Math.PI * clamp((t - 6.2) / 1.2));
        return new Quaternionf().rotateZ((float) pitch);
    }

    // Converts a point in submarine model space to preview space at time t.
    private static Vec3 subLocal(double t, Vec3 v) {
        // Model coordinates are scaled by SUB_K, rotated by the current pitch and offset from the
        // hull's current position, so the hatch, propeller and tube follow the hull's depth and
        // tilt.
        Vector3f r = subRotation(t).transform(new Vector3f(
                (float) (v.f_82479_ * SUB_K), (float) (v.f_82480_ * SUB_K), (float) (v.f_82481_ * SUB_K)));
        return SUB_AT.m_82520_(0, subDepth(t), 0).m_82520_(r.x, r.y, r.z);
    }

    private static void subBoat(PoseStack pose, MultiBufferSource buffers, double t) {
        Quaternionf q = subRotation(t);
        item(pose, buffers, subHull, SUB_AT.m_82520_(0, subDepth(t), 0), q, SubPlan.HULL_SCALE * SUB_K);

        // The hatch opens to 105 degrees between 2.0 and 2.4, before LAUNCH at 2.6, and closes
        // between 6.0 and 6.3, before the dive.
        double open = Math.toRadians(105) * smooth((t - 2.0) / 0.4) * (1 - smooth((t - 6.0) / 0.3));
        item(pose, buffers, subHatch, subLocal(t, SubPlan.HATCH_HINGE),
                new Quaternionf(q).rotateZ((float) -open), 0.26);

        // The propeller turns 6 per unit of t about x.
        item(pose, buffers, subProp, subLocal(t, SubPlan.PROPELLER),
                new Quaternionf(q).rotateX((float) (t * 6.0)), 2.0 * SUB_K);
    }

    // Missile tail position: rises out of the tube, then follows a cubic Bezier to the target.
    private static Vec3 previewMissile(double t) {
        // The tube point is taken at LAUNCH, so the missile path is fixed to the sub's pose at
        // that moment whatever the hull does later.
        Vec3 tube = subLocal(LAUNCH, SubPlan.TUBE);
        // length is the missile length; at LAUNCH the tail starts one full length below the tube
        // point.
        double length = 2.408;
        if (t < LAUNCH || t > HIT) {
            return null;
        }
        // Rise: the tail eases from tube - 2.408 to tube + 1.2 over 0.3 using 1 - (1 - k)²; at k =
        // 0.5 it is at tube + 0.298.
        if (t < IGNITE) {
            double k = (t - LAUNCH) / (IGNITE - LAUNCH);
            return tube.m_82520_(0, -length + (length + 1.2) * (1 - (1 - k) * (1 - k)), 0);
        }
        // Flight is a cubic Bezier from a, which is where the rise ends so the path has no jump.
        // It bends through b, 9 above a, and c, high beside the target, to d, the target.
        Vec3 a = tube.m_82520_(0, 1.2, 0);
        Vec3 b = a.m_82520_(0, 9, 0);
        Vec3 d = NAVAL_TARGET;
        Vec3 c = new Vec3(d.f_82479_ + 2.5, 10.5, d.f_82481_ + 1.5);
        double k = (t - IGNITE) / (HIT - IGNITE);
        // u = 0.55k² + 0.45k³ runs from 0 to 1 but starts slowly, so the missile accelerates; k =
        // 0.5 gives u ≈ 0.194.
        double u = 0.55 * k * k + 0.45 * k * k * k;
        double v = 1 - u;
        return a.m_82490_(v * v * v).m_82549_(b.m_82490_(3 * v * v * u)).m_82549_(c.m_82490_(3 * v * u * u))
                .m_82549_(d.m_82490_(u * u * u));
    }

    /**
     * SEA effects drawn after subBoat and the terrain: target marker, foam, launch steam, the
     * missile with exhaust and trail, a ring of ignition smoke and the impact blast.
     */
    private static void naval(PoseStack pose, MultiBufferSource buffers, double t) {
        if (t > 0.2 && t < HIT) {
            cube(pose, buffers, RED, NAVAL_TARGET.m_82520_(0, 0.05, 0), 0.7, 0.06, 0.7);
        }

        // foam is a sine hump from 0.7 to 2.6 while surfacing and a weaker 0.7 hump from 6.1 to
        // 7.4 while diving; the larger of the two wins.
        double foam = Math.max(Math.sin(Math.PI * clamp((t - 0.7) / 1.9)),
                Math.sin(Math.PI * clamp((t - 6.1) / 1.3)) * 0.7);
        if (foam > 0.05) {
            for (int i = 0; i < 12; i++) {
                // Twelve strips per side from model x -36 to 35.5, scaled by SUB_K to about ±4.7
                // around the hull, their widths wobbling with t.
                double along = -36 + i * 6.5;
                double w = 0.25 + 0.2 * Math.sin(t * 7 + i);
                for (int side = -1; side <= 1; side += 2) {
                    cube(pose, buffers, WHITE, new Vec3(SUB_AT.f_82479_ + along * SUB_K, 0.05,
                            SUB_AT.f_82481_ + side * 0.796), w * foam * 2.2, 0.08, w * foam);
                }
            }
        }

        Vec3 tube = subLocal(LAUNCH, SubPlan.TUBE);
        double steam = t - LAUNCH;
        // Steam around the tube for 1.8 after LAUNCH, expanding and fading out after 1.0.
        if (steam >= 0 && steam < 1.8) {
            double fade = 1 - smooth((steam - 1.0) / 0.8);
            for (int i = 0; i < 7; i++) {
                double a = i * 0.9;
                double r = 0.3 + steam * 0.8;
                double size = (0.4 + steam * 0.5) * fade;
                if (size <= 0.03) {
                    continue;
                }
                cube(pose, buffers, WHITE, tube.m_82520_(Math.cos(a) * r, 0.2 + steam * 0.6 * (i % 3),
                        Math.sin(a) * r), size, size, size);
            }
        }

        Vec3 tail = previewMissile(t);
        if (tail != null) {
            // Direction is a central difference over ±0.02, with the sample times clamped into the
            // flight window so neither neighbor is null near its ends. During the rise, just after
            // ignition, or if the two points coincide, it stays straight up.
            Vec3 next = previewMissile(Math.min(HIT, t + 0.02));
            Vec3 prev = previewMissile(Math.max(LAUNCH, t - 0.02));
            Vec3 dir = t < IGNITE + 0.05 || next == null || prev == null || next.m_82557_(prev) < 1.0E-8
                    ? new Vec3(0, 1, 0) : next.m_82546_(prev).m_82541_();
            Quaternionf q = new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
                    new Vector3f((float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_));
            // The path tracks the tail, so the model center is half of the 2.408 length ahead
            // along dir.
            Vec3 center = tail.m_82549_(dir.m_82490_(1.204));
            pose.m_85836_();
            pose.m_85837_(center.f_82479_, center.f_82480_, center.f_82481_);
            pose.m_252781_(q);
            pose.m_85841_(0.35F, 1.12F, 0.35F);
            Minecraft.m_91087_().m_91291_().m_269128_(missile, ItemDisplayContext.NONE,
                    FULL, OverlayTexture.f_118083_, pose, buffers, Minecraft.m_91087_().f_91073_, 0);
            pose.m_85849_();

            if (t >= IGNITE) {
                // The exhaust's distance behind the tail flickers; the flash sits closer to the
                // tail.
                double flicker = 0.85 + 0.15 * Math.sin(t * 40);
                cube(pose, buffers, FIRE, tail.m_82546_(dir.m_82490_(0.45 * flicker)), 0.45, 0.45, 0.45);
                cube(pose, buffers, FLASH, tail.m_82546_(dir.m_82490_(0.2)), 0.28, 0.28, 0.28);
            }
        }

        // Trail puffs re-sample the path every 0.09 from IGNITE + 0.05 up to the current time,
        // capped at HIT so the trail stays in place after impact. Puffs younger than 0.4 are white
        // and older ones dust, and all fade between HIT + 0.6 and HIT + 2.2.
        double trailEnd = Math.min(t, HIT);
        if (t > IGNITE) {
            double fade = 1 - smooth((t - HIT - 0.6) / 1.6);
            for (double born = IGNITE + 0.05; born < trailEnd - 0.04; born += 0.09) {
                Vec3 p = previewMissile(born);
                if (p == null) {
                    continue;
                }
                double age = t - born;
                // Size grows 0.3 per unit of age from 0.25, reaching at most 0.95 before the fade.
                double size = (0.25 + Math.min(0.7, age * 0.3)) * fade;
                if (size <= 0.03) {
                    continue;
                }
                cube(pose, buffers, age < 0.4 ? WHITE : DUST, p.m_82520_(0, age * 0.05, 0),
                        size, size, size);
            }
        }

        double ign = t - IGNITE;
        // Ignition ring: eight cubes low around the tube's x and z, spreading 1.2 per unit and
        // fading between 1.4 and 2.2 after IGNITE.
        if (ign >= 0 && ign < 2.2) {
            double fade = 1 - smooth((ign - 1.4) / 0.8);
            for (int i = 0; i < 8; i++) {
                double a = i * Math.PI / 4;
                double r = 0.6 + ign * 1.2;
                double size = (0.5 + ign * 0.6) * fade;
                if (size <= 0.03) {
                    continue;
                }
                cube(pose, buffers, WHITE, new Vec3(tube.f_82479_ + Math.cos(a) * r, 0.4 + (i % 2) * 0.3,
                        tube.f_82481_ + Math.sin(a) * r), size, size * 0.7, size);
            }
        }

        // Impact explosion at the target, 1.4 times the size of an AIR bomb blast.
        blast(pose, buffers, NAVAL_TARGET, t - HIT, 1.4);
    }
}
