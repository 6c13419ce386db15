// Stand-in for Forge 47: the in-game GUI handed to overlays (screen size).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

public class ForgeGui {
    public int screenWidth, screenHeight;
    public ForgeGui(Minecraft minecraft) { }
}
