// Stand-in for Ponder's PonderPalette: the colours a Ponder text can take.
package net.createmod.ponder.api;

public enum PonderPalette {
    WHITE(0xFFEEEEEE), RED(0xFFFF5D6C), GREEN(0xFF8CBA51), FAST(0xFFFF55FF);

    private final int color;

    PonderPalette(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
