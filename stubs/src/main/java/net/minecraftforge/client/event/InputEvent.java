// Stand-in for Forge 47: input events (interaction key triggered, mouse scrolling), both cancellable.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final KeyMapping keyMapping;
        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) { this.keyMapping = keyMapping; }
        public boolean isAttack() { return keyMapping == Minecraft.m_91087_().f_91066_.f_92096_; }
        /**
         * This does nothing here, while in Forge the flag decides whether the hand swings after
         * the interaction.
         */
        public void setSwingHand(boolean swing) { }
    }
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;
        public MouseScrollingEvent(double scrollDelta, double mouseX, double mouseY) { this.scrollDelta = scrollDelta; }
        public double getScrollDelta() { return scrollDelta; }
    }
}
