package net.minecraft.client.renderer.entity;

public class LivingEntityRenderer<T0,T1> {
}
