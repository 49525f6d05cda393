// Stand-in for the game's ByteTag: one byte value.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    public static ByteTag of(byte value) { return new ByteTag(value); }

    @Override public Number number() { return value; }

    @Override public byte m_7060_() { return 1; }

    @Override public String m_7916_() { return String.valueOf(value); }

    @Override public String toString() { return value + "b"; }
}
