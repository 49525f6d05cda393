/*
 * On use, hands control to SupportClient on the client only, and returns the held stack untouched
 * on both sides.
 */
package com.miririx.createmilitarysupport;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * The walkie-talkie only opens the client's support screen. The server acts on the TargetRequest
 * that screen sends, and SupportNetwork sets the cooldown, so the item keeps none of its own.
 */
public class WalkieTalkieItem extends Item {
    public WalkieTalkieItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Takes the stack from whichever hand was used, so the returned holder carries that same
        // stack.
        ItemStack stack = hand == InteractionHand.MAIN_HAND ? player.m_21205_() : player.m_21206_();
        // SupportClient is reached only behind the dist check, so a dedicated server never loads
        // it. Sneaking is passed through too: SupportClient.use cancels targeting then.
        if (level.f_46443_ && FMLEnvironment.dist == Dist.CLIENT) {
            SupportClient.use(player);
        }
        // The stack is returned unchanged, with the client flag deciding the result kind on each
        // side.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
