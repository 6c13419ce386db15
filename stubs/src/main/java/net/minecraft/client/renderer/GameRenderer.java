// Stand-in for Minecraft 1.20.1: the game renderer, holding the main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    public final Camera camera;
    public GameRenderer(Camera camera) { this.camera = camera; }
    public float fovModifier = 1f;
    public Camera m_109153_() { return camera; }
    /** Each tick the FOV modifier eases halfway to the player's (sprinting widens it), after Forge lets mods change it. */
    public void tickFov(Player player) {
        ComputeFovModifierEvent event = new ComputeFovModifierEvent(player, player.m_20142_() ? 1.15f : 1f);
        MinecraftForge.EVENT_BUS.post(event);
        fovModifier += (event.getNewFovModifier() - fovModifier) * 0.5f;
    }
    public double fov() { return 70.0 * fovModifier; }
}
