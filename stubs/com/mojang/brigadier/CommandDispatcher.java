// Stand-in for Mojang's brigadier (as used by Minecraft 1.20.1): the command tree and its parser.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() { return root; }

    /** Runs the command: each word matches a literal or is read by an argument the source may use. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        int i = 0;
        while (i < words.length) {
            CommandNode<S> next = null;
            // Children are tried in the order they were added, and the first that parses wins,
            // unlike brigadier, which prefers a matching literal over arguments and keeps the best
            // of several parses.
            for (CommandNode<S> c : node.getChildren()) {
                if (!c.canUse(source)) continue;
                if (c.getType() == null) {
                    if (c.getName().equals(words[i])) { next = c; i++; break; }
                } else {
                    ArgumentType.Parsed<?> p;
                    try { p = c.getType().parse(words, i); } catch (CommandSyntaxException e) { continue; }
                    args.put(c.getName(), p.value());
                    next = c; i += p.used();
                    break;
                }
            }
            if (next == null) throw new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return node.getCommand().run(new CommandContext<>(source, args, input));
    }
}
