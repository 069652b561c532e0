// Stand-in for Mojang's brigadier (as used by Minecraft 1.20.1): builds a command node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    protected Command<S> command;
    protected Predicate<S> requirement = s -> true;

    protected abstract T getThis();
    public abstract CommandNode<S> build();

    /**
     * The child builder is kept and built only in withChildren, whereas brigadier's then builds
     * the child node at once.
     */
    public T then(ArgumentBuilder<S, ?> child) { arguments.add(child); return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }

    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (ArgumentBuilder<S, ?> a : arguments) node.addChild(a.build());
        return node;
    }
}
