package net.minecraft.client;

public class Screenshot {
}
