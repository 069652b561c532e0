// Stand-in for Mojang's brigadier (as used by Minecraft 1.20.1): a node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    final String name;
    final ArgumentType<?> type;
    Command<S> command;
    Predicate<S> requirement;
    final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name; this.type = type; this.command = command; this.requirement = requirement;
    }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public List<CommandNode<S>> getChildren() { return children; }

    /** Adds a child, joining it with a literal of the same name already there. */
    public void addChild(CommandNode<S> node) {
        for (CommandNode<S> c : children) {
            // Only literals merge here, unlike brigadier, which merges any existing child of the
            // same name.
            if (c.type == null && node.type == null && c.name.equals(node.name)) {
                if (node.command != null) c.command = node.command;
                Predicate<S> a = c.requirement, b = node.requirement;
                // Requirements are OR-ed here, unlike brigadier, which keeps the existing child's
                // requirement unchanged.
                c.requirement = s -> a.test(s) || b.test(s);
                node.children.forEach(c::addChild);
                return;
            }
        }
        children.add(node);
    }
}
