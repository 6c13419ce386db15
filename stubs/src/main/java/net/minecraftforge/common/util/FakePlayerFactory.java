package net.minecraftforge.common.util;

public class FakePlayerFactory {
}
