// Stand-in for Minecraft 1.20.1: the client's copy of a level; its player list holds client players and particles go to the client particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(true, dimension); }
    @Override public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Player p : super.m_6907_()) if (p instanceof AbstractClientPlayer a) out.add(a);
        return out;
    }
    /** Recorded like any level, and spawned as a live particle when this is the client's current level. */
    @Override public void m_7106_(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {
        super.m_7106_(type, x, y, z, vx, vy, vz);
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91073_ == this) mc.particleEngine.m_107370_(type, x, y, z, vx, vy, vz);
    }
}
