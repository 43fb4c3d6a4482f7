// Stand-in for Brigadier's CommandContext: hands the source to a running command.
// Host stub written for this project; not Mojang's code.
package com.mojang.brigadier.context;

public final class CommandContext<S> {
    private final S source;
    private final String input;

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public S getSource() { return source; }

    public String getInput() { return input; }
}
