// Stand-in for the game's block/fluid state Property: a name and its allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * There is no equals override, so properties match only by identity; the game compares name, value
 * class and allowed values.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String m_61708_() { return name; }

    public Class<T> m_61709_() { return type; }

    public abstract Collection<T> m_6908_();

    public String valueName(T value) {
        return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(value);
    }

    public boolean accepts(Object value) { return type.isInstance(value) && m_6908_().contains(value); }

    @Override public String toString() { return name; }

}
