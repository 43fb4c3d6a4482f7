// Stand-in for Minecraft's Screen: a titled layer over the game with child widgets. Clicks press
// the visible widget under them; Esc closes it.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Opened by the client at the window's size. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_41843();
    }

    protected void method_25426() {}

    protected void method_41843() {
        children.clear();
        method_25426();
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        for (class_339 child : List.copyOf(children)) if (child.field_22764) child.method_25394(g, mouseX, mouseY, delta);
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 child : List.copyOf(children)) if (child.method_25402(click, doubled)) return true;
        return false;
    }

    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    public boolean method_25400(class_11905 input) { return false; }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }
}
