/*
 * Declares ten key mappings for the powers in one category, each valid only in game and built by
 * key with a "key.herobrinepowers." translation name. onClientTick reads most of them as queued
 * clicks but reads LASER as held, and all() supplies the list that drain empties.
 */
package com.elretra.herobrinepowers.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

/**
 * Default key bindings.
 */
public final class Keybinds {

    private Keybinds() {}

    public static final String CATEGORY = "key.categories.herobrinepowers";

    public static final KeyMapping FLIGHT = key("flight", GLFW.GLFW_KEY_V);
    public static final KeyMapping PUNCH = key("punch", GLFW.GLFW_KEY_R);              // super-punch
    public static final KeyMapping LASER = key("laser", GLFW.GLFW_KEY_Z);
    public static final KeyMapping TELEKINESIS = key("telekinesis", GLFW.GLFW_KEY_G);
    public static final KeyMapping THROW = key("throw", GLFW.GLFW_KEY_B);
    public static final KeyMapping OMEGA = key("omega", GLFW.GLFW_KEY_O);
    public static final KeyMapping MIND_CONTROL = key("mind_control", GLFW.GLFW_KEY_H);
    public static final KeyMapping FIRE_BURST = key("fire_burst", GLFW.GLFW_KEY_J);
    public static final KeyMapping STORM = key("storm", GLFW.GLFW_KEY_K);
    public static final KeyMapping VANISH = key("vanish", GLFW.GLFW_KEY_I);

    /**
     * The code is only a GLFW default; players can rebind it in the controls menu.
     */
    private static KeyMapping key(String name, int code) {
        return new KeyMapping("key.herobrinepowers." + name, KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM, code, CATEGORY);
    }

    /**
     * Returns a new array on each call; a new binding has to be added here too, or drain will
     * leave its clicks queued.
     */
    public static KeyMapping[] all() {
        return new KeyMapping[] {FLIGHT, PUNCH, LASER, TELEKINESIS, THROW, OMEGA, MIND_CONTROL,
                FIRE_BURST, STORM, VANISH};
    }
}
