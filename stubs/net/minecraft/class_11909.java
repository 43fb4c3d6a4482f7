// Stand-in for Minecraft's Click: where a mouse button was pressed.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public record class_11909(double x, double y, int button) {
    public int method_74245() { return button; }
}
