// Stand-in for Forge's SimpleChannel: in-process, each packet encoded to a FriendlyByteBuf, decoded, then handled.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    public static final List<SimpleChannel> CHANNELS = new ArrayList<>();
    public static Supplier<ServerPlayer> localPlayer = () -> null;
    /** Internal: when set, the sender of sendToServer instead of the local player (a stood-in remote client). */
    public static ServerPlayer remoteSender;
    public static BiConsumer<ServerPlayer, Object> remoteSink = (p, m) -> {};

    private record Message<M>(int index, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted,
                         Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
        CHANNELS.add(this);
    }

    public String version() {
        return version.get();
    }

    public ResourceLocation getName() {
        return name;
    }

    // internal: the integrated server and its client run the same version, so both must accept it
    public boolean versionAccepted() {
        String v = version.get();
        return clientAccepted.test(v) && serverAccepted.test(v);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, null);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, remoteSender != null ? remoteSender : localPlayer.get());
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer local = localPlayer.get();
        for (ServerPlayer player : target.players()) {
            if (player == null) continue;
            if (player == local) {
                deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
            } else {
                Object copy = transfer(message);
                if (copy != null) remoteSink.accept(player, copy);
            }
        }
    }

    // internal: encodes with the discriminator byte, then decodes on the other end; null when the packet is dropped
    public Object transfer(Object message) {
        // Forge checks protocol versions once, when the connection is made; this stub checks on
        // every packet and drops the packet on a mismatch.
        if (!versionAccepted()) {
            System.err.println("channel " + name + " rejected protocol version " + version.get() + ", packet dropped");
            return null;
        }
        Message<?> msg = byType.get(message.getClass());
        if (msg == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        encode(msg, message, buf);
        buf = new FriendlyByteBuf(buf.toByteArray());
        int index = buf.readByte() & 0xff;
        Message<?> received = byIndex.get(index);
        if (received == null) {
            System.err.println("channel " + name + ": received invalid discriminator byte " + index);
            return null;
        }
        return received.decoder().apply(buf);
    }

    @SuppressWarnings("unchecked")
    private static <M> void encode(Message<M> msg, Object message, FriendlyByteBuf buf) {
        buf.writeByte(msg.index());
        if (msg.encoder() != null) msg.encoder().accept((M) message, buf);
    }

    private void deliver(Object message, NetworkDirection direction, ServerPlayer sender) {
        Object decoded = transfer(message);
        if (decoded == null) return;
        Message<?> msg = byType.get(decoded.getClass());
        if (msg.direction() != null && msg.direction() != direction) {
            System.err.println("channel " + name + ": " + decoded.getClass().getSimpleName()
                    + " received for direction " + direction + " but registered for " + msg.direction() + ", dropped");
            return;
        }
        handle(msg, decoded, new NetworkEvent.Context(direction, sender));
    }

    @SuppressWarnings("unchecked")
    private static <M> void handle(Message<M> msg, Object decoded, NetworkEvent.Context context) {
        if (msg.consumer() != null) msg.consumer().accept((M) decoded, () -> context);
    }

    private <M> void add(Message<M> msg) {
        Message<?> old = byIndex.put(msg.index(), msg);
        if (old != null) byType.remove(old.type());
        byType.put(msg.type(), msg);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (decoder == null) throw new IllegalStateException("Message " + type.getName() + " has no decoder");
            channel.add(new Message<>(id & 0xff, type, direction, encoder, decoder, consumer));
        }
    }
}
