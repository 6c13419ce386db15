package net.minecraft.world.entity;

public class LightningBolt extends Entity {
}
