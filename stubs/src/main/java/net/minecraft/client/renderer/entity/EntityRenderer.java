package net.minecraft.client.renderer.entity;

public class EntityRenderer<T0> {
}
