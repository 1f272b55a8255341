// Stand-in for the mod loader's SimpleChannel class: registered messages; sends really encode, decode and run the handler on the other side.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** One registered message type. */
    public static final class Message<M> {
        final int index;
        final Class<M> type;
        final BiConsumer<M, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;
        final Optional<NetworkDirection> direction;

        Message(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
            this.index = index;
            this.type = type;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
            this.direction = direction;
        }

        public int getIndex() {
            return index;
        }

        public Class<M> getType() {
            return type;
        }

        public Optional<NetworkDirection> getDirection() {
            return direction;
        }
    }

    /** A message that left through this channel: to whom (null = the server), which way, and the object sent. */
    public record Sent(ServerPlayer target, NetworkDirection direction, Object message, boolean delivered) {
    }

    private static final int LOG_LIMIT = 512;

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, Message<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();
    private final List<Sent> sentLog = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** Number of registered message types. */
    public int messageCount() {
        return byIndex.size();
    }

    public List<Message<?>> getMessages() {
        return new ArrayList<>(byIndex.values());
    }

    /** The latest sends (oldest first, at most 512). */
    public List<Sent> getSentLog() {
        return Collections.unmodifiableList(sentLog);
    }

    public void clearSentLog() {
        sentLog.clear();
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index out of range: " + index);
        }
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        }
        if (byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message type " + messageType.getName() + " registered twice on channel " + name);
        }
        Message<M> m = new Message<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byIndex.put(index, m);
        byType.put(messageType, m);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, Optional.empty());
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, Optional.of(direction));
    }

    /** Writes the message index then the message (what goes on the wire). */
    @SuppressWarnings("unchecked")
    public <M> FriendlyByteBuf encodeMessage(M message) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) {
            throw new IllegalArgumentException("Unregistered message type " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(m.index);
        m.encoder.accept(message, buf);
        return buf;
    }

    /** Reads one message from the wire and runs its handler with this context; false when dropped (unknown or wrong direction). */
    @SuppressWarnings("unchecked")
    public boolean handleMessage(FriendlyByteBuf buf, NetworkEvent.Context context) {
        int index = buf.readUnsignedByte();
        Message<Object> m = (Message<Object>) byIndex.get(index);
        if (m == null) {
            System.err.println("[" + name + "] received unknown message index " + index);
            return false;
        }
        if (m.direction.isPresent() && m.direction.get() != context.getDirection()) {
            System.err.println("[" + name + "] received message " + m.type.getSimpleName() + " on the wrong side: "
                    + context.getDirection());
            return false;
        }
        Object msg = m.decoder.apply(buf);
        m.handler.accept(msg, () -> context);
        return true;
    }

    /** Client to server: decoded and handled on the server with the client's ServerPlayer as sender. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = NetworkRegistry.getClientPlayer();
        if (sender == null) {
            throw new IllegalStateException("No connection to a server: NetworkRegistry.setClientPlayer was not called");
        }
        FriendlyByteBuf buf = encodeMessage(message);
        log(new Sent(null, NetworkDirection.PLAY_TO_SERVER, message, true));
        // Unlike the library, nothing crosses a connection: the message is decoded and its handler
        // runs right here, inside this call, before sendToServer returns.
        handleMessage(buf, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    /** Server to the target players: handled on the client side for the player that is this process's client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        for (ServerPlayer player : target.getPlayers()) {
            sendTo(player, message);
        }
    }

    public <M> void sendTo(M message, ServerPlayer player) {
        sendTo(player, message);
    }

    private <M> void sendTo(ServerPlayer player, M message) {
        FriendlyByteBuf buf = encodeMessage(message);
        // Only the player this process's client stands for, on a client dist, gets the message
        // handled; every other target is just logged as not delivered, where the library would
        // write to each player's connection.
        boolean toThisClient = player != null && player == NetworkRegistry.getClientPlayer() && FMLEnvironment.dist == Dist.CLIENT;
        log(new Sent(player, NetworkDirection.PLAY_TO_CLIENT, message, toThisClient));
        if (toThisClient) {
            handleMessage(buf, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    private void log(Sent s) {
        sentLog.add(s);
        if (sentLog.size() > LOG_LIMIT) {
            sentLog.remove(0);
        }
    }

    /** Builder form of registerMessage. */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder = (m, b) -> { };
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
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

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = (m, ctx) -> {
                // Since enqueueWork runs at once in this stub, the handler finishes inside the
                // send call before the handled flag is set, not later on the main thread.
                ctx.get().enqueueWork(() -> consumer.accept(m, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.registerMessage(id, type, encoder, decoder, consumer, direction);
        }
    }
}
