// Stand-in for Brigadier's Message: anything with a plain string form.
// Host stub written for this project; not Mojang's code.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
