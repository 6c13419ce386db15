// Stand-in for Brigadier: registered command trees; parses a command line along them and runs the command reached.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    public final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // A second literal with the same word replaces the earlier tree here, whereas Brigadier
        // merges the new node's children and command into the existing node.
        roots.removeIf(r -> r instanceof LiteralArgumentBuilder<?> l && l.literal.equals(command.literal));
        roots.add(command);
        return command;
    }
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> ctx = new CommandContext<>(source, input);
        walk(roots, new StringReader(input), ctx, new HashMap<>());
        return ctx.command.run(ctx);
    }
    /** Tries each permitted child on the next token; the first path that reaches the end at a node with a command wins. */
    private void walk(List<ArgumentBuilder<S, ?>> nodes, StringReader r, CommandContext<S> ctx, Map<String, Object> args) throws CommandSyntaxException {
        CommandSyntaxException err = null;
        int start = r.getCursor();
        for (ArgumentBuilder<S, ?> n : nodes) {
            if (!n.requirement.test(ctx.getSource())) continue;
            r.setCursor(start);
            Map<String, Object> a = new HashMap<>(args);
            try {
                if (!n.accept(r, a)) continue;
                if (r.canRead() && r.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument at position " + r.getCursor());
                if (!r.canRead()) {
                    if (n.command == null) throw new CommandSyntaxException("Unknown or incomplete command at position " + r.getCursor());
                    ctx.arguments.putAll(a);
                    ctx.command = n.command;
                    return;
                }
                r.skip();
                walk(n.children, r, ctx, a);
                return;
            } catch (CommandSyntaxException e) { err = e; }
        }
        throw err != null ? err : new CommandSyntaxException("Unknown or incomplete command at position " + start);
    }
}
