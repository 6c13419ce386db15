// Stand-in for Forge 47: extra per-block model data (the mod only passes EMPTY).
package net.minecraftforge.client.model.data;

import java.util.Map;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());
    private ModelData(Map<String, Object> values) { }
}
