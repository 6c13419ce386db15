// Stand-in for Minecraft 1.20.1: a status effect kind (id, category, colour).
package net.minecraft.world.effect;

public class MobEffect {
    public enum Category { BENEFICIAL, HARMFUL, NEUTRAL }
    private final String id;
    private final Category category;
    private final int color;
    public MobEffect(String id, Category category, int color) { this.id = id; this.category = category; this.color = color; }
    public Category category() { return category; }
    public int color() { return color; }
    @Override public String toString() { return id; }
}
