// Stand-in for Minecraft 1.20.1: a biome, reduced to its name.
package net.minecraft.world.level.biome;

public class Biome {
    public final String name;

    public Biome(String name, int grassColor, int foliageColor, int waterColor) {
        this.name = name;
    }
    @Override public String toString() { return name; }
}
