package net.minecraft.client;

public class CameraType {
}
