// Stand-in for Brigadier's CommandContext: hands the source to a running command.
// Host stub written for this project; not Mojang's code.
package com.mojang.brigadier.context;

public final class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() { return source; }
}
