package net.minecraftforge.event;

public class BuildCreativeModeTabContentsEvent {
}
