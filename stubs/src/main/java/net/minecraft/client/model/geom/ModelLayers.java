// Stand-in for Minecraft 1.20.1: the model layer keys the mod and the host use.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "main");
    public static final ModelLayerLocation PLAYER_SLIM = new ModelLayerLocation(new ResourceLocation("minecraft", "player_slim"), "main");
    public static final ModelLayerLocation HUMANOID = new ModelLayerLocation(new ResourceLocation("minecraft", "humanoid"), "main");
}
