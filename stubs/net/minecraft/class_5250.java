// Stand-in for Minecraft's MutableText: the one Text implementation of the host stub.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public final class class_5250 implements class_2561 {
    private final String text;
    private final class_2960 font;

    public class_5250(String text, class_2960 font) {
        this.text = text;
        this.font = font;
    }

    @Override
    public String getString() { return text; }

    @Override
    public class_2960 font() { return font; }

    @Override
    public String toString() { return text; }
}
