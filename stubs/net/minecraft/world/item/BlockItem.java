// Stand-in for the game's BlockItem: an item that places its block on the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Block.BY_BLOCK.put(block, this);
    }

    public Block m_40614_() { return block; }

    @Override
    public String m_5524_() { return block.m_7705_(); }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_8055_(pos).canBeReplaced()) pos = pos.m_121945_(context.m_43719_());
        if (!level.m_8055_(pos).canBeReplaced()) return InteractionResult.FAIL;
        if (!level.f_46443_ && !place(level, pos, context.m_43723_(), context.m_43722_())) return InteractionResult.FAIL;
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** Internal: sets the block at pos (server side) and takes one from the stack unless creative. */
    public boolean place(Level level, BlockPos pos, Player player, ItemStack stack) {
        // Always places the block's default state; the game asks the block for a placement state
        // from the click, so facing blocks turn with the player.
        BlockState state = block.m_49966_();
        if (!level.m_7731_(pos, state, 11)) return false;
        if (player == null || !player.m_7500_()) stack.m_41774_(1);
        return true;
    }
}
