// Stand-in for the game's MapColor: distinct colour values.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283808_ = new MapColor(0, 0x000000);
    public static final MapColor f_283824_ = new MapColor(1, 0x7FB238);
    public static final MapColor f_283761_ = new MapColor(2, 0xF7E9A3);
    public static final MapColor f_283913_ = new MapColor(4, 0xFF0000);
    public static final MapColor f_283864_ = new MapColor(12, 0x4040FF);
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);
    public static final MapColor f_283825_ = new MapColor(13, 0x8F7748);
    public static final MapColor f_283947_ = new MapColor(11, 0x707070);
    public static final MapColor f_283762_ = new MapColor(10, 0x976D4D);
    public static final MapColor f_283811_ = new MapColor(8, 0xFFFFFF);
    public static final MapColor f_283927_ = new MapColor(29, 0x191919);
    public static final MapColor f_283843_ = new MapColor(15, 0xD87F33);

    public final int id;
    public final int col;

    /**
     * Unlike the game's constructor, this one is public, does not check the id against 0..63 and
     * keeps no table indexed by id.
     */
    public MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
