// Stand-in for Minecraft 1.20.1: a player's food data (the setters the mod calls; nothing is kept).
package net.minecraft.world.food;

public class FoodData {
    public void m_38705_(int v) { }
    public void m_38717_(float v) { }
}
