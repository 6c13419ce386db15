/*
 * Sorts an entity into one of eight grab categories by testing its runtime class against fixed
 * lists in a set order. It also gives a throat height worked out from two of the entity's size
 * values. The first list that matches decides the result, so the order of the checks is part of
 * the behaviour. An entity matching no list falls through to OTHER.
 */
package com.elretra.herobrinepowers.power;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.GlowSquid;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Panda;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

/**
 * Body-shape category of an entity, used for how it is grabbed:<br/>
 * - {@link #NECK}: humanoids and other upright mobs with a throat to grip.<br/>
 * - {@link #QUADRUPED}: four-legged animals.<br/>
 * - {@link #BIRD}: flying creatures.<br/>
 * - {@link #SPIDER}: spiders.<br/>
 * - {@link #SLIME}: slimes.<br/>
 * - {@link #FISH}: aquatic creatures.<br/>
 * - {@link #WORM}: silverfish, endermites.<br/>
 * - {@link #OTHER}: everything else.
 */
public enum GrabStyle {
    NECK,
    QUADRUPED,
    BIRD,
    SPIDER,
    SLIME,
    FISH,
    WORM,
    OTHER;

    /**
     * The branches return on the first match, so a class in two lists gets the earlier category. A
     * null argument fails every instanceof test and returns OTHER.
     */
    public static GrabStyle of(Entity e) {
        // necks: the bipeds and upright mobs with a throat to grip.
        if (e instanceof Zombie || e instanceof AbstractSkeleton || e instanceof AbstractVillager
                || e instanceof AbstractIllager || e instanceof Witch || e instanceof AbstractPiglin
                || e instanceof EnderMan || e instanceof Player || e instanceof Creeper
                || e instanceof IronGolem || e instanceof SnowGolem || e instanceof Warden || e instanceof Blaze
                || e instanceof WitherBoss) {
            return NECK;
        }
        if (e instanceof Spider) {
            return SPIDER;
        }
        // A Slime subclass also lands here, since instanceof matches subclasses.
        if (e instanceof Slime) {
            return SLIME;
        }
        if (e instanceof Silverfish || e instanceof Endermite) {
            return WORM;
        }
        // This list is wider than fish: it also covers squids, dolphins, guardians, axolotls and
        // frogs.
        if (e instanceof AbstractFish || e instanceof Squid || e instanceof GlowSquid || e instanceof Dolphin
                || e instanceof Guardian || e instanceof Axolotl || e instanceof Frog) {
            return FISH;
        }
        // Vex and Allay count as flyers here, even though Vex is also in the NECK list's package
        // family. Neither of them is tested before this point.
        if (e instanceof Chicken || e instanceof Parrot || e instanceof Bat || e instanceof Bee
                || e instanceof Phantom || e instanceof Vex || e instanceof Allay) {
            return BIRD;
        }
        // Beyond four-legged farm animals, this list also takes in horses through AbstractHorse,
        // turtles, striders and ravagers.
        if (e instanceof Cow || e instanceof Pig || e instanceof Sheep || e instanceof AbstractHorse
                || e instanceof Wolf || e instanceof Cat || e instanceof Ocelot || e instanceof Fox
                || e instanceof Goat || e instanceof PolarBear || e instanceof Panda || e instanceof Rabbit
                || e instanceof Hoglin || e instanceof Strider || e instanceof Camel || e instanceof Sniffer
                || e instanceof Turtle || e instanceof Ravager) {
            return QUADRUPED;
        }
        // Every class not named above ends up here, including any new entity type.
        return OTHER;
    }

    /** how high a creature's "neck"/throat is: a bit below eye height, at least 0.3. */
    public static double neckHeight(Entity e) {
        // 8% of m_20206_ is subtracted from m_20192_. With 1.62 and 1.8 this gives 1.476; with 0.2
        // and 0.3, the raw 0.176 is raised to the 0.3 floor.
        return Math.max(0.3, e.m_20192_() - e.m_20206_() * 0.08);
    }
}
