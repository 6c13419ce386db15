package net.minecraftforge.common;

public class ForgeHooks {
}
