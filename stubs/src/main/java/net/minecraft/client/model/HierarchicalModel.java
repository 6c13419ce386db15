package net.minecraft.client.model;

public class HierarchicalModel<T0> {
}
