// Stand-in for the game's Mob: a plain living creature the launcher can summon.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Concrete here with no goals or AI, where the game's Mob is abstract.
 */
public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
