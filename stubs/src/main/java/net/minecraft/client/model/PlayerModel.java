package net.minecraft.client.model;

public class PlayerModel<T0> {
}
