// Stand-in for Forge's NetworkHooks: opening a menu on the server and its screen on the player's client, in-process.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHooks {
    /** Internal: the server menus open now. */
    public static final List<AbstractContainerMenu> OPEN = new ArrayList<>();
    private static int nextId;

    /** The packet a player's client gets when a menu opens for it. */
    public record OpenScreen(int containerId, MenuType<?> type, Component title, byte[] extraData) {
        @Override
        public String toString() {
            return "OpenScreen[" + containerId + ", " + type + ", \"" + title.getString() + "\", " + extraData.length + " bytes]";
        }
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        for (AbstractContainerMenu open : new ArrayList<>(OPEN))
            if (open.owner == player && open.remote != null) AbstractContainerMenu.closeFromClient(open.remote);
        int id = nextId = nextId % 100 + 1;
        AbstractContainerMenu server = provider.m_7208_(id, player.m_150109_(), player);
        if (server == null) return;
        server.owner = player;
        // Unlike Forge, extra data over 32600 bytes is not rejected, and no
        // PlayerContainerEvent.Open is posted.
        FriendlyByteBuf out = new FriendlyByteBuf();
        extraDataWriter.accept(out);
        OpenScreen packet = new OpenScreen(id, server.m_6772_(), provider.m_5446_(), out.toByteArray());
        OPEN.add(server);
        Minecraft mc = Minecraft.m_91087_();
        if (player != SimpleChannel.localPlayer.get() || mc == null || mc.f_91074_ == null) {
            SimpleChannel.remoteSink.accept(player, packet);
            return;
        }
        AbstractContainerMenu client = packet.type().create(id, mc.f_91074_.m_150109_(), new FriendlyByteBuf(packet.extraData()));
        server.remote = client;
        client.remote = server;
        server.m_38946_();
        MenuScreens.open(packet.type(), client, mc.f_91074_.m_150109_(), packet.title());
    }

    /** Internal, each server tick: a menu no longer valid for its player closes (and its screen), the others sync. */
    public static void tickMenus() {
        for (AbstractContainerMenu server : new ArrayList<>(OPEN)) {
            if (server.owner != null && !server.m_6875_(server.owner)) {
                AbstractContainerMenu client = server.remote;
                if (client != null) {
                    AbstractContainerMenu.closeFromClient(client);
                    Minecraft mc = Minecraft.m_91087_();
                    if (mc != null) mc.m_91152_(null);
                } else {
                    server.m_6877_(server.owner);
                    OPEN.remove(server);
                }
            } else {
                server.m_38946_();
            }
        }
    }
}
