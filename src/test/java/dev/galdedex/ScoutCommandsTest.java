/*
 * Runs each /scout subcommand through Game.type, which returns the chat lines that command
 * printed. The commands run against no world, a freshly joined world, or the sample world from
 * Game.joinSample. List commands print the nearest finds first with "n of total", distance,
 * compass letter and detail. The disconnect test checks what a session keeps: remembered finds
 * stay, while loaded chunks, the chunk scout view, camera mode and player alert cooldowns are
 * reset.
 */
package dev.galdedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The /scout commands, as the mod registers them, typed into the launcher. */
class ScoutCommandsTest {
    @Test
    void helpPrintsTheCommandList() {
        assertEquals("[CHAT] /scout sus | bases | amethyst | spawners | chunks | rescan | forget | toggle\n",
                Game.type("/scout help"));
    }

    @Test
    void toggleFlipsTheHudPanelSaysSoAndSavesIt() throws IOException {
        // Starts from default settings, so the first toggle turns the HUD off and writes
        // hud.enabled=false to the file.
        Game.settings();
        assertEquals("[CHAT] Galdedex HUD disabled.\n", Game.type("/scout toggle"));
        assertTrue(Game.settingsFile().contains("hud.enabled=false"));
        assertEquals("[CHAT] Galdedex HUD enabled.\n", Game.type("/scout toggle"));
    }

    @Test
    void findListsGiveNearestFindsWithDistanceDirectionAndDetail() throws IOException {
        Game.joinSample();
        assertEquals("[CHAT] AMETHYST (nearest 1 of 1):\n[CHAT] 1. [-28, 30, 22]  51m W  2 grown clusters\n",
                Game.type("/scout amethyst"));
        assertEquals("[CHAT] SPAWNER (nearest 1 of 1):\n[CHAT] 1. [5, 20, -25]  55m N  1 spawner\n",
                Game.type("/scout spawners"));
        assertTrue(Game.type("/scout sus").startsWith("[CHAT] SUS (nearest 1 of 1):\n[CHAT] 1. [21, 65, 11]  13m E  score"));
        assertTrue(Game.type("/scout bases").startsWith("[CHAT] BASE (nearest 1 of 1):\n[CHAT] 1. [34, 64, 4]  26m E  score"));

        Main.disconnect();
        // With no world joined, commands refuse. In a fresh empty world, the lists instead report
        // that nothing is flagged.
        assertEquals("[CHAT] Join a world first.\n", Game.type("/scout sus"));
        Game.join("player 0 64 0");
        Game.ticks(20);
        assertEquals("[CHAT] Nothing flagged yet for base.\n", Game.type("/scout bases"));
    }

    @Test
    void rescanRequeuesEveryLoadedChunk() {
        Game.join("player 0 64 0");
        // Every loaded chunk is requeued; the empty world here has 49 loaded.
        assertEquals("[CHAT] Rescanning 49 loaded chunks.\n", Game.type("/scout rescan"));
    }

    @Test
    void forgetClearsTheRememberedFinds() throws IOException {
        Game.joinSample();
        assertTrue(FindStore.count(FindStore.Type.SUS) > 0);
        assertEquals("[CHAT] Forgot all remembered finds.\n", Game.type("/scout forget"));
        assertTrue(FindStore.all().isEmpty());
    }

    @Test
    void chunksListsTheChunkScoutsFlaggedChunks() throws IOException {
        Game.joinSample();
        // Each row gives the label, the chunk coordinates, a block position, and suspicion and
        // confidence as percentages, nearest first.
        assertEquals("[CHAT] Chunk Scout (nearest 2 of 2):\n"
                + "[CHAT] 1. Base  chunk 1, 0  [22 64 7]  suspicion 48%  confidence 56%\n"
                + "[CHAT] 2. Farm  chunk 2, 0  [37 64 4]  suspicion 80%  confidence 66%\n", Game.type("/scout chunks"));
        Game.join("player 0 64 0");
        Game.ticks(20);
        assertEquals("[CHAT] Chunk Scout: nothing flagged right now (49 chunks analysed).\n", Game.type("/scout chunks"));
    }

    @Test
    void disconnectResetsSessionStateAndKeepsRememberedFinds() throws IOException {
        Game.joinSample();
        // F4 puts the camera in freecam, so the disconnect can be seen to turn it off.
        Game.tap(org.lwjgl.glfw.GLFW.GLFW_KEY_F4);
        Game.ticks(1);
        assertEquals(CameraControl.Mode.FREECAM, CameraControl.mode());
        int finds = FindStore.all().size();

        Main.disconnect();
        assertEquals(0, ScoutFinder.loadedChunks());
        assertEquals(0, ChunkScout.visible().length);
        assertEquals(CameraControl.Mode.OFF, CameraControl.mode());
        assertTrue(Game.MC.field_1730);
        assertEquals(finds, FindStore.all().size());

        // the player alert forgot its cooldown, so the same player is announced again at once
        Main.join(Files.readString(Path.of("stubs/world.txt")));
        // Output printed by the join is cleared, so only the next ten ticks' lines are checked.
        Game.output();
        Game.ticks(10);
        assertTrue(Game.output().contains("Steve is 7 blocks away"));
    }
}
