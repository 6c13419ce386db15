// Stand-in for Brigadier: the source, parsed arguments and the command to run.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    public final Map<String, Object> arguments = new HashMap<>();
    public Command<S> command;

    /**
     * The input string is ignored here, unlike Brigadier's CommandContext, which keeps it for
     * getInput.
     */
    public CommandContext(S source, String input) { this.source = source; }
    public S getSource() { return source; }
    public <V> V getArgument(String name, Class<V> type) {
        Object v = arguments.get(name);
        if (!type.isInstance(v)) throw new IllegalArgumentException("No such argument '" + name + "' of type " + type.getSimpleName());
        return type.cast(v);
    }
}
