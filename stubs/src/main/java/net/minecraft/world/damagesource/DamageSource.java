// Stand-in for Minecraft 1.20.1: a damage source (type holder, direct and causing entity, optional position).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * The position falls back to the direct entity's position as in the game, but the game's death
 * messages, difficulty scaling and creative-player checks are absent here.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity direct, causing;
    private final Vec3 pos;
    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing, Vec3 pos) { this.type = type; this.direct = direct; this.causing = causing; this.pos = pos; }
    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) { this(type, direct, causing, null); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public Entity m_7639_() { return causing; }
    public Entity m_7640_() { return direct; }
    public Vec3 m_7270_() { return pos != null ? pos : direct != null ? direct.m_20182_() : null; }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203565_(key); }
    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203656_(tag); }
    public String m_19385_() { return type.m_203334_().msgId(); }
    @Override public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
