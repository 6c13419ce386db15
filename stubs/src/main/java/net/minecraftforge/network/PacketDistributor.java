// Stand-in for Forge 47: packet targets; PacketTarget.reaches(player) tells the host transport who gets a packet.
package net.minecraftforge.network;

import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    /** Whether a player's client tracks (sees) an entity; the host may replace it with its own tracking. */
    public static BiPredicate<ServerPlayer, Entity> tracking = (p, e) -> p.m_9236_() == e.m_9236_()
            && sq(p.m_20185_() - e.m_20185_()) + sq(p.m_20189_() - e.m_20189_()) <= 128 * 128;

    /**
     * Forge also offers targets such as ALL and DIMENSION, which this stub lacks.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, (a, p) -> a == p);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER, (a, p) -> false);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, (tp, p) -> tp.excluded != p
            && Objects.equals(p.m_9236_().m_46472_(), tp.dim)
            && sq(p.m_20185_() - tp.x) + sq(p.m_20186_() - tp.y) + sq(p.m_20189_() - tp.z) < tp.r2 * tp.r2);
    /**
     * Tracking here means the replaceable tracking test: same level object and within 128 blocks
     * on X and Z with height ignored, whereas Forge asks the server's entity tracker.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, (e, p) -> e != p && tracking.test(p, e));
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, (e, p) -> e == p || tracking.test(p, e));

    private static double sq(double d) { return d * d; }

    private final NetworkDirection direction;
    private final BiPredicate<T, ServerPlayer> reaches;
    private PacketDistributor(NetworkDirection direction, BiPredicate<T, ServerPlayer> reaches) { this.direction = direction; this.reaches = reaches; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(this, input.get()); }
    public PacketTarget noArg() { return new PacketTarget(this, null); }

    public static class PacketTarget {
        public final PacketDistributor<?> distributor;
        public final Object arg;
        PacketTarget(PacketDistributor<?> distributor, Object arg) { this.distributor = distributor; this.arg = arg; }
        public NetworkDirection getDirection() { return distributor.direction; }
        @SuppressWarnings("unchecked")
        public boolean reaches(ServerPlayer player) { return ((PacketDistributor<Object>) distributor).reaches.test(arg, player); }
    }

    public static final class TargetPoint {
        public final ServerPlayer excluded;
        public final double x, y, z, r2;
        public final ResourceKey<Level> dim;
        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded; this.x = x; this.y = y; this.z = z; this.r2 = r2; this.dim = dim;
        }
        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) { this(null, x, y, z, r2, dim); }
        public static Supplier<TargetPoint> p(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            TargetPoint tp = new TargetPoint(x, y, z, r2, dim);
            return () -> tp;
        }
    }
}
