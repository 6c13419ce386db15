// Stand-in for Forge 47: key conflict contexts (IN_GAME active while no screen is open).
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;
    public boolean isActive() {
        if (this == UNIVERSAL) return true;
        Minecraft mc = Minecraft.m_91087_();
        boolean screen = mc != null && mc.f_91080_ != null;
        return this == GUI ? screen : !screen;
    }
}
