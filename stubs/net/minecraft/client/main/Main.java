// Host stand-in: the launcher that plays Minecraft with the Fabric Loader here, and no more. It
// reads fabric.mod.json and calls the client entrypoints, opens a GLFW window, loads a world file,
// runs the 20-tick game loop with the tick events, draws the HUD elements and the current screen
// into a DrawContext, routes input, and runs standard input as commands or chat.
// Written for this project; not Mojang's or FabricMC's code.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1297;
import net.minecraft.class_2818;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_7157;

import org.lwjgl.glfw.GLFW;

public final class Main {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;
    /** What a frame shows where nothing is drawn: the world itself is not rendered. */
    public static final int SKY = 0xFF5A7A9A;
    private static final String EOF = "\0eof";

    private static class_310 client;
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static final class_312 MOUSE = new class_312();
    private static BufferedImage lastFrame;
    private static long lastTickNanos = System.nanoTime();

    private Main() {}

    /** Main [world file] [--gameDir dir]: the sample world and ./run when left out. */
    public static void main(String[] args) throws Exception {
        Path worldFile = Path.of("stubs/world.txt"), gameDir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[++i]);
            else worldFile = Path.of(args[i]);
        }
        boot(gameDir);
        join(Files.readString(worldFile));
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (IOException e) {
                System.err.println("Standard input: " + e.getMessage());
            }
            input.add(EOF);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (!GLFW.glfwWindowShouldClose(client.window)) {
            GLFW.glfwPollEvents();
            String line = input.poll();
            if (EOF.equals(line)) break;
            if (line != null) chat(line);
            for (long now = System.nanoTime(); now >= nextTick; nextTick += 50_000_000L) tick();
            frame();
            Thread.sleep(10);
        }
        stop();
    }

    /** Opens the window, creates the client and starts the mod as the Fabric Loader would. */
    public static class_310 boot(Path gameDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        FabricLoader.getInstance().setGameDir(gameDir);
        Files.createDirectories(gameDir);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start; is there a display?");
        long window = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft (host stand-in)", 0, 0);
        if (window == 0) throw new IllegalStateException("GLFW could not open a window");
        GLFW.glfwMakeContextCurrent(window);
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> key(key, scancode, action, mods));
        GLFW.glfwSetCharCallback(window, (w, codepoint) -> {
            if (client.field_1755 != null) client.field_1755.method_25400(new class_11905(codepoint, 0));
        });
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) -> mouseButton(button, action));
        GLFW.glfwSetScrollCallback(window, (w, horizontal, vertical) -> MOUSE.method_1598(w, horizontal, vertical));
        client = new class_310(gameDir, WIDTH, HEIGHT);
        client.window = window;
        try (InputStream in = Main.class.getResourceAsStream("/fabric.mod.json")) {
            JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance())
                        .onInitializeClient();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not start a client entrypoint", e);
        }
        client.field_1690.method_1636();
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new class_7157() {});
        return client;
    }

    /** Joins the world a world file describes and loads its chunks. */
    public static void join(String worldText) {
        WorldFile.load(client, worldText);
        for (class_2818 chunk : client.field_1687.chunks()) {
            ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(client.field_1687, chunk);
        }
    }

    /** Leaves the world: play disconnect, then no world, player or connection. */
    public static void disconnect() {
        if (client.field_1687 == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
        client.field_1687 = null;
        client.field_1724 = null;
        client.setNetworkHandler(null);
        client.field_1765 = null;
    }

    /** One game tick: queued tasks, start tick, the host's own tick, end tick. */
    public static void tick() {
        lastTickNanos = System.nanoTime();
        client.runTasks();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        if (client.field_1687 != null) {
            for (class_1297 entity : client.field_1687.method_18112()) entity.method_5773();
            if (client.field_1724 != null) client.field_1724.tickUse(client.field_1690.field_1904.method_1434());
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** Draws a frame: the HUD elements in order unless hidden, then the screen and the cursor. */
    public static BufferedImage frame() {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        class_332 g = new class_332(image);
        g.method_25294(0, 0, WIDTH, HEIGHT, SKY);
        float partial = Math.min(1f, (System.nanoTime() - lastTickNanos) / 50_000_000f);
        if (!client.field_1690.field_1842) {
            for (HudElement element : HudElementRegistry.elements()) element.render(g, ignoreFreeze -> partial);
        }
        class_437 screen = client.field_1755;
        if (screen != null) {
            double[] x = new double[1], y = new double[1];
            GLFW.glfwGetCursorPos(client.window, x, y);
            screen.method_25394(g, (int) x[0], (int) y[0], partial);
            g.method_25294((int) x[0], (int) y[0], (int) x[0] + 2, (int) y[0] + 8, 0xFFFFFFFF);
            g.method_25294((int) x[0], (int) y[0], (int) x[0] + 6, (int) y[0] + 2, 0xFFFFFFFF);
        }
        return lastFrame = image;
    }

    /** A line typed on standard input: a /command, or chat. */
    public static void chat(String line) {
        if (!line.startsWith("/")) {
            System.out.println("[CHAT] <Player> " + line);
            return;
        }
        try {
            DISPATCHER.execute(line.substring(1), () -> client);
        } catch (CommandSyntaxException e) {
            System.out.println("[CHAT] " + e.getMessage());
        }
    }

    /** A GLFW key event: F1 hides the HUD, F2 saves a screenshot; the open screen goes first. */
    public static void key(int key, int scancode, int action, int mods) {
        class_3675.class_306 input = class_3675.class_307.field_1668.method_1447(key);
        if (action == GLFW.GLFW_RELEASE) {
            class_304.method_1416(input, false);
            return;
        }
        if (action == GLFW.GLFW_PRESS && key == GLFW.GLFW_KEY_F2) screenshot();
        if (action == GLFW.GLFW_PRESS && key == GLFW.GLFW_KEY_F1 && client.field_1755 == null) {
            client.field_1690.field_1842 = !client.field_1690.field_1842;
        }
        if (client.field_1755 != null && client.field_1755.method_25404(new class_11908(key, scancode, mods))) return;
        if (action == GLFW.GLFW_PRESS) {
            class_304.method_1416(input, true);
            class_304.method_1420(input);
        }
    }

    /** A GLFW mouse-button event: a press clicks the open screen first. */
    public static void mouseButton(int button, int action) {
        class_3675.class_306 input = class_3675.class_307.field_1672.method_1447(button);
        if (action == GLFW.GLFW_RELEASE) {
            class_304.method_1416(input, false);
            return;
        }
        if (client.field_1755 != null) {
            double[] x = new double[1], y = new double[1];
            GLFW.glfwGetCursorPos(client.window, x, y);
            if (client.field_1755.method_25402(new class_11909(x[0], y[0], button), false)) return;
        }
        class_304.method_1416(input, true);
        class_304.method_1420(input);
    }

    /** Saves the last frame as screenshots/time.png in the game directory. */
    public static Path screenshot() {
        Path file = FabricLoader.getInstance().getGameDir().resolve("screenshots")
                .resolve(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss.SSS")) + ".png");
        try {
            Files.createDirectories(file.getParent());
            ImageIO.write(lastFrame != null ? lastFrame : frame(), "png", file.toFile());
            System.out.println("[SCREENSHOT] " + file);
        } catch (IOException e) {
            System.err.println("Could not save screenshot: " + e.getMessage());
        }
        return file;
    }

    /** Play disconnect, client stopping, then the window closes. */
    public static void stop() {
        disconnect();
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        GLFW.glfwDestroyWindow(client.window);
        GLFW.glfwTerminate();
    }

    public static long window() { return client.window; }
}
