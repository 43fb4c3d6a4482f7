// Stand-in for Minecraft's ClickableWidget: a rectangle on a screen that takes left clicks.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public abstract class class_339 {
    private int x;
    private int y;
    private final int width;
    private final int height;
    private final class_2561 message;
    private float alpha = 1f;
    public boolean field_22764 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25350(float alpha) { this.alpha = alpha; }

    public void method_46421(int x) { this.x = x; }

    public void method_46419(int y) { this.y = y; }

    public int method_25364() { return height; }

    /** A grey box with the message, faded by the widget's alpha. */
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        int a = Math.round(alpha * 255);
        if (a <= 0) return;
        g.method_25294(x, y, x + width, y + height, a << 24 | 0x404040);
        class_327 font = class_310.method_1551().field_1772;
        g.method_51439(font, message, x + (width - font.method_27525(message)) / 2, y + (height - 8) / 2,
                a << 24 | 0xFFFFFF, true);
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!field_22764 || click.method_74245() != 0 || click.x() < x || click.y() < y
                || click.x() >= x + width || click.y() >= y + height) {
            return false;
        }
        method_25348(click, doubled);
        return true;
    }

    public abstract void method_25348(class_11909 click, boolean doubled);
}
