// Stand-in for the game's DamageSources: the factory of a level's damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSources() {}

    /**
     * Attacker alone picks the player kind here; the game also requires the source entity to be
     * non-null.
     */
    public DamageSource m_269036_(Entity source, Entity attacker) {
        return attacker != null
                ? new DamageSource("explosion.player", attacker, source, false, true, false)
                : new DamageSource("explosion", null, source, false, true, false);
    }

    public DamageSource onFire() { return new DamageSource("onFire", null, null, true, false, false); }

    public DamageSource inFire() { return new DamageSource("inFire", null, null, true, false, false); }

    public DamageSource generic() { return new DamageSource("generic", null, null, false, false, false); }

    public DamageSource outOfWorld() { return new DamageSource("outOfWorld", null, null, false, false, true); }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player, false, false, false);
    }
}
