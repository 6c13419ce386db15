package com.elretra.herobrinepowers.power;

import com.elretra.herobrinepowers.entity.TelekinesisStructureEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Per-player power runtime state. */
public final class PlayerPowers {
    // Telekinesis
    /** Telekinesis hold distance (blocks). */
    public double tkDistance = 6.0;

    // Flight
    public boolean flying;
    public int landingWatch;
    /** Last tick's vertical speed. */
    public double fallSpeed;
    public double lastY;

    // Telekinesis
    public Entity tkEntity;
    /** Whether the held entity already had no gravity before it was picked up. */
    public boolean tkEntityHadNoGravity;
    /**
     * Telekinesis can hold an entity, a structure or a hand-carried entity; holdingAnything checks
     * all three.
     */
    public TelekinesisStructureEntity tkStructure;
    public Entity handHeld;
    /** Whether the entity in hand already had no gravity before it was carried. */
    public boolean handHadNoGravity;

    // Heat
    public BlockPos heatPos;
    public int heat;

    // Cooldowns & channels
    public int punchCooldown;
    /** Wind-up delay before the punch lands. */
    public int punchWindup;
    /** Sound throttle for the laser. */
    public int laserSoundTimer;
    public int omegaCharge;
    public int omegaCooldown;
    public int omegaFiring;
    public int fireCharge;
    public int fireCooldown;
    public int stormCharge;
    public int stormCooldown;
    public int stormAfter;
    public Vec3 stormTarget;

    // Laser
    public boolean laser;

    // Invisibility
    public boolean vanished;

    // Transformation
    public int transformTicks;
    public boolean transformTo;

    // Per-tick movement tracking
    public Vec3 lastPos;
    public Level lastLevel;
    public double lastSpeed;
    public boolean boomed;

    /**
     * True while transformTicks is positive.
     */
    public boolean transforming() {
        return transformTicks > 0;
    }

    public boolean holdingAnything() {
        // Any one non-null slot counts, so the slots must be nulled when the held object is let
        // go.
        return tkEntity != null || tkStructure != null || handHeld != null;
    }
}
