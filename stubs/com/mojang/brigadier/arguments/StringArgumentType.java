// Stand-in for Mojang's brigadier (as used by Minecraft 1.20.1): string arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import java.util.Arrays;

public final class StringArgumentType {
    public static ArgumentType<String> word() { return (w, i) -> new ArgumentType.Parsed<>(w[i], 1); }
    /**
     * Joins the words with single spaces, unlike brigadier, which keeps the input's original
     * spacing.
     */
    public static ArgumentType<String> greedyString() { return (w, i) -> new ArgumentType.Parsed<>(String.join(" ", Arrays.copyOfRange(w, i, w.length)), w.length - i); }
    public static String getString(CommandContext<?> ctx, String name) { return ctx.getArgument(name, String.class); }
}
