/*
 * Checks drawn frames by counting pixels that differ from the sky background within fixed regions
 * of the Main.WIDTH by Main.HEIGHT frame. World points are projected to the screen with Projector
 * for the current player, so markers and ESP boxes can be looked for where they should land.
 * settled draws a few frames with pauses so eased layers finish moving, while fullRate draws back
 * to back for a set time. Expected regions are fixed pixel boxes, so a layout change moves them.
 */
package dev.galdedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** What the HUD element draws each frame: ScoutHud's layers, the ESP and the chunk scout HUD. */
class HudTest {
    /**
     * Four frames 80 ms apart, returning the last one.
     */
    private static BufferedImage settled() {
        return Game.frames(4);
    }

    /** Pixels drawn within 4 px of where a world point lands on screen, moved up by {@code up} px. */
    private static int near(BufferedImage frame, double x, double y, double z, int up) {
        // at[0] and at[1] are the screen x and y, and the projection uses a partial tick of 1 with
        // the frame size.
        double[] at = new Projector(Game.MC, Game.MC.field_1724, 1f, Main.WIDTH, Main.HEIGHT).project(x, y, z);
        return Game.painted(frame, (int) at[0] - 4, (int) at[1] - up - 4, (int) at[0] + 4, (int) at[1] - up + 4);
    }

    private static int near(BufferedImage frame, double x, double y, double z) {
        return near(frame, x, y, z, 0);
    }

    /** The lowest painted row of a screen column. */
    private static int bottom(BufferedImage frame, int x) {
        int last = -1;
        // Scans every row from the top and keeps the last painted one, giving -1 for an empty
        // column.
        for (int y = 0; y < Main.HEIGHT; y++) if (Game.painted(frame, x, y, x + 1, y + 1) > 0) last = y;
        return last;
    }

    @Test
    void theHudDrawsPanelRadarModuleListAndInfoAndF1HidesThem() throws IOException {
        Game.joinSample();
        BufferedImage frame = settled();
        // Each region is one HUD layer's place on the 1280-wide frame, and each bound only needs
        // most of the layer drawn.
        assertTrue(Game.painted(frame, 8, 8, 240, 120) > 10000);       // the panel
        assertTrue(Game.painted(frame, 1140, 8, 1272, 130) > 8000);    // the radar
        assertTrue(Game.painted(frame, 1170, 150, 1272, 400) > 5000);  // the module list
        assertTrue(Game.painted(frame, 8, 672, 90, 712) > 1500);       // the info corner
        Game.tap(GLFW.GLFW_KEY_F1);
        // F1 hides every layer, so the whole frame is background.
        assertEquals(0, Game.painted(Game.frame(), 0, 0, Main.WIDTH, Main.HEIGHT));
        // The second F1 shows the HUD again for the rest of the test.
        Game.tap(GLFW.GLFW_KEY_F1);

        int listEnd = bottom(settled(), 1265);
        Modules.toggle("esp.mobs");
        // Each module listed adds a 16 px row, so the list's bottom edge at column 1265 moves down
        // by 16.
        assertEquals(listEnd + 16, bottom(settled(), 1265));         // one more module listed
    }

    @Test
    void aToastSettlesInTheTopRow() {
        Game.join("player 8 64 8");
        Game.ticks(60);
        // Frames drawn before the key let the HUD settle, so only the fullbright toast is
        // measured.
        fullRate(300);
        Game.tap(GLFW.GLFW_KEY_B);                                      // fullbright: a toast
        Game.ticks(1);
        BufferedImage frame = fullRate(400);
        // After 400 ms the toast has come to rest: nothing above y 8, and its body between y 8 and
        // 38.
        assertEquals(0, Game.painted(frame, 540, 0, 740, 8));
        assertTrue(Game.painted(frame, 540, 8, 740, 38) > 1500);
    }

    /** Frames drawn back to back for a while; the last one. */
    private static BufferedImage fullRate(long millis) {
        BufferedImage frame = Game.frame();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) frame = Game.frame();
        return frame;
    }

    @Test
    void thePanelShowsAtMostTheSetRowsAndOptionallyCoordinates() {
        Game.join("player 8 64 8", "fill 40 64 40 45 64 40 glass", "block -20 30 8 amethyst_cluster", "block 8 20 -40 spawner");
        // Markers off, so column 120 shows only the panel.
        ScoutConfig.setMarkersEnabled(false);
        Game.ticks(60);
        int threeRows = bottom(settled(), 120);
        ScoutConfig.setNum("hud.rows", 2);
        // Each panel row is 12 px high, so going from three rows to two moves the bottom up by 12.
        assertEquals(threeRows - 12, bottom(settled(), 120));
        ScoutConfig.setBool("hud.panel.xyz", false);
        // Dropping coordinates removes a further 14 px, 26 in all.
        assertEquals(threeRows - 26, bottom(settled(), 120));
    }

    @Test
    void markersLabelFindsInViewAndPinFindsBehindToTheEdge() {
        // The first spawner is in front of the player and the second, at z -40, is behind, so it
        // gets a pin at the bottom edge.
        Game.join("player 8 64 8", "block 20 64 40 spawner", "block 8 20 -40 spawner");
        Game.ticks(60);
        BufferedImage frame = settled();
        assertTrue(near(frame, 20.5, 64.5, 40.5) > 30);
        assertTrue(near(frame, 20.5, 64.5, 40.5, 19) > 10);            // its label above it
        assertTrue(Game.painted(frame, 628, 690, 645, 706) > 30);      // the pin for the one behind
        ScoutConfig.setBool("hud.markers.labels", false);
        ScoutConfig.setBool("hud.markers.edge", false);
        frame = settled();
        assertEquals(0, near(frame, 20.5, 64.5, 40.5, 19));
        assertEquals(0, Game.painted(frame, 628, 690, 645, 706));
        // With the edge pin off, the strip at the bottom centre is empty too, so the tracer check
        // below starts from nothing.
        assertEquals(0, Game.painted(frame, 630, 712, 650, 718));
        Modules.toggle("hud.tracers");
        assertTrue(Game.painted(settled(), 630, 712, 650, 718) > 0);  // a line from the bottom centre
    }

    @Test
    void cornerWidgetsFollowTheirSettings() {
        Game.join("player 8 64 8", "armor head iron_helmet damage 150/165");
        // The armour widget is off until its module is switched on.
        assertEquals(0, Game.painted(settled(), 730, 680, 800, 718));
        Modules.toggle("hud.armor");
        assertTrue(Game.painted(settled(), 730, 680, 800, 718) > 500);
        // Position 2 moves the info corner from the bottom left to the bottom right.
        ScoutConfig.setNum("hud.info.pos", 2);
        BufferedImage frame = settled();
        assertEquals(0, Game.painted(frame, 0, 660, 100, 720));
        assertTrue(Game.painted(frame, 1180, 660, 1280, 720) > 1500);
    }

    @Test
    void espBoxesPlayersInRangeAndMobsAndItemsAsSet() {
        Game.join("player 8 64 8", "other Alex 14 64 20", "mob zombie 0 64 20 hostile", "mob cow -8 64 28 animal",
                "item stick 1 20 64 24", "item diamond 1 28 64 30");
        BufferedImage frame = settled();
        assertTrue(near(frame, 14, 64.9, 20) > 0);
        // Mobs are not boxed until esp.mobs is on.
        assertEquals(0, near(frame, 0, 64.9, 20));

        Modules.toggle("esp.mobs");
        Modules.toggle("esp.items");
        frame = settled();
        assertTrue(near(frame, 0, 64.9, 20) > 0);
        assertEquals(0, near(frame, -8, 64.9, 28));                   // animals only when set
        assertTrue(near(frame, 20, 64.1, 24) > 0);
        ScoutConfig.setBool("esp.mobs.passive", true);
        // Passive mobs are now boxed, and valuable-only items hide the stick but keep the diamond.
        ScoutConfig.setBool("esp.items.valuable", true);
        frame = settled();
        assertTrue(near(frame, -8, 64.9, 28) > 0);
        assertEquals(0, near(frame, 20, 64.1, 24));
        assertTrue(near(frame, 28, 64.1, 30) > 0);

        ScoutConfig.setNum("esp.range", 16);
        // From (8, 64, -2), Alex is sqrt(6² + 22²), about 22.8 blocks away, beyond the range of
        // 16.
        Game.MC.field_1724.moveTo(8, 64, -2);
        Game.ticks(1);
        assertEquals(0, near(settled(), 14, 64.9, 20));                // 23 blocks away now
        // Moves back into range, so the next check tests only invisibility.
        Game.MC.field_1724.moveTo(8, 64, 8);
        Game.ticks(1);
        ScoutConfig.setBool("esp.invis", false);
        // Every player is made invisible, and with esp.invis off Alex is no longer boxed.
        Game.MC.field_1687.method_18456().forEach(p -> p.invisible = true);
        assertEquals(0, near(settled(), 14, 64.9, 20));

        Modules.toggle("esp.tracers");
        // Origin 2 starts the tracers at the top centre instead of the bottom.
        ScoutConfig.setNum("esp.tracer.origin", 2);
        frame = settled();
        assertTrue(Game.painted(frame, 630, 0, 650, 6) > 0);
        assertEquals(0, Game.painted(frame, 630, 712, 650, 720));
    }

    @Test
    void chunkScoutBordersOutlineFlaggedChunksAndThePanelDescribesTheOneLookedAt() {
        // The pistons, observers and hoppers all lie in chunk (0,2), enough to flag it.
        Game.join("player 8 64 8", "fill 0 64 32 7 64 32 piston", "fill 0 65 32 3 65 32 observer",
                "fill 8 64 34 9 64 34 hopper");
        Game.ticks(40);
        BufferedImage frame = settled();
        assertTrue(near(frame, 8, 68, 32) > 0);                         // the top ring's near edge
        // Keeps the panel region's pixel count to compare once the panel is switched off.
        int withPanel = Game.painted(frame, 660, 260, 872, 460);
        ScoutConfig.setBool("chunk.percent", false);
        BufferedImage levels = settled();
        int differ = 0;
        // Counts the pixels that changed between the two frames.
        for (int y = 260; y < 460; y++) for (int x = 660; x < 872; x++) if (frame.getRGB(x, y) != levels.getRGB(x, y)) differ++;
        assertTrue(differ > 20);                                        // Low / Medium / High instead of numbers
        Modules.toggle("chunk.panel");
        // Switching the panel module off clears more than 10000 pixels of that region.
        assertTrue(withPanel - Game.painted(settled(), 660, 260, 872, 460) > 10000);
        // Chunk (0,2) is two chunks from the player's (0,0), so border range 1 leaves it without
        // an outline.
        ScoutConfig.setNum("chunk.border.range", 1);
        assertEquals(0, near(settled(), 8, 68, 32));
    }
}
