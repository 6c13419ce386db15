// Stand-in for Minecraft 1.20.1: a status effect kind (id).
package net.minecraft.world.effect;

public class MobEffect {
    public enum Category { BENEFICIAL }
    private final String id;
    public MobEffect(String id, Category category, int color) { this.id = id; }
    @Override public String toString() { return id; }
}
