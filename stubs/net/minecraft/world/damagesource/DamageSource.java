// Stand-in for the game's DamageSource: a kind of damage by id, with its causing and direct entity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity, directEntity;
    /**
     * Fixed flags in this stub; the game derives fire, explosion and invulnerability bypass from
     * the damage type's tags.
     */
    private final boolean fire, explosion, bypassesInvul;

    public DamageSource(String msgId, Entity causingEntity, Entity directEntity, boolean fire, boolean explosion,
            boolean bypassesInvul) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
        this.fire = fire;
        this.explosion = explosion;
        this.bypassesInvul = bypassesInvul;
    }

    public String getMsgId() { return msgId; }

    public Entity getEntity() { return causingEntity; }

    public Entity getDirectEntity() { return directEntity; }

    public boolean isFire() { return fire; }

    public boolean isExplosion() { return explosion; }

    public boolean bypassesInvulnerability() { return bypassesInvul; }

    public String describe() {
        return causingEntity == null ? msgId : msgId + "(" + causingEntity.m_7755_().getString() + ")";
    }

    @Override public String toString() { return describe(); }
}
