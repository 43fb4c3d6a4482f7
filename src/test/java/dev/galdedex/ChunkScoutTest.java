/*
 * Checks the chunk scout's results by building blocks into a joined world, ticking until analysis
 * has run, and reading each chunk's Result by dimension and chunk coordinates. A chunk spans 16
 * blocks, so x 32 to 39 lies in chunk 2 and x -32 to -25 in chunk -2. Results are cached, so once
 * blocks change a test must wait for the 600-tick evidence check or send the chunk again with
 * Game.load before a new class shows. Game.join starts each test from default settings.
 */
package dev.galdedex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import dev.galdedex.ChunkScout.Cls;
import dev.galdedex.ChunkScout.Result;

import org.junit.jupiter.api.Test;

/** The chunk scout's scoring, classification, neighbour pairs, radius, refresh and history rules. */
class ChunkScoutTest {
    /**
     * Gives null for a chunk that has no result, such as one outside the radius.
     */
    private static Result at(int cx, int cz) {
        return ChunkScout.resultAt("minecraft:overworld", cx, cz);
    }

    @Test
    void machineryMakesAFarmStorageABaseAndNaturalMarkersDampenIt() {
        // Each group sits in its own chunk: pistons and observers in (2,0), chests and furnaces in
        // (-2,0), the same storage with a bell in (-2,2), redstone in (0,2), and furnaces with a
        // crafting table in (0,-2).
        Game.join("player 8 64 8",
                "fill 32 64 0 39 64 0 piston", "fill 32 65 0 35 65 0 observer", "fill 32 64 4 33 64 4 hopper",
                "fill -32 64 0 -25 64 0 chest", "fill -32 64 2 -31 64 2 furnace",
                "fill -32 64 32 -25 64 32 chest", "fill -32 64 34 -31 64 34 furnace", "block -28 64 36 bell",
                "fill 0 64 32 11 64 32 redstone_wire",
                "fill 0 64 -32 2 64 -32 furnace", "block 4 64 -32 crafting_table");
        // Forty ticks give the scout time to assess every chunk in range before any result is
        // read.
        Game.ticks(40);
        assertEquals(Cls.FARM, at(2, 0).cls);
        assertEquals(Cls.BASE, at(-2, 0).cls);
        assertEquals(Cls.SUSPICIOUS, at(-2, 2).cls);      // the same storage beside a village bell
        assertEquals(ChunkScout.N_VILLAGE, at(-2, 2).nat);
        // The village marker lowers both base confidence and suspicion, which here drops the class
        // from BASE to SUSPICIOUS.
        assertTrue(at(-2, 2).baseConf < at(-2, 0).baseConf);
        assertTrue(at(-2, 2).suspicion < at(-2, 0).suspicion);
        assertEquals(Cls.SUSPICIOUS, at(0, 2).cls);       // redstone alone
        assertEquals(Cls.NONE, at(0, -2).cls);            // furnaces and crafting alone
        // The confidence shown depends on the class: a farm shows farmConf, and a merely
        // suspicious chunk shows its general confidence.
        assertEquals(at(2, 0).farmConf, at(2, 0).shownConfidence());
        assertEquals(at(0, 2).confidence, at(0, 2).shownConfidence());
    }

    @Test
    void neighbourPairsAreCountedThroughTheWorld() {
        // The piston at x 32 touches the observer at 33 and makes one pair, while the observer at
        // (40, 64, 8) has no piston beside it. Three hoppers and a chest give the hopper counts,
        // and the piston at x 47 sits in chunk 2 beside an observer at x 48 in chunk 3.
        Game.join("player 8 64 8",
                "block 32 64 0 piston", "block 33 64 0 observer", "block 40 64 8 observer",
                "fill 32 64 4 34 64 4 hopper", "block 35 64 4 chest",
                "block 47 64 12 piston", "block 48 64 12 observer");
        Game.ticks(40);
        assertEquals(1, at(2, 0).obsPiston);
        assertEquals(3, at(2, 0).hopLinked);
        assertEquals(1, at(2, 0).hopStore);
        assertEquals(1, at(3, 0).obsPiston);              // its piston is in the chunk next door
    }

    @Test
    void onlyChunksInsideTheRadiusAreAnalysed() {
        // Radius 2 around the player's chunk (0,0) takes in chunk 2 but not chunk 3, which gets no
        // result at all.
        Game.join("player 8 64 8", "fill 32 64 0 39 64 0 piston", "fill 48 64 0 55 64 0 piston");
        ScoutConfig.setNum("chunk.radius", 2);
        Game.ticks(40);
        assertEquals(Cls.SUSPICIOUS, at(2, 0).cls);
        assertNull(at(3, 0));
    }

    @Test
    void aChunkIsReassessedWhenReloadedOrWhenItsEvidenceIsDue() {
        Game.join("player 8 64 8", "fill 32 64 0 43 64 0 redstone_wire");
        Game.ticks(40);
        assertEquals(Cls.SUSPICIOUS, at(2, 0).cls);

        // Game.fill changes blocks without a chunk load event, so the scout only sees them once it
        // reassesses the chunk.
        Game.fill(32, 65, 0, 39, 65, 0, "piston");
        Game.fill(32, 66, 0, 35, 66, 0, "observer");
        Game.ticks(40);
        assertEquals(Cls.SUSPICIOUS, at(2, 0).cls);       // the cached result holds
        Game.ticks(600);
        assertEquals(Cls.FARM, at(2, 0).cls);             // evidence is re-checked every 600 ticks

        Game.fill(32, 63, 2, 39, 63, 2, "chest");
        Game.fill(32, 63, 4, 33, 63, 4, "barrel");
        Game.fill(32, 63, 6, 39, 63, 6, "shulker_box");
        // A load event marks the chunk stale, so 20 ticks are enough to reassess it, far short of
        // 600.
        Game.load(2, 0);
        Game.ticks(20);
        assertEquals(Cls.BASE, at(2, 0).cls);             // a reloaded chunk is stale
    }

    @Test
    void theVisibleListIsFilteredAndNearestFirst() {
        Game.join("player 8 64 8", "fill 32 64 0 39 64 0 piston", "fill 32 65 0 35 65 0 observer",
                "fill -16 64 0 -9 64 0 chest", "fill -16 64 2 -15 64 2 furnace");
        Game.ticks(40);
        // The base in chunk -1 lies nearer to the player at x 8 than the farm in chunk 2, so it is
        // listed first.
        assertArrayEquals(new Cls[] {Cls.BASE, Cls.FARM}, Arrays.stream(ChunkScout.visible()).map(r -> r.cls).toArray());
        ScoutConfig.setBool("chunk.show.farms", false);
        Game.ticks(5);
        assertArrayEquals(new Cls[] {Cls.BASE}, Arrays.stream(ChunkScout.visible()).map(r -> r.cls).toArray());
        // A minimum suspicion of 100 hides the one result that remained.
        ScoutConfig.setNum("chunk.minsus", 100);
        Game.ticks(5);
        assertEquals(0, ChunkScout.visible().length);
    }

    @Test
    void theHistoryLogsChangesOfClassOnly() {
        Game.join("player 8 64 8", "fill 32 64 0 43 64 0 redstone_wire");
        Game.ticks(40);
        // The first classification counts as a change from no class.
        assertEquals(1, ChunkScout.history().size());
        // The reload reassesses the chunk, but it keeps the same class, so nothing is logged.
        Game.load(2, 0);
        Game.ticks(20);
        assertEquals(1, ChunkScout.history().size());

        Game.fill(32, 65, 0, 39, 65, 0, "piston");
        Game.fill(32, 66, 0, 35, 66, 0, "observer");
        Game.load(2, 0);
        Game.ticks(20);
        assertEquals(2, ChunkScout.history().size());
        // The newest entry comes first: the change to FARM.
        assertEquals(Cls.FARM, ChunkScout.history().get(0).cls());
        ChunkScout.clearSession();
        assertTrue(ChunkScout.history().isEmpty());
    }
}
