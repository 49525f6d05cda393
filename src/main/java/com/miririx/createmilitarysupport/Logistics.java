/*
 * Keeps per-level sets of Radio Mast and Munitions Depot positions in static maps, which addMast
 * and addDepot fill, the remove methods shrink and clear empties, and uses them to vet and pay for
 * strikes. check runs its gates in a fixed order and returns a Check that holds either a Supply or
 * a translated error. consume then spends what that Supply names. The two are meant to run as a
 * pair: consume re-checks only the smoke grenade slot, so items that move between the calls change
 * what is taken.
 */
package com.miririx.createmilitarysupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidStack;

/**
 * Decides whether a player may call a strike and what it costs:
 *
 *  1. The dimension must allow strikes; a Radio Mast's coverage may be
 *     required by config.
 *  2. Air strikes need a smoke grenade to mark the target.
 *  3. Ammo (and fuel) comes from a reachable Munitions Depot, or else from
 *     ammo carried in the player's own inventory.
 *
 * Creative players skip all of this when the creative bypass is enabled.
 */
public final class Logistics {
    private Logistics() {}

    /** Known Radio Mast positions, per level. */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> MASTS = new HashMap<>();
    /**
     * Known Munitions Depot positions per level, in the same shape as MASTS. Entries are not
     * validated when stored, so readers must skip positions that fail m_46749_ or no longer hold
     * the expected block entity.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> DEPOTS = new HashMap<>();

    /**
     * Stores the m_7949_ form of pos under the level's key and creates the set on first use.
     * Adding the same position twice keeps one entry.
     */
    static void addMast(ServerLevel level, BlockPos pos) {
        MASTS.computeIfAbsent(level.m_46472_(), k -> new HashSet<>()).add(pos.m_7949_());
    }

    /**
     * A level never seen, or a position not in the set, is a no-op. An emptied set stays in the
     * map.
     */
    static void removeMast(ServerLevel level, BlockPos pos) {
        Set<BlockPos> s = MASTS.get(level.m_46472_());
        if (s != null) s.remove(pos);
    }

    static void addDepot(ServerLevel level, BlockPos pos) {
        DEPOTS.computeIfAbsent(level.m_46472_(), k -> new HashSet<>()).add(pos.m_7949_());
    }

    static void removeDepot(ServerLevel level, BlockPos pos) {
        Set<BlockPos> s = DEPOTS.get(level.m_46472_());
        if (s != null) s.remove(pos);
    }

    /**
     * Drops every known mast and depot in all levels. Positions come back only through further
     * addMast or addDepot calls.
     */
    static void clear() {
        MASTS.clear();
        DEPOTS.clear();
    }

    /** Whether the fluid matches a configured fuel id or "#tag"; malformed entries are skipped. */
    public static boolean isFuel(FluidStack stack) {
        // An empty stack never counts as fuel, whatever the config lists.
        if (stack.isEmpty()) return false;
        for (String entry : ServerConfig.fuelFluids()) {
            // Errors are caught per entry, such as a malformed ResourceLocation that throws, so
            // one bad line doesn't stop later entries from matching.
            try {
                // "#ns:path" has its # stripped and is tested as a tag. Any other entry is looked
                // up as one fluid id and compared with m_6212_.
                if (entry.startsWith("#")) {
                    if (stack.getFluid().m_205067_(TagKey.m_203882_(Registries.f_256808_,
                            new ResourceLocation(entry.substring(1))))) return true;
                } else {
                    Fluid f = BuiltInRegistries.f_257020_.m_7745_(new ResourceLocation(entry));
                    if (stack.getFluid().m_6212_(f)) return true;
                }
            } catch (RuntimeException ignored) {
            }
        }
        // Also the result when the fuel list is empty.
        return false;
    }

    /** Where to draw ammo from. */
    public record Supply(@Nullable MunitionsDepotBlockEntity depot, int grenadeSlot, boolean viaMast,
                         boolean bypass, @Nullable Item ammo, int ammoCount, boolean field) {}

    /** Failure carries a translatable message. */
    public record Check(@Nullable Supply supply, @Nullable Component error) {
        /**
         * Builds a failed Check with a null supply. The key is prefixed, so fail("no_fuel", 100)
         * gives message.createmilitarysupport.no_fuel with 100 as its argument.
         */
        static Check fail(String key, Object... args) {
            return new Check(null, Component.m_237110_(
                    "message.createmilitarysupport." + key, args));
        }
    }

    /**
     * The blacklist compares the full id string, so entries need their namespace, e.g.
     * minecraft:the_nether. A listed dimension is refused even when allowCeilingDimensions is on.
     * With that option off, the m_6042_().f_63856_() flag decides.
     */
    public static boolean dimensionAllowed(ServerLevel level) {
        String id = level.m_46472_().m_135782_().toString();
        if (ServerConfig.dimensionBlacklist().contains(id)) return false;
        return ServerConfig.allowCeilingDimensions() || !level.m_6042_().f_63856_();
    }

    /**
     * Distance is measured from Vec3.m_82512_(pos). Stale positions are skipped but stay in MASTS.
     * A range of 0 or less covers nothing; a range of 64 covers a player 40 blocks away but not
     * one 70 away.
     */
    private static List<RadioMastBlockEntity> covering(ServerLevel level, Vec3 at) {
        List<RadioMastBlockEntity> list = new ArrayList<>();
        for (BlockPos pos : MASTS.getOrDefault(level.m_46472_(), Set.of())) {
            if (!level.m_46749_(pos)) continue;
            if (!(level.m_7702_(pos) instanceof RadioMastBlockEntity mast)) continue;
            double range = mast.range();
            if (range > 0 && Vec3.m_82512_(pos).m_82554_(at) <= range) list.add(mast);
        }
        return list;
    }

    /**
     * The first failing gate wins. Mission 1 is armor, mission 2 is naval, and any other value is
     * an air strike.
     */
    public static Check check(ServerPlayer player, int mission) {
        ServerLevel level = player.m_284548_();

        // Runs before the creative bypass, so creative players are refused here too.
        if (!dimensionAllowed(level)) return Check.fail("no_airspace");

        // A bypass Supply names no depot, slot or ammo, and consume returns at once for it.
        if (ServerConfig.creativeBypass() && player.m_7500_())
            return new Check(new Supply(null, -1, false, true, null, 0, false), null);

        List<RadioMastBlockEntity> masts = covering(level, player.m_20182_());
        boolean needMast = ServerConfig.requireRadioMast();
        if (needMast && masts.isEmpty()) return Check.fail("no_coverage");
        // Coverage is kept even when not required: it is reported as viaMast and widens depot
        // reach below.
        boolean covered = !masts.isEmpty();

        // With munitions off, no smoke, ammo or fuel is needed, so consume takes nothing.
        if (!ServerConfig.requireMunitions())
            return new Check(new Supply(null, -1, covered, false, null, 0, false), null);

        // Mission 1 is armor support, mission 2 a naval strike; neither needs smoke.
        boolean armor = mission == 1
                || mission == 2;
        // -1 means no grenade to take. Armor and naval missions keep it.
        int slot = -1;
        if (!armor) {
            Inventory inv = player.m_150109_();
            // Only the first matching slot index is kept; consume re-checks it.
            for (int i = 0; i < inv.m_6643_(); i++) {
                if (inv.m_8020_(i).m_150930_(CreateMilitarySupport.SMOKE_GRENADE_VISUAL.get())) {
                    slot = i;
                    break;
                }
            }
            if (slot < 0) return Check.fail("no_smoke");
        }

        boolean naval = mission == 2;
        Item ammo = naval ? CreateMilitarySupport.BALLISTIC_MISSILE.get()
                : mission == 1
                    ? CreateMilitarySupport.HE_SHELL.get() : CreateMilitarySupport.MK82_BOMB.get();
        int ammoCount = naval ? ServerConfig.missilesPerStrike()
                : mission == 1
                    ? ServerConfig.shellsPerStrike() : ServerConfig.bombsPerStrike();
        // A value of 0 or less turns the fuel test off, both here and in consume.
        int fuel = ServerConfig.fuelPerStrike();
        MunitionsDepotBlockEntity best = null;
        // These flags only choose the error message when no depot is picked.
        boolean anyReachable = false;
        boolean anyWithAmmo = false;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : DEPOTS.getOrDefault(level.m_46472_(), Set.of())) {
            if (!level.m_46749_(pos) || !(level.m_7702_(pos) instanceof MunitionsDepotBlockEntity depot))
                continue;
            Vec3 center = Vec3.m_82512_(pos);
            // A mast covering the player also extends reach: with depotRange 32, a depot 100
            // blocks away still counts if a covering mast of range 128 stands 60 blocks from it.
            boolean reachable = masts.stream()
                    .anyMatch(m -> Vec3.m_82512_(m.m_58899_()).m_82554_(center) <= m.range())
                    || center.m_82554_(player.m_20182_()) <= ServerConfig.depotRange();
            if (!reachable) continue;
            anyReachable = true;
            // A depot that is short of ammo still sets anyReachable. A depot that has the ammo but
            // too little fuel sets anyWithAmmo, which later selects no_fuel.
            if (depot.count(ammo) < ammoCount) continue;
            anyWithAmmo = true;
            if (fuel > 0 && depot.fuelAmount() < fuel) continue;
            // The nearest fully stocked depot wins: with depots at 10 and 30 blocks, 10 is chosen.
            // An exact tie keeps whichever the set yields first.
            double d = center.m_82554_(player.m_20182_());
            if (d < bestDistance) {
                bestDistance = d;
                best = depot;
            }
        }

        if (best != null)
            return new Check(new Supply(best, slot, covered, false, ammo, ammoCount, false), null);

        // Field supply: ammo physically on your person.
        int carried = 0;
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++)
            if (inv.m_8020_(i).m_150930_(ammo)) carried += inv.m_8020_(i).m_41613_();
        if (carried >= ammoCount)
            return new Check(new Supply(null, slot, covered, false, ammo, ammoCount, true), null);

        // Message priority runs: ammo present but fuel short, then depots reachable but short of
        // ammo, then no reachable depot. The fuel message gets the fuel amount; the others get
        // ammoCount.
        if (anyWithAmmo) return Check.fail("no_fuel", fuel);
        if (anyReachable) return Check.fail(naval ? "no_missiles" : armor ? "no_shells" : "no_ordnance", ammoCount);
        return Check.fail(naval ? "no_missiles_field" : armor ? "no_shells_field" : "no_ordnance_field", ammoCount);
    }

    /** Takes the smoke grenade, ammo and fuel described by the supply. */
    public static void consume(ServerPlayer player, Supply supply) {
        // Bypass supplies take nothing at all.
        if (supply.bypass()) return;
        if (supply.grenadeSlot() >= 0) {
            // The slot is re-read because the inventory may have changed since check. If the slot
            // no longer holds a grenade, nothing is taken from it.
            ItemStack stack = player.m_150109_().m_8020_(supply.grenadeSlot());
            if (stack.m_150930_(CreateMilitarySupport.SMOKE_GRENADE_VISUAL.get())) {
                stack.m_41774_(1);
                player.m_150109_().m_6596_();
            }
        }
        if (supply.field() && supply.ammo() != null) {
            // Takes across stacks in slot order until the count is spent: a count of 4 over stacks
            // of 3 and 2 takes 3, then 1. If fewer items remain now, it takes what is there.
            int left = supply.ammoCount();
            Inventory inv = player.m_150109_();
            for (int i = 0; i < inv.m_6643_() && left > 0; i++) {
                ItemStack stack = inv.m_8020_(i);
                if (stack.m_150930_(supply.ammo())) {
                    int take = Math.min(left, stack.m_41613_());
                    stack.m_41774_(take);
                    left -= take;
                }
            }
            inv.m_6596_();
        }
        // Fuel uses the config value at this moment, not one stored in the Supply.
        if (supply.depot() != null) {
            if (supply.ammo() != null) supply.depot().take(supply.ammo(), supply.ammoCount());
            if (ServerConfig.fuelPerStrike() > 0)
                supply.depot().takeFuel(ServerConfig.fuelPerStrike());
        }
    }
}
