/*
 * Drives a scripted, tick-by-tick screenshot run: PerfTest calls tick once per client tick with
 * the tick count and the surface height y0. World changes are queued onto the integrated server
 * thread through server, while view switches, key presses and screenshots happen on the client.
 * The static cameraEntity ties these together: an armor stand spawned server-side at tick 30 is
 * found client-side at tick 40 and reused by sideCamera for every side shot.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;

/**
 * Screenshots the grab for every mob type in TYPES, from a side camera and in
 * first person, then a telekinesis shot of a distant zombie. Driven by PerfTest.
 */
final class GrabTest {
    /**
     * Each type gets a PER-tick slot from START, so with these 12 types the slots span ticks 60 to
     * 539 and the telekinesis step starts at tick 540.
     */
    private static final List<EntityType<? extends Mob>> TYPES = List.of(EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20492_, EntityType.f_20558_, EntityType.f_20566_, EntityType.f_20557_, EntityType.f_20510_, EntityType.f_20499_, EntityType.f_20555_, EntityType.f_20479_, EntityType.f_20526_, EntityType.f_20556_);
    private static final int START = 60;
    private static final int PER = 40;

    /**
     * Null until tick 40, and stays null if no stand was found then; in that case sideCamera keeps
     * the player's own view, even for the side shots.
     */
    private static Entity cameraEntity;

    private static void log(String s) { HerobrinePowers.LOGGER.info("GRABTEST " + s); }
    /**
     * Looks up the ServerPlayer on the server thread by the client player's UUID. Nothing runs
     * without an integrated server, without a local player, or when the server has no player with
     * that UUID.
     */
    private static void server(Consumer<ServerPlayer> work) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer srv = mc.m_91092_();
        if (srv == null || mc.f_91074_ == null) return;
        UUID id = mc.f_91074_.m_20148_();
        srv.execute(() -> { ServerPlayer sp = srv.m_6846_().m_11259_(id); if (sp != null) work.accept(sp); });
    }
    private static void shot(String name) {
        Minecraft mc = Minecraft.m_91087_();
        Screenshot.m_92295_(mc.f_91069_, "hbp_grab_" + name + ".png", mc.m_91385_(), c -> log("shot " + name));
    }
    private static void sideCamera(Minecraft mc, boolean on) {
        if (on && cameraEntity != null) {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            mc.m_91118_(cameraEntity);
        } else {
            mc.m_91118_(mc.f_91074_);
        }
    }

    static void tick(Minecraft mc, int t, int y0) {
        if (t == 30) server(sp -> {
            ServerLevel level = sp.m_284548_();
            // Armor stands are living entities, so stands left from an earlier run are removed
            // here too, and the lookup at tick 40 finds only the new one.
            level.m_6443_(LivingEntity.class, sp.m_20191_().m_82400_(40.0), e -> e != sp).forEach(Entity::m_146870_);
            sp.m_8999_(level, 0.5, y0, 0.5, 0f, 12f);         // look forward (+Z)
            // Viewpoint parked east (+X) of the spawn spot, looking west at it.
            ArmorStand cam = EntityType.f_20529_.m_20615_(level);
            cam.m_7678_(5.0, y0 + 0.2, 1.6, 90f, 8f);
            cam.m_20242_(true); cam.m_6842_(true);
            cam.m_5618_(90f); cam.m_5616_(90f);          // face -X (toward the mob)
            level.m_7967_(cam);
        });
        // Ten ticks after the stand is queued on the server, the client level is searched within
        // 10.0 of the player's block, and the first match is kept.
        if (t == 40) {
            List<ArmorStand> stands =
                    mc.f_91073_.m_45976_(ArmorStand.class,
                            new AABB(mc.f_91074_.m_20183_()).m_82400_(10.0));
            cameraEntity = stands.isEmpty() ? null : stands.get(0);
            log("camera " + (cameraEntity != null));
        }
        if (t < START) return;
        // Example: t=125 gives i=1 and k=25, which is the second key press for the second type.
        int i = (t - START) / PER, k = (t - START) % PER;
        if (i < TYPES.size()) {
            EntityType<? extends Mob> type = TYPES.get(i);
            String name = EntityType.m_20613_(type).m_135815_();
            switch (k) {
                case 0 -> server(sp -> {
                    ServerLevel level = sp.m_284548_();
                    // Only Mob instances are removed, so the armor stand camera, which is not a
                    // Mob, survives every respawn.
                    level.m_45976_(Mob.class, sp.m_20191_().m_82400_(20.0)).forEach(Entity::m_146870_);
                    Mob m = type.m_20615_(level);
                    m.m_7678_(0.5, y0, 2.4, 180f, 0f);            // south of the player (+Z)
                    m.m_21557_(true);
                    level.m_7967_(m);
                    // Look down from eye height at the middle of the mob's near face.
                    float pitch = (float) Math.toDegrees(Math.atan((1.62 - m.m_20206_() * 0.5) / (1.9 - m.m_20205_() * 0.5)));
                    sp.m_8999_(level, 0.5, y0, 0.5, 0f, pitch);
                });
                // The first press at k=4 and the second at k=25 bracket the side and first-person
                // shots. Each shot comes two to five ticks after its view change.
                case 4  -> { sideCamera(mc, false);  KeyMapping.m_90835_(mc.f_91066_.f_92095_.getKey()); }
                case 16 -> sideCamera(mc, true);
                // With i=3 the file is hbp_grab_03_<name>_side.png, and the two-digit index keeps
                // the files sorted by slot.
                case 18 -> shot(String.format("%02d_%s_side", i, name));
                case 20 -> { sideCamera(mc, false); mc.f_91066_.m_92157_(CameraType.FIRST_PERSON); }
                case 23 -> shot(String.format("%02d_%s_fp", i, name));
                case 25 -> KeyMapping.m_90835_(mc.f_91066_.f_92095_.getKey());
                case 27 -> sideCamera(mc, true);
                case 28 -> shot(String.format("%02d_%s_squeeze", i, name));
                case 32 -> { sideCamera(mc, false); KeyMapping.m_90835_(Keybinds.TELEKINESIS.getKey()); }
            }
            // Returning here keeps the telekinesis step from starting until every type's slot has
            // passed.
            return;
        }
        // With 12 types, j=0 falls on tick 540, so the zombie spawns then and the run ends at tick
        // 570.
        int j = (t - START - TYPES.size() * PER);
        switch (j) {
            case 0 -> server(sp -> {          // spawn a zombie for the telekinesis shot
                ServerLevel level = sp.m_284548_();
                level.m_45976_(Mob.class, sp.m_20191_().m_82400_(20.0)).forEach(Entity::m_146870_);
                Mob m = EntityType.f_20501_.m_20615_(level);
                m.m_7678_(0.5, y0, 5.5, 180f, 0f);        // further south of the player
                m.m_21557_(true);
                level.m_7967_(m);
                sp.m_8999_(level, 0.5, y0, 0.5, 0f, 0f);
            });
            case 5  -> {                       // press the telekinesis key
                KeyMapping.m_90835_(Keybinds.TELEKINESIS.getKey());
            }
            case 25 -> sideCamera(mc, true);
            case 27 -> shot("90_zombie_telekinesis_side");
            case 30 -> { sideCamera(mc, false); log("done"); mc.m_91395_(); }
        }
    }
    private GrabTest() {}
}
