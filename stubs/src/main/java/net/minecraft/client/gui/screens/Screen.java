// Stand-in for Minecraft 1.20.1: an open GUI screen (identity only).
package net.minecraft.client.gui.screens;

public class Screen {
}
