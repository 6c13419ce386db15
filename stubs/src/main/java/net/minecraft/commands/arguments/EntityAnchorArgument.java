// Stand-in for Minecraft 1.20.1: which point of an entity a look-at aims from.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor {
        EYES
    }
}
