// Stand-in for Minecraft 1.20.1: player abilities (invulnerable, flying, may fly).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_, f_35935_, f_35936_;
}
