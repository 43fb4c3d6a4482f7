package dev.galdedex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;

import org.lwjgl.glfw.GLFW;

/**
 * Test helper: boots the stand-in launcher once per test JVM in a temporary game directory, so the
 * mod starts as the Fabric Loader starts it, and drives the game from there. Standard output is
 * kept, so chat lines, command feedback and sounds can be read back.
 */
final class Game {
    static final Path DIR;
    static final class_310 MC;
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    static {
        try {
            DIR = Files.createTempDirectory("galdedex-test");
            PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    console.write(b);
                    OUT.write(b);
                }
            }, true, StandardCharsets.UTF_8));
            MC = Main.boot(DIR);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Game() {}

    /** Leaves any world, starts from default settings with nothing remembered, joins this one. */
    static void join(String... worldLines) {
        Main.disconnect();
        settings();
        FindStore.clear();
        Main.join(String.join("\n", worldLines));
        output();
    }

    /** Rewrites the settings file with these key=value lines and loads it. */
    static void settings(String... lines) {
        try {
            Files.createDirectories(DIR.resolve("config"));
            Files.write(DIR.resolve("config/donut-scout.properties"), List.of(lines));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ScoutConfig.load();
    }

    static String settingsFile() throws IOException {
        return Files.readString(DIR.resolve("config/donut-scout.properties"));
    }

    /** Fills a box of the loaded world with a block, as the server would change it. */
    static void fill(int x1, int y1, int z1, int x2, int y2, int z2, String id) {
        class_2680 state = class_7923.field_41175.method_10223(class_2960.method_60654(id)).method_9564();
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) MC.field_1687.method_8501(new class_2338(x, y, z), state);
    }

    /** The server sends a chunk (again). */
    static void load(int cx, int cz) {
        ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(MC.field_1687, MC.field_1687.chunk(cx, cz));
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) Main.tick();
    }

    /** Everything printed since the last call. */
    static String output() {
        String s = OUT.toString(StandardCharsets.UTF_8);
        OUT.reset();
        return s;
    }

    /** Types a line on standard input and returns what it printed. */
    static String type(String line) {
        output();
        Main.chat(line);
        return output();
    }

    /** A key pressed and released in the window, as GLFW reports it to the game. */
    static void tap(int key) {
        Main.key(key, 0, GLFW.GLFW_PRESS, 0);
        Main.key(key, 0, GLFW.GLFW_RELEASE, 0);
    }

    /** Runs xdotool on the Xvfb display, then lets GLFW take in the events for a moment. */
    static void xdotool(String... args) {
        xdotool(150, () -> false, args);
    }

    /** Runs xdotool on the Xvfb display, then lets GLFW take in the events until {@code done}. */
    static void xdotool(BooleanSupplier done, String... args) {
        xdotool(2000, done, args);
    }

    private static void xdotool(long millis, BooleanSupplier done, String... args) {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        try {
            if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IllegalStateException("xdotool failed");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        long until = System.currentTimeMillis() + millis;
        do GLFW.glfwPollEvents(); while (!done.getAsBoolean() && System.currentTimeMillis() < until);
    }

    /** Holds a key down on the display (an xdotool key name) until GLFW sees it down. */
    static void hold(String key, int glfwKey) {
        xdotool(() -> GLFW.glfwGetKey(Main.window(), glfwKey) == GLFW.GLFW_PRESS, "keydown", key);
    }

    static void release(String key, int glfwKey) {
        xdotool(() -> GLFW.glfwGetKey(Main.window(), glfwKey) == GLFW.GLFW_RELEASE, "keyup", key);
    }

    /** Moves the pointer to x, y in the window and clicks the left button. */
    static void click(int x, int y) {
        xdotool("mousemove", String.valueOf(x), String.valueOf(y), "click", "1");
    }

    static BufferedImage frame() { return Main.frame(); }

    /** Draws frames a little apart, so eased layers and animations move on; the last one. */
    static BufferedImage frames(int n) {
        for (int i = 0; i < n; i++) {
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Main.frame();
        }
        return Main.frame();
    }

    static void joinSample() throws IOException {
        join(Files.readString(Path.of("stubs/world.txt")));
        ticks(60);
    }

    /** How many pixels of a frame region differ from the empty background. */
    static int painted(BufferedImage frame, int x1, int y1, int x2, int y2) {
        int n = 0;
        for (int y = Math.max(0, y1); y < Math.min(frame.getHeight(), y2); y++) {
            for (int x = Math.max(0, x1); x < Math.min(frame.getWidth(), x2); x++) {
                if (frame.getRGB(x, y) != Main.SKY) n++;
            }
        }
        return n;
    }
}
