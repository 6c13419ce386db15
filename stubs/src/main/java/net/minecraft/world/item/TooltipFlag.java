// Stand-in for Minecraft 1.20.1: the tooltip mode flag (identity only).
package net.minecraft.world.item;

public interface TooltipFlag {
}
