// Stand-in for Minecraft 1.20.1: the server's command dispatcher (with the vanilla /kill), node factories, and running a chat command line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // Only /kill is registered here, and its targets resolve to players only; the game
        // registers every vanilla command, and its /kill accepts any entity.
        dispatcher.register(m_82127_("kill").requires(s -> s.m_6761_(2))
                .executes(ctx -> kill(ctx.getSource(), List.of(ctx.getSource().m_81375_())))
                .then(m_82129_("targets", EntityArgument.m_91470_()).executes(ctx -> kill(ctx.getSource(), EntityArgument.m_91477_(ctx, "targets")))));
    }
    private static int kill(CommandSourceStack src, Collection<? extends Entity> targets) {
        for (Entity e : targets) e.m_6074_();
        // Plain English feedback, unlike the game's translatable message.
        src.m_288197_(() -> Component.m_237113_(targets.size() == 1 ? "Killed " + targets.iterator().next().m_7755_().getString() : "Killed " + targets.size() + " entities"), true);
        return targets.size();
    }
    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }
    /** Runs "/cmd args" (the slash is optional); a failure goes back to the source as a message and gives 0. */
    public int performCommand(CommandSourceStack source, String line) {
        try {
            return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }
}
