package net.minecraftforge.entity;

public class PartEntity {
}
