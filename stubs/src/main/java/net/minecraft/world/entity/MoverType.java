// Stand-in for Minecraft 1.20.1: who asked for a move (the entity itself or a player's client).
package net.minecraft.world.entity;

public enum MoverType { SELF }
