package com.elretra.herobrinepowers.compat;

import com.elretra.herobrinepowers.HerobrinePowers;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

public final class TspCompat {
    /**
     * Null means not yet checked. A null ModList gives false, and that result is cached for good
     * too.
     */
    private static Boolean loaded;
    private static Method gravityScale;
    /**
     * Once set, reflection is never tried again, and every later call uses the built-in table.
     */
    private static boolean reflectionFailed;

    public static boolean loaded() {
        if (loaded == null) {
            loaded = ModList.get() != null && ModList.get().isLoaded("tsp");
        }
        return loaded;
    }

    /**
     * Gravity multiplier for the given level. If Tizio's Space Project is loaded, its GravityManager
     * is asked through reflection; if that fails once, a small built-in table per dimension is used.
     */
    public static double gravityScale(Level level) {
        if (level == null) return 1.0;
        if (loaded() && !reflectionFailed && level instanceof ServerLevel sl) {
            try {
                if (gravityScale == null) {
                    Class<?> cls = Class.forName("tizio.dev.tsp.core.handlers.gravity.GravityManager");
                    gravityScale = cls.getMethod("getGravityScale", Level.class);
                }
                Object r = gravityScale.invoke(null, sl);
                // A non-Double or NaN result falls through to the table without setting
                // reflectionFailed, so reflection is retried next call. Negative values are
                // clamped to 0.
                if (r instanceof Double d && !d.isNaN()) return Math.max(0.0, d);
            } catch (Throwable t) {
                reflectionFailed = true;
                HerobrinePowers.LOGGER.warn("Could not read gravity from Tizio's Space Project, using built-in values", t);
            }
        }
        // Also used when the mod is absent or the level is client-side. Unknown dimension ids give
        // 1.0.
        return switch (level.m_46472_().m_135782_().toString()) {
            case "tsp:moon" -> 0.166;
            case "tsp:mars" -> 0.38;
            case "tsp:venus" -> 0.9;
            case "tsp:space" -> 0.0;
            default -> 1.0;
        };
    }

    /**
     * When Tizio's Space Project is loaded, pins the player's oxygen and temperature values in
     * persistent data and clears any freezing.
     */
    public static void protectHerobrine(ServerPlayer player) {
        // Nothing is written when the mod is absent.
        if (!loaded()) return;
        CompoundTag data = player.getPersistentData();
        data.m_128350_("tsp_oxygen", 1.0F);
        data.m_128350_("tsp_temperature", 0.0F);
        if (player.m_146888_() > 0) player.m_146917_(0);
    }

    private TspCompat() {}
}
