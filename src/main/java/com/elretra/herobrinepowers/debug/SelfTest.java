/*
 * Runs a scripted end-to-end check of the mod's powers against a live server, but only when the
 * herobrinepowers.selftest system property is true. onStarted captures the level and arms the tick
 * counter. After that, at the end of each server tick, onTick advances the fake player's powers
 * once and lets step run whatever stage is scheduled for that tick number. Stages build fixtures,
 * trigger a power, and later stages check the delayed outcome, so the gaps between case numbers
 * are the waiting times the powers need. Results build up in the pass and fail counters, and
 * finish logs the totals and stops the timeline.
 */
package com.elretra.herobrinepowers.debug;

import com.mojang.authlib.GameProfile;
import com.elretra.herobrinepowers.HerobrinePowers;
import com.elretra.herobrinepowers.compat.TspCompat;
import com.elretra.herobrinepowers.entity.TelekinesisStructureEntity;
import com.elretra.herobrinepowers.network.ActionPacket;
import com.elretra.herobrinepowers.network.PowerSyncPacket;
import com.elretra.herobrinepowers.power.MindControl;
import com.elretra.herobrinepowers.power.PlayerPowers;
import com.elretra.herobrinepowers.power.PowerManager;
import com.elretra.herobrinepowers.power.Shrine;
import com.elretra.herobrinepowers.power.Telekinesis;
import com.elretra.herobrinepowers.registry.ModItems;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * In-engine self-test, enabled with the JVM property -Dherobrinepowers.selftest=true.
 * Every mechanic is exercised against the real server on a scripted timeline and the
 * results are printed to the log. When disabled it costs one boolean check per tick.
 */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SelfTest {
    /**
     * Read once when the class loads, so the property must be set on the JVM command line;
     * changing it later has no effect.
     */
    private static final boolean ENABLED = Boolean.getBoolean("herobrinepowers.selftest");

    /**
     * Stage clock: -1 means idle (not started yet, or already finished). Otherwise it counts the
     * end-of-tick steps completed since the server started.
     */
    private static int tick = -1;
    /**
     * Tallies changed only by check and reported by finish.
     */
    private static int passed;
    private static int failed;

    // test fixtures
    private static ServerLevel level;
    /**
     * The fake player that holds the powers. It stays null until stage 0, and onTick advances
     * powers only once it is set.
     */
    private static FakePlayer fp;
    /**
     * Surface anchor at column 0,0, chosen in stage 0. Most fixtures and search boxes are placed
     * relative to it.
     */
    private static BlockPos base;
    /**
     * Blocks placed for the house in stage 0: 90 with the loops as written (25 roof, 64 wall
     * positions, one chest). Used as the expected lifted block count.
     */
    private static int houseBlocks;
    /**
     * Where the lifted structure sat right after the first grab; stage 45 compares against it to
     * confirm movement.
     */
    private static Vec3 heldStartPos;
    /**
     * Reused for each zombie fixture. Every later stage reads the most recently spawned one,
     * including the damage source built at stage 340.
     */
    private static Zombie zombie;
    private static Cow cow;
    /**
     * Mind-control pair: the mob under the crosshair, and the mob further along the same line that
     * it should turn on.
     */
    private static Mob thrall;
    private static Mob prey;
    private static Mob victim;
    private static Creeper creeper;
    /**
     * Centre block of the shrine, one above its 3x3 base, and the centre of the item search.
     */
    private static BlockPos shrine;

    /**
     * Counts item entities, not stack sizes, that carry the mod's item inside the shrine block's
     * box grown by 2 on every side. Two separate drops therefore count as 2.
     */
    private static int shrineItems() {
        return level.m_6443_(ItemEntity.class, new AABB(shrine).m_82400_(2.0),
                i -> i.m_32055_().m_150930_(ModItems.POWER_OF_A_THOUSAND_STEVES.get())).size();
    }

    /**
     * Top of the heightmap, ignoring leaves, for the block column containing x,z. Floor rather
     * than a plain cast matters for negative values: x=-0.5 gives column -1, where a cast would
     * give 0.
     */
    private static double groundY(double x, double z) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(x), (int) Math.floor(z));
    }

    /**
     * Arms the timeline only when enabled; stage 0 runs on the first end-of-tick after this.
     */
    @SubscribeEvent
    public static void onStarted(ServerStartedEvent e) {
        if (!ENABLED) return;
        // Captures the server's level once; every fixture and query below uses it.
        level = e.getServer().m_129783_();
        tick = 0;
        log("starting");
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        // Only the END phase is used, so each stage sees the state after the whole server tick.
        // The tick < 0 guard stops everything once finish has run.
        if (!ENABLED || tick < 0 || e.phase != TickEvent.Phase.END) return;
        try {
            // Powers advance before the stage runs. An action triggered by a stage therefore gets
            // its first advance on the next tick.
            if (fp != null) PowerManager.tick(fp);
            step(e.getServer());
        } catch (Throwable t) {
            check(false, "exception at tick " + tick + ": " + t);
            HerobrinePowers.LOGGER.error("SELFTEST exception", t);
            finish(e.getServer());
        }
        // finish sets tick to -1, and this guard keeps it there instead of letting it restart at
        // 0.
        if (tick >= 0) tick++;
    }

    private static void log(String s) {
        HerobrinePowers.LOGGER.info("SELFTEST " + s);
    }

    /**
     * Every assertion passes through here. A failure does not stop the run, so later stages still
     * execute and the final tally shows all failures.
     */
    private static void check(boolean ok, String what) {
        if (ok) passed++; else failed++;
        log((ok ? "PASS " : "FAIL ") + what);
    }

    /**
     * Fetches the power state PowerManager keeps for the fake player, fresh on each call, so
     * stages see changes made by actions and ticks.
     */
    private static PlayerPowers pw() {
        return PowerManager.get(fp);
    }

    /**
     * Turns the fake player's eyes toward the given point. Each aimed power in step relies on this
     * being called before the action.
     */
    private static void look(Vec3 at) {
        fp.m_7618_(EntityAnchorArgument.Anchor.EYES, at);
    }

    /**
     * Counts positions in the inclusive block box between the corners of where whose state is the
     * very same object as s. A state differing in any property does not match. For one block grown
     * by 40 this walks 82 by 82 by 82, about 551 thousand positions.
     */
    private static int count(BlockState s, AABB where) {
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(where.f_82288_, where.f_82289_, where.f_82290_),
                BlockPos.m_274561_(where.f_82291_, where.f_82292_, where.f_82293_))) {
            if (level.m_8055_(p) == s) n++;
        }
        return n;
    }

    /**
     * Counts structure entities in the box around base grown by 200. Zero means every lifted or
     * thrown house has turned back into blocks.
     */
    private static int structures() {
        return level.m_45976_(TelekinesisStructureEntity.class,
                new AABB(base).m_82400_(200.0)).size();
    }

    /**
     * Dispatches on the current tick. Ticks without a case do nothing, and those gaps give lifts,
     * beams, charges and falls time to play out.
     */
    private static void step(MinecraftServer server) {
        switch (tick) {
            case 0 -> {
                level.m_46469_().m_46170_(GameRules.f_46134_).m_46246_(false, server);
                // base sits at the motion-blocking height of column 0,0, so the house and other
                // fixtures stand on the surface.
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0);
                base = new BlockPos(0, y, 0);
                // Forces chunks -2..3 by -3..3: 42 chunks, covering block x -32 to 63 and z -48 to
                // 63 around the house.
                for (int cx = -2; cx <= 3; cx++) {
                    for (int cz = -3; cz <= 3; cz++) level.m_8602_(cx, cz, true);
                }
                // Removes living entities within 64 blocks so wandering mobs cannot be caught by
                // the grabs, beams or targeting checks.
                level.m_45976_(LivingEntity.class, new AABB(base).m_82400_(64.0))
                        .forEach(Entity::m_146870_);
                // A fixed UUID and name give the same fake player profile on every run.
                fp = FakePlayerFactory.get(level, new GameProfile(
                        UUID.fromString("0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0"), "HerobrineTest"));
                fp.m_6034_(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 0.5);
                PowerManager.setHerobrine(fp, true);
                check(PowerManager.isHerobrine(fp) && fp.m_150110_().f_35936_, "become Herobrine (flag + mayfly)");

                // a little house: 5x5 shell with a chest of diamonds inside
                houseBlocks = 0;
                // Shell at x 8..12, z -2..2. At dy 4 there is a full 25-block roof; at dy 0..3
                // only the 16 perimeter columns are filled (64 positions). One of those, x 12 dy 1
                // z 0, gets a different block.
                for (int x = 8; x <= 12; x++) {
                    for (int z = -2; z <= 2; z++) {
                        for (int dy = 0; dy <= 4; dy++) {
                            boolean wall = x == 8 || x == 12 || z == -2 || z == 2;
                            BlockPos p = base.m_7918_(x, dy, z);
                            if (dy == 4) {
                                level.m_46597_(p, Blocks.f_50222_.m_49966_());
                                houseBlocks++;
                            } else if (wall) {
                                level.m_46597_(p, dy == 1 && z == 0 && x == 12
                                        ? Blocks.f_50058_.m_49966_() : Blocks.f_50705_.m_49966_());
                                houseBlocks++;
                            }
                        }
                    }
                }
                // The chest sits inside the shell, so lifting the house must carry it and its
                // contents along.
                BlockPos chest = base.m_7918_(10, 0, 0);
                level.m_46597_(chest, Blocks.f_50087_.m_49966_());
                houseBlocks++;
                BlockEntity be = level.m_7702_(chest);
                // Puts 5 of the counted item in slot 0. If the block entity is not a container
                // this is skipped, and stage 47 then reports 0.
                if (be instanceof Container c) {
                    c.m_6836_(0, new ItemStack(Items.f_42415_, 5));
                }
                log("house of " + houseBlocks + " blocks at " + base.m_7918_(8, 0, -2));
            }
            case 5 -> { // telekinesis lifts the whole structure
                // Aims at the centre of the x=8 wall one block up, so the grab starts on a house
                // block rather than the ground.
                look(Vec3.m_82512_(base.m_7918_(8, 1, 0)));
                Telekinesis.grabOrRelease(fp, pw());
                TelekinesisStructureEntity s = pw().tkStructure;
                check(s != null, "telekinesis lifts the house");
                if (s != null) {
                    // An exact count of 90 shows the grab took every house block and none of the
                    // ground below.
                    check(s.getBlocks().size() == houseBlocks,
                            "lifted exactly the house (" + s.getBlocks().size() + "/" + houseBlocks + "), not the ground");
                    heldStartPos = s.m_20182_();
                }
                check(level.m_8055_(base.m_7918_(8, 1, 0)).m_60795_()
                        && level.m_8055_(base.m_7918_(10, 0, 0)).m_60795_(),
                        "house blocks removed from the world");
                // The block under the chest must still be the expected ground block, showing the
                // lift stopped at the house.
                check(level.m_8055_(base.m_7918_(10, -1, 0)).m_60713_(Blocks.f_50440_),
                        "ground under the house left alone");
            }
            case 20 -> { // turn to the side while holding it
                // Points 10 blocks along the normalized direction -1,0.3,1 from the eyes:
                // diagonally to the side and slightly up.
                look(fp.m_146892_().m_82549_(new Vec3(-1.0, 0.3, 1.0).m_82541_().m_82490_(10.0)));
            }
            case 45 -> { // it has followed the new look direction
                TelekinesisStructureEntity s = pw().tkStructure;
                // After 25 ticks, being more than 3 blocks from where it was first held counts as
                // following the gaze.
                check(s != null && s.m_6084_() && heldStartPos != null
                        && s.m_20182_().m_82554_(heldStartPos) > 3.0,
                        "held house follows the player's gaze");
                // A second grab call while a structure is held releases it.
                Telekinesis.grabOrRelease(fp, pw()); // put it back down
            }
            case 47 -> { // ...and snapped itself back into blocks
                // Two ticks after release there must be no structure entity left and no held
                // reference.
                check(structures() == 0 && pw().tkStructure == null, "released house turned back into blocks");
                AABB area = new AABB(base).m_82400_(40.0);
                int planks = count(Blocks.f_50705_.m_49966_(), area);
                int bricks = count(Blocks.f_50222_.m_49966_(), area);
                // Only two exact states are counted. Of the 90 placed blocks, the 63 wall planks
                // and 25 roof blocks can match at most 88, so the threshold of 86 tolerates two
                // lost or changed blocks. Any matching block in the box counts, not just the
                // house.
                check(planks + bricks >= houseBlocks - 4,
                        "blocks placed back (" + (planks + bricks) + " planks+bricks)");
                // Sums the item across every container in the box. Exactly 5 means the contents
                // were neither lost nor duplicated.
                int diamonds = 0;
                for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(area.f_82288_, area.f_82289_, area.f_82290_),
                        BlockPos.m_274561_(area.f_82291_, area.f_82292_, area.f_82293_))) {
                    if (level.m_7702_(p) instanceof Container c) {
                        for (int i = 0; i < c.m_6643_(); i++) {
                            if (c.m_8020_(i).m_150930_(Items.f_42415_)) {
                                diamonds += c.m_8020_(i).m_41613_();
                            }
                        }
                    }
                }
                check(diamonds == 5, "chest contents survived the trip (" + diamonds + " diamonds)");
            }
            case 50 -> { // Super Punch kills a zombie in front of Herobrine
                zombie = EntityType.f_20501_.m_20615_(level);
                // Places the zombie 5 blocks west of the fake player (x -4.5 against +0.5); the
                // aim is one block above its feet.
                zombie.m_6027_(base.m_123341_() - 4.5, base.m_123342_(), base.m_123343_() + 0.5);
                zombie.m_21557_(true);
                level.m_7967_(zombie);
                look(zombie.m_20182_().m_82520_(0.0, 1.0, 0.0));
                PowerManager.handleAction(fp, ActionPacket.Action.SUPER_PUNCH, 0.0F);
            }
            // Seven ticks after the punch. Dying or already being removed both count as killed.
            case 57 -> check(zombie.m_21224_() || zombie.m_213877_(),
                    "super punch (after wind-up) kills a zombie");
            case 60 -> { // laser eyes: a zombie seven blocks away
                zombie = EntityType.f_20501_.m_20615_(level);
                // 8 blocks north of the fake player (z -7.5 against +0.5). The laser then stays on
                // for 30 ticks before the check.
                zombie.m_6027_(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() - 7.5);
                zombie.m_21557_(true);
                level.m_7967_(zombie);
                look(zombie.m_20182_().m_82520_(0.0, 1.0, 0.0));
                PowerManager.handleAction(fp, ActionPacket.Action.LASER_ON, 0.0F);
                // The flag must flip inside handleAction itself, before any tick runs.
                check(pw().laser, "laser eyes switch on");
            }
            case 90 -> {  // the beam has had time to kill it by now
                check(zombie.m_21224_() || zombie.m_213877_(), "laser eyes kill a zombie");
                // Turned off so the beam cannot hit later fixtures.
                PowerManager.handleAction(fp, ActionPacket.Action.LASER_OFF, 0.0F);
            }
            case 95 -> { // telekinesis grabs a mob and drags it in close
                zombie = EntityType.f_20501_.m_20615_(level);
                // 10 blocks south of the player (z +10.5 against +0.5), matching the range named
                // in the check.
                zombie.m_6027_(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 10.5);
                level.m_7967_(zombie);
                look(zombie.m_20182_().m_82520_(0.0, 1.0, 0.0));
                Telekinesis.grabOrRelease(fp, pw());
                check(pw().tkEntity == zombie, "telekinesis grabs a zombie at 10 blocks");
                // Shortening the hold distance lets the next 25 ticks of power updates pull the
                // zombie in; stage 120 accepts anything under 6.5 blocks.
                pw().tkDistance = 4.0; // drag it in close
            }
            case 120 -> {
                check(zombie.m_20270_(fp) < 6.5 && zombie.m_20068_(),
                        "grabbed zombie pulled in and floating (" + String.format("%.1f", zombie.m_20270_(fp)) + " blocks)");
                // Aims south and slightly upward from the eyes before the throw.
                look(fp.m_146892_().m_82520_(0.0, 0.2, 1.0));
                PowerManager.handleAction(fp, ActionPacket.Action.THROW, 0.0F);
                // In the same call, the throw must clear the held reference and give a speed above
                // 1.5 blocks per tick.
                check(pw().tkEntity == null && zombie.m_20184_().m_82553_() > 1.5,
                        "zombie thrown");
            }
            // 40 ticks after the throw. Death, removal or any lost health passes.
            case 160 -> check(zombie.m_21224_() || zombie.m_213877_()
                    || zombie.m_21223_() < zombie.m_21233_(),
                    "thrown zombie takes impact damage (hp " + zombie.m_21223_() + ")");
            case 165 -> { // bare-hand grab of a cow
                cow = EntityType.f_20557_.m_20615_(level);
                // The cow stands 1.5 blocks south. handInteract returns whether it acted, and the
                // cow must end up as the hand-held entity.
                cow.m_6027_(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 2.0);
                level.m_7967_(cow);
                check(Telekinesis.handInteract(fp, cow) && pw().handHeld == cow,
                        "grab a cow with bare hands");
            }
            case 180 -> {
                // After 15 ticks of updates, the held cow must be within 3 blocks.
                check(cow.m_20270_(fp) < 3.0, "cow held in front of Herobrine");
                // A second hand interaction on the cow already held squeezes it rather than
                // grabbing again.
                Telekinesis.handInteract(fp, cow); // squeeze
                check(cow.m_21223_() < cow.m_21233_(), "squeezing hurts the cow");
                PowerManager.handleAction(fp, ActionPacket.Action.THROW, 0.0F);
                check(pw().handHeld == null, "cow thrown from the hand");
            }
            case 190 -> { // grab the house again
                AABB area = new AABB(base).m_82400_(40.0);
                BlockPos target = null;
                // Takes the first plank block in iteration order and keeps an immutable copy,
                // because the iteration hands out a reused position.
                for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(area.f_82288_, area.f_82289_, area.f_82290_),
                        BlockPos.m_274561_(area.f_82291_, area.f_82292_, area.f_82293_))) {
                    if (level.m_8055_(p).m_60713_(Blocks.f_50705_)) {
                        target = p.m_7949_();
                        break;
                    }
                }
                check(target != null, "found the house again");
                if (target != null) {
                    // Stands the player 6 blocks west of that block at the same height, like the
                    // first lift.
                    fp.m_6034_(target.m_123341_() - 6 + 0.5, target.m_123342_(), target.m_123343_() + 0.5);
                    look(Vec3.m_82512_(target));
                    Telekinesis.grabOrRelease(fp, pw());
                    check(pw().tkStructure != null, "lift the house a second time");
                }
            }
            case 200 -> { // ...and throw it
                // Aims east and upward. After the throw, the structure must leave the hand and
                // exist as exactly one flying entity.
                look(fp.m_146892_().m_82549_(new Vec3(1.0, 0.4, 0.0)));
                PowerManager.handleAction(fp, ActionPacket.Action.THROW, 0.0F);
                check(pw().tkStructure == null && structures() == 1, "house thrown");
            }
            case 210 -> { // Omega Beam: the stone wall between Herobrine and the zombie is bored through
                // A wall 7 wide and 5 high, 12 blocks north of the player's block, with the zombie
                // 20 blocks north behind it.
                for (int x = -3; x <= 3; x++) {
                    for (int dy = 0; dy <= 4; dy++) {
                        level.m_46597_(fp.m_20183_().m_7918_(x, dy, -12), Blocks.f_50069_.m_49966_());
                    }
                }
                zombie = EntityType.f_20501_.m_20615_(level);
                zombie.m_7678_(fp.m_20185_(), fp.m_20186_(), fp.m_20189_() - 20.0, 0.0F, 0.0F);
                zombie.m_21557_(true);
                level.m_7967_(zombie);
                // Aims 10 blocks north at eye level, straight through the middle of the wall.
                look(fp.m_146892_().m_82520_(0.0, 0.0, -10.0));
                PowerManager.handleAction(fp, ActionPacket.Action.OMEGA, 0.0F);
                check(pw().omegaCharge > 0, "Omega Beam starts charging");
            }
            // 15 ticks into the charge, the wall block at eye height 12 blocks north must still be
            // stone and the zombie alive.
            case 225 -> // still charging: the wall must survive the windup
                    check(zombie.m_6084_() && level.m_8055_(BlockPos.m_274446_(fp.m_146892_()).m_7918_(0, 0, -12))
                            .m_60713_(Blocks.f_50069_), "Omega Beam has not fired yet half-way through the charge");
            case 245 -> {
                // 35 ticks after the start, that same block must be air.
                check(level.m_8055_(BlockPos.m_274446_(fp.m_146892_()).m_7918_(0, 0, -12)).m_60795_(),
                        "Omega Beam bored through the stone wall");
                check(zombie.m_21224_() || zombie.m_213877_(), "Omega Beam erased the zombie behind the wall");
                check(pw().omegaCooldown > 0, "Omega Beam is on cooldown");
                // Triggering during cooldown must not start a new charge.
                PowerManager.handleAction(fp, ActionPacket.Action.OMEGA, 0.0F);
                check(pw().omegaCharge == 0, "Omega Beam cannot be fired again during cooldown");
            }
            case 288 -> { // Storm Caller calls the bolt onto a lone creeper
                creeper = EntityType.f_20558_.m_20615_(level);
                // Creeper 26 blocks south on the surface given by groundY. The storm target must
                // lock within 1.5 blocks of its position.
                creeper.m_7678_(fp.m_20185_(), groundY(fp.m_20185_(), fp.m_20189_() + 26.0), fp.m_20189_() + 26.0,
                        0.0F, 0.0F);
                creeper.m_21557_(true);
                level.m_7967_(creeper);
                look(creeper.m_146892_());
                PowerManager.handleAction(fp, ActionPacket.Action.STORM, 0.0F);
                check(pw().stormCharge > 0 && pw().stormTarget.m_82554_(creeper.m_20182_()) < 1.5,
                        "Storm Caller locks onto the creeper");

                // mind control takes the zombie, not the pig behind it
                thrall = EntityType.f_20501_.m_20615_(level);
                // Thrall 6 blocks west facing yaw 90; the second mob stands 11 blocks west on the
                // same line, so a ray that passed the first mob would reach the second.
                thrall.m_7678_(fp.m_20185_() - 6.0, groundY(fp.m_20185_() - 6.0, fp.m_20189_()), fp.m_20189_(),
                        90.0F, 0.0F);
                level.m_7967_(thrall);
                prey = EntityType.f_20510_.m_20615_(level);
                prey.m_7678_(fp.m_20185_() - 11.0, groundY(fp.m_20185_() - 11.0, fp.m_20189_()), fp.m_20189_(),
                        0.0F, 0.0F);
                level.m_7967_(prey);
                // Aims at the near mob's eyes, so only the first mob on the ray should be taken.
                look(thrall.m_146892_());
                PowerManager.handleAction(fp, ActionPacket.Action.MIND_CONTROL, 0.0F);
                check(MindControl.isThrallOf(thrall, fp.m_20148_()),
                        "mind control takes the zombie (not the pig behind it)");
            }
            // 12 ticks into the call, the creeper must be alive and the flag that stage 324
            // accepts must still be unset.
            case 300 -> // mid-call: the bolt has not struck yet
                    check(creeper.m_6084_() && !creeper.m_7090_(), "the bolt has not struck yet during the call");
            case 305 -> {
                // 17 ticks after being taken, the thrall must target the other mob and not the
                // player.
                check(thrall.m_5448_() == prey, "the controlled zombie hunts the pig (target: " + thrall.m_5448_() + ")");
                check(thrall.m_5448_() != fp, "the controlled zombie leaves Herobrine alone");

                // looking at the sky clears every thrall
                look(fp.m_146892_().m_82520_(0.0, 10.0, 0.01));
                PowerManager.handleAction(fp, ActionPacket.Action.MIND_CONTROL, 0.0F);
                check(!MindControl.isThrallOf(thrall, fp.m_20148_()), "mind control at the sky frees every thrall");
                // Both are removed so they cannot disturb later stages.
                thrall.m_146870_();
                prey.m_146870_();

                // Fire Burst: charge, then release: the cow burns, the ground catches fire
                victim = EntityType.f_20557_.m_20615_(level);
                // Cow 4 blocks south on the surface. The burst fires without aiming, and stage 326
                // checks the result 21 ticks later.
                victim.m_7678_(fp.m_20185_(), groundY(fp.m_20185_(), fp.m_20189_() + 4.0), fp.m_20189_() + 4.0,
                        0.0F, 0.0F);
                victim.m_21557_(true);
                level.m_7967_(victim);
                PowerManager.handleAction(fp, ActionPacket.Action.FIRE_BURST, 0.0F);
                check(pw().fireCharge > 0, "Fire Burst starts charging");
            }
            case 324 -> {
                // 36 ticks after the lock. Death, removal or the flag checked at 300 all count as
                // struck.
                check(creeper.m_21224_() || creeper.m_213877_() || creeper.m_7090_(),
                        "the Storm Caller bolt struck the creeper");
                check(pw().stormCooldown > 0, "Storm Caller is on cooldown");
            }
            case 326 -> {
                check(victim.m_6060_() || victim.m_21224_(), "Fire Burst set the cow ablaze");
                check(pw().fireCooldown > 0, "Fire Burst is on cooldown");
                int fires = 0;
                // Scans 25 by 9 by 25 blocks around the player (5625 positions) for blocks in the
                // fire tag; more than 10 passes.
                for (BlockPos bp : BlockPos.m_121940_(fp.m_20183_().m_7918_(-12, -4, -12),
                        fp.m_20183_().m_7918_(12, 4, 12))) {
                    if (level.m_8055_(bp).m_204336_(BlockTags.f_13076_)) fires++;
                }
                check(fires > 10, "Fire Burst lit the ground around Herobrine (" + fires + " fires)");
            }
            case 330 -> // the thrown house has landed by now
                {
                    // 130 ticks after the throw at 200, the flying structure must have landed and
                    // be gone.
                    check(structures() == 0, "thrown house landed and became blocks/debris");
                }
            case 331 -> { // Vanish: a zombie targeting Herobrine loses him and cannot target him again
                Zombie z = EntityType.f_20501_.m_20615_(level);
                // A zombie 3 blocks east is told to target the player, so the first vanish has a
                // target to clear.
                z.m_7678_(fp.m_20185_() + 3.0, fp.m_20186_(), fp.m_20189_(), 0.0F, 0.0F);
                level.m_7967_(z);
                z.m_6710_(fp);
                check(z.m_5448_() == fp, "a zombie targets Herobrine before he vanishes");
                PowerManager.handleAction(fp, ActionPacket.Action.VANISH, 0.0F);
                check(pw().vanished && fp.m_20145_(), "Vanish makes Herobrine invisible");
                check(z.m_5448_() == null, "the zombie loses track of him");
                // Asking it to target again while vanished must leave its target empty.
                z.m_6710_(fp);
                check(z.m_5448_() == null, "mobs cannot target a vanished Herobrine");
                // Checks the vanished bit in the flags sent to clients.
                check((PowerManager.flags(fp) & PowerSyncPacket.VANISHED) != 0,
                        "clients are told he vanished");
                // Vanish toggles, so a second call must restore visibility; the zombie is then
                // removed.
                PowerManager.handleAction(fp, ActionPacket.Action.VANISH, 0.0F);
                check(!pw().vanished && !fp.m_20145_(), "Vanish again: visible");
                z.m_146870_();
            }
            case 335 -> { // flight keeps him in the air
                // Flight is turned on and off within one tick; only the flag and the gravity
                // setting are checked, not movement.
                PowerManager.handleAction(fp, ActionPacket.Action.FLIGHT_ON, 0.0F);
                check(pw().flying && fp.m_20068_(), "flight on: no gravity (Quill's gravity reads 0 for no-gravity entities)");
                PowerManager.handleAction(fp, ActionPacket.Action.FLIGHT_OFF, 0.0F);
                check(!pw().flying && !fp.m_20068_(), "flight off restores gravity");
            }
            case 340 -> { // oxygen compat and immortality
                // Compares the floating-point gravity scale within a 1e-6 tolerance rather than
                // exactly.
                check(Math.abs(TspCompat.gravityScale(level) - 1.0) < 1e-6,
                        "overworld gravity scale = 1.0 (tsp loaded: " + TspCompat.loaded() + ")");
                // Drains the stored oxygen, then advances powers once directly so the refill shows
                // up within this stage. Without the compat mod loaded, the check passes outright.
                fp.getPersistentData().m_128350_("tsp_oxygen", 0.1f);
                PowerManager.tick(fp);
                check(!TspCompat.loaded() || fp.getPersistentData().m_128457_("tsp_oxygen") == 1.0f,
                        "Herobrine keeps full oxygen");
                // onPlayerAttack returns false when the attack event is cancelled. The first two
                // sources must be refused and the third must go through.
                check(!ForgeHooks.onPlayerAttack(fp,
                        level.m_269111_().m_269264_(), 1000.0F), "immortal: a 1000-damage hit is cancelled");
                check(!ForgeHooks.onPlayerAttack(fp,
                        level.m_269111_().m_269333_(zombie), 50.0F), "immortal: mob attacks are cancelled");
                check(ForgeHooks.onPlayerAttack(fp,
                        level.m_269111_().m_287172_(), 1000.0F), "/kill still works on Herobrine");
                // Clearing the flag first means the item use below must start a new transformation
                // instead of reverting one.
                PowerManager.setHerobrine(fp, false);
                check(!PowerManager.isHerobrine(fp), "leave Herobrine");
                // using the item must start the transformation, not turn the player instantly
                fp.m_21008_(InteractionHand.MAIN_HAND,
                        new ItemStack(ModItems.POWER_OF_A_THOUSAND_STEVES.get()));
                // Uses the held item. Right afterwards the player must be transforming but not yet
                // powered.
                fp.m_21205_().m_41682_(level, fp, InteractionHand.MAIN_HAND);
                check(pw().transforming() && !PowerManager.isHerobrine(fp),
                        "item starts the transformation (not instant)");
            }
            case 345 -> { // build the shrine: a 3x3 base, a centre block with four around it
                // Shrine 30 east and 30 north of the player's block. The 3x3 base goes at the
                // heightmap level and the centre block one above it.
                int sx = fp.m_20183_().m_123341_() + 30, sz = fp.m_20183_().m_123343_() - 30;
                int sy = (int) groundY(sx, sz);
                shrine = new BlockPos(sx, sy + 1, sz);
                for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                    level.m_46597_(new BlockPos(sx + dx, sy, sz + dz), Blocks.f_50074_.m_49966_());
                }
                level.m_46597_(shrine, Blocks.f_50134_.m_49966_());
                // The four horizontal neighbours of the centre complete the shape that
                // Shrine.valid checks.
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    level.m_46597_(shrine.m_121945_(d), Blocks.f_50174_.m_49966_());
                }
                check(Shrine.valid(level, shrine), "the shrine is recognised");
                // Before the block above the centre is placed, tryStart must refuse; once it is
                // placed, tryStart must start the ritual.
                check(!Shrine.tryStart(level, shrine), "an unlit shrine does nothing");
                level.m_46597_(shrine.m_7494_(), Blocks.f_50083_.m_49966_());
                check(Shrine.tryStart(level, shrine), "lighting the netherrack starts the ritual");
            }
            // 30 ticks after the item use, the transformation must still be running.
            case 370 -> check(pw().transforming() && !PowerManager.isHerobrine(fp),
                    "still transforming half-way");
            // 35 ticks after the ritual started, no item may lie near the shrine; at 392 there
            // must be exactly one.
            case 380 -> check(shrineItems() == 0, "no item before the lightning strikes");
            case 392 -> check(shrineItems() == 1, "the lightning left The Power of a Thousand Steves on the shrine");
            case 395 -> {
                // 55 ticks after the item use, the transformation must be complete.
                check(!pw().transforming() && PowerManager.isHerobrine(fp), "item turned the player into Herobrine");
                // Clears the cooldown on the held item so the second use is not blocked.
                fp.m_36335_().m_41527_(fp.m_21205_().m_41720_()); // clear the cooldown left by the first use
                fp.m_21205_().m_41682_(level, fp, InteractionHand.MAIN_HAND);
            }
            case 425 -> { // turned back
                // 30 ticks after the second use the player must be human again, and finish ends
                // the run.
                check(!PowerManager.isHerobrine(fp), "using the item again turns you human");
                finish(server);
            }
            default -> {
            }
        }
    }

    /**
     * Logs the totals, then resets tick to -1 so onTick ignores every later tick. Reached after
     * stage 425 or after an exception.
     */
    private static void finish(MinecraftServer server) {
        log("RESULT " + passed + " passed, " + failed + " failed");
        tick = -1;
        server.m_7570_(false);
    }

    private SelfTest() {
    }
}
