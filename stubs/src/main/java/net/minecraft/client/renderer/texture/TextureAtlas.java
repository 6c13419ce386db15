// Stand-in for Minecraft 1.20.1: an atlas that gives each requested sprite name the next free cell of a 32x32 grid.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation f_118259_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    private static final int GRID = 32;
    public final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location) { this.location = location; }

    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> {
            int i = sprites.size() % (GRID * GRID);
            float s = 1f / GRID, u = (i % GRID) * s, v = (i / GRID) * s;
            return new TextureAtlasSprite(location, n, u, u + s, v, v + s);
        });
    }
}
