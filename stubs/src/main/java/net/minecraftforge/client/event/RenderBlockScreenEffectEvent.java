// Stand-in for Forge 47: posted (cancellable) before a fire overlay is drawn over the view.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class RenderBlockScreenEffectEvent extends Event {
    public enum OverlayType { FIRE }
    private final OverlayType overlayType;
    public RenderBlockScreenEffectEvent(Player player, PoseStack poseStack, OverlayType overlayType) {
        this.overlayType = overlayType;
    }
    public OverlayType getOverlayType() { return overlayType; }
}
