// Stand-in for Mojang's brigadier (as used by Minecraft 1.20.1): how an argument is read.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads the argument from the words left; returns the value and how many words it took. */
    Parsed<T> parse(String[] words, int from) throws CommandSyntaxException;

    record Parsed<T>(T value, int used) {}
}
