/*
 * Drives a scripted scene in a single-player game: tick maps each step number to one action, such
 * as clearing or spawning mobs, teleporting and turning the player, pressing an ability
 * keybinding, moving an armor-stand camera, switching the view or saving a screenshot. Work on
 * entities is handed to the integrated server thread through server, while view and camera
 * switches run on the client. The cam field, filled at step 40, ties the stand spawned at step 30
 * to later camOn calls.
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Scripted client-side walkthrough that triggers each ability at fixed ticks and takes
 *  screenshots of it from several camera positions. */
final class AbilityTest {
    /**
     * The fixed prefix marks every line this walkthrough writes, so its progress can be picked out
     * of the shared log.
     */
    private static void log(String s) {
        HerobrinePowers.LOGGER.info("ABILITYTEST " + s);
    }

    /**
     * The player's UUID is read on the client, then fn is queued on the server thread, where the
     * server-side player is looked up by that id. Nothing runs when there is no integrated server
     * or no local player, or when the lookup finds no player; fn runs later, not before this
     * method returns.
     */
    private static void server(Consumer<ServerPlayer> fn) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer srv = mc.m_91092_();
        if (srv == null || mc.f_91074_ == null) return;
        UUID id = mc.f_91074_.m_20148_();
        srv.execute(() -> {
            ServerPlayer sp = srv.m_6846_().m_11259_(id);
            if (sp != null) fn.accept(sp);
        });
    }

    private static void shot(String name) {
        Minecraft mc = Minecraft.m_91087_();
        // Files are named "hbp_ab_" plus the given name; the log line is written from the callback
        // passed in, not here.
        Screenshot.m_92295_(mc.f_91069_, "hbp_ab_" + name + ".png", mc.m_91385_(),
                t -> log("shot " + name));
    }

    /**
     * Client-side camera entity; stays null if no armor stand was found at step 40.
     */
    private static Entity cam;

    private static void camOn(Minecraft mc, boolean on) {
        // With cam null, even a request to turn the camera on falls through to the player view, so
        // shots taken then show the player's own view.
        if (on && cam != null) {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            mc.m_91118_(cam);
        } else {
            mc.m_91118_(mc.f_91074_);
        }
    }

    /** Yaw and pitch in degrees for looking from 'eye' towards 'to'. */
    private static float[] lookAngles(Vec3 eye, Vec3 to) {
        Vec3 d = to.m_82546_(eye);
        // Yaw comes from the x/z difference, and pitch from the y difference against the
        // horizontal distance; the constant turns the radian result into degrees.
        float yaw = (float) (Mth.m_14136_(d.f_82481_, d.f_82479_) * 57.2957763671875) - 90.0F;
        float pitch = (float) -(Mth.m_14136_(d.f_82480_,
                Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)) * 57.2957763671875);
        return new float[]{yaw, pitch};
    }

    private static void camAt(Vec3 eye, Vec3 to) {
        // Every armor stand within 80 blocks of the player is moved, not only cam, and each is
        // aimed from its own eye height above 'eye'. All its rotation fields get the same yaw so
        // the view matches the aim. This runs later on the server, which is why tick waits a
        // couple of steps before camOn.
        server(sp -> {
            for (ArmorStand st : sp.m_284548_().m_45976_(ArmorStand.class,
                    sp.m_20191_().m_82400_(80.0))) {
                float[] a = lookAngles(eye.m_82520_(0.0, st.m_20192_(), 0.0), to);
                st.m_7678_(eye.f_82479_, eye.f_82480_, eye.f_82481_, a[0], a[1]);
                st.m_5616_(a[0]);
                st.m_5618_(a[0]);
                st.m_146926_(a[1]);
            }
        });
    }

    /** Teleports the player to the origin spot, looking towards 'to'. */
    private static void face(Vec3 to, int y0) {
        server(sp -> {
            // The angles are computed from the player's eye height above the origin spot, so the
            // look lines up after the teleport.
            float[] a = lookAngles(new Vec3(0.5, y0 + sp.m_20192_(), 0.5), to);
            sp.m_8999_(sp.m_284548_(), 0.5, y0, 0.5, a[0], a[1]);
        });
    }

    private static Mob spawn(ServerLevel lv, EntityType<? extends Mob> type,
                              double x, double y, double z, float yaw, boolean attack) {
        // Each mob is placed and turned before it is added to the level; attack is handed to
        // m_21557_ inverted.
        Mob m = type.m_20615_(lv);
        m.m_7678_(x, y, z, yaw, 0.0F);
        m.m_5616_(yaw);
        m.m_21557_(!attack);
        m.m_21530_();
        lv.m_7967_(m);
        return m;
    }

    private static void clearMobs() {
        // Removes every Mob within 60 blocks of the player, on the server thread.
        server(sp -> sp.m_284548_().m_45976_(Mob.class,
                sp.m_20191_().m_82400_(60.0)).forEach(Entity::m_146870_));
    }

    /**
     * step picks at most one action; steps that are not listed do nothing. y0 is the ground height
     * used for every position in the scene.
     */
    static void tick(Minecraft mc, int step, int y0) {
        switch (step) {
            // Clears all living entities near the player except the player, resets the player to
            // the origin, and adds the invisible stand that later serves as the camera.
            case 30 -> server(sp -> {
                ServerLevel lv = sp.m_284548_();
                for (LivingEntity e : lv.m_6443_(LivingEntity.class,
                        sp.m_20191_().m_82400_(60.0), e -> e != sp)) {
                    e.m_146870_();
                }
                sp.m_8999_(lv, 0.5, y0, 0.5, 0.0F, 10.0F);
                ArmorStand st = EntityType.f_20529_.m_20615_(lv);
                st.m_7678_(6.5, y0 + 0.5, 5.0, 90.0F, 10.0F); // invisible camera stand, facing west
                st.m_6842_(true);
                st.m_20242_(true);
                lv.m_7967_(st);
            });
            case 40 -> {
                // This runs on the client ten steps after the stand was spawned on the server,
                // giving it time to appear in the client level; if none is found, cam stays null.
                List<ArmorStand> stands = mc.f_91073_.m_45976_(ArmorStand.class,
                        new AABB(mc.f_91074_.m_20183_()).m_82400_(20.0));
                cam = stands.isEmpty() ? null : stands.get(0);
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            }
            case 60 -> server(sp -> {
                ServerLevel lv = sp.m_284548_();
                // These four mobs attack; the later spawns do not.
                spawn(lv, EntityType.f_20501_, 0.5, y0, 6.5, 180.0F, true);
                spawn(lv, EntityType.f_20510_, 4.5, y0, 12.5, 0.0F, true);
                spawn(lv, EntityType.f_20557_, -3.5, y0, 13.5, 0.0F, true);
                spawn(lv, EntityType.f_20520_, 1.5, y0, 16.5, 0.0F, true);
            });
            case 64 -> {
                // Aims the player at head height of the mob spawned at (0.5, 6.5).
                face(new Vec3(0.5, y0 + 1.6, 6.5), y0);
            }
            case 70 -> KeyMapping.m_90835_(Keybinds.MIND_CONTROL.getKey());
            case 75 -> shot("a1_control_cast_fp");
            case 76 -> {
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            }
            case 78 -> shot("a2_control_cast_back");
            // Same pattern as every camera shot here: camAt moves the stand on the server, and
            // camOn a couple of steps later switches to it once the move has been applied.
            case 79 -> camAt(new Vec3(5.5, y0 + 0.4, 3.5),
                    new Vec3(0.5, y0 + 1.5, 4.0));
            case 81 -> camOn(mc, true);
            case 83 -> shot("a3_control_ignite_side");
            case 95 -> {
                camOn(mc, false);
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                // A second, passive mob behind the player becomes the next mind-control target.
                server(sp -> spawn(sp.m_284548_(), EntityType.f_20501_, 0.5, y0, -3.5, 0.0F, false));
            }
            case 97 -> face(new Vec3(0.5, y0 + 1.6, -3.5), y0);
            case 100 -> KeyMapping.m_90835_(Keybinds.MIND_CONTROL.getKey());
            case 102 -> {
                camAt(new Vec3(1.4, y0 - 0.2, -1.7),
                        new Vec3(0.5, y0 + 1.72, -3.5));
            }
            case 104 -> camOn(mc, true);
            case 106 -> shot("a4a_control_victim_convulsing");
            case 116 -> {
                shot("a4_thrall_eyes_close");
            }
            case 118 -> { // wide view of the fight
                camOn(mc, false);
                camAt(new Vec3(10.5, y0 + 3, 4.5),
                        new Vec3(1.0, y0 + 1, 11.0));
            }
            case 121 -> camOn(mc, true);
            case 135 -> shot("a5_thrall_fighting_wide");
            case 160 -> shot("a6_thrall_fighting_wide2");
            case 164 -> camOn(mc, false);
            case 170 -> { // phase 2: clear the mobs, ring of six around the player
                clearMobs();
                server(sp -> {
                    ServerLevel lv = sp.m_284548_();
                    for (int i = 0; i < 6; i++) {
                        // Six mobs on a circle of radius 6 around (0.5, 0.5), 60 degrees apart and
                        // offset by 0.3 radians; for i = 0 this gives about x 6.23, z 2.27. Even i
                        // picks one type and odd i the other.
                        double ang = i * Math.PI * 2 / 6 + 0.3;
                        spawn(lv, i % 2 == 0 ? EntityType.f_20501_ : EntityType.f_20557_,
                                0.5 + Math.cos(ang) * 6, y0, 0.5 + Math.sin(ang) * 6, 0.0F, false);
                    }
                    // Puts the player back at the origin, in the middle of the ring.
                    sp.m_8999_(lv, 0.5, y0, 0.5, 0.0F, 12.0F);
                });
            }
            case 176 -> KeyMapping.m_90835_(Keybinds.FIRE_BURST.getKey());
            case 184 -> shot("b1_fire_charge_fp");
            case 185 -> mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            case 188 -> shot("b2_fire_charge_back");
            case 193 -> shot("b3_fire_burst_back");
            case 196 -> shot("b4_fire_burst_back2");
            case 197 -> {
                camAt(new Vec3(17.5, y0 + 3, 0.5),
                        new Vec3(0.5, y0 + 1.5, 0.5));
            }
            case 199 -> camOn(mc, true);
            case 200 -> {
                shot("b5_fire_burst_side");
            }
            case 203 -> {
                shot("b5b_fire_burst_side2");
            }
            case 205 -> {
                camOn(mc, false);
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            }
            case 206 -> shot("b6_fire_burst_fp");
            case 210 -> {
                camOn(mc, true);
            }
            case 230 -> shot("b7_fire_aftermath_side");
            case 232 -> camOn(mc, false);
            case 240 -> { // phase 3: targets for the storm
                clearMobs();
                server(sp -> {
                    ServerLevel lv = sp.m_284548_();
                    // The storm targets stand roughly 21 to 27 blocks along +z, facing back
                    // towards the player.
                    spawn(lv, EntityType.f_20558_, 0.5, y0, 22.5, 180.0F, false);
                    spawn(lv, EntityType.f_20501_, 3.5, y0, 24.5, 180.0F, false);
                    spawn(lv, EntityType.f_20524_, -2.5, y0, 21.5, 180.0F, false);
                    spawn(lv, EntityType.f_20510_, 1.5, y0, 26.5, 180.0F, false);
                });
            }
            case 244 -> face(new Vec3(0.5, y0 + 1.0, 22.5), y0);
            case 248 -> KeyMapping.m_90835_(Keybinds.STORM.getKey());
            case 258 -> shot("c1_storm_call_fp");
            case 259 -> mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            case 262 -> shot("c2_storm_call_back");
            case 263 -> { // look up at the storm
                camAt(new Vec3(22.5, y0 + 2, 4.5),
                        new Vec3(0.5, y0 + 14, 20.0));
            }
            case 265 -> camOn(mc, true);
            case 270 -> shot("c3_storm_cloud_side");
            case 278 -> shot("c4_strike_side");
            case 280 -> shot("c5_strike_side2");
            case 283 -> shot("c5b_strike_side3");
            case 285 -> {
                camOn(mc, false);
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            }
            case 287 -> { shot("c6_after_back"); }
            case 289 -> mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            case 291 -> {
                shot("c7_after_fp");
            }
            case 293 -> { // aerial crater shot
                camAt(new Vec3(8.5, y0 + 4, 14.5),
                        new Vec3(0.5, y0, 22.5));
            }
            case 295 -> camOn(mc, true);
            case 300 -> shot("c8_crater");
            case 304 -> {
                camOn(mc, false);
                clearMobs();
                // The vanish part moves to a separate spot away from the earlier fights and uses
                // the front-facing view.
                server(sp -> sp.m_8999_(sp.m_284548_(), -20.5, y0, -20.5, 0.0F, 5.0F));
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            }
            // Places the camera stand 4 blocks from the player along +z, aimed at head height, so
            // the vanish is filmed from outside.
            case 306 -> camAt(new Vec3(-20.5, y0, -16.5),
                    new Vec3(-20.5, y0 + 1.6, -20.5));
            case 310 -> shot("d0_before_vanish_front");
            case 312 -> KeyMapping.m_90835_(Keybinds.VANISH.getKey());
            case 313 -> camOn(mc, true);
            case 315 -> shot("d1_vanish_others_view");
            case 322 -> shot("d2_eyes_linger_others_view");
            case 330 -> shot("d3_gone_others_view");
            case 332 -> {
                camOn(mc, false);
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            }
            case 336 -> shot("d4_vanished_self_ghost_back");
            case 338 -> mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            case 341 -> shot("d5_vanished_fp");
            // Pressing the VANISH key a second time sets up the "appear" shot taken at step 347.
            case 343 -> KeyMapping.m_90835_(Keybinds.VANISH.getKey());
            case 344 -> camOn(mc, true);
            case 347 -> shot("d6_appear_others_view");
            case 352 -> {
                camOn(mc, false);
                log("done");
                // Ends the run after switching back to the player view and logging "done".
                mc.m_91395_();
            }
            default -> {
            }
        }
    }

    private AbilityTest() {}
}
