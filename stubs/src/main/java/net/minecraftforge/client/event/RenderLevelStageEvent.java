// Stand-in for Forge 47: posted once per level render stage with the pose, camera and partial tick.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage; private final PoseStack poseStack; private final float partialTick; private final Camera camera;
    /**
     * Forge's event also carries the level renderer, projection matrix, render tick and frustum,
     * which this stub does not keep.
     */
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, float partialTick, Camera camera) {
        this.stage = stage; this.poseStack = poseStack; this.partialTick = partialTick; this.camera = camera;
    }
    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    public float getPartialTick() { return partialTick; }
    public Camera getCamera() { return camera; }

    public static final class Stage {
        /**
         * Forge also defines cutout and tripwire block stages, which this set leaves out.
         */
        public static final Stage AFTER_SKY = new Stage("after_sky"), AFTER_SOLID_BLOCKS = new Stage("after_solid_blocks"),
                AFTER_ENTITIES = new Stage("after_entities"), AFTER_BLOCK_ENTITIES = new Stage("after_block_entities"),
                AFTER_TRANSLUCENT_BLOCKS = new Stage("after_translucent_blocks"), AFTER_PARTICLES = new Stage("after_particles"),
                AFTER_WEATHER = new Stage("after_weather"), AFTER_LEVEL = new Stage("after_level");
        /** Frame order, for a host posting every stage. */
        public static final List<Stage> ORDER = List.of(AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_ENTITIES, AFTER_BLOCK_ENTITIES,
                AFTER_TRANSLUCENT_BLOCKS, AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL);
        private final String name;
        private Stage(String name) { this.name = name; }
        public String toString() { return name; }
    }
}
