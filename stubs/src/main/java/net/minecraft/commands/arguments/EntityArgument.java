// Stand-in for Minecraft 1.20.1: a player-selector argument (@s, @p, @a, @r, @e or a player name).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static EntityArgument m_91470_() { return new EntityArgument(); }
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        // Reads one bare word, so bracketed selector arguments are not supported as they are in
        // the game's parser.
        String token = reader.readUnquotedString();
        if (token.isEmpty() || token.startsWith("@") && (token.length() != 2 || "spare".indexOf(token.charAt(1)) < 0))
            throw new CommandSyntaxException("Invalid entity selector '" + token + "'");
        return new EntitySelector(token);
    }
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, EntitySelector.class).findPlayers(ctx.getSource());
    }
}
