// Stand-in for the game's ShortTag: one short value.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) { this.value = value; }

    public static ShortTag of(short value) { return new ShortTag(value); }

    @Override public Number number() { return value; }

    @Override public byte m_7060_() { return 2; }

    @Override public String m_7916_() { return String.valueOf(value); }

    @Override public String toString() { return value + "s"; }
}
