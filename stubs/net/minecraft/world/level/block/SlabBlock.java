// Stand-in for the game's SlabBlock: TYPE bottom/top/double with the matching half shapes.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> f_56353_ = BlockStateProperties.f_61397_;

    public SlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_56353_, SlabType.BOTTOM));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_56353_); }

    @Override
    public VoxelShape shape(BlockState state, boolean collision) {
        return switch (state.m_61143_(f_56353_)) {
            case BOTTOM -> Shapes.m_83048_(0, 0, 0, 1, 0.5, 1);
            case TOP -> Shapes.m_83048_(0, 0.5, 0, 1, 1, 1);
            case DOUBLE -> Shapes.m_83144_();
        };
    }
}
