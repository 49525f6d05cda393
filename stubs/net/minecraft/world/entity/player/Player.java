// Stand-in for the game's Player: a named living entity with an inventory, item cooldowns and a game mode.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player extends LivingEntity {
    public Inventory inventory = new Inventory();
    public ItemCooldowns cooldowns = new ItemCooldowns();
    public final String name;
    /** "survival", "creative", "adventure" or "spectator". */
    public String gameMode = "survival";

    /**
     * Takes only a name, where the game's Player takes a profile; the UUID here comes from the
     * name alone.
     */
    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected float m_6431_(net.minecraft.world.entity.Pose pose, net.minecraft.world.entity.EntityDimensions d) {
        // Eye height is 1.62 in every pose here; the game lowers it when the player crouches.
        return 1.62F;
    }

    public Inventory m_150109_() { return inventory; }

    public ItemCooldowns m_36335_() { return cooldowns; }

    public boolean m_7500_() { return "creative".equals(gameMode); }

    public boolean m_5833_() { return "spectator".equals(gameMode); }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    @Override
    public ItemStack m_21205_() { return inventory.getSelected(); }

    @Override
    public ItemStack m_21206_() { return inventory.getOffhand(); }

    @Override
    public void setMainHand(ItemStack stack) { inventory.setItem(inventory.selected, stack); }

    @Override
    public void setOffHand(ItemStack stack) { inventory.setItem(Inventory.OFFHAND, stack); }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        if ((m_7500_() || m_5833_()) && !source.bypassesInvulnerability()) return true;
        return super.isInvulnerableTo(source);
    }

    /** Shows a message to this player: the action bar or the chat. */
    public void m_5661_(Component message, boolean actionBar) {
        standin.Terrain.LOG.accept((actionBar ? "actionbar: " : "chat: ") + message.getString());
    }

    /** Players are moved by their client (the launcher), not by motion. */
    @Override
    protected void move() {}

    @Override
    public void tick() {
        super.tick();
        f_20885_ = m_146908_();
        float diff = wrapDegrees(f_20883_ - f_20885_);
        if (diff > 50) f_20883_ = f_20885_ + 50;
        else if (diff < -50) f_20883_ = f_20885_ - 50;
    }

    private static float wrapDegrees(float d) {
        d %= 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
