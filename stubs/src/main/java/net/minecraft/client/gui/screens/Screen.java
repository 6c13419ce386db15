// Stand-in for Minecraft 1.20.1: an open GUI screen (only its title, size and pause flag are kept).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    public final Component title;
    public int width, height;
    public boolean pausesGame = true;
    public Screen(Component title) { this.title = title; }
}
