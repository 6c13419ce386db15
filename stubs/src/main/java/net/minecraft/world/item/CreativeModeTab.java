// Stand-in for Minecraft 1.20.1: a creative inventory tab (the stand-in only needs its identity).
package net.minecraft.world.item;

public class CreativeModeTab { }
