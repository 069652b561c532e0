// Stand-in for Mojang's brigadier (as used by Minecraft 1.20.1): a running command's source and arguments.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final String input;

    public CommandContext(S source, Map<String, Object> arguments, String input) { this.source = source; this.arguments = arguments; this.input = input; }

    public S getSource() { return source; }
    public String getInput() { return input; }
    public <V> V getArgument(String name, Class<V> type) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // A wrong type throws ClassCastException here, unlike brigadier, which throws
        // IllegalArgumentException.
        return type.cast(v);
    }
}
