// Stand-in for the game's FloatTag: one float value.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }

    public static FloatTag of(float value) { return new FloatTag(value); }

    @Override public Number number() { return value; }

    @Override public byte m_7060_() { return 5; }

    @Override public String m_7916_() { return String.valueOf(value); }

    @Override public String toString() { return value + "f"; }
}
