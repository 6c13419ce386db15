// Stand-in for Minecraft 1.20.1: block sound groups; each yields its own named sound events.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56744_ = new SoundType("glass"), STONE = new SoundType("stone"), WOOD = new SoundType("wood"),
            GRAVEL = new SoundType("gravel"), GRASS = new SoundType("grass"), SAND = new SoundType("sand"), METAL = new SoundType("metal"),
            SNOW = new SoundType("snow"), WOOL = new SoundType("wool"), NETHERRACK = new SoundType("netherrack"),
            POWDER_SNOW = new SoundType("powder_snow"), EMPTY = new SoundType("empty");
    public final String name;
    private final SoundEvent place;

    /**
     * Only a place event exists; Minecraft's groups also have break, step, hit and fall events.
     */
    public SoundType(String name) { this.name = name; this.place = new SoundEvent(new ResourceLocation("block." + name + ".place")); }
    public SoundEvent m_56777_() { return place; }
    @Override public String toString() { return name; }
}
