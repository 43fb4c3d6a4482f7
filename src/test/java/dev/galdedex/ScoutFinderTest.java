/*
 * Checks the finders end to end. A world spec lays out blocks, sixty ticks let the scan run, then
 * remembered FindStore entries and visible spots per kind are compared. FindStore keeps scored
 * finds whatever the display settings. ScoutFinder.spots shows only what the current sensitivity,
 * finder switches and sweep range allow. After a finder setting changes, rescanAll requeues
 * chunks; the radar grid marks each chunk around the player by what was found.
 */
package dev.galdedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;

import org.junit.jupiter.api.Test;

/** The finders' rules: thresholds, dampening, sweep range, unloading and the radar grid. */
class ScoutFinderTest {
    private static final String DIM = "minecraft:overworld";

    /**
     * Returns the remembered find of that type in chunk cx, cz, or null if none was stored.
     */
    private static FindStore.Find find(FindStore.Type type, int cx, int cz) {
        return FindStore.all().stream().filter(f -> f.type == type && f.cx == cx && f.cz == cz).findFirst().orElse(null);
    }

    @Test
    void sensitivityDecidesWhichRememberedFindsAreShown() {
        Game.join("player 8 64 8",
                "fill 32 64 0 35 64 0 chest",        // base score 2.4
                "fill -32 64 0 -29 64 0 glass");     // sus score 4.0
        Game.ticks(60);
        assertEquals(1, FindStore.count(FindStore.Type.BASE));
        assertEquals(1, FindStore.count(FindStore.Type.SUS));
        assertTrue(ScoutFinder.spots(ScoutFinder.Kind.BASE).isEmpty());
        assertTrue(ScoutFinder.spots(ScoutFinder.Kind.SUS).isEmpty());

        // At default sensitivity both finds are stored but neither is shown. Raising both to 2
        // shows them after a few ticks, with no rescan.
        ScoutConfig.setBaseSensitivity(2);
        ScoutConfig.setSusSensitivity(2);
        Game.ticks(10);
        assertEquals(1, ScoutFinder.spots(ScoutFinder.Kind.BASE).size());
        assertEquals(1, ScoutFinder.spots(ScoutFinder.Kind.SUS).size());
    }

    @Test
    void naturalStructuresAndSpawnersDampenTheScores() {
        // Chunk 2,0 gets six chests, a barrel and four glass. Chunk 4,0 gets the same plus a bell.
        // Chunk 0,2 gets six chests and a barrel beside a spawner.
        Game.join("player 8 64 8",
                "fill 32 64 0 37 64 0 chest", "block 32 64 2 barrel", "fill 32 64 4 35 64 4 glass",
                "fill 64 64 0 69 64 0 chest", "block 64 64 2 barrel", "fill 64 64 4 67 64 4 glass", "block 70 64 6 bell",
                "fill 0 64 32 5 64 32 chest", "block 0 64 34 barrel", "block 3 64 36 spawner");
        Game.ticks(60);
        assertEquals(4.6, find(FindStore.Type.BASE, 2, 0).score);
        assertEquals(2.3, find(FindStore.Type.BASE, 4, 0).score);      // a village bell halves it
        assertEquals(4.0, find(FindStore.Type.SUS, 2, 0).score);
        assertEquals(null, find(FindStore.Type.SUS, 4, 0));              // 30% of 4.0 is not remembered
        assertEquals(null, find(FindStore.Type.BASE, 0, 2));             // chests beside a spawner do not count
    }

    @Test
    void amethystGrownOnlyAndNetheriteFollowTheirSettings() {
        Game.join("player 8 64 8", "block 40 30 8 budding_amethyst", "block 40 31 8 small_amethyst_bud",
                "block -24 12 8 ancient_debris");
        Game.ticks(60);
        assertTrue(ScoutFinder.spots(ScoutFinder.Kind.AMETHYST).isEmpty());
        assertTrue(ScoutFinder.spots(ScoutFinder.Kind.NETHERITE).isEmpty());

        ScoutConfig.setAmethystGrownOnly(false);
        ScoutConfig.setNetheriteFinderEnabled(true);
        // The blocks were already scanned under the old settings, so a rescan is needed. With
        // grown-only off, the budding block counts even with 0 grown clusters.
        ScoutFinder.rescanAll();
        Game.ticks(60);
        assertEquals("0 grown clusters", ScoutFinder.spots(ScoutFinder.Kind.AMETHYST).get(0).detail());
        assertEquals("1 ancient debris", ScoutFinder.spots(ScoutFinder.Kind.NETHERITE).get(0).detail());
    }

    @Test
    void onlyChunksInsideTheSweepRangeAreScanned() {
        // Spawners at z 40 and 56 fall in chunks 0,2 and 0,3 (40 / 16 = 2, 56 / 16 = 3). A sweep
        // range of 2 around the player's chunk 0,0 reaches only the first.
        Game.join("player 8 64 8", "block 8 20 40 spawner", "block 8 20 56 spawner");
        ScoutConfig.setSweepRange(2);
        ScoutFinder.rescanAll();
        Game.ticks(60);
        assertEquals(1, ScoutFinder.spots(ScoutFinder.Kind.SPAWNER).size());
        assertEquals(40, ScoutFinder.spots(ScoutFinder.Kind.SPAWNER).get(0).z());
    }

    @Test
    void anUnloadedChunkDropsItsFinds() {
        Game.join("player 8 64 8", "block 8 20 40 spawner");
        Game.ticks(60);
        assertEquals(1, ScoutFinder.spots(ScoutFinder.Kind.SPAWNER).size());
        int loaded = ScoutFinder.loadedChunks();

        // Fires the unload event for chunk 0,2, which holds the spawner. The loaded count drops by
        // one and the spot is removed.
        ClientChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(Game.MC.field_1687, Game.MC.field_1687.chunk(0, 2));
        Game.ticks(10);
        assertEquals(loaded - 1, ScoutFinder.loadedChunks());
        assertTrue(ScoutFinder.spots(ScoutFinder.Kind.SPAWNER).isEmpty());
    }

    @Test
    void theRadarColoursChunksAroundThePlayerByWhatWasFound() {
        Game.join("player 8 64 8", "fill 16 64 0 23 64 0 glass", "fill -16 64 0 -11 64 0 barrel");
        Game.ticks(60);
        int[] radar = ScoutFinder.radar();
        // The radar is indexed row times RADAR_SIZE plus column, so this is the player's chunk.
        // Plus or minus 1 are the chunks along x, and plus RADAR_R is RADAR_R chunks along +x. The
        // glass in chunk 1,0 shows red and the barrels in chunk -1,0 show gold.
        int centre = ScoutFinder.RADAR_R * ScoutFinder.RADAR_SIZE + ScoutFinder.RADAR_R;
        assertEquals(GlassUi.RED, radar[centre + 1]);
        assertEquals(GlassUi.GOLD, radar[centre - 1]);
        assertEquals(0x2AFFFFFF, radar[centre]);                      // loaded, nothing found
        assertEquals(0, radar[centre + ScoutFinder.RADAR_R]);         // not loaded
        // Finds are stored per dimension, so the base in chunk -1,0 exists only under the
        // overworld.
        assertFalse(FindStore.has(FindStore.Type.BASE, "minecraft:the_nether", -1, 0));
        assertTrue(FindStore.has(FindStore.Type.BASE, DIM, -1, 0));
    }
}
