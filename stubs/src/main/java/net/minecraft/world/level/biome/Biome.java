// Stand-in for Minecraft 1.20.1: a biome, reduced to its name and tint colours.
package net.minecraft.world.level.biome;

public class Biome {
    public final String name;
    public final int grassColor, foliageColor, waterColor;

    public Biome(String name, int grassColor, int foliageColor, int waterColor) {
        this.name = name; this.grassColor = grassColor; this.foliageColor = foliageColor; this.waterColor = waterColor;
    }
    @Override public String toString() { return name; }
}
