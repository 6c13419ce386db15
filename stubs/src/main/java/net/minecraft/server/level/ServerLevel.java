// Stand-in for Minecraft 1.20.1: the server's level: players, particle sending, day time, forced chunks, server reference.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private static final AABB ALL = new AABB(-3e7, -1e4, -3e7, 3e7, 1e4, 3e7);
    public final MinecraftServer server;
    public final Set<Long> forcedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(false, dimension); this.server = server; }
    @Override public MinecraftServer m_7654_() { return server; }
    @Override public List<ServerPlayer> m_6907_() { return m_6443_(ServerPlayer.class, ALL, p -> true); }
    /** Records the particles; the count of players they would be sent to is returned. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particle(type, x, y, z, count, dx, dy, dz, speed);
        return m_6907_().size();
    }
    public void m_8615_(long time) { dayTime = time; }
    public boolean m_8602_(int cx, int cz, boolean forced) {
        long k = (long) cx << 32 | (cz & 0xFFFFFFFFL);
        return forced ? forcedChunks.add(k) : forcedChunks.remove(k);
    }
}
