package net.minecraftforge.entity;

public interface IEntityAdditionalSpawnData {
}
