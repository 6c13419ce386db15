// Stand-in for Minecraft 1.20.1: bakes a fresh ModelPart tree per request from the registered layer definitions.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;

/**
 * Maps layer keys to root builders and bakes a new part tree on each call; only three layers are
 * registered.
 */
public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<ModelPart>> layers = new HashMap<>();

    public EntityModelSet() {
        register(ModelLayers.f_171162_, () -> PlayerModel.createRoot(false));
        register(ModelLayers.PLAYER_SLIM, () -> PlayerModel.createRoot(true));
        register(ModelLayers.HUMANOID, HumanoidModel::createRoot);
    }
    public void register(ModelLayerLocation loc, Supplier<ModelPart> def) { layers.put(loc, def); }
    public ModelPart m_171103_(ModelLayerLocation loc) {
        Supplier<ModelPart> def = layers.get(loc);
        if (def == null) throw new IllegalArgumentException("No model for layer " + loc);
        return def.get();
    }
}
