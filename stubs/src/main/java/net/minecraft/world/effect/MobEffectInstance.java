// Stand-in for Minecraft 1.20.1: an active effect (kind, duration in ticks or -1 for unbounded, amplifier).
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    /**
     * Ambient, visible and showIcon are dropped in this stub, while Minecraft's instance keeps
     * them for its flag getters.
     */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
    }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean m_267577_() { return duration == -1; }
    public boolean tick() { if (duration > 0) duration--; return duration != 0; }
    @Override public String toString() { return effect + " x" + (amplifier + 1) + ", " + (m_267577_() ? "infinite" : duration + " ticks"); }
}
