// Stand-in for Minecraft 1.20.1: ready-made damage sources, looking their types up in the level's registries.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DamageSources {
    private final Level level;
    public DamageSources(Level level) { this.level = level; }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), direct, causing);
    }
    public DamageSource source(ResourceKey<DamageType> key) { return source(key, null, null); }
    public DamageSource m_269264_() { return source(DamageTypes.GENERIC); }
    public DamageSource m_287172_() { return source(DamageTypes.f_286979_); }
    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource playerAttack(Player p) { return source(DamageTypes.f_268464_, p, p); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource fallingBlock(Entity e) { return source(DamageTypes.f_268659_, e, e); }
    /**
     * Picks the player type for any Player causer, unlike Minecraft, which picks it whenever both
     * entities are non-null.
     */
    public DamageSource explosion(Entity direct, Entity causing) { return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing); }
}
