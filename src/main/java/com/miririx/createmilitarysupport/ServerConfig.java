/*
 * Defines the server config spec for strike damage, craters, munitions, radio masts, tanks, naval
 * strikes and dimension limits, and gives each value a static getter that falls back to a built-in
 * number when it can't be read. Static fields initialise in declaration order: BUILDER comes
 * first, each define call adds one key to it, and SPEC is built last, so a new setting must be
 * declared between them. migrate runs on config events, compares the stored configVersion with
 * CONFIG_VERSION and resets chosen keys to their defaults before saving. The scale getters turn
 * crater radii into clamped multipliers, and the cooldown getters convert seconds to ticks.
 */
package com.miririx.createmilitarysupport;

import java.util.List;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import org.slf4j.LoggerFactory;

/*
 * Server-side damage and call-in settings, so each world decides its own balance.
 */
public final class ServerConfig
{

    // no instances — every setting is a static ConfigValue tree registered via SPEC.
    private ServerConfig() {}

    /**
     * Must stay above every define call, because static initialisers run top to bottom and each
     * setting below is appended to this builder.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // bump whenever a default below changes: files with an older configVersion get the changed
    // values reset to the current defaults on load.
    public static final int CONFIG_VERSION = 5;

    /**
     * The default of 0 means a freshly generated file also starts below CONFIG_VERSION, so its
     * first load goes through migration, which resets keys to values they already hold and stamps
     * the current version.
     */
    public static final ForgeConfigSpec.IntValue VERSION = BUILDER
            .comment("Internal: config format version. Do not change.")
            .defineInRange("configVersion", 0, 0, 1000);

    public static final ForgeConfigSpec.BooleanValue ENTITY_DAMAGE = BUILDER
            .comment("Bomb impacts damage and knock back entities (players, mobs, item frames ...).")
            .define("entityDamage", true);

    public static final ForgeConfigSpec.DoubleValue BLAST_POWER = BUILDER
            .comment("Explosion power for entity damage per bomb (TNT is 4). Reach on entities is about twice this value in blocks.")
            .defineInRange("blastPower", 21.6, 0.5, 64.0);

    public static final ForgeConfigSpec.BooleanValue IGNITE = BUILDER
            .comment("Entities close to an impact catch fire.")
            .define("igniteEntities", true);

    public static final ForgeConfigSpec.BooleanValue BLOCK_DAMAGE = BUILDER
            .comment("Bomb impacts blow craters into the terrain. Destroyed blocks never drop items (keeps servers fast).")
            .define("blockDamage", true);

    public static final ForgeConfigSpec.DoubleValue CRATER_RADIUS = BUILDER
            .comment("Horizontal crater radius in blocks.")
            .defineInRange("craterRadius", 15.3, 1.0, 32.0);

    public static final ForgeConfigSpec.IntValue BLOCKS_PER_TICK = BUILDER
            .comment("How many crater blocks are removed per tick. Lower spreads the work over more ticks (smoother on weak servers).")
            .defineInRange("craterBlocksPerTick", 1000, 50, 10000);

    public static final ForgeConfigSpec.BooleanValue PROTECT_BLOCK_ENTITIES = BUILDER
            .comment("Never destroy blocks with a block entity (chests, furnaces, Create machines ...).")
            .define("protectBlockEntities", true);

    public static final ForgeConfigSpec.BooleanValue SCORCH = BUILDER
            .comment("Scorch the ground around craters (grass turns to coarse dirt).")
            .define("scorchGround", true);

    public static final ForgeConfigSpec.BooleanValue DAMAGE_PLAYERS = BUILDER
            .comment("Bombs hurt players. If false, players are never damaged or knocked back. The server's pvp setting is always respected for other players.")
            .define("damagePlayers", true);

    public static final ForgeConfigSpec.BooleanValue REQUIRE_MUNITIONS = BUILDER
            .comment("Strikes consume a smoke grenade from the caller and bombs (and optionally fuel) from a munitions depot.")
            .define("requireMunitions", true);

    public static final ForgeConfigSpec.BooleanValue REQUIRE_RADIO_MAST = BUILDER
            .comment("Strict mode: walkie-talkies only work within range of a turning radio mast.",
                "Default (false): calls work everywhere. In mast range the depot supplies the ordnance, elsewhere it is taken from your inventory.")
            .define("requireRadioMast", false);

    public static final ForgeConfigSpec.BooleanValue CREATIVE_BYPASS = BUILDER
            .comment("Players in creative mode ignore radio coverage and munitions.")
            .define("creativeBypass", true);

    public static final ForgeConfigSpec.IntValue BOMBS_PER_STRIKE = BUILDER
            .comment("Mk-82 bombs taken from the depot per strike.")
            .defineInRange("bombsPerStrike", 3, 0, 64);

    public static final ForgeConfigSpec.IntValue FUEL_PER_STRIKE = BUILDER
            .comment("Fuel in mB taken from the depot per strike. 0 disables fuel.")
            .defineInRange("fuelPerStrike", 0, 0, 8000);

    /**
     * The validator only checks that each entry is a String; nothing here checks whether it names
     * a real fluid or tag.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FUEL_FLUIDS = BUILDER
            .comment("Fluids accepted as fuel by munitions depots: fluid ids or tags with a leading #.")
            .defineListAllowEmpty("fuelFluids", List.of("#forge:diesel", "#forge:biodiesel", "#forge:gasoline", "#forge:kerosene", "#forge:fuel"), o -> o instanceof String);

    public static final ForgeConfigSpec.DoubleValue DEPOT_RANGE = BUILDER
            .comment("A munitions depot this close to the caller supplies a strike even without radio mast coverage.")
            .defineInRange("depotRange", 24.0, 0.0, 4096.0);

    public static final ForgeConfigSpec.IntValue FIELD_COOLDOWN = BUILDER
            .comment("Extra walkie-talkie cooldown in seconds when the ordnance comes from your own inventory (no depot supply).")
            .defineInRange("fieldCooldownSeconds", 45, 0, 600);

    /**
     * Feeds RadioMastBlockEntity.range, which takes the smaller of abs(rpm) times this slope and
     * mastMaxRange; with the defaults 128 RPM gives 512 blocks, and any faster speed is held at
     * that cap.
     */
    public static final ForgeConfigSpec.DoubleValue MAST_RANGE_PER_RPM = BUILDER
            .comment("Radio mast range in blocks per RPM (64 RPM x 4 = 256 blocks).")
            .defineInRange("mastRangePerRpm", 4.0, 0.25, 64.0);

    public static final ForgeConfigSpec.DoubleValue MAST_MAX_RANGE = BUILDER
            .comment("Maximum radio mast range in blocks.")
            .defineInRange("mastMaxRange", 512.0, 16.0, 8192.0);

    public static final ForgeConfigSpec.DoubleValue MAST_STRESS = BUILDER
            .comment("Stress impact of the radio mast in SU per RPM.")
            .defineInRange("mastStressImpact", 8.0, 0.0, 1024.0);

    public static final ForgeConfigSpec.DoubleValue TANK_BLAST_POWER = BUILDER
            .comment("Explosion power of the tank's HE round for entity damage (TNT is 4).")
            .defineInRange("tankBlastPower", 10.0, 0.5, 32.0);

    public static final ForgeConfigSpec.DoubleValue TANK_CRATER_RADIUS = BUILDER
            .comment("Crater radius of the tank's HE round in blocks (uses blockDamage like the bombs).")
            .defineInRange("tankCraterRadius", 5.5, 1.0, 12.0);

    public static final ForgeConfigSpec.IntValue SHELLS_PER_STRIKE = BUILDER
            .comment("HE shells taken from the depot per tank fire mission.")
            .defineInRange("shellsPerTankStrike", 1, 0, 16);

    public static final ForgeConfigSpec.BooleanValue TANK_CRUSH = BUILDER
            .comment("The tank flattens what it drives through (block tag createmilitarysupport:tank_crushable: plants, leaves, fences, panes ...). Never drops items.")
            .define("tankCrushesBlocks", true);

    /**
     * These single-line defines work like the multi-line ones above; line breaks have no effect on
     * the resulting keys.
     */
    public static final ForgeConfigSpec.DoubleValue NAVAL_BLAST_POWER = BUILDER.comment("Explosion power of the submarine-launched missile for entity damage (TNT is 4).").defineInRange("navalBlastPower", 40.6, 0.5, 64.0);

    public static final ForgeConfigSpec.DoubleValue NAVAL_CRATER_RADIUS = BUILDER.comment("Crater radius of the submarine-launched missile in blocks (uses blockDamage like the bombs).").defineInRange("navalCraterRadius", 33.8, 1.0, 48.0);

    public static final ForgeConfigSpec.IntValue MISSILES_PER_STRIKE = BUILDER.comment("Ballistic missiles taken per naval strike.").defineInRange("missilesPerStrike", 1, 0, 4);

    public static final ForgeConfigSpec.IntValue NAVAL_COOLDOWN = BUILDER.comment("Extra walkie-talkie cooldown in seconds after a naval strike.").defineInRange("navalCooldownSeconds", 60, 0, 1200);

    public static final ForgeConfigSpec.BooleanValue ALLOW_CEILING = BUILDER
            .comment("Allow strikes in dimensions with a ceiling (e.g. the Nether).")
            .define("allowCeilingDimensions", false);

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DIMENSION_BLACKLIST = BUILDER
            .comment("Dimensions where strikes are never allowed, e.g. [\"minecraft:the_end\"].")
            .defineListAllowEmpty("dimensionBlacklist", List.of(), o -> o instanceof String);

    // THE spec object the mod registers; ties the builder above into the actual config file.
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /*
     * Config migration: existing config files only get missing keys filled in, so changed
     * defaults would never reach an older file. On load we compare the file's version against
     * CONFIG_VERSION and reset the affected values to the current defaults when it's older.
     */
    public static void migrate(ModConfigEvent event)
    {
        // ModConfigEvent fires for every config the mod registers, so events for any other spec
        // are ignored here.
        if (event.getConfig().getSpec() != SPEC)
            return;
        // Values can't be read or set before the spec is loaded, so the event is skipped until
        // then.
        if (!SPEC.isLoaded())
            return;
        // A file already at CONFIG_VERSION, or stamped higher by hand, is left untouched.
        if (VERSION.get() >= CONFIG_VERSION)
            return;
        try
        {
            // If this throws before the version is stamped, the file keeps its old version, so the
            // migration is tried again on the next load.
            migrateValues();
        }
        catch (RuntimeException e)
        {
            // never crash over migration
            LoggerFactory.getLogger(CreateMilitarySupport.MODID).debug("Config migration skipped: {}", e.toString());
        }
    }

    // resets the changed values in place and saves the file; keys that aren't reset keep the user's values.
    private static void migrateValues()
    {
        // v2: bomb and tank blast values
        if (VERSION.get() < 2)
        {
            // VERSION is only written at the end, so every block compares against the file's
            // original version and the steps add up: a version 1 file goes through the v2, v3 and
            // v4 blocks and the naval reset, while a version 3 file only gets the v4 and naval
            // resets.
            BLAST_POWER.set(BLAST_POWER.getDefault());
            CRATER_RADIUS.set(CRATER_RADIUS.getDefault());
            TANK_BLAST_POWER.set(TANK_BLAST_POWER.getDefault());
            TANK_CRATER_RADIUS.set(TANK_CRATER_RADIUS.getDefault());
        }
        // v3: strict radio-mast mode off and the depot range
        if (VERSION.get() < 3)
        {
            // Turning strict mode off again puts older worlds back on the default where calls work
            // outside mast coverage.
            REQUIRE_RADIO_MAST.set(REQUIRE_RADIO_MAST.getDefault());
            DEPOT_RANGE.set(DEPOT_RANGE.getDefault());
        }
        // v4: bomb blast values
        if (VERSION.get() < 4)
        {
            // Files below version 2 already had these two keys reset above; resetting them again
            // sets the same defaults, so nothing changes.
            BLAST_POWER.set(BLAST_POWER.getDefault());
            CRATER_RADIUS.set(CRATER_RADIUS.getDefault());
        }

        // v5: naval strike values, reset for every older version
        NAVAL_BLAST_POWER.set(NAVAL_BLAST_POWER.getDefault());
        // No version check guards these lines, because any file that reaches this point is below
        // version 5.
        NAVAL_CRATER_RADIUS.set(NAVAL_CRATER_RADIUS.getDefault());
        // Stamped only after all resets, so the version checks above still see the old value;
        // moving this line higher would skip the blocks.
        VERSION.set(CONFIG_VERSION);
        // Setting values only changes them in memory; save writes the reset values and the new
        // version back to the file.
        SPEC.save();
        // The message logs the current bomb defaults whichever blocks actually ran.
        LoggerFactory.getLogger(CreateMilitarySupport.MODID).info("Server config updated to version {}: blast values reset to the new defaults (blastPower={}, craterRadius={})", CONFIG_VERSION, BLAST_POWER.getDefault(), CRATER_RADIUS.getDefault());
    }

    /*
     * get(): returns the fallback when the config isn't loaded yet or the value can't be read.
     */
    private static <T> T get(Supplier<T> v, T fallback)
    {
        // The Supplier is called inside the try, so a RuntimeException thrown while reading the
        // value lands in the catch and not in the caller.
        try
        {
            return v.get();
        }
        catch (RuntimeException e)
        {
            // Most fallbacks repeat the defined default so callers see the same numbers before the
            // config loads; fuelFluids and dimensionBlacklist have their own fallbacks.
            return fallback;
        }
    }

    // convenience getters — each config value with a safe default in one call
    public static boolean entityDamage()
    {
        // Passing ENTITY_DAMAGE::get, not its value, delays the read until get has its try block
        // around it; the same holds for every getter below.
        return get(ENTITY_DAMAGE::get, true);
    }

    public static double blastPower()
    {
        return get(BLAST_POWER::get, 21.6);
    }

    public static boolean ignite()
    {
        return get(IGNITE::get, true);
    }

    public static int blocksPerTick()
    {
        return get(BLOCKS_PER_TICK::get, 1000);
    }

    public static boolean blockDamage()
    {
        return get(BLOCK_DAMAGE::get, true);
    }

    public static double craterRadius()
    {
        return get(CRATER_RADIUS::get, 15.3);
    }

    /*
     * blastScale(): crater radius relative to 4 blocks, clamped to 0.5..5 so exotic configs
     * stay within sane bounds.
     */
    public static double blastScale()
    {
        // With the default 15.3 the scale is 15.3 / 4 = 3.825; the allowed radius range of 1 to 32
        // would give 0.25 to 8, so the clamp lifts radii under 2 to 0.5 and holds radii over 20 at
        // 5.
        return Math.max(0.5, Math.min(5.0, craterRadius() / 4.0));
    }

    public static boolean protectBlockEntities()
    {
        return get(PROTECT_BLOCK_ENTITIES::get, true);
    }

    public static boolean scorch()
    {
        return get(SCORCH::get, true);
    }

    public static boolean damagePlayers()
    {
        return get(DAMAGE_PLAYERS::get, true);
    }

    public static boolean requireMunitions()
    {
        return get(REQUIRE_MUNITIONS::get, true);
    }

    public static boolean requireRadioMast()
    {
        return get(REQUIRE_RADIO_MAST::get, false);
    }

    // off-depot cooldown in ticks
    public static int fieldCooldownTicks()
    {
        // Seconds times 20 gives ticks: the default 45 seconds becomes 900 ticks and the maximum
        // of 600 seconds becomes 12000.
        return get(FIELD_COOLDOWN::get, 45) * 20;
    }

    public static boolean creativeBypass()
    {
        return get(CREATIVE_BYPASS::get, true);
    }

    public static int bombsPerStrike()
    {
        return get(BOMBS_PER_STRIKE::get, 3);
    }

    public static int fuelPerStrike()
    {
        return get(FUEL_PER_STRIKE::get, 0);
    }

    public static List<? extends String> fuelFluids()
    {
        // The fallback is only the single diesel tag, not the full default list defined in
        // FUEL_FLUIDS.
        return get(FUEL_FLUIDS::get, List.of("#forge:diesel"));
    }

    public static double depotRange()
    {
        return get(DEPOT_RANGE::get, 24.0);
    }

    public static double mastRangePerRpm()
    {
        return get(MAST_RANGE_PER_RPM::get, 4.0);
    }

    public static double mastMaxRange()
    {
        return get(MAST_MAX_RANGE::get, 512.0);
    }

    public static double mastStress()
    {
        return get(MAST_STRESS::get, 8.0);
    }

    public static double tankBlastPower()
    {
        return get(TANK_BLAST_POWER::get, 10.0);
    }

    public static double tankCraterRadius()
    {
        return get(TANK_CRATER_RADIUS::get, 5.5);
    }

    // same ratio as the bombs, clamped lower
    public static double tankBlastScale()
    {
        // The default 5.5 gives 1.375; radii under 2 are lifted to 0.5, and the cap of 3 equals
        // the largest allowed radius of 12 divided by 4.
        return Math.max(0.5, Math.min(3.0, tankCraterRadius() / 4.0));
    }

    public static int shellsPerStrike()
    {
        return get(SHELLS_PER_STRIKE::get, 1);
    }

    public static double navalBlastPower()
    {
        return get(NAVAL_BLAST_POWER::get, 40.6);
    }

    public static double navalCraterRadius()
    {
        return get(NAVAL_CRATER_RADIUS::get, 33.8);
    }

    public static double navalBlastScale()
    {
        // The default 33.8 gives 8.45; radii above 36 are held at 9, so the allowed maximum of 48
        // scales no larger than 36.
        return Math.max(0.5, Math.min(9.0, navalCraterRadius() / 4.0));
    }

    public static int missilesPerStrike()
    {
        return get(MISSILES_PER_STRIKE::get, 1);
    }

    public static int navalCooldownTicks()
    {
        // The default 60 seconds becomes 1200 ticks; the maximum of 1200 seconds becomes 24000
        // ticks.
        return get(NAVAL_COOLDOWN::get, 60) * 20;
    }

    public static boolean tankCrush()
    {
        return get(TANK_CRUSH::get, true);
    }

    public static boolean allowCeilingDimensions()
    {
        return get(ALLOW_CEILING::get, false);
    }

    public static List<? extends String> dimensionBlacklist()
    {
        // An empty fallback means no dimension is blocked by this list while the value can't be
        // read.
        return get(DIMENSION_BLACKLIST::get, List.of());
    }
}
