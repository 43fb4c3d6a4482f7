// Stand-in for Minecraft's Text: a plain string, optionally drawn in a font given by id.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    static class_5250 method_43470(String text) { return new class_5250(text, null); }

    static class_5250 method_43473() { return new class_5250("", null); }

    /** The font id this text is drawn with; null means minecraft:default. */
    class_2960 font();
}
