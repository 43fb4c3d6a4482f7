/*
 * Checks FindStore's clustering and its saving to and loading from the properties file in the test
 * game directory. Finds are added with upsert and grouped with clusters. The file is written on
 * client stop, by a tick once the store is dirty and five seconds have passed since the last save,
 * or by save directly. A damaged file is read up to the entry where parsing fails.
 */
package dev.galdedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;

import org.junit.jupiter.api.Test;

/** Remembered finds: clustering, saving on stop and when dirty, loading, and a damaged file. */
class FindStoreTest {
    private static final String OW = "minecraft:overworld";
    private static final Path FILE = Game.DIR.resolve("config/donut-scout-finds.properties");

    @Test
    void findsClusterPerKindAndDimensionBySingleLinkage() {
        Game.join("player 8 64 8");
        // The arguments are type, dimension, chunk x and z, block x, y and z, score, two counts
        // and a summary, which is the order the load test compares field by field.
        FindStore.upsert(FindStore.Type.BASE, OW, 0, 0, 1, 64, 1, 2.0, 0, 0, "2 chest");
        FindStore.upsert(FindStore.Type.BASE, OW, 3, 0, 50, 64, 2, 5.0, 0, 0, "3 barrel");
        FindStore.upsert(FindStore.Type.BASE, OW, 6, 3, 99, 64, 50, 1.0, 0, 0, "1 chest");
        FindStore.upsert(FindStore.Type.BASE, OW, 10, 0, 160, 64, 0, 2.5, 0, 0, "far");
        FindStore.upsert(FindStore.Type.BASE, "minecraft:the_nether", 1, 0, 16, 64, 0, 9.0, 0, 0, "nether");
        FindStore.upsert(FindStore.Type.SUS, OW, 1, 0, 16, 64, 0, 9.0, 0, 0, "sus");

        // Chunks (0,0), (3,0) and (6,3) link into one chain through their neighbours, and (10,0)
        // stands alone; the nether and SUS finds are left out by dimension and type.
        List<FindStore.Cluster> clusters = FindStore.clusters(FindStore.Type.BASE, OW, f -> true);
        assertEquals(2, clusters.size());
        FindStore.Cluster chain = clusters.get(0);
        assertEquals(3, chain.chunks());
        // The cluster score is the sum 2 + 5 + 1 = 8. Its x of 50 and its summary come from the
        // highest-scoring member, the 5.0 barrel, with the chunk count appended.
        assertEquals(8.0, chain.score());
        assertEquals(50, chain.x());
        assertEquals("3 barrel  (3 chunks)", chain.summary());
        // The stronger chain comes first, and a one-chunk cluster keeps its summary with no count
        // added.
        assertEquals("far", clusters.get(1).summary());

        FindStore.upsert(FindStore.Type.AMETHYST, OW, 0, 0, 1, 30, 1, 2, 2, 1, "a");
        FindStore.upsert(FindStore.Type.AMETHYST, OW, 1, 1, 20, 30, 20, 3, 3, 2, "b");
        // The amethyst summary adds each count across the cluster: 2 + 3 = 5 grown and 1 + 2 = 3
        // budding.
        assertEquals("5 grown · 3 budding/buds  (2 chunks)",
                FindStore.clusters(FindStore.Type.AMETHYST, OW, f -> true).get(0).summary());
    }

    @Test
    void findsAreSavedWhenTheClientStopsAndLoadedAtStart() throws IOException {
        Game.join("player 8 64 8");
        FindStore.upsert(FindStore.Type.SUS, OW, -3, 4, -40, 70, 70, 6.5, 0, 0, "4 glass");
        // Fires the client stopping event directly, which writes the file.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(Game.MC);
        // Each field is stored as a find.<index>.<field> line.
        assertTrue(Files.readString(FILE).contains("find.0.summary=4 glass"));

        // Empties the store first, so the find read back can only have come from the file.
        FindStore.clear();
        FindStore.load();
        FindStore.Find f = FindStore.all().iterator().next();
        assertEquals(List.of(FindStore.Type.SUS, -3, 4, -40, 70, 70, 6.5, "4 glass"),
                List.of(f.type, f.cx, f.cz, f.x, f.y, f.z, f.score, f.summary));
    }

    @Test
    void aDirtyStoreIsSavedByTheTickOnceTheLastSaveIsFiveSecondsOld() throws Exception {
        Game.join("player 8 64 8");
        // Saving first restarts the five-second clock, so the next find is dirty but too recent to
        // be written on the first tick.
        FindStore.save();
        FindStore.upsert(FindStore.Type.BASE, OW, 20, 20, 320, 64, 320, 4.0, 0, 0, "late");
        Game.ticks(1);
        assertFalse(Files.readString(FILE).contains("late"));
        // 5.1 s passes the five-second limit, so the next tick writes the file.
        Thread.sleep(5100);
        Game.ticks(1);
        assertTrue(Files.readString(FILE).contains("late"));
    }

    @Test
    void aDamagedFileKeepsTheEntriesReadBeforeTheDamage() throws IOException {
        // Entry 1 has no dim and entry 3 has a cx that is not a number. Only entries 0 and 2 may
        // load, so reading must stop at entry 3 and drop entry 4 even though it is valid.
        Files.write(FILE, List.of("find.count=5",
                "find.0.type=BASE", "find.0.dim=" + OW, "find.0.cx=1", "find.0.cz=1",
                "find.1.type=BASE", "find.1.cx=2", "find.1.cz=2",
                "find.2.type=SUS", "find.2.dim=" + OW, "find.2.cx=3", "find.2.cz=3",
                "find.3.type=BASE", "find.3.dim=" + OW, "find.3.cx=four", "find.3.cz=4",
                "find.4.type=SUS", "find.4.dim=" + OW, "find.4.cx=5", "find.4.cz=5"));
        FindStore.load();
        assertEquals(2, FindStore.all().size());
        assertTrue(FindStore.has(FindStore.Type.BASE, OW, 1, 1));
        assertTrue(FindStore.has(FindStore.Type.SUS, OW, 3, 3));
    }
}
