package net.minecraft.world.entity.npc;

public class AbstractVillager extends net.minecraft.world.entity.Mob {
}
