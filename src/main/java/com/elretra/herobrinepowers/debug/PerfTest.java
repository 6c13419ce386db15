/*
 * Forge delivers client tick and level render events to the static handlers here. onTick counts
 * ticks in t once a player and level exist and prepares the world on the server at tick 20. It
 * then hands each tick to exactly one test, checking ability, gore, grab and pose in that order
 * and otherwise running the perf benchmark. onFrame gathers frame times only under the perf
 * property, and report logs them with the server tick time and resets the totals.
 */
package com.elretra.herobrinepowers.debug;

import com.elretra.herobrinepowers.HerobrinePowers;
import com.elretra.herobrinepowers.client.Keybinds;
import com.elretra.herobrinepowers.client.fx.ClientFx;
import com.elretra.herobrinepowers.client.render.FirstPersonArms;
import com.elretra.herobrinepowers.power.PowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side test driver switched on by system properties. With
 * `-Dherobrinepowers.perftest=true` it flies and climbs in the Overworld, logs
 * frame and server tick times per phase (standing, level flight, climb with the
 * particle FX on, off, then on again) and takes screenshots during the climb.
 * The pose, grab, gore and ability properties run the other tests instead.
 */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class PerfTest {
    /**
     * Boolean.getBoolean is true only when the system property equals "true", ignoring case; an
     * absent property counts as false. The values are read once, when the class loads.
     */
    private static final boolean PERF = Boolean.getBoolean("herobrinepowers.perftest");
    private static final boolean POSE = Boolean.getBoolean("herobrinepowers.posetest");
    private static final boolean GRAB = Boolean.getBoolean("herobrinepowers.grabtest");
    private static final boolean GORE = Boolean.getBoolean("herobrinepowers.goretest");
    private static final boolean ABILITY = Boolean.getBoolean("herobrinepowers.abilitytest");
    /**
     * t stays -1 until the first tick with a player and level, which becomes tick 1. y0 is written
     * by the server task queued at tick 20, and GrabTest and perf read it only at tick 30 or
     * later.
     */
    private static int t = -1, y0;
    private static long lastFrame;
    private static double worstMs, sumMs;
    private static int frames;
    private static String phase = "";

    private static void log(String s) { HerobrinePowers.LOGGER.info("PERFTEST " + s); }
    private static void server(Consumer<ServerPlayer> work) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer srv = mc.m_91092_();
        if (srv == null || mc.f_91074_ == null) return;
        UUID id = mc.f_91074_.m_20148_();
        srv.execute(() -> { ServerPlayer sp = srv.m_6846_().m_11259_(id); if (sp != null) work.accept(sp); });
    }
    private static void toOverworld(double y, float yaw, float pitch) {
        server(sp -> {
            ServerLevel ow = sp.f_8924_.m_129880_(Level.f_46428_);
            sp.m_8999_(ow, 0.5, y, 0.5, yaw, pitch);
        });
    }
    private static void shot(String name) {
        Minecraft mc = Minecraft.m_91087_();
        Screenshot.m_92295_(mc.f_91069_, "hbp_" + name + ".png", mc.m_91385_(), c -> {});
    }
    private static void hold(KeyMapping k, boolean down) { KeyMapping.m_90837_(k.getKey(), down); }

    /** Frame times, measured between AFTER_LEVEL render stages. */
    @SubscribeEvent
    public static void onFrame(RenderLevelStageEvent e) {
        // Only the AFTER_LEVEL stage is counted, so each rendered frame adds one sample.
        if (!PERF || e.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        long now = System.nanoTime();
        // The first frame only sets lastFrame, because there is no earlier stamp to subtract from.
        if (lastFrame != 0) {
            double ms = (now - lastFrame) / 1_000_000.0;
            worstMs = Math.max(worstMs, ms);
            sumMs += ms;
            frames++;
        }
        lastFrame = now;
    }

    private static void report() {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer srv = mc.m_91092_();
        // Average server tick time in ms; -1 without an integrated server.
        double tick = srv != null ? srv.m_129903_() : -1;
        // With no frames since the last report, avg is 0 and fps prints as 0 instead of dividing
        // by zero. For example, an avg of 16.7 ms gives 1000/16.7, printed as fps=60.
        double avg = frames > 0 ? sumMs / frames : 0;
        // Locale.ROOT keeps the decimal point a dot whatever the system locale is.
        log(String.format(Locale.ROOT,
                "%-14s dim=%s y=%.0f fps=%.0f avgFrame=%.1fms worstFrame=%.1fms serverTick=%.1fms speed=%.1f b/t",
                phase, mc.f_91073_.m_46472_().m_135782_(), mc.f_91074_.m_20186_(), avg > 0 ? 1000.0 / avg : 0, avg, worstMs, tick, mc.f_91074_.m_20184_().m_82553_()));
        // Resetting here makes each line cover only the frames since the previous report. The
        // first line, at tick 60, covers every frame since measuring began.
        worstMs = 0; sumMs = 0; frames = 0;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (!PERF && !POSE && !GRAB && !GORE && !ABILITY) return;
        // Only the END phase is counted, so t advances once per client tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // The if guards only the assignment; t++ runs on every tick.
        if (t < 0) t = 0; t++;
        if (t == 20) server(sp -> {
            // Stop mob spawning and the day cycle at noon; make the player Herobrine on the surface at 0,0.
            ServerLevel level = sp.m_284548_();
            level.m_46469_().m_46170_(GameRules.f_46134_).m_46246_(false, level.m_7654_());
            level.m_46469_().m_46170_(GameRules.f_46140_).m_46246_(false, level.m_7654_());
            level.m_8615_(6000L);
            y0 = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0);
            PowerManager.setHerobrine(sp, true);
            sp.m_8999_(level, 0.5, y0, 0.5, 0f, 0f);
        });
        // Even when several properties are set, only one test runs per launch, chosen in this
        // order of priority.
        if (ABILITY) { AbilityTest.tick(mc, t, y0); return; }
        if (GORE) { GoreTest.tick(mc, t, y0); return; }
        if (GRAB) { GrabTest.tick(mc, t, y0); return; }
        if (POSE) { pose(mc); return; }
        perf(mc);
    }

    /** The benchmark: standing, level flight, then climbs with particle FX on, off and on again. */
    private static void perf(Minecraft mc) {
        // The report runs before the switch. So the line at tick 100 still says standing and
        // covers ticks 81 to 100, and clearing phase at tick 680 stops any further lines.
        if (t > 40 && t % 20 == 0 && !phase.isEmpty()) report();   // ~1 average line / second
        switch (t) {
            case 40 -> { mc.f_91066_.m_92157_(CameraType.FIRST_PERSON); phase = "standing"; }
            // Each toOverworld call puts the player back at 0.5, y0+3, 0.5, so every later climb
            // phase starts from the same height.
            case 100-> { phase = "fly-level"; KeyMapping.m_90835_(Keybinds.FLIGHT.getKey()); toOverworld(y0 + 3, 0f, 0f); }
            case 104-> { hold(mc.f_91066_.f_92085_, true); hold(mc.f_91066_.f_92091_, true); }
            case 200-> { phase = "climb-fx-on";  toOverworld(y0 + 3, 0f, -90f); }            // look straight up
            // These shots fall inside climb-fx-on; for example, tick 240 writes
            // hbp_perf_climb_240.png.
            case 240, 280, 320 -> shot("perf_climb_" + t);
            case 360-> { phase = "climb-fx-off"; ClientFx.disabled = true;  toOverworld(y0 + 3, 0f, -90f); }
            case 520-> { phase = "climb-fx-on-2"; ClientFx.disabled = false; toOverworld(y0 + 3, 0f, -90f); }
            // Restoring ClientFx.disabled and releasing both held keys leaves the client as it was
            // before the climb.
            case 680-> { ClientFx.disabled = false; hold(mc.f_91066_.f_92085_, false); hold(mc.f_91066_.f_92091_, false); phase = ""; log("done"); mc.m_91395_(); }
        }
    }

    /**
     * Index 0 is null, meaning no override; indices 1 to 10 hold the offsets for targets 0 to 9.
     */
    private static final float[][] CANDIDATES = buildCandidates();

    // (dx,dy,dz,yawDeg) from the idle hand position (0.735,-0.479,-1.138) to each target
    private static float[][] buildCandidates() {
        List<float[]> l = new ArrayList<>();
        l.add(null); // vanilla
        float[][] targets = {                                          // x,y,z,yaw
                { 0.78f, -0.66f, -0.82f, 0f },   // 0 punch_windup
                { 0.16f, -0.16f, -1.55f, 0f },   // 1 punch_strike
                { 0.30f, -0.24f, -1.45f, 0f },   // 2 flight
                { 0.34f, -0.08f, -1.35f, -20f }, // 3 telekinesis
                { 0.36f, -0.30f, -1.25f, 0f },   // 4 hold_mob
                { 0.72f, -0.12f, -0.80f, 0f },   // 5 throw_windup
                { 0.22f, -0.32f, -1.45f, 0f },   // 6 throw_follow
                { 0.45f,  0.20f, -1.10f, 0f },   // 7 takeoff_up
                { 0.42f, -0.85f, -1.05f, 0f },   // 8 landing
                { 0.95f, -0.32f, -0.95f, 0f },   // 9 transform
        };
        final float dx = 0.735f, dy = -0.479f, dz = 1.138f;        // idle hand position
        // The idle z is -1.138, so adding dz subtracts it. For example, punch_windup gives about
        // (0.045, -0.181, 0.318, 0). The loop variable t is local and hides the tick counter
        // field.
        for (float[] t : targets) l.add(new float[]{ t[0] - dx, t[1] - dy, t[2] + dz, t[3] });
        return l.toArray(new float[0][]);
    }

    private static void pose(Minecraft mc) {
        if (t == 40) mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        final int START = 50, EVERY = 3;
        if (t >= START) {
            int i = (t - START) / EVERY, k = (t - START) % EVERY;
            // With 11 candidates the last shot is taken at tick 82, and this branch runs from tick
            // 83 on, clearing both overrides so the arms go back to their normal pose.
            if (i >= CANDIDATES.length) { FirstPersonArms.debugOverride = null; FirstPersonArms.debugForce = false; log("done"); mc.m_91395_(); return; }
            float[] c = CANDIDATES[i];
            FirstPersonArms.debugForce = true;          // apply this pose live
            FirstPersonArms.debugOverride = c;
            // The shot waits for the third tick of each three-tick slot, so the pose has already
            // been applied on the two ticks before it.
            if (k == 2) {
                String[] names = {"vanilla", "punch_windup", "punch_strike", "flight", "telekinesis", "hold_mob",
                        "throw_windup", "throw_follow", "takeoff_up", "landing", "transform"};
                // For example, i=4 gives pose_04_telekinesis, saved as
                // hbp_pose_04_telekinesis.png. names lines up with CANDIDATES, whose entry 0 is
                // the null vanilla pose.
                String name = "pose_" + String.format(Locale.ROOT, "%02d", i) + "_" + (i < names.length ? names[i] : "x");
                shot(name);
            }
        }
    }

    private PerfTest() {}
}
