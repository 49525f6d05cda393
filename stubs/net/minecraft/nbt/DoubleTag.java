// Stand-in for the game's DoubleTag: one double value.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) { this.value = value; }

    public static DoubleTag of(double value) { return new DoubleTag(value); }

    @Override public Number number() { return value; }

    @Override public byte m_7060_() { return 6; }

    @Override public String m_7916_() { return String.valueOf(value); }

    @Override public String toString() { return value + "d"; }
}
