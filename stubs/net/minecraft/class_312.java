// Stand-in for Minecraft's Mouse: scrolling goes to the open screen at the cursor.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_312 {
    public void method_1598(long window, double horizontal, double vertical) {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen == null) return;
        double[] x = new double[1], y = new double[1];
        GLFW.glfwGetCursorPos(window, x, y);
        screen.method_25401(x[0], y[0], horizontal, vertical);
    }
}
