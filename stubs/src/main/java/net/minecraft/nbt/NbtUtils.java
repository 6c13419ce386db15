package net.minecraft.nbt;

public class NbtUtils {
}
