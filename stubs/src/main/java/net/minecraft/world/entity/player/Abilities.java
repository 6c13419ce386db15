// Stand-in for Minecraft 1.20.1: player abilities (invulnerable, flying, may fly, instant build) and speeds.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_, f_35935_, f_35936_, f_35937_, mayBuild = true;
    public float flyingSpeed = 0.05f, walkingSpeed = 0.1f;
}
