/*
 * Registers a "herobrine" command whose "on" and "off" branches ask PowerManager to start a
 * transform for the named targets, or for one player taken from the source when none are named,
 * and reports how many changes began.
 */
package com.elretra.herobrinepowers.command;

import com.mojang.brigadier.CommandDispatcher;
import com.elretra.herobrinepowers.power.PowerManager;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class HerobrineCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check gates the whole tree, and the two branches differ only in the flag
        // handed to set.
        dispatcher.register(Commands.m_82127_("herobrine").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("on")
                        .executes(ctx -> set(ctx.getSource(), List.of(ctx.getSource().m_81375_()), true))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> set(ctx.getSource(),
                                        EntityArgument.m_91477_(ctx, "targets"), true))))
                .then(Commands.m_82127_("off")
                        .executes(ctx -> set(ctx.getSource(), List.of(ctx.getSource().m_81375_()), false))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> set(ctx.getSource(),
                                        EntityArgument.m_91477_(ctx, "targets"), false)))));
    }

    private static int set(CommandSourceStack src, Collection<ServerPlayer> players, boolean on) {
        int n = 0;
        for (ServerPlayer p : players) {
            // Players already in the requested state are skipped before startTransform is called,
            // and a change counts only when startTransform returns true; with three targets, one
            // already Herobrine, "on" makes two calls and, if both succeed, reports "Transforming
            // 2 player(s)" and returns 2.
            if (PowerManager.isHerobrine(p) != on && PowerManager.startTransform(p, on)) n++;
        }
        // The lambda below can only capture an effectively final variable, so the running count is
        // copied first.
        final int count = n;
        src.m_288197_(() -> Component.m_237113_(
                (on ? "Transforming " : "Reverting ") + count + " player(s)"), true);
        return n;
    }

    private HerobrineCommand() {}
}
