// Stand-in for Forge 47: input events (interaction key triggered, mouse scrolling), both cancellable.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button; private final KeyMapping keyMapping; private final InteractionHand hand;
        private boolean swingHand = true;
        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) { this.button = button; this.keyMapping = keyMapping; this.hand = hand; }
        public boolean isAttack() { return keyMapping == Minecraft.m_91087_().f_91066_.f_92096_; }
        public boolean isUseItem() { return keyMapping == Minecraft.m_91087_().f_91066_.f_92095_; }
        public int getButton() { return button; }
        public KeyMapping getKeyMapping() { return keyMapping; }
        public InteractionHand getHand() { return hand; }
        public void setSwingHand(boolean swing) { swingHand = swing; }
        public boolean shouldSwingHand() { return swingHand; }
    }
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta, mouseX, mouseY;
        public MouseScrollingEvent(double scrollDelta, double mouseX, double mouseY) { this.scrollDelta = scrollDelta; this.mouseX = mouseX; this.mouseY = mouseY; }
        public double getScrollDelta() { return scrollDelta; }
        public double getMouseX() { return mouseX; }
        public double getMouseY() { return mouseY; }
    }
}
