// Stand-in for Minecraft 1.20.1: the local player; each tick reads Input from the options and turns it into walking/jumping motion (skipped while no-gravity, e.g. during the mod's flight), then moves itself with gravity, drag and collision.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    public final Input input = new Input();
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** Reads the keys (ignored while a screen is open) and adds walking, sprinting and jumping to the motion. */
    public void applyInput() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        input.tick(mc.f_91066_, mc.f_91080_ != null);
        m_6858_(input.sprinting && input.forwardImpulse > 0);
        m_20260_(input.shiftKeyDown);
        if (m_20068_()) return;
        float f = input.forwardImpulse, l = input.leftImpulse;
        double len = Math.sqrt(f * f + l * l);
        Vec3 v = m_20184_();
        if (len > 1.0e-4) {
            double speed = (m_20096_() ? (m_20142_() ? 0.13 : 0.1) : 0.02) / Math.max(1.0, len);
            double yaw = Math.toRadians(m_146908_()), s = Math.sin(yaw), c = Math.cos(yaw);
            v = v.m_82520_((l * c - f * s) * speed, 0, (f * c + l * s) * speed);
        }
        if (input.jumping && m_20096_()) v = new Vec3(v.f_82479_, 0.42, v.f_82481_);
        m_20256_(v);
    }
    @Override public void m_8119_() { applyInput(); super.m_8119_(); }
    @Override protected boolean movesItself() { return true; }
}
