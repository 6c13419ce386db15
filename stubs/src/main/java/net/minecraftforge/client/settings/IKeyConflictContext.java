// Stand-in for Forge 47: when a key binding is live, and which contexts clash.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
