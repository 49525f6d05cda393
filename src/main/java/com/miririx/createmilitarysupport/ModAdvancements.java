/*
 * Awards this mod's advancements by short id, resolved under the mod's namespace. The constants
 * are the ids that callers pass in.
 */
package com.miririx.createmilitarysupport;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Grants the mod's advancements by id. Awards are guarded: if an
 * advancement id is missing, nothing happens.
 */
public final class ModAdvancements {
    public static final String SMOKE_OUT = "smoke_out";
    public static final String SIGNAL = "signal_established";
    public static final String SUPPLY = "supply_chain";
    public static final String BOMBS_AWAY = "bombs_away";
    public static final String DANGER_CLOSE = "danger_close";
    public static final String ARMOR = "armor_support";
    public static final String NAVAL = "naval_strike";

    private ModAdvancements() {}

    /**
     * Returns quietly when the player or its f_8924_ is null, or when the id doesn't resolve.
     * Otherwise it grants the criterion named "done", so each advancement must define a criterion
     * by that name.
     */
    public static void award(ServerPlayer player, String name) {
        if (player == null || player.f_8924_ == null) return;
        Advancement advancement = player.f_8924_.m_129889_()
                .m_136041_(new ResourceLocation(CreateMilitarySupport.MODID, name));
        if (advancement != null)
            player.m_8960_().m_135988_(advancement, "done");
    }
}
