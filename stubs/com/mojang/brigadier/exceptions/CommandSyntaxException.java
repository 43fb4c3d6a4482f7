// Stand-in for Brigadier's CommandSyntaxException: an unknown or incomplete command.
// Host stub written for this project; not Mojang's code.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
