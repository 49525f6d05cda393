// Stand-in for the game's LivingEntity: health, damage, death, body and head rotation, hands.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    private float health;
    private float maxHealth;
    public boolean invulnerable;
    public int invulnerableTime;
    private float lastHurt;
    public int deathTime;
    protected ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        maxHealth = type.maxHealth;
        health = maxHealth;
    }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(maxHealth, health)); }

    public float getMaxHealth() { return maxHealth; }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    /** Whether this entity ignores the source outright (before health is touched). */
    protected boolean isInvulnerableTo(DamageSource source) {
        if (m_213877_()) return true;
        if (invulnerable && !source.bypassesInvulnerability()) return true;
        return source.isFire() && m_5825_();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level.m_5776_() || isInvulnerableTo(source) || isDeadOrDying() || amount <= 0) return false;
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;
        // Subtracts the raw amount with no armour, enchantment or effect reduction and no
        // knockback, all of which the game applies.
        health = Math.max(0, health - dealt);
        standin.Terrain.LOG.accept(String.format(java.util.Locale.ROOT, "hurt %s %.2f by %s",
                m_7755_().getString(), dealt, source.describe()));
        if (health <= 0) die(source);
        return true;
    }

    protected void die(DamageSource source) {
        standin.Terrain.LOG.accept("died " + m_7755_().getString() + " (" + source.describe() + ")");
    }

    public void m_5616_(float yaw) { f_20885_ = yaw; }

    public void m_5618_(float yaw) { f_20883_ = yaw; }

    /**
     * Always the right arm here; in the game a player's main arm follows its client setting and
     * mobs can be left-handed.
     */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    public float m_6134_() { return 1.0F; }

    public ItemStack m_21205_() { return mainHand; }

    public ItemStack m_21206_() { return offHand; }

    public void setMainHand(ItemStack stack) { mainHand = stack; }

    public void setOffHand(ItemStack stack) { offHand = stack; }

    @Override
    public void tick() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying() && ++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) {
            m_146870_();
        }
    }
}
