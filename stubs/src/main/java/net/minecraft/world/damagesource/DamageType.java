// Stand-in for Minecraft 1.20.1: a damage type (message id and exhaustion), as read from data/<ns>/damage_type/*.json.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) { }
