/*
 * Ties the depot block to its block entity and handles use and the comparator reading. On the
 * server, using the block with ammunition inserts it into the block entity's handler slot by slot
 * and shrinks the held stack by what went in. Any other use opens DepotMenu and sends the position
 * so the client can rebuild the menu. The comparator reading walks the same handler and scales the
 * average slot fill into 0 to 15.
 */
package com.miririx.createmilitarysupport;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The depot block: loads ammunition by hand, opens its screen otherwise, and gives comparators its
 * fill level.
 */
public class MunitionsDepotBlock extends Block implements EntityBlock {

    public MunitionsDepotBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MunitionsDepotBlockEntity(pos, state);
    }

    /**
     * With ammunition in hand, as much as fits goes into the depot and the held stack shrinks by
     * that; any other use opens the depot's screen. Only the server changes anything.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Both sides pass when the block entity at pos is not a depot, so neither acts on it.
        if (!(level.m_7702_(pos) instanceof MunitionsDepotBlockEntity depot)) return InteractionResult.PASS;
        // The client reports success but changes nothing; the server does the work.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        ItemStack held = hand == InteractionHand.MAIN_HAND ? player.m_21205_() : player.m_21206_();
        if (MunitionsDepotBlockEntity.isAmmo(held)) {
            // Fills matching and empty slots in order; whatever is left stays in the hand.
            ItemStack rest = held.m_41777_();
            for (int i = 0; i < depot.items.getSlots() && !rest.m_41619_(); i++)
                rest = depot.items.insertItem(i, rest, false);
            // Example: holding 64 with 10 left over shrinks the hand by 54; if every slot refused,
            // the difference is 0 and the hand is untouched.
            held.m_41774_(held.m_41613_() - rest.m_41613_());
            return InteractionResult.CONSUME;
        }

        // x, y and z are written as three ints in that order, the same order DepotMenu.TYPE's
        // factory reads them back.
        if (player instanceof ServerPlayer serverPlayer) {
            // The client's menu reads the position back to find the depot.
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (id, inventory, p) -> new DepotMenu(id, inventory, depot),
                    Component.m_237115_("container.createmilitarysupport.munitions_depot")),
                    buf -> buf.writeInt(pos.m_123341_()).writeInt(pos.m_123342_()).writeInt(pos.m_123343_()));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    /**
     * 0 when empty, 1 with anything inside, up to 15 when every slot is full, each slot counting by
     * how full its stack is.
     */
    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // No depot entity gives 0.
        if (!(level.m_7702_(pos) instanceof MunitionsDepotBlockEntity depot)) return 0;
        float fullness = 0;
        boolean any = false;
        for (int i = 0; i < depot.items.getSlots(); i++) {
            ItemStack stack = depot.items.getStackInSlot(i);
            if (stack.m_41619_()) continue;
            // Each slot adds count divided by the smaller of the slot limit and the item's own
            // stack size, so 32 in a 64 slot adds 0.5 and a full slot adds 1.
            fullness += stack.m_41613_() / (float) Math.min(depot.items.getSlotLimit(i), stack.m_41741_());
            any = true;
        }
        // Averaging over all slots, empty ones included, keeps fullness between 0 and 1.
        fullness /= depot.items.getSlots();
        // With 18 slots and one holding 32 of 64, fullness is 0.5 / 18 ≈ 0.028; times 14 floors to
        // 0, plus 1 for any, gives 1. Every slot full gives 14 + 1 = 15.
        return (int) Math.floor(fullness * 14.0F) + (any ? 1 : 0);
    }
}
