// Stand-in for Forge 47: posted (cancellable) before each first-person hand is drawn.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class RenderHandEvent extends Event {
    private final InteractionHand hand; private final PoseStack poseStack; private final MultiBufferSource buffers;
    private final int packedLight; private final float partialTick;
    /**
     * Forge's event also carries pitch, swing and equip progress and the held item; none are kept
     * here.
     */
    public RenderHandEvent(InteractionHand hand, PoseStack poseStack, MultiBufferSource buffers, int packedLight, float partialTick) {
        this.hand = hand; this.poseStack = poseStack; this.buffers = buffers; this.packedLight = packedLight; this.partialTick = partialTick;
    }
    public InteractionHand getHand() { return hand; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return buffers; }
    public int getPackedLight() { return packedLight; }
    public float getPartialTick() { return partialTick; }
}
