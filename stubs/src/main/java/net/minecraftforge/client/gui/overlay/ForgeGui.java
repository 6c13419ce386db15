// Stand-in for Forge 47: the in-game GUI handed to overlays (screen size and frame counter).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

public class ForgeGui {
    public final Minecraft minecraft;
    public int screenWidth, screenHeight;
    public ForgeGui(Minecraft minecraft) { this.minecraft = minecraft; }
    public Minecraft getMinecraft() { return minecraft; }
}
