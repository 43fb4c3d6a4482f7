/*
 * Client entry point that wires the scout features into the game loop. On start it loads the
 * config and stored finds, resets both scanners, registers five key bindings, and hooks start and
 * end client ticks, chunk load and unload, disconnect and shutdown. The start tick handles camera
 * and utility keys and runs CameraControl and PlayerTools even without a world. The end tick
 * toggles the menu and advances the scanners only in a world. It also adds the /scout client
 * commands and a HUD layer drawn by ScoutHud.
 */
package dev.galdedex;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public final class GaldeDexClient implements ClientModInitializer {
    private static final class_2960 HUD_ID = class_2960.method_60655("donut_scout", "minimal_hud");

    static class_304 openMenuKey;
    static class_304 freecamKey;
    static class_304 freelookKey;
    static class_304 zoomKey;
    static class_304 fullbrightKey;

    @Override
    public void onInitializeClient() {
        // Config is loaded first, presumably because the theme and later steps read settings from
        // it; the scanners then start from an empty state.
        ScoutConfig.load();
        GlassUi.applyTheme();
        FindStore.load();
        ScoutFinder.reset();
        ChunkScout.reset();

        // Each binding is created with its translation key, keyboard input type, default key and
        // category, and is stored in a static field for the tick handlers.
        openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.donut_scout.open_menu",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_RIGHT_SHIFT,
                class_304.class_11900.field_62556
        ));
        freecamKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.donut_scout.freecam",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_F4,
                class_304.class_11900.field_62556
        ));
        freelookKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.donut_scout.freelook",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_LEFT_ALT,
                class_304.class_11900.field_62556
        ));
        zoomKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.donut_scout.zoom",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_C,
                class_304.class_11900.field_62556
        ));
        fullbrightKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.donut_scout.fullbright",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_B,
                class_304.class_11900.field_62556
        ));

        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // Without a player or world, only the camera start tick and player tools run. Key
            // handling and zoom are skipped.
            if (client.field_1724 == null || client.field_1687 == null) {
                CameraControl.startTick(client);
                PlayerTools.tick(client);
                return;
            }
            // Draining the queued presses in a loop handles several clicks in one tick. A press
            // made while a screen is open is still consumed, but does nothing.
            while (freecamKey.method_1436()) {
                if (client.field_1755 != null) continue; // a screen is open
                CameraControl.toggleFreecam(client);
                Toasts.module("Freecam", CameraControl.mode() == CameraControl.Mode.FREECAM);
            }
            while (fullbrightKey.method_1436()) {
                if (client.field_1755 != null) continue; // a screen is open
                // Fullbright is a persisted toggle: it flips the config flag and reports the new
                // value.
                ScoutConfig.setBool("util.fullbright", !ScoutConfig.bool("util.fullbright", false));
                Toasts.module("Fullbright", ScoutConfig.bool("util.fullbright", false));
            }
            Binds.tick(client);
            // Hold-style: held in-game, or kept on by the sticky setting.
            boolean freelookHeld = (client.field_1755 == null && freelookKey.method_1434())
                    || CameraControl.freelookSticky();
            // The freelook state is set before CameraControl.startTick runs, and zoom and
            // fullbright are updated after it.
            CameraControl.setFreelook(client, freelookHeld);
            CameraControl.startTick(client);
            boolean zoomHeld = (client.field_1755 == null && zoomKey.method_1434()) || CameraControl.zoomSticky();
            CameraControl.updateZoom(client, zoomHeld);
            CameraControl.updateFullbright(client);
            PlayerTools.tick(client);
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The menu key is read in the end tick, before the world check, so it is drained even
            // when no world is loaded.
            while (openMenuKey.method_1436()) {
                // When the open menu reports that it is capturing keys, the press is consumed and
                // the menu stays open.
                if (client.field_1755 instanceof GaldeDexScreen menu && menu.swallowsMenuKey()) {
                    // consume the key click without toggling the menu shut mid-setting
                } else if (client.field_1755 instanceof GaldeDexScreen menu) {
                    menu.method_25419(); // closes the menu
                } else if (client.field_1755 == null) {
                    client.method_1507(new GaldeDexScreen());
                }
            }

            // Scanning and the periodic store flush happen only while in a world.
            if (client.field_1724 == null || client.field_1687 == null) return;
            ScoutFinder.tick(client);
            ChunkScout.tick(client);
            FindStore.flushIfNeeded();
        });

        // Both scanners get every chunk load and unload. ScoutFinder's listeners are registered
        // before ChunkScout's.
        ClientChunkEvents.CHUNK_LOAD.register(ScoutFinder::onChunkLoad);
        ClientChunkEvents.CHUNK_UNLOAD.register(ScoutFinder::onChunkUnload);
        ClientChunkEvents.CHUNK_LOAD.register(ChunkScout::onChunkLoad);
        ClientChunkEvents.CHUNK_UNLOAD.register(ChunkScout::onChunkUnload);

        // Leaving a server clears scan results, camera state and player tools so nothing carries
        // into the next world.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ScoutFinder.reset();
            ChunkScout.reset();
            CameraControl.reset(client);
            PlayerTools.reset();
        });
        // Remembered finds are written once more as the client shuts down.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> FindStore.save());

        registerCommands();
        registerHud();
    }

    private static void registerCommands() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Builds the /scout tree. Each subcommand returns 1 on success, and listClusters
            // returns 0 when no world is loaded.
            dispatcher.register(
                    ClientCommandManager.literal("scout")
                            .then(ClientCommandManager.literal("toggle")
                                    .executes(ctx -> {
                                        // Flips the HUD flag, then reads it back for the message,
                                        // so the feedback shows the stored state.
                                        ScoutConfig.setHudEnabled(!ScoutConfig.isHudEnabled());
                                        ctx.getSource().sendFeedback(class_2561.method_43470(
                                                "Galdedex HUD " + (ScoutConfig.isHudEnabled() ? "enabled." : "disabled.")
                                        ));
                                        return 1;
                                    }))
                            .then(ClientCommandManager.literal("sus")
                                    .executes(ctx -> listClusters(ctx.getSource(), ScoutFinder.Kind.SUS)))
                            .then(ClientCommandManager.literal("bases")
                                    .executes(ctx -> listClusters(ctx.getSource(), ScoutFinder.Kind.BASE)))
                            .then(ClientCommandManager.literal("amethyst")
                                    .executes(ctx -> listClusters(ctx.getSource(), ScoutFinder.Kind.AMETHYST)))
                            .then(ClientCommandManager.literal("spawners")
                                    .executes(ctx -> listClusters(ctx.getSource(), ScoutFinder.Kind.SPAWNER)))
                            .then(ClientCommandManager.literal("rescan")
                                    .executes(ctx -> {
                                        ScoutFinder.rescanAll();
                                        ctx.getSource().sendFeedback(class_2561.method_43470(
                                                "Rescanning " + ScoutFinder.loadedChunks() + " loaded chunks."));
                                        return 1;
                                    }))
                            .then(ClientCommandManager.literal("forget")
                                    .executes(ctx -> {
                                        FindStore.clear();
                                        ctx.getSource().sendFeedback(class_2561.method_43470("Forgot all remembered finds."));
                                        return 1;
                                    }))
                            .then(ClientCommandManager.literal("chunks")
                                    .executes(ctx -> {
                                        FabricClientCommandSource source = ctx.getSource();
                                        ChunkScout.Result[] shown = ChunkScout.visible();
                                        // Reports the analysed chunk count when nothing is
                                        // flagged, so an empty list is not mistaken for a scan
                                        // that never ran.
                                        if (shown.length == 0) {
                                            source.sendFeedback(class_2561.method_43470(
                                                    "Chunk Scout: nothing flagged right now ("
                                                            + ChunkScout.analyzedCount() + " chunks analysed)."));
                                            return 1;
                                        }
                                        source.sendFeedback(class_2561.method_43470(
                                                "Chunk Scout (nearest " + Math.min(10, shown.length) + " of " + shown.length + "):"));
                                        // Lists at most the first ten visible results, each with
                                        // its class label, chunk coordinates, focus block and
                                        // percentages.
                                        for (int i = 0; i < Math.min(10, shown.length); i++) {
                                            ChunkScout.Result r = shown[i];
                                            source.sendFeedback(class_2561.method_43470((i + 1) + ". " + r.cls.label
                                                    + "  chunk " + r.cx + ", " + r.cz
                                                    + "  [" + r.focusX + " " + r.focusY + " " + r.focusZ + "]"
                                                    + "  suspicion " + r.suspicion + "%  confidence " + r.shownConfidence() + "%"));
                                        }
                                        return 1;
                                    }))
                            .then(ClientCommandManager.literal("help")
                                    .executes(ctx -> {
                                        ctx.getSource().sendFeedback(class_2561.method_43470(
                                                "/scout sus | bases | amethyst | spawners | chunks | rescan | forget | toggle"
                                        ));
                                        return 1;
                                    }))
            );
        });
    }

    /**
     * Prints up to ten spots of one kind for the chat, each with its coordinates, whole-metre
     * distance, compass direction from the player and detail text.
     */
    private static int listClusters(FabricClientCommandSource source, ScoutFinder.Kind kind) {
        class_310 mc = source.getClient();
        // Returns 0 with a hint when used outside a world.
        if (mc.field_1724 == null || mc.field_1687 == null) {
            source.sendFeedback(class_2561.method_43470("Join a world first."));
            return 0;
        }
        double px = mc.field_1724.method_23317();
        double pz = mc.field_1724.method_23321();
        List<ScoutFinder.Spot> list = ScoutFinder.spots(kind);
        if (list.isEmpty()) {
            source.sendFeedback(class_2561.method_43470("Nothing flagged yet for " + kind.label().toLowerCase() + "."));
            return 1;
        }
        // Takes the first ten entries from spots(kind), which the heading calls the nearest.
        List<ScoutFinder.Spot> nearest = list.stream().limit(10).toList();
        source.sendFeedback(class_2561.method_43470(kind.label() + " (nearest " + nearest.size() + " of " + list.size() + "):"));
        for (int i = 0; i < nearest.size(); i++) {
            ScoutFinder.Spot sp = nearest.get(i);
            source.sendFeedback(class_2561.method_43470((i + 1) + ". ["
                    + sp.x() + ", " + sp.y() + ", " + sp.z() + "]  " + (int) sp.distance()
                    + "m " + GlassUi.compass(sp.x() - px, sp.z() - pz) + "  " + sp.detail()));
        }
        return 1;
    }

    private static void registerHud() {
        // Appends the scout HUD layer after the other registered HUD elements.
        HudElementRegistry.addLast(HUD_ID, ScoutHud::render);
    }
}
