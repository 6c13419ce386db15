package net.minecraft.world.entity.animal.horse;

public class AbstractHorse extends net.minecraft.world.entity.Mob {
}
