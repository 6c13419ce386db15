// Stand-in for Minecraft 1.20.1: the game renderer, holding the main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    public final Camera camera;
    public GameRenderer(Camera camera) { this.camera = camera; }
    public Camera m_109153_() { return camera; }
}
