package net.minecraft.client.multiplayer;

public class ClientLevel extends Level {
}
