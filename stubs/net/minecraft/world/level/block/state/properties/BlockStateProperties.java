// Stand-in for the game's BlockStateProperties: the shared properties the mod and stand-in use.
package net.minecraft.world.level.block.state.properties;

/**
 * Holds only five of the game's many shared properties.
 */
public class BlockStateProperties {
    public static final BooleanProperty f_61447_ = BooleanProperty.m_61465_("persistent");
    public static final BooleanProperty f_61434_ = BooleanProperty.m_61465_("falling");
    public static final IntegerProperty f_61422_ = IntegerProperty.m_61631_("level", 0, 15);
    public static final IntegerProperty f_61419_ = IntegerProperty.m_61631_("level", 1, 8);
    public static final EnumProperty<SlabType> f_61397_ = EnumProperty.m_61587_("type", SlabType.class);
}
