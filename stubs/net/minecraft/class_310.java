// Stand-in for Minecraft's MinecraftClient: the one client instance with its player, world,
// options, screen, crosshair target, text renderer, sounds, network handler and task queue.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690;
    public boolean field_1730 = true;
    public class_437 field_1755;
    public class_239 field_1765;
    public final class_327 field_1772 = new class_327();
    /** The GLFW window handle. */
    public long window;
    public final int width;
    public final int height;
    private final class_1144 soundManager = new class_1144();
    private class_634 networkHandler;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(Path gameDir, int width, int height) {
        this.width = width;
        this.height = height;
        field_1690 = new class_315(gameDir);
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, width, height);
    }

    public class_1144 method_1483() { return soundManager; }

    public class_634 method_1562() { return networkHandler; }

    public void setNetworkHandler(class_634 handler) { networkHandler = handler; }

    /** Queues a task for the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
