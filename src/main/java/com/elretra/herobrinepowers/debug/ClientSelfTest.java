/*
 * Plays a fixed script once per run, keyed to a count of client ticks spent in a world. The client
 * tick handler changes the camera, presses or holds key bindings and takes screenshots directly.
 * Anything that touches the world goes through server(), which hands a lambda to the integrated
 * server and finds the local player there again by UUID. The tick-20 task records the ground
 * height in y0, and later spawns and moves place things relative to it, so the script depends on
 * that task having run first.
 */
package com.elretra.herobrinepowers.debug;

import com.elretra.herobrinepowers.HerobrinePowers;
import com.elretra.herobrinepowers.client.Keybinds;
import com.elretra.herobrinepowers.registry.ModItems;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * DEV-ONLY client self-test. No-op unless run with {@code -Dherobrinepowers.clientselftest=true}.
 *
 * <p>Counts client ticks once in a world and, at fixed ticks, drives keybinds and the camera and
 * takes screenshots; entity, block and position work is run on the integrated server through
 * {@code server(...)}. Stops the client when done.
 */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class ClientSelfTest {

    /**
     * Read once when the class loads; setting the property later has no effect, and when it is
     * false onTick returns at its first check.
     */
    private static final boolean ENABLED = Boolean.getBoolean("herobrinepowers.clientselftest");
    /**
     * -1 means no world has been seen yet. On the first counted tick it is set to 0 and then
     * incremented, so the first scripted count is 1. It never returns to -1, so the script and the
     * "in world" log happen once per process.
     */
    private static int t = -1;
    /**
     * Written by the tick-20 server task from the heightmap at x 0, z 0. Until then it is 0, so
     * any spawn or move that uses it must come after that task.
     */
    private static int y0;

    private ClientSelfTest() {
    }

    private static void log(String s) {
        HerobrinePowers.LOGGER.info("CLIENTTEST " + s);
    }

    /** Runs a server-side action on the integrated server for the local player. */
    private static void server(Consumer<ServerPlayer> work) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer srv = mc.m_91092_();
        // Without an integrated server or a local player the work is dropped with no log. The UUID
        // is read here on the client, and the work is also skipped if the server cannot find a
        // player with it.
        if (srv == null || mc.f_91074_ == null) return;
        UUID id = mc.f_91074_.m_20148_();
        // The lambda goes to the server's executor, so it does not run inside this client tick; a
        // later client step cannot assume it has already finished.
        srv.execute(() -> {
            ServerPlayer sp = srv.m_6846_().m_11259_(id);
            if (sp != null) work.accept(sp);
        });
    }

    /** Client-side screenshot of the main render target. */
    private static void shot(String name) {
        Minecraft mc = Minecraft.m_91087_();
        // Files are named hbp_<name>.png, and the callback only logs the name.
        Screenshot.m_92295_(mc.f_91069_, "hbp_" + name + ".png", mc.m_91385_(),
                c -> log("screenshot " + name));
    }

    private static void cam(CameraType c) {
        Minecraft.m_91087_().f_91066_.m_92157_(c);
    }

    /** Server-side: move the player to a position and facing. */
    private static void face(double x, double y, double z, float yaw, float pitch) {
        server(sp -> sp.m_8999_(sp.m_284548_(), x, y, z, yaw, pitch));
    }

    private static void clearMobs(ServerPlayer sp) {
        // Queries LivingEntity instances in a box built from the player's bounding box with 80,
        // skipping the player, and applies Entity::m_146870_ to each one; spawning steps call this
        // first.
        sp.m_284548_().m_6443_(LivingEntity.class, sp.m_20191_().m_82400_(80),
                en -> en != sp).forEach(Entity::m_146870_);
    }

    /**
     * Spawns n mobs in rows of three at height y0: i % 3 gives an x offset of -1, 0 or +1, and i /
     * 3 moves each new row one block along z. Example: n = 3 at x = 0.5 gives x -0.5, 0.5 and 1.5,
     * all on the same z.
     */
    private static void mobs(ServerLevel level, EntityType<? extends Mob> type, double x, double z, int n) {
        for (int i = 0; i < n; i++) {
            Mob m = type.m_20615_(level);
            m.m_7678_(x + i % 3 - 1.0, y0, z + i / 3, 180f, 0f);
            m.m_21557_(true);
            level.m_7967_(m);
        }
    }

    /** Presses a keybind once. */
    private static void click(KeyMapping k) {
        // Acts through k.getKey(), so it presses whatever key k is currently bound to.
        KeyMapping.m_90835_(k.getKey());
    }

    /** Holds or releases a key. */
    private static void hold(KeyMapping k, boolean down) {
        // A key set down stays down until the same mapping is released; the script pairs 130 with
        // 150, and 290 and 334 with 375.
        KeyMapping.m_90837_(k.getKey(), down);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        // Only the END phase counts, so each client tick advances t at most once.
        if (!ENABLED || e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Ticks without a player or a level are not counted, so numbering starts from the first
        // tick spent in a world.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (t < 0) {
            t = 0;
            log("in world");
        }
        t++;

        // Each case fires on exactly one value of t. Ticks with no case fall to default and do
        // nothing, and the gaps between cases leave time for queued server work and effects before
        // a screenshot.
        switch (t) {
            case 20 -> server(sp -> { // arena: no spawning, fixed daytime, a wall ahead, the item in hand
                ServerLevel level = sp.m_284548_();
                level.m_46469_().m_46170_(GameRules.f_46134_).m_46246_(false, level.m_7654_());
                level.m_46469_().m_46170_(GameRules.f_46140_).m_46246_(false, level.m_7654_());
                level.m_8615_(6000);
                clearMobs(sp);
                // This runs after clearMobs, and every later spawn and move uses the value. The
                // wall below is nine blocks wide (x -4 to 4) and four tall (dy 0 to 3) at z offset
                // 9.
                y0 = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0);
                BlockPos base = new BlockPos(0, y0, 0);
                for (int x = -4; x <= 4; x++) {
                    for (int dy = 0; dy <= 3; dy++) level.m_46597_(base.m_7918_(x, dy, 9), Blocks.f_50472_.m_49966_());
                }
                sp.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POWER_OF_A_THOUSAND_STEVES.get()));
                sp.m_8999_(level, 0.5, y0, 0.5, 180f, 0f);
            });
            case 28 -> cam(CameraType.THIRD_PERSON_FRONT);
            case 32 -> { // use the item in hand
                click(mc.f_91066_.f_92095_);
            }
            // The hand is emptied 58 ticks after the item was used at 32.
            case 90 -> server(sp -> sp.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_));
            case 100 -> shot("01_herobrine_front_day");
            // Set to 18000 for the night shot at 118, then back to 6000 at 121.
            case 102 -> server(sp -> sp.m_284548_().m_8615_(18000));
            case 118 -> shot("02_white_eyes_night");
            case 121 -> server(sp -> sp.m_284548_().m_8615_(6000));
            case 125 -> server(sp -> {
                clearMobs(sp);
                // Three targets at x -0.5, 0.5 and 1.5, z -6. Yaw 180 turns the player toward
                // negative z, which is where they stand.
                mobs(sp.m_284548_(), EntityType.f_20501_, 0.5, -6, 3);
                sp.m_8999_(sp.m_284548_(), 0.5, y0, 0.5, 180f, 8f);
            });
            case 130 -> hold(Keybinds.LASER, true); // laser key held
            case 140 -> shot("03_white_laser_front");
            case 141 -> cam(CameraType.FIRST_PERSON);
            case 147 -> shot("04_white_laser_fp_arms");
            // Released 20 ticks after 130, so both laser screenshots fall inside the hold.
            case 150 -> hold(Keybinds.LASER, false);
            case 155 -> server(sp -> {
                clearMobs(sp);
                mobs(sp.m_284548_(), EntityType.f_20501_, 0.5, 4, 3);
                // Yaw 0 faces positive z, where this batch at z 4 stands.
                sp.m_8999_(sp.m_284548_(), 0.5, y0, 0.5, 0f, 8f);
            });
            case 160 -> click(Keybinds.PUNCH);
            // The shots at 163, 166 and 172 capture the same punch at successive ticks.
            case 163 -> shot("05_punch_fp_glowing_arm");
            case 166 -> shot("06_gore_limbs_fp_0");
            case 172 -> shot("07_gore_limbs_fp_1");
            case 174 -> cam(CameraType.THIRD_PERSON_BACK);
            case 185 -> shot("08_gore_limbs_back");
            case 200 -> shot("09_gore_aftermath");

            case 205 -> server(sp -> {
                // There is no clearMobs call here, so these join whatever remains of the batch
                // from 155. Example: two at x -0.5 and 0.5, then one at x 2.5, all at z 4.
                mobs(sp.m_284548_(), EntityType.f_20557_, 0.5, 4, 2);
                mobs(sp.m_284548_(), EntityType.f_20558_, 3.5, 4, 1);
            });
            case 212 -> click(Keybinds.PUNCH);
            case 216 -> shot("10_gore_cows_creeper");
            case 235 -> shot("11_blood_pools_walls");
            // A single target for a plain attack.
            case 240 -> server(sp -> mobs(sp.m_284548_(), EntityType.f_20510_, 0.5, 3, 1));
            case 246 -> cam(CameraType.FIRST_PERSON);
            // This binding differs from the one pressed at 32; it gives the plain attack on the
            // single target spawned at 240.
            case 248 -> click(mc.f_91066_.f_92096_);
            case 251 -> shot("12_hit_spray");
            case 262 -> shot("13_wound_dripping");

            // Flight: take off from the ground, then fly forward.
            case 270 -> server(sp -> { clearMobs(sp); sp.m_8999_(sp.m_284548_(), 0.5, y0, 0.5, 90f, -10f); });
            case 275 -> click(Keybinds.FLIGHT); // takeoff while still on the ground
            case 278 -> shot("14_takeoff_auto_cam");
            // Forward and sprint stay down through the move at 332 until 375; the repeat at 334
            // sets the same state again.
            case 290 -> { hold(mc.f_91066_.f_92085_, true); hold(mc.f_91066_.f_92091_, true); } // forward + sprint
            case 330 -> shot("15_superman_flight");
            // Move up high and point upward, then fly forward again.
            case 332 -> face(0.5, 430, 0.5, 90f, -50f);
            case 334 -> { hold(mc.f_91066_.f_92085_, true); hold(mc.f_91066_.f_92091_, true); }
            case 360 -> shot("16_atmosphere_burn_back");
            case 362 -> cam(CameraType.THIRD_PERSON_FRONT);
            case 366 -> shot("17_atmosphere_burn_front");
            case 368 -> cam(CameraType.FIRST_PERSON);
            case 372 -> shot("18_atmosphere_burn_fp");
            // Release the keys and hover.
            case 375 -> { hold(mc.f_91066_.f_92085_, false); hold(mc.f_91066_.f_92091_, false); cam(CameraType.THIRD_PERSON_BACK); }
            case 400 -> shot("19_hover_glow");
            // Move to just above the ground, then end flight for the landing.
            case 405 -> face(0.5, y0 + 8, 0.5, 0f, 5f);
            case 410 -> click(Keybinds.FLIGHT);
            case 412 -> cam(CameraType.THIRD_PERSON_BACK);
            case 428 -> shot("20_hero_landing_0");
            case 433 -> shot("21_hero_landing_1");

            case 450 -> {
                log("done");
                // Later ticks keep raising t past 450 and match only default.
                mc.m_91395_();
            }
            default -> {
            }
        }
    }
}
