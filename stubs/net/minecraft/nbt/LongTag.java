// Stand-in for the game's LongTag: one long value.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) { this.value = value; }

    public static LongTag of(long value) { return new LongTag(value); }

    @Override public Number number() { return value; }

    @Override public byte m_7060_() { return 4; }

    @Override public String m_7916_() { return String.valueOf(value); }

    @Override public String toString() { return value + "L"; }
}
