// Stand-in for the game's NumericTag: byte, short, int, long, float and double tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number number();

    public int asInt() { return number().intValue(); }

    public long asLong() { return number().longValue(); }

    public byte asByte() { return number().byteValue(); }

    public short asShort() { return number().shortValue(); }

    public float asFloat() { return number().floatValue(); }

    public double asDouble() { return number().doubleValue(); }

    @Override public Tag m_6426_() { return this; }

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).number().equals(number());
    }

    @Override public int hashCode() { return number().hashCode(); }
}
