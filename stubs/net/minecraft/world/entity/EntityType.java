// Stand-in for the game's EntityType: an entity kind with its id, size and factory.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

public class EntityType<T extends Entity> {
    public static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<ArmorStand> f_20529_ =
            new EntityType<>("armor_stand", "Armor Stand", 0.5F, 1.975F, 20.0F, false, ArmorStand::new);
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY =
            new EntityType<>("item_display", "Item Display", 0.0F, 0.0F, 0.0F, false, Display.ItemDisplay::new);
    public static final EntityType<Player> PLAYER =
            new EntityType<>("player", "Player", 0.6F, 1.8F, 20.0F, false, null);
    /**
     * Zombie, pig and blaze all build a plain Mob here, while the game gives each of them its own
     * entity class.
     */
    public static final EntityType<Mob> ZOMBIE =
            new EntityType<>("zombie", "Zombie", 0.6F, 1.95F, 20.0F, false, Mob::new);
    public static final EntityType<Mob> PIG =
            new EntityType<>("pig", "Pig", 0.9F, 0.9F, 10.0F, false, Mob::new);
    public static final EntityType<Mob> BLAZE =
            new EntityType<>("blaze", "Blaze", 0.6F, 1.8F, 20.0F, true, Mob::new);

    public final String id;
    public final String name;
    public final EntityDimensions dimensions;
    /**
     * Max health is held on the type here; in the game it comes from each entity's attributes.
     */
    public final float maxHealth;
    public final boolean fireImmune;
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(String id, String name, float width, float height, float maxHealth, boolean fireImmune,
            BiFunction<EntityType<T>, Level, T> factory) {
        this.id = "minecraft:" + id;
        this.name = name;
        this.dimensions = EntityDimensions.m_20398_(width, height);
        this.maxHealth = maxHealth;
        this.fireImmune = fireImmune;
        this.factory = factory;
        BY_ID.put(this.id, this);
    }

    public static EntityType<?> byId(String id) {
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }

    public T create(Level level) { return factory == null ? null : factory.apply(this, level); }

    @Override public String toString() { return id; }
}
