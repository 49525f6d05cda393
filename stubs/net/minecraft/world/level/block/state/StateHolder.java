// Stand-in for the game's StateHolder: an owner with property values; setValue returns the canonical sibling.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<O, S> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition) {
        this.f_61112_ = owner;
        this.values = values;
        this.definition = definition;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        return (T) v;
    }

    public <T extends Comparable<T>> java.util.Optional<T> m_61145_(Property<T> property) {
        return m_61138_(property) ? java.util.Optional.of(m_61143_(property)) : java.util.Optional.empty();
    }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        if (!property.accepts(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + f_61112_);
        // The sibling comes from StateDefinition.with, which builds and caches a state the first
        // time it is asked for; the game builds every state and a neighbour table up front, but
        // both give one shared instance per set of values.
        return definition.with(values, property, value);
    }

    public Collection<Property<?>> m_61147_() { return Collections.unmodifiableSet(values.keySet()); }

    public Map<Property<?>, Comparable<?>> m_61148_() { return Collections.unmodifiableMap(values); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected String propertiesString() {
        if (values.isEmpty()) return "";
        StringBuilder b = new StringBuilder("[");
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
            if (b.length() > 1) b.append(',');
            b.append(e.getKey().m_61708_()).append('=').append(((Property) e.getKey()).valueName((Comparable) e.getValue()));
        }
        return b.append(']').toString();
    }
}
