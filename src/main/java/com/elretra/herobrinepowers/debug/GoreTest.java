/*
 * Scripts gore screenshots from a tick count and a ground height y0 that are both passed in by the
 * caller; every spawn and move is placed relative to y0. Ticks 30 and 40 set things up: the server
 * clears the area and spawns the camera stand, then the client finds that stand and keeps it in
 * cam. From START, time is split into PER-tick segments, one for each entry of TYPES, and each
 * segment runs the same spawn, punch and capture steps. After the last segment a second script
 * counted by j covers the bloodied target and the beam, then stops the client.
 */
package com.elretra.herobrinepowers.debug;

import com.elretra.herobrinepowers.HerobrinePowers;
import com.elretra.herobrinepowers.client.Keybinds;

import java.util.List;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/**
 * Client-side screenshot sequence for gore checks. For each mob type a frozen target is
 * spawned and punched, then captured in first person, from a side camera (an invisible
 * armor stand) and close up. Afterwards a target is attacked repeatedly for the bloodied
 * shots, and the Omega beam is fired at a row of targets and a wall.
 */
final class GoreTest {

    /** Mob types shot in turn, one PER-tick segment each. */
    private static final List<EntityType<? extends Mob>> TYPES = List.of(
            EntityType.f_20501_,
            EntityType.f_20557_,
            EntityType.f_20492_,
            EntityType.f_20558_,
            EntityType.f_20566_,
            EntityType.f_20524_,
            EntityType.f_20510_);
    /**
     * With PER 70 and seven types, the type segments cover t 60 to 549, and the closing script
     * starts at t 550.
     */
    private static final int START = 60;
    private static final int PER = 70;
    /** Armor stand used as the side camera. */
    private static Entity cam;

    private GoreTest() {
    }

    private static void log(String s) {
        HerobrinePowers.LOGGER.info("GORETEST " + s);
    }

    private static void server(Consumer<ServerPlayer> work) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer srv = mc.m_91092_();
        // Without a server or a local player the work is dropped silently. The player is looked up
        // again on the server by UUID, and the work is skipped if that lookup fails.
        if (srv == null || mc.f_91074_ == null) {
            return;
        }
        UUID id = mc.f_91074_.m_20148_();
        srv.execute(() -> {
            ServerPlayer sp = srv.m_6846_().m_11259_(id);
            if (sp != null) {
                work.accept(sp);
            }
        });
    }

    private static void shot(String name) {
        Minecraft mc = Minecraft.m_91087_();
        Screenshot.m_92295_(mc.f_91069_, "hbp_gore_" + name + ".png", mc.m_91385_(),
                c -> log("shot " + name));
    }

    /** First person through the side camera, or back to the player's own view. */
    private static void camOn(Minecraft mc, boolean on) {
        // A null cam takes the else branch, so asking for the side view without a stand keeps the
        // view on the player.
        if (on && cam != null) {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            mc.m_91118_(cam);
        } else {
            mc.m_91118_(mc.f_91074_);
        }
    }

    static void tick(Minecraft mc, int t, int y0) {
        if (t == 30) {
            server(sp -> {
                ServerLevel level = sp.m_284548_();
                // Clears living entities around the player, except the player, before the stand is
                // created.
                level.m_6443_(LivingEntity.class, sp.m_20191_().m_82400_(40),
                        e -> e != sp).forEach(Entity::m_146870_);
                sp.m_8999_(level, 0.5, y0, 0.5, 0f, 10f);
                // Invisible, floating armor stand off to the side, used as the camera.
                ArmorStand a = EntityType.f_20529_.m_20615_(level);
                // The stand is placed 4 blocks along x and 4.5 along z from the player's spot at
                // (0.5, y0, 0.5), and 0.3 higher.
                a.m_7678_(4.5, y0 + 0.3, 5, 120f, 30f);
                a.m_5616_(120f);
                a.m_5618_(120f);
                a.m_6842_(true);
                a.m_20242_(true);
                level.m_7967_(a);
            });
        }
        if (t == 40) { // find the camera stand on the client
            // This runs ten ticks after the tick-30 server task. The box of 12 around the player's
            // block reaches the stand, which is about 4 blocks across and 4.5 along z. The first
            // hit is used.
            List<ArmorStand> s = mc.f_91073_.m_45976_(ArmorStand.class,
                    new AABB(mc.f_91074_.m_20183_()).m_82400_(12));
            cam = s.isEmpty() ? null : s.get(0);
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
        if (t < START) {
            return;
        }
        // Example: t = 200 gives i = 2 and k = 0, so the third type's segment starts with its
        // spawn; t = 217 gives k = 17, which has no case.
        int i = (t - START) / PER;
        int k = (t - START) % PER;
        if (i < TYPES.size()) {
            EntityType<? extends Mob> type = TYPES.get(i);
            // The registry path goes into the file names; for example, i = 3 gives
            // 03_<path>_fp_burst.
            String name = EntityType.m_20613_(type).m_135815_();
            switch (k) {
                case 0 -> server(sp -> {
                    ServerLevel level = sp.m_284548_();
                    // Only Mob instances are removed here. An ArmorStand is a LivingEntity but not
                    // a Mob, so the camera stand survives every segment.
                    level.m_45976_(Mob.class, sp.m_20191_().m_82400_(30))
                            .forEach(Entity::m_146870_);
                    Mob m = type.m_20615_(level);
                    // The target stands 2.7 blocks ahead of the player, who is reset to yaw 0 and
                    // so faces positive z.
                    m.m_7678_(0.5, y0, 3.2, 180f, 0f);
                    m.m_21557_(true);
                    level.m_7967_(m);
                    sp.m_8999_(level, 0.5, y0, 0.5, 0f, 10f);
                });
                case 6 -> { // punch from the player's own view
                    camOn(mc, false);
                    KeyMapping.m_90835_(Keybinds.PUNCH.getKey());
                }
                case 11 -> shot(String.format("%02d_%s_fp_burst", i, name));
                case 13 -> camOn(mc, true);
                case 16 -> shot(String.format("%02d_%s_side_flying", i, name));
                case 40 -> shot(String.format("%02d_%s_side_landed", i, name));
                case 44 -> { // back to the player, moved close and looking down at the target spot
                    camOn(mc, false);
                    // Moves the player to z 1.2, raised by 0.6, with pitch 62 to look down toward
                    // where the target stood at z 3.2.
                    server(sp -> sp.m_8999_(sp.m_284548_(), 0.5, y0 + 0.6, 1.2, 0f, 62f));
                }
                case 52 -> shot(String.format("%02d_%s_closeup", i, name));
                // Ticks 67 to 69 of the segment stay idle before the next spawn at k 0.
                case 66 -> camOn(mc, false);
                default -> {
                }
            }
            // Returning here keeps the closing script from running while any type segment remains.
            return;
        }
        // Example: t = 550 gives j = 0, and the last case, j = 162, falls on t = 712.
        int j = t - START - TYPES.size() * PER;
        switch (j) {
            case 0 -> { // sturdy frozen target for the bloodied shots
                server(sp -> {
                    ServerLevel level = sp.m_284548_();
                    level.m_45976_(Mob.class, sp.m_20191_().m_82400_(30)).forEach(Entity::m_146870_);
                    Mob m = EntityType.f_20458_.m_20615_(level);
                    m.m_21051_(Attributes.f_22276_).m_22100_(400);
                    m.m_21153_(400);
                    m.m_7678_(0.5, y0, 2.6, 180f, 0f);
                    m.m_21557_(true);
                    level.m_7967_(m);
                    sp.m_8999_(level, 0.5, y0, 0.5, 0f, 15f);
                });
            }
            // Repeated attacks.
            case 8, 16, 24, 32, 40, 48 -> KeyMapping.m_90835_(mc.f_91066_.f_92096_.getKey());
            // Attacks land at j 8 to 48, every eight ticks. The light shot at 20 follows two of
            // them, and the heavy shots at 60 and 64 follow all six.
            case 20 -> shot("90_bloodied_light");
            case 58 -> camOn(mc, true);
            case 60 -> shot("91_bloodied_heavy_side");
            case 62 -> camOn(mc, false);
            case 64 -> shot("92_bloodied_heavy_fp");
            case 70 -> { // arena for the Omega beam
                server(sp -> {
                    ServerLevel level = sp.m_284548_();
                    level.m_45976_(Mob.class, sp.m_20191_().m_82400_(30)).forEach(Entity::m_146870_);
                    // z takes 8, 14 and 20, placing the targets at z 8.5, 14.5 and 20.5. The wall
                    // at z 28 spans x -4 to 4 and is seven blocks tall.
                    for (int z = 8; z <= 20; z += 6) { // targets in a row ahead of the player
                        Mob m = EntityType.f_20501_.m_20615_(level);
                        m.m_7678_(0.5, y0, 0.5 + z, 180f, 0f);
                        m.m_21557_(true);
                        level.m_7967_(m);
                    }
                    for (int x = -4; x <= 4; x++) { // wall behind the targets
                        for (int dy = 0; dy <= 6; dy++) {
                            level.m_46597_(new BlockPos(x, y0 + dy, 28), Blocks.f_50222_.m_49966_());
                        }
                    }
                    sp.m_8999_(level, 0.5, y0, 0.5, 0f, 3f);
                });
            }
            // There is only one press here; every later beam screenshot depends on it.
            case 75 -> KeyMapping.m_90835_(Keybinds.OMEGA.getKey());
            case 92 -> shot("93_omega_charging_fp");
            case 96 -> mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            case 99 -> shot("94a_omega_charging_back");
            case 101 -> mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            case 112 -> shot("95_omega_beam_fp");
            case 114 -> mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            case 117 -> shot("96_omega_beam_back");
            case 119 -> camOn(mc, true);
            case 122 -> shot("96b_omega_beam_side");
            case 124 -> { // turn the player to sweep the beam
                camOn(mc, false);
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                // Only the yaw changes, from 0 to -25; the position and the pitch of 3 stay as set
                // at j 70.
                server(sp -> sp.m_8999_(sp.m_284548_(), 0.5, y0, 0.5, -25f, 3f));
            }
            case 128 -> shot("96c_omega_beam_sweep_back");
            case 132 -> {
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            }
            // Taken 26 ticks after the switch to first person at j 132.
            case 158 -> shot("97_omega_tunnel_fp");
            case 162 -> {
                log("done");
                // Ticks after t 712 match no case.
                mc.m_91395_();
            }
            default -> {
            }
        }
    }
}
