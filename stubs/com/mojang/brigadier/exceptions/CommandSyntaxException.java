// Stand-in for Mojang's brigadier (as used by Minecraft 1.20.1): a command that can't run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
