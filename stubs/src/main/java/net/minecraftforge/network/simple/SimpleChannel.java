package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for SimpleChannel: only the members the mod calls. Part of the host stand-in, not a game.
 * Works in process: a message is encoded with its id into a FriendlyByteBuf, decoded from those
 * bytes by the registered decoder and handled on the receiving side with a NetworkEvent.Context.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger("Network");
    private static final Map<LocalPlayer, List<Runnable>> PENDING = new HashMap<>();

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, new Message<>(id, type, direction));
    }

    /** Client to server: handled by the ServerPlayer the in-process client plays. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = NetworkHooks.clientPlayer();
        if (sender == null) {
            LOGGER.warn("{}: no connected client player, {} dropped", name, message.getClass().getSimpleName());
            return;
        }
        // The client waits on the server's handling; replies reach it once that is done.
        NetworkDirection.clientWork(() -> deliver(message, NetworkDirection.PLAY_TO_SERVER, sender));
    }

    /**
     * Server to client: reaches each target player's own client player (the host keeps one per
     * online player). The in-process client shows one player at a time: packets for another
     * player wait until the console switches to that player ({@link #flushPending}), as that
     * player's own client would have handled them.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            LocalPlayer client = host.Host.clientOf(player.m_20148_());
            if (client == Minecraft.m_91087_().f_91074_) {
                deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
            } else if (client != null) {
                PENDING.computeIfAbsent(client, c -> new ArrayList<>())
                    .add(() -> deliver(message, NetworkDirection.PLAY_TO_CLIENT, null));
            }
        }
    }

    /** Host: the client now shows this player; the packets sent to it meanwhile are handled. */
    public static void flushPending(LocalPlayer client) {
        List<Runnable> waiting = PENDING.remove(client);
        if (waiting != null) waiting.forEach(Runnable::run);
    }

    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        @SuppressWarnings("unchecked")
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        if (out.direction != direction) {
            LOGGER.warn("{}: {} is registered {}, not sent {}", name, out.type.getSimpleName(), out.direction, direction);
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeInt(out.id);
        out.encoder.accept(message, buf);
        direction.runOnReceptionSide(() -> receive(buf, direction, sender));
    }

    private <M> void receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        @SuppressWarnings("unchecked")
        Message<M> in = (Message<M>) byId.get(buf.readInt());
        M message = in.decoder.apply(buf);
        if (buf.readableBytes() > 0) {
            // As the game does: a decoder that leaves bytes unread does not match its encoder.
            LOGGER.warn("{}: {} was larger than expected, {} bytes extra", name, in.type.getSimpleName(), buf.readableBytes());
        }
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        context.enqueueWork(() -> in.handler.accept(message, () -> context));
        context.setPacketHandled(true);
    }

    private static class Message<M> {
        final int id;
        final Class<M> type;
        final NetworkDirection direction;
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        Message(int id, Class<M> type, NetworkDirection direction) {
            this.id = id;
            this.type = type;
            this.direction = direction;
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Message<M> message;

        private MessageBuilder(SimpleChannel channel, Message<M> message) {
            this.channel = channel;
            this.message = message;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            message.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            message.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread; the packet is then marked handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            message.handler = handler;
            return this;
        }

        public void add() {
            if (message.encoder == null || message.decoder == null || message.handler == null) {
                throw new IllegalStateException("Message " + message.type.getName() + " lacks an encoder, decoder or handler");
            }
            if (channel.byId.putIfAbsent(message.id, message) != null) {
                throw new IllegalStateException("Message id " + message.id + " used twice on " + channel.name);
            }
            channel.byType.put(message.type, message);
        }
    }
}
