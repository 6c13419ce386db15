// Stand-in for Minecraft 1.20.1: item rarity.
package net.minecraft.world.item;

public enum Rarity { EPIC }
