// Stand-in for Forge 47: an indexed message channel; packets are really encoded to bytes, handed to the
// host's Transport, and decoded and handled on the receiving side via receive().
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
    /** Set by the host: carries an encoded packet to the side(s) the target reaches, which call receive(). */
    public interface Transport { void deliver(SimpleChannel channel, PacketDistributor.PacketTarget target, byte[] payload); }
    public static Transport transport;

    public final ResourceLocation name;
    public int sent, received;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    /**
     * The version and both accepted-version predicates are discarded, so this stub never checks or
     * rejects a version, whereas Forge compares them when a connection is made.
     */
    public SimpleChannel(ResourceLocation name, String version, Predicate<String> client, Predicate<String> server) {
        this.name = name;
    }

    private static final class Message<M> {
        final int index; final Class<M> type; final NetworkDirection direction;
        BiConsumer<M, FriendlyByteBuf> encoder; Function<FriendlyByteBuf, M> decoder; BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;
        Message(int index, Class<M> type, NetworkDirection direction) { this.index = index; this.type = type; this.direction = direction; }
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(new Message<>(index, type, direction));
    }

    public class MessageBuilder<M> {
        private final Message<M> msg;
        MessageBuilder(Message<M> msg) { this.msg = msg; }
        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { msg.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { msg.decoder = decoder; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            msg.consumer = (m, ctx) -> { ctx.get().enqueueWork(() -> handler.accept(m, ctx)); ctx.get().setPacketHandled(true); };
            return this;
        }
        public void add() {
            if (msg.index < 0 || msg.index > 255 || byIndex.containsKey(msg.index)) throw new IllegalArgumentException("Bad or duplicate message index " + msg.index);
            byIndex.put(msg.index, msg);
            byClass.put(msg.type, msg);
        }
    }

    /** The registered message classes in index order. */
    public List<Class<?>> messageTypes() { return new TreeMap<>(byIndex).values().stream().<Class<?>>map(m -> m.type).toList(); }

    @SuppressWarnings("unchecked")
    public byte[] encode(Object message) {
        Message<Object> m = (Message<Object>) byClass.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        ByteBuf raw = Unpooled.buffer();
        raw.writeByte(m.index);
        if (m.encoder != null) m.encoder.accept(message, new FriendlyByteBuf(raw));
        return ByteBufUtil.getBytes(raw);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        byte[] data = encode(message);
        sent++;
        // With no transport set, the packet is still encoded and counted but goes nowhere, whereas
        // Forge always sends it through the target's connections.
        if (transport != null) transport.deliver(this, target, data);
    }

    public void sendToServer(Object message) { send(PacketDistributor.SERVER.noArg(), message); }

    /** Decodes and handles one packet on the receiving side; sender is the player for PLAY_TO_SERVER. */
    @SuppressWarnings("unchecked")
    public boolean receive(byte[] payload, NetworkDirection direction, ServerPlayer sender) {
        ByteBuf raw = Unpooled.wrappedBuffer(payload);
        Message<Object> m = (Message<Object>) byIndex.get((int) raw.readUnsignedByte());
        if (m == null || m.decoder == null || m.direction != direction) return false;
        Object msg = m.decoder.apply(new FriendlyByteBuf(raw));
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        received++;
        if (m.consumer != null) m.consumer.accept(msg, () -> ctx);
        return ctx.getPacketHandled();
    }
}
