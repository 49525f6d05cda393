// Stand-in for the game's IntTag: one int value.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    public static IntTag of(int value) { return new IntTag(value); }

    @Override public Number number() { return value; }

    @Override public byte m_7060_() { return 3; }

    @Override public String m_7916_() { return String.valueOf(value); }

    @Override public String toString() { return value + ""; }
}
