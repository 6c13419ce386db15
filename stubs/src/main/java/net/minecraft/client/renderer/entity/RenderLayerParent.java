package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<T0,T1> {
}
