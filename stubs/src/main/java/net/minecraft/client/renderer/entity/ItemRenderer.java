// Stand-in for Minecraft 1.20.1: item renderer handed to entity renderers; draws nothing.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
