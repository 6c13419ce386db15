// Stand-in for Minecraft 1.20.1: the vanilla status effects the mod gives.
package net.minecraft.world.effect;

/**
 * Unlike Minecraft, none of these effects enter a registry.
 */
public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("speed", MobEffect.Category.BENEFICIAL, 0x33EBFF);
    public static final MobEffect f_19600_ = new MobEffect("strength", MobEffect.Category.BENEFICIAL, 0xFFC700);
    public static final MobEffect f_19606_ = new MobEffect("resistance", MobEffect.Category.BENEFICIAL, 0x9146F0);
    public static final MobEffect f_19609_ = new MobEffect("invisibility", MobEffect.Category.BENEFICIAL, 0xF6F6F6);
}
