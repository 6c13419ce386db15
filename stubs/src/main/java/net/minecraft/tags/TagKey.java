package net.minecraft.tags;

public class TagKey<T0> {
}
