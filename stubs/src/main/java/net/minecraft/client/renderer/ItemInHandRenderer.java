// Stand-in for Minecraft 1.20.1: first-person item renderer, held by the entity render dispatcher; draws nothing.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
