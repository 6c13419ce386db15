// Stand-in for Minecraft 1.20.1: a player as the client sees it (client level, skin texture).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    public ResourceLocation skin = DEFAULT_SKIN;
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
    public ResourceLocation m_108560_() { return skin; }
}
