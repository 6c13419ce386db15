// Stand-in for Minecraft 1.20.1: who runs a command: server, level, entity, position, permission level; feedback is kept and sent to a player source.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final Entity entity;
    public final Vec3 pos;
    public final int permission;
    public final List<Component> feedback = new ArrayList<>();

    /**
     * name is not kept.
     */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, Vec3 pos, int permission, String name) {
        this.server = server; this.level = level; this.entity = entity; this.pos = pos; this.permission = permission;
    }
    public boolean m_6761_(int level) { return permission >= level; }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    /**
     * toOps is ignored in this stub; the game may also relay the message to operators when it is
     * true.
     */
    public void m_288197_(Supplier<Component> message, boolean toOps) { tell(message.get()); }
    public void m_81352_(Component message) { tell(message); }
    private void tell(Component c) { feedback.add(c); if (entity instanceof ServerPlayer p) p.m_213846_(c); }
}
