/*
 * Tracks the chunks the client has loaded, scores each one for player-built machinery and storage,
 * and keeps the results for renderers and an alert log. onChunkLoad and onChunkUnload maintain the
 * LOADED map and the STALE set. tick runs once per main-thread tick: it periodically queues due
 * chunks near the player, drains a few queued chunks per tick through analyze and commit, and
 * every fifth tick rebuilds the visible array. analyze counts block kinds section by section,
 * checks the face neighbours of observers and hoppers, and turns the counts into scores,
 * confidences and one Cls. All state lives in static fields shared by the lifecycle hooks, the
 * tick loop and the query methods.
 */
package dev.galdedex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2745;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/**
 * Splits loaded ground into 16x16 chunks and fingerprints each one by the blocks it holds and
 * how they sit next to each other: machinery points at a farm, storage and crafting gear at a
 * base.
 *
 * <p>Nothing here flags anything as an offence. It produces a score and the reasons behind it,
 * and the player decides what to do with that.
 *
 * <p>Work is spread over ticks: a scan slice stays inside a time budget and never handles more
 * than six chunks a tick, results are cached, and only chunks that were newly loaded, never
 * scanned, or hold evidence due for a refresh are revisited.
 */
final class ChunkScout {
    /**
     * Holds only static state and methods, so it is never instantiated.
     */
    private ChunkScout() {}

    /** How a chunk is classified. */
    enum Cls {
        /**
         * NONE is never drawn or logged: passes() rejects it, and commit leaves it out of the
         * history.
         */
        NONE("None"),
        SUSPICIOUS("Suspicious"),
        FARM("Farm"),
        BASE("Base");

        final String label;

        Cls(String label) {
            this.label = label;
        }
    }

    /** Counted block kinds; each is an index into the per-chunk totals. */
    static final int PISTON = 0, STICKY = 1, OBSERVER = 2, DISPENSER = 3, DROPPER = 4, HOPPER = 5,
            REDSTONE = 6, CHEST = 7, TRAPPED = 8, BARREL = 9, SHULKER = 10,
            FURNACE = 11, CRAFTING = 12, UTILITY = 13;

    /** Last kind that counts as evidence of players; everything after it is a natural marker. */
    static final int LAST_EVIDENCE = UTILITY;

    /** Naturally occurring builds, counted so the score can be discounted for them. */
    static final int BELL = 14, HAY = 15, COMPOSTER = 16, COBWEB = 17, SPAWNER = 18,
            PORTAL = 19, RAIL = 20, TRIAL = 21, SHRIEKER = 22, TRIPWIRE = 23, MOSSY = 24, GILDED = 25;

    /**
     * Length of every counts array. It must stay one past the highest kind index, GILDED at 25, or
     * c[k]++ in analyze throws.
     */
    static final int KINDS = 26;

    /**
     * Display names for the evidence kinds only, in index order from PISTON to UTILITY. countLines
     * reads NAMES[k] for k up to UTILITY, so a new evidence kind needs its name inserted at the
     * matching position.
     */
    static final String[] NAMES = {
        "pistons", "sticky pistons", "observers", "dispensers", "droppers", "hoppers",
        "redstone parts", "chests", "trapped chests", "barrels", "shulker boxes",
        "furnaces", "crafting tables", "utility blocks",
    };

    /** Structures detectable from blocks alone. */
    static final int N_VILLAGE = 1, N_MINESHAFT = 2, N_DUNGEON = 4, N_STRONGHOLD = 8,
            N_TRIAL = 16, N_ANCIENT = 32, N_TEMPLE = 64, N_BASTION = 128;

    /**
     * Applies per dimension: once a dimension's result map grows past this, commit's map evicts
     * the entry inserted earliest.
     */
    private static final int MAX_RESULTS = 8192;
    /**
     * Number of Detection entries kept in HISTORY; older ones drop off the end.
     */
    private static final int MAX_HISTORY = 48;
    /**
     * Measured against tickCounter, which only advances while scanning is enabled. Chunks whose
     * result holds no evidence are never refreshed on this timer, only when they turn stale.
     */
    private static final int REFRESH_TICKS = 600; // re-assess chunks with evidence every 600 ticks
    /**
     * The deadline is tested before each chunk, so one slow analyze can run past it; the slice
     * then stops.
     */
    private static final long BUDGET_NANOS = 2_000_000; // 2ms per tick

    /** Hard cap on chunks analysed per tick. */
    private static final int MAX_PER_TICK = 6;
    /**
     * Applied after sorting by distance, so the nearest 24 passing results are the ones kept.
     */
    private static final int MAX_VISIBLE = 24;

    /** Cap on observer and hopper positions kept per chunk for the neighbour checks. */
    private static final int POS_CAP = 512;

    // ------------------------------------------------------------------ results

    /**
     * Suspicion measures how far the chunk's layout falls outside an ordinary chunk. Confidence
     * measures how sure the counter is, from evidence volume, agreement between scores and
     * neighbour pairs. Farm and base confidence are each scored on their own evidence.
     */
    static final class Result {
        final String dim;
        final int cx, cz;
        final Cls cls;
        final int suspicion; // 0..100, the anomaly sieve's output
        final int confidence; // 0..100, how sure: evidence volume, agreement, dampening
        final int farmConf, baseConf; // 0..100, how sure of each category on its own, as shown in the panel
        /**
         * Indexed by the kind constants, with length KINDS. analyze hands over its own array, so
         * the result shares it rather than holding a copy.
         */
        final int[] counts;
        final int obsPiston; // observers touching a piston
        final int hopLinked; // hoppers touching another hopper
        final int hopStore; // hoppers touching a container, furnace, dispenser or dropper
        final float conc; // share of all machinery inside the densest 8x8x8 pocket, 0..1
        final int nat; // bitmask of naturally occurring builds, also used as dampening
        final int minY, maxY; // where the evidence actually is, for vertical searches
        final int focusX, focusY, focusZ; // centroid of the evidence: where to walk to
        final int evidenceSections; // how many of this chunk's sections hold any evidence
        final float f, s, p, c; // farm, storage, arrangement and combined scores
        /**
         * Value of tickCounter when the chunk was analysed; queueWork compares it with
         * REFRESH_TICKS to decide when evidence is re-checked.
         */
        final int tick;
        /**
         * Wall-clock milliseconds, carried into the Detection log.
         */
        final long time;

        Result(String dim, int cx, int cz, Cls cls, int suspicion, int confidence, int farmConf, int baseConf,
                int[] counts, int obsPiston, int hopLinked, int hopStore, float conc, int nat,
                int minY, int maxY, int focusX, int focusY, int focusZ, int evidenceSections,
                float f, float s, float p, float c, int tick) {
            this.dim = dim;
            this.cx = cx;
            this.cz = cz;
            this.cls = cls;
            this.suspicion = suspicion;
            this.confidence = confidence;
            this.farmConf = farmConf;
            this.baseConf = baseConf;
            this.counts = counts;
            this.obsPiston = obsPiston;
            this.hopLinked = hopLinked;
            this.hopStore = hopStore;
            this.conc = conc;
            this.nat = nat;
            this.minY = minY;
            this.maxY = maxY;
            this.focusX = focusX;
            this.focusY = focusY;
            this.focusZ = focusZ;
            this.evidenceSections = evidenceSections;
            this.f = f;
            this.s = s;
            this.p = p;
            this.c = c;
            this.tick = tick;
            this.time = System.currentTimeMillis();
        }

        int count(int kind) {
            return counts[kind];
        }

        int pistons() {
            return counts[PISTON] + counts[STICKY];
        }

        /**
         * The five machine kinds summed, the same total that analyze calls mech.
         */
        int mechanisms() {
            return pistons() + counts[OBSERVER] + counts[DISPENSER] + counts[DROPPER] + counts[HOPPER];
        }

        /**
         * Only the four container kinds; furnaces and crafting tables are not included.
         */
        int containers() {
            return counts[CHEST] + counts[TRAPPED] + counts[BARREL] + counts[SHULKER];
        }

        /** Whether anything counted here makes the chunk worth re-assessing periodically. */
        boolean hasEvidence() {
            // Natural markers and utility blocks are left out, so a chunk holding only those is
            // not refreshed on the timer.
            return mechanisms() + containers() + counts[REDSTONE] + counts[FURNACE] + counts[CRAFTING] > 0;
        }

        /** The figure shown for this chunk's own category, rather than the two blurred together. */
        int shownConfidence() {
            // SUSPICIOUS and NONE have no category score of their own, so they fall back to the
            // blended confidence.
            return switch (cls) {
                case FARM -> farmConf;
                case BASE -> baseConf;
                default -> confidence;
            };
        }
    }

    /**
     * One alert-log row, holding the fields commit records. Its confidence comes from
     * shownConfidence, so it matches the panel.
     */
    record Detection(long time, String dim, int cx, int cz, Cls cls, int suspicion, int confidence) {}

    // ------------------------------------------------------------------ state

    private record Loaded(class_2818 chunk, String dim, int minY, int cx, int cz) {}

    /** Loaded chunks by packed chunk position. */
    private static final Map<Long, Loaded> LOADED = new HashMap<>();

    /**
     * Results per dimension id, each map keyed like LOADED and created on the first commit for
     * that dimension. Results outlive unloading and dimension switches.
     */
    private static final Map<String, Map<Long, Result>> RESULTS = new HashMap<>();
    /**
     * Packed keys waiting for scanSlice, nearest first at the time queueWork added them.
     */
    private static final ArrayDeque<Long> QUEUE = new ArrayDeque<>();
    /**
     * Mirror of QUEUE for membership tests. Every path that adds to, removes from or clears one
     * does the same to the other, so a key is queued at most once.
     */
    private static final Set<Long> QUEUED = new HashSet<>();
    /**
     * Keys that must be rescanned whatever their cached result says. They are set on load and by
     * clearSession, and cleared when scanSlice analyses the chunk or the chunk unloads.
     */
    private static final Set<Long> STALE = new HashSet<>();
    /**
     * Newest first, capped at MAX_HISTORY.
     */
    private static final ArrayDeque<Detection> HISTORY = new ArrayDeque<>();
    /**
     * Immutable copy replaced on every history change, so history() hands out a list that later
     * commits never alter.
     */
    private static List<Detection> historySnapshot = List.of();

    /**
     * Dimension id that the queue and the visible list belong to; the empty string until the first
     * enabled tick.
     */
    private static String activeDim = "";
    /**
     * Counts enabled ticks, drives the 10, 5 and 40 tick schedules, and stamps Result.tick.
     */
    private static int tickCounter = 0;
    /**
     * Always replaced as a whole, never written into in place by the code here.
     */
    private static Result[] visible = new Result[0];

    // ------------------------------------------------------------------ predicates

    private static final Map<class_2248, Integer> KIND = new IdentityHashMap<>();

    /** Whether a block can matter at all; tested against a section before scanning it. */
    private static final Predicate<class_2680> INTERESTING =
            st -> kindOf(st.method_26204()) >= 0;

    /** Cached per block, so each block's id is looked up only once. */
    private static int kindOf(class_2248 b) {
        // Every block looked up is stored, uninteresting ones as -1, so computeKind runs once per
        // block instance. The map compares keys by identity.
        Integer k = KIND.get(b);
        if (k == null) KIND.put(b, k = computeKind(b));
        return k;
    }

    private static int computeKind(class_2248 b) {
        // Shulker boxes of every colour share one class.
        if (b instanceof class_2480) return SHULKER;
        // Checked by type before the id lookup. analyze skips this same class at one of its two
        // parts.
        if (b instanceof class_2244) return UTILITY;
        // All other blocks are matched on the string from this id lookup, and any id not listed
        // maps to -1.
        String id = class_7923.field_41175.method_10221(b).method_12832();
        return switch (id) {
            case "piston" -> PISTON;
            case "sticky_piston" -> STICKY;
            case "observer" -> OBSERVER;
            case "dispenser" -> DISPENSER;
            case "dropper" -> DROPPER;
            case "hopper" -> HOPPER;
            case "redstone_wire", "repeater", "comparator", "redstone_torch", "redstone_wall_torch",
                    "redstone_block", "redstone_lamp", "target", "daylight_detector" -> REDSTONE;
            case "chest" -> CHEST;
            case "trapped_chest" -> TRAPPED;
            case "barrel" -> BARREL;
            case "furnace", "blast_furnace", "smoker" -> FURNACE;
            case "crafting_table" -> CRAFTING;
            case "brewing_stand", "enchanting_table", "beacon" -> UTILITY;
            case "bell" -> BELL;
            case "hay_block" -> HAY;
            case "composter" -> COMPOSTER;
            case "cobweb" -> COBWEB;
            case "spawner" -> SPAWNER;
            case "end_portal_frame" -> PORTAL;
            case "vault", "trial_spawner" -> TRIAL;
            case "sculk_shrieker" -> SHRIEKER;
            case "tripwire_hook" -> TRIPWIRE;
            case "mossy_cobblestone" -> MOSSY;
            case "gilded_blackstone" -> GILDED;
            // Suffix checks run only when no exact case matched. An id ending in anvil becomes
            // UTILITY and one ending in rail becomes RAIL; anything else gets -1 and is ignored by
            // the scan.
            default -> {
                if (id.endsWith("anvil")) yield UTILITY;
                if (id.endsWith("rail")) yield RAIL;
                yield -1;
            }
        };
    }

    // ------------------------------------------------------------------ query api

    static boolean enabled() {
        // Read from the config on every call, defaulting to on.
        return ScoutConfig.bool("mod.chunk.scan", true);
    }

    static int radius() {
        // Kept between 2 and 32 chunks, with a default of 10, so a configured 50 becomes 32 and 0
        // becomes 2. The area is a square: a radius of 10 covers 21 by 21 chunks around the
        // player.
        return Math.max(2, Math.min(32, ScoutConfig.num("chunk.radius", 10)));
    }

    /** The floor on what gets drawn at all: below this a chunk is not worth a player's attention. */
    static int minSuspicion() {
        // Clamped to 0..100 with a default of 20. Both passes() and commit compare suspicion
        // against it.
        return Math.max(0, Math.min(100, ScoutConfig.num("chunk.minsus", 20)));
    }

    /** Show filters, one per category, applied whenever the visible list is rebuilt. */
    static boolean showFarms() {
        return ScoutConfig.bool("chunk.show.farms", true);
    }

    static boolean showBases() {
        return ScoutConfig.bool("chunk.show.bases", true);
    }

    static boolean showSuspicious() {
        return ScoutConfig.bool("chunk.show.sus", true);
    }

    static boolean bordersOn() {
        return ScoutConfig.bool("mod.chunk.borders", true);
    }

    static boolean panelOn() {
        return ScoutConfig.bool("mod.chunk.panel", true);
    }

    static boolean showPercent() {
        return ScoutConfig.bool("chunk.percent", true);
    }

    /** Sorted nearest-first and already filtered, so every renderer shares one answer. */
    static Result[] visible() {
        return visible;
    }

    static List<Detection> history() {
        return historySnapshot;
    }

    static Result resultAt(String dim, int cx, int cz) {
        Map<Long, Result> m = RESULTS.get(dim);
        // Uses the same packed key as onChunkLoad, so a chunk's result can still be looked up
        // after it has unloaded.
        return m == null ? null : m.get(class_1923.method_8331(cx, cz));
    }

    static int analyzedCount() {
        // Counts everything cached for the current dimension, including results outside the
        // radius.
        Map<Long, Result> m = RESULTS.get(activeDim);
        return m == null ? 0 : m.size();
    }

    static int pending() {
        return QUEUE.size();
    }

    static int shownCount() {
        return visible.length;
    }

    /** Whether a result survives the filters. One place, so the border pass and the panel agree. */
    static boolean passes(Result r) {
        // Null, NONE and results under the floor fail first. SUSPICIOUS is governed by the
        // showSuspicious switch.
        if (r == null || r.cls == Cls.NONE || r.suspicion < minSuspicion()) return false;
        return switch (r.cls) {
            case FARM -> showFarms();
            case BASE -> showBases();
            default -> showSuspicious();
        };
    }

    /** Forgets all results and history and marks every loaded chunk for a fresh scan. */
    static void clearSession() {
        // Loaded chunks and the active dimension stay as they are; only derived data goes.
        RESULTS.clear();
        QUEUE.clear();
        QUEUED.clear();
        STALE.clear();
        HISTORY.clear();
        historySnapshot = List.of();
        visible = new Result[0];
        // Marking every loaded chunk stale makes the next queueWork pass rescan them all.
        for (Long key : LOADED.keySet()) STALE.add(key);
    }

    /** Forget everything, loaded chunks included. */
    static void reset() {
        // Unlike clearSession, this leaves nothing to rescan until chunks load again, and the tick
        // schedules restart from zero.
        LOADED.clear();
        RESULTS.clear();
        QUEUE.clear();
        QUEUED.clear();
        STALE.clear();
        HISTORY.clear();
        historySnapshot = List.of();
        visible = new Result[0];
        activeDim = "";
        tickCounter = 0;
    }

    // ------------------------------------------------------------------ chunk lifecycle

    static void onChunkLoad(class_638 level, class_2818 chunk) {
        // cx and cz are both shifted right by 4, the same way onChunkUnload derives its key, so
        // load and unload agree on the key.
        class_1923 pos = chunk.method_12004();
        int cx = pos.method_8326() >> 4, cz = pos.method_8328() >> 4;
        long key = class_1923.method_8331(cx, cz);
        // A reload replaces the previous entry for that key. The dimension id and minY are
        // captured now for later scans.
        LOADED.put(key,
                new Loaded(
                        chunk,
                        level.method_27983().method_29177().toString(),
                        level.method_31607(),
                        cx,
                        cz));
        // Marked stale so the chunk is rescanned even when a cached result exists.
        STALE.add(key);
    }

    static void onChunkUnload(class_638 level, class_2818 chunk) {
        class_1923 pos = chunk.method_12004();
        long key = class_1923.method_8331(pos.method_8326() >> 4, pos.method_8328() >> 4);
        LOADED.remove(key);
        STALE.remove(key);
        // QUEUED is checked first, so the linear removal from QUEUE is only attempted for keys
        // that are actually waiting.
        if (QUEUED.remove(key)) QUEUE.remove(key);
        // The cached result is kept: a chunk does not stop being a farm because the player walked
        // out of view.
    }

    // ------------------------------------------------------------------ the service loop

    /** Called once per main-thread tick. Does its own cheap scanning inside a hard budget. */
    static void tick(class_310 mc) {
        class_1657 player = mc.field_1724;
        class_638 level = mc.field_1687;
        // Nothing runs without both a player and a level.
        if (player == null || level == null) return;
        // Switched off: no scan work and no queue build-up.
        if (!enabled()) {
            // Drop what was showing rather than freezing it: switching the group off should not
            // leave chunks highlighted.
            if (visible.length > 0) visible = new Result[0];
            // STALE and the cached results are left alone, so turning scanning back on resumes
            // from them.
            if (!QUEUE.isEmpty()) {
                QUEUE.clear();
                QUEUED.clear();
            }
            return;
        }
        // Only advanced while enabled, so REFRESH_TICKS and the schedules pause while scanning is
        // switched off.
        tickCounter++;

        String dim = level.method_27983().method_29177().toString();
        // On a dimension change the queue and the visible list are emptied, while the old
        // dimension's results stay in RESULTS.
        if (!dim.equals(activeDim)) {
            activeDim = dim;
            QUEUE.clear();
            QUEUED.clear();
            visible = new Result[0];
        }
        // Runs every 40th enabled tick. In between, queueWork and scanSlice skip such entries
        // through their own dimension checks.
        if (tickCounter % 40 == 0) {
            // Periodic housekeeping: drop chunks left behind in other dimensions.
            LOADED.values().removeIf(l -> !l.dim().equals(activeDim));
        }

        // The player's chunk coordinates, found by shifting the block position right by 4.
        int pcx = player.method_24515().method_10263() >> 4;
        int pcz = player.method_24515().method_10260() >> 4;
        int r = radius();

        // Queueing runs on ticks 1, 11, 21 and so on, scanning runs every tick, and the visible
        // list is rebuilt on ticks 5, 10, 15. An analysed chunk therefore shows up at most four
        // ticks later.
        if (tickCounter % 10 == 1) queueWork(pcx, pcz, r);
        scanSlice(level, pcx, pcz, r);
        if (tickCounter % 5 == 0) rebuildVisible(player, pcx, pcz, r);
    }

    /** Queue unscanned, stale and refresh-due chunks inside the radius, nearest first. */
    private static void queueWork(int pcx, int pcz, int r) {
        // Null until this dimension's first commit, in which case every chunk is treated as
        // unscanned.
        Map<Long, Result> results = RESULTS.get(activeDim);
        List<Loaded> due = null;
        for (Loaded l : LOADED.values()) {
            if (!l.dim().equals(activeDim)) continue;
            // Chebyshev distance in chunks: a chunk 3 east and 7 south of the player is 7 away,
            // and is skipped when r is 5.
            if (Math.max(Math.abs(l.cx() - pcx), Math.abs(l.cz() - pcz)) > r) continue;
            long key = class_1923.method_8331(l.cx(), l.cz());
            // Keys already waiting are skipped, and their place in QUEUE is not revised.
            if (QUEUED.contains(key)) continue;
            Result old = results == null ? null : results.get(key);
            // There are three reasons to queue a chunk: it was never analysed, it is marked stale,
            // or it holds evidence analysed at least REFRESH_TICKS ago. A chunk analysed at tick
            // 100 is due again from tick 700.
            boolean need = old == null
                    || STALE.contains(key)
                    || (old.hasEvidence() && tickCounter - old.tick >= REFRESH_TICKS);
            if (!need) continue;
            // Allocated only when something is due, so a pass that finds nothing allocates
            // nothing.
            if (due == null) due = new ArrayList<>();
            due.add(l);
        }
        if (due == null) return;
        // Nearest first, so the ground the player stands on is answered while the rest of the
        // radius is still waiting.
        due.sort(
                Comparator.comparingInt(l -> Math.max(Math.abs(l.cx() - pcx), Math.abs(l.cz() - pcz))));
        for (Loaded l : due) {
            long key = class_1923.method_8331(l.cx(), l.cz());
            // Appended after anything already queued, so nearest-first holds within one pass but
            // not across passes.
            if (QUEUED.add(key)) QUEUE.addLast(key);
        }
    }

    private static void scanSlice(class_638 level, int pcx, int pcz, int r) {
        long deadline = System.nanoTime() + BUDGET_NANOS;
        int done = 0;
        // Stops after six analysed chunks, at the deadline, or when the queue empties. Skipped
        // keys do not count towards the six.
        while (done < MAX_PER_TICK && System.nanoTime() < deadline) {
            Long key = QUEUE.pollFirst();
            if (key == null) break;
            QUEUED.remove(key);
            Loaded l = LOADED.get(key);
            // Keys for chunks that unloaded or belong to another dimension are dropped without
            // analysis, and are queued again only if they are loaded and due.
            if (l == null || !l.dim().equals(activeDim)) continue;
            if (Math.max(Math.abs(l.cx() - pcx), Math.abs(l.cz() - pcz)) > r) continue; // left the radius
            // The stale mark is cleared before analysis, so the chunk is not requeued for the same
            // load.
            STALE.remove(key);
            commit(analyze(l, level), key);
            done++;
        }
    }

    private static void commit(Result res, long key) {
        // Created with insertion order (the false flag). Rewriting an existing key keeps its old
        // position, and eviction removes the entry that was inserted first.
        Map<Long, Result> map = RESULTS.computeIfAbsent(res.dim, d -> new LinkedHashMap<Long, Result>(256, 0.75f, false) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, Result> eldest) {
                return size() > MAX_RESULTS;
            }
        });
        // put returns the previous result, which decides whether the class changed.
        Result old = map.put(key, res);
        // The history is an alert log, so it only records *changes*: a chunk that was already
        // classified that way does not get a fresh entry every time it is rescanned. Only
        // something worth alerting on makes it in at all.
        if (res.cls != Cls.NONE
                && res.suspicion >= minSuspicion()
                && (old == null || old.cls != res.cls)) {
            // Logged at the confidence that matches the call, so the feed and the panel agree.
            HISTORY.addFirst(new Detection(res.time, res.dim, res.cx, res.cz, res.cls, res.suspicion, res.shownConfidence()));
            while (HISTORY.size() > MAX_HISTORY) HISTORY.removeLast();
            // A fresh immutable copy is published only when HISTORY changed, so readers never see
            // it mid-update.
            historySnapshot = List.copyOf(HISTORY);
        }
    }

    private static void rebuildVisible(class_1657 player, int pcx, int pcz, int r) {
        // Nothing cached for this dimension means nothing is shown.
        Map<Long, Result> map = RESULTS.get(activeDim);
        if (map == null || map.isEmpty()) {
            visible = new Result[0];
            return;
        }
        double px = player.method_23317(), pz = player.method_23321();
        List<Result> out = new ArrayList<>();
        for (Result res : map.values()) {
            // Results stay cached beyond the radius but are only shown inside it.
            if (Math.max(Math.abs(res.cx - pcx), Math.abs(res.cz - pcz)) > r) continue;
            if (!passes(res)) continue;
            out.add(res);
        }
        // Nearest chunk centres first.
        out.sort(Comparator.comparingDouble(res -> {
            // Squared distance from the player's exact position to the chunk's centre column. For
            // chunk 2,0 that centre is x 40, z 8.
            double dx = res.cx * 16 + 8 - px, dz = res.cz * 16 + 8 - pz;
            return dx * dx + dz * dz;
        }));
        // subList is a view, but toArray copies it, so visible holds its own array.
        if (out.size() > MAX_VISIBLE) out = out.subList(0, MAX_VISIBLE);
        visible = out.toArray(new Result[0]);
    }

    // ------------------------------------------------------------------ analysis

    private static int pack(int x, int y, int z) {
        // Packs chunk-local coordinates: x and z in 0..15 fill the low 8 bits, and y, counted from
        // the bottom section, sits above them. x=3, y=70, z=5 gives 70*256 + 5*16 + 3 = 18003, and
        // analyze unpacks it with p & 15, p >> 4 & 15 and p >> 8.
        return y << 8 | z << 4 | x;
    }

    /**
     * Counts kinds section by section, skipping sections that hold nothing of interest, then
     * checks the neighbours of observers and hoppers and scores the chunk.
     */
    private static Result analyze(Loaded l, class_638 level) {
        // Becomes the result's counts array, so it is not reused.
        int[] c = new int[KINDS];
        class_2826[] sections = l.chunk().method_12006();
        // Block coordinates of the chunk's low x and z edges. Section i starts at minY + 16*i.
        int baseX = l.cx() << 4, baseZ = l.cz() << 4, minY = l.minY();

        // Positions of up to POS_CAP observers and hoppers, collected during the count and
        // neighbour-checked after it.
        int[] obs = new int[POS_CAP], hop = new int[POS_CAP];
        int nObs = 0, nHop = 0;

        // Where the evidence sits, so a detection can say something more useful than its own
        // chunk: hunting a farm needs rough coordinates, not a column.
        int[] cells = new int[sections.length * 8]; // [section][half][quadrant]
        // Sums of evidence block coordinates, divided by ne later to get the centroid.
        long sx = 0, sy = 0, sz = 0;
        int ne = 0;
        // Start at opposite extremes so the first evidence block sets both; if none is found they
        // are replaced after the loop.
        int evMinY = Integer.MAX_VALUE, evMaxY = Integer.MIN_VALUE, evSections = 0;

        for (int i = 0; i < sections.length; i++) {
            class_2826 section = sections[i];
            // Null sections, and sections for which method_38292 returns true, are passed over.
            if (section == null || section.method_38292()) continue;
            if (!section.method_19523(INTERESTING)) continue; // nothing of interest here, at all
            // World y of this section's bottom layer.
            int baseY = minY + i * 16;
            // Set when this section yields an evidence block, so evidenceSections can be counted.
            boolean hit = false;
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        class_2680 st = section.method_12254(x, y, z);
                        class_2248 b = st.method_26204();
                        // Cached lookup; -1 means the block is not counted at all.
                        int k = kindOf(b);
                        if (k < 0) continue;
                        // A double chest counts once: one of its halves is skipped.
                        if ((k == CHEST || k == TRAPPED)
                                && st.method_11654(class_2281.field_10770)
                                        == class_2745.field_12571) {
                            continue;
                        }
                        // A two-part block counts once, by a single one of its parts.
                        if (b instanceof class_2244
                                && st.method_11654(class_2244.field_9967)
                                        != class_2742.field_12560) {
                            continue;
                        }
                        // Every counted block, natural markers included, adds to the totals before
                        // the evidence-only steps.
                        c[k]++;
                        // Naturals are narrated separately below, so folding them into the centroid
                        // and the spread would only blur where the evidence actually is.
                        if (k > LAST_EVIDENCE) continue;
                        int wy = baseY + y;
                        hit = true;
                        sx += baseX + x;
                        sy += wy;
                        sz += baseZ + z;
                        ne++;
                        if (wy < evMinY) evMinY = wy;
                        if (wy > evMaxY) evMaxY = wy;
                        // Only machinery and redstone, the kinds up to REDSTONE, feed the 8x8x8
                        // cells. Each section holds 2 halves by 4 quadrants, so y=10, z=2, x=12 in
                        // section 3 lands in cell (6+1)*4 + 0 + 1 = 29.
                        if (k <= REDSTONE) cells[(i * 2 + (y >> 3)) * 4 + (z >> 3) * 2 + (x >> 3)]++;
                        // Positions beyond POS_CAP are still counted but get no neighbour check,
                        // so obsPiston, hopLinked and hopStore never exceed 512.
                        if (k == OBSERVER && nObs < POS_CAP) obs[nObs++] = pack(x, i * 16 + y, z);
                        else if (k == HOPPER && nHop < POS_CAP) hop[nHop++] = pack(x, i * 16 + y, z);
                    }
                }
            }
            if (hit) evSections++;
        }

        // One mutable position, reused for every neighbour lookup in this chunk.
        class_2338.class_2339 mp = new class_2338.class_2339();

        // Observers touching a piston or sticky piston.
        int obsPiston = 0;
        for (int i = 0; i < nObs; i++) {
            int p = obs[i];
            // Unpacked back to world coordinates. The neighbour reads go through the level, so a
            // piston in the adjacent chunk also counts.
            if (touches(level, mp, baseX + (p & 15), minY + (p >> 8), baseZ + (p >> 4 & 15), PISTON, STICKY)) obsPiston++;
        }
        // Hoppers touching another hopper, and hoppers touching storage, a furnace, a dispenser
        // or a dropper.
        int hopLinked = 0, hopStore = 0;
        for (int i = 0; i < nHop; i++) {
            int p = hop[i];
            int wx = baseX + (p & 15), wy = minY + (p >> 8), wz = baseZ + (p >> 4 & 15);
            // A hopper counts once per test however many neighbours match, and it can count
            // towards both hopLinked and hopStore.
            if (touches(level, mp, wx, wy, wz, HOPPER, HOPPER)) hopLinked++;
            if (touchesAny(level, mp, wx, wy, wz, CHEST, TRAPPED, BARREL, SHULKER, FURNACE, DISPENSER, DROPPER)) hopStore++;
        }

        // Densest 8x8x8 pocket: machinery concentration.
        int peak = 0, cellTotal = 0;
        for (int v : cells) {
            cellTotal += v;
            if (v > peak) peak = v;
        }
        // Needs at least 8 machinery or redstone blocks, so a few scattered pieces do not read as
        // concentrated. 7 of 10 in one cell gives 0.7.
        float conc = cellTotal >= 8 ? (float) peak / cellTotal : 0f;

        // Natural markers shrink the weighted evidence and the confidences. A village plus a
        // dungeon gives a factor of 0.55 * 0.60 = 0.33.
        int nat = naturalFlags(c);
        double damp = dampening(nat);

        // ---------------------------------------------------------------- scoring
        // Farm and storage evidence are weighted separately rather than pooled into one number.
        int pist = c[PISTON] + c[STICKY];
        int mech = pist + c[OBSERVER] + c[DISPENSER] + c[DROPPER] + c[HOPPER];
        int containers = c[CHEST] + c[TRAPPED] + c[BARREL] + c[SHULKER];
        // Farm weight example: 8 pistons, 4 observers and 2 hoppers give 16 + 8 + 2 = 26.
        double wf = 2.0 * pist + 2.0 * c[OBSERVER] + 1.5 * (c[DISPENSER] + c[DROPPER]) + 1.0 * c[HOPPER] + 0.4 * c[REDSTONE];
        double ws = 1.0 * c[CHEST] + 1.5 * c[TRAPPED] + 1.0 * c[BARREL] + 3.0 * c[SHULKER] + 1.0 * c[FURNACE] + 0.7 * c[CRAFTING] + 0.5 * c[UTILITY];
        // Damping scales both weights before they saturate, so it pulls every derived score down.
        double wfEff = wf * damp, wsEff = ws * damp;
        int pairs = obsPiston + hopLinked + hopStore;

        // The four evidence scores, each 0..1. A single one present gives a low percentage; only
        // several agreeing push towards certainty.
        float F = (float) (wfEff / (wfEff + 30.0)); // farm evidence
        // F reaches 0.5 at an effective farm weight of 30, so the 26 above gives 26/56, about
        // 0.46. S reaches 0.5 already at a storage weight of 12.
        float S = (float) (wsEff / (wsEff + 12.0)); // storage base evidence
        // Six pairs put the pair term at one half: 0.65 * 0.5 = 0.325, plus 0.35 times conc.
        float P = (float) (0.65 * sat(pairs, 6.0) + 0.35 * conc); // neighbour pairs and concentration
        // Stays 0 unless both F and S reach 0.15. With both at 0.36 it is 0.36.
        float C = F >= 0.15f && S >= 0.15f ? (float) Math.sqrt(F * S) : 0f; // machinery and storage together

        // Anomaly: the product of "normal" terms, so it rises fast when everything points at a base
        // and stays low otherwise.
        double clean =
                (1 - 0.85 * F) * (1 - 0.80 * S) * (1 - 0.60 * P) * (1 - 0.50 * C);
        // With only F at 0.6 and the rest 0, clean is 1 - 0.51 = 0.49 and suspicion is 51. Adding
        // S at 0.5 multiplies clean by 0.6 to give 0.294, so suspicion becomes 71.
        int suspicion = clampPct(100.0 * (1.0 - clean));

        // Confidence: how sure the counter is, driven by evidence volume, variety and consensus.
        int mechTypes = (pist >= 3 ? 1 : 0) + (c[OBSERVER] >= 3 ? 1 : 0) + (c[DISPENSER] + c[DROPPER] >= 3 ? 1 : 0)
                + (c[HOPPER] >= 3 ? 1 : 0) + (c[REDSTONE] >= 8 ? 1 : 0);
        // Counts storage variety up to five kinds, with chests and trapped chests sharing one
        // slot. mechTypes above counts machine kinds present in bulk: 3 of each, or 8 redstone
        // parts.
        int storageTypes = (c[CHEST] + c[TRAPPED] > 0 ? 1 : 0) + (c[BARREL] > 0 ? 1 : 0)
                + (c[SHULKER] > 0 ? 1 : 0) + (c[FURNACE] > 0 ? 1 : 0) + (c[CRAFTING] > 0 ? 1 : 0);
        int n = mech + containers + c[REDSTONE];
        double vol = sat(n, 15.0);
        double agree = ((F >= 0.25f ? 1 : 0) + (S >= 0.25f ? 1 : 0) + (P >= 0.25f ? 1 : 0)) / 3.0;
        // Volume, agreement and pairs are weighted 0.5, 0.3 and 0.2, then scaled by 0.55 +
        // 0.45*damp. 15 blocks, two of three scores at 0.25 and 2 pairs give 100*(0.25 + 0.2 +
        // 0.1) = 55 undamped, and about 38 at damp 0.33.
        double confidence = 100.0 * (0.5 * vol + 0.3 * agree + 0.2 * Math.min(1.0, pairs / 4.0))
                * (0.55 + 0.45 * damp);

        // Categories first; the anomaly score is a sieve output, not the primary truth.
        boolean farm = mech >= 12 && mechTypes >= 2 && wfEff >= 22.0 && F >= 0.42f;
        // The farm example passes all four farm gates at weight 26, but fails near a village bell,
        // where the weight drops to 14.3. For a base, eight chests and two furnaces weigh exactly
        // 10 and qualify; the same blocks near a village weigh 5.5 and do not.
        boolean base = containers >= 4 && wsEff >= 10.0;

        // Each category is scored on its own evidence, so a dense farm does not read as a
        // certain storage base.
        double farmConf = 100.0 * (0.4 * sat(mech, 16.0) + 0.25 * Math.min(1.0, mechTypes / 4.0)
                + 0.2 * sat(pairs, 5.0) + 0.15 * conc) * (0.5 + 0.5 * damp);
        // For the farm example with 5 pairs and conc 0.6, farmConf is 0.4*14/30 + 0.25*0.5 +
        // 0.2*0.5 + 0.15*0.6, about 0.50, so 50 undamped. For both figures the factor 0.5 +
        // 0.5*damp means damping can take away at most half.
        double baseConf = 100.0 * (0.5 * sat(wsEff, 20.0) + 0.25 * Math.min(1.0, storageTypes / 3.0)
                + 0.15 * sat(c[UTILITY] + c[CRAFTING] + c[FURNACE], 3.0)
                + 0.1 * Math.min(1.0, hopStore / 3.0)) * (0.5 + 0.5 * damp);

        // A chunk gets a single class; when it is both a farm and a base, the stronger score wins.
        Cls cls;
        // Ties go to FARM because the test is F >= S. A chunk that is neither needs suspicion of
        // 10 or more and at least one machine, container or redstone part to be SUSPICIOUS, so
        // furnaces or crafting tables alone leave it NONE.
        if (farm && base) cls = F >= S ? Cls.FARM : Cls.BASE;
        else if (farm) cls = Cls.FARM;
        else if (base) cls = Cls.BASE;
        else cls = (suspicion >= 10 && (mech > 0 || containers > 0 || c[REDSTONE] > 0)) ? Cls.SUSPICIOUS : Cls.NONE;

        // Centroid of the evidence, or the chunk centre at its bottom when there is none.
        int fx = ne > 0 ? (int) Math.round((double) sx / ne) : baseX + 8;
        int fy = ne > 0 ? (int) Math.round((double) sy / ne) : minY;
        int fz = ne > 0 ? (int) Math.round((double) sz / ne) : baseZ + 8;
        // Replaces the sentinel extremes, so the result's minY and maxY are always real heights.
        if (ne == 0) { evMinY = fy; evMaxY = fy; }

        // Scores are clamped and rounded to whole percentages here, while F, S, P and C stay raw.
        return new Result(
                l.dim(),
                l.cx(),
                l.cz(),
                cls,
                suspicion,
                clampPct(confidence),
                clampPct(farmConf),
                clampPct(baseConf),
                c,
                obsPiston,
                hopLinked,
                hopStore,
                conc,
                nat,
                evMinY,
                evMaxY,
                fx,
                fy,
                fz,
                evSections,
                F,
                S,
                P,
                C,
                tickCounter);
    }

    /** Saturating map x -> x / (x + half). Reaches 0.5 at x == half, never exceeds 1. */
    private static double sat(double x, double half) {
        // Non-positive input gives 0, so empty counts never produce a negative score. sat(6, 6) is
        // 0.5 and sat(18, 6) is 0.75.
        return x <= 0 ? 0 : x / (x + half);
    }

    private static int clampPct(double v) {
        // Rounds half up and clamps to 0..100, so 100.4 becomes 100 and -3 becomes 0.
        return (int) Math.max(0, Math.min(100, Math.round(v)));
    }

    private static boolean touches(
            class_638 level,
            class_2338.class_2339 mp,
            int x,
            int y,
            int z,
            int a,
            int b) {
        // Tests the six face neighbours in order and stops at the first match. Passing the same
        // kind twice tests for just that one kind.
        return neighbour(level, mp, x + 1, y, z, a, b)
                || neighbour(level, mp, x - 1, y, z, a, b)
                || neighbour(level, mp, x, y + 1, z, a, b)
                || neighbour(level, mp, x, y - 1, z, a, b)
                || neighbour(level, mp, x, y, z + 1, a, b)
                || neighbour(level, mp, x, y, z - 1, a, b);
    }

    private static boolean neighbour(
            class_638 level,
            class_2338.class_2339 mp,
            int x,
            int y,
            int z,
            int a,
            int b) {
        // Reads the block at a world position through the level, which may lie outside the chunk
        // being analysed, and maps it through the kind cache.
        int k = kindOf(level.method_8320(mp.method_10103(x, y, z)).method_26204());
        return k == a || k == b;
    }

    private static boolean touchesAny(
            class_638 level,
            class_2338.class_2339 mp,
            int x,
            int y,
            int z,
            int... kinds) {
        // Checks the same six faces as touches, but for any number of kinds; the direction table
        // is rebuilt on every call.
        int[][] d = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
        for (int[] o : d) {
            int k = kindOf(level.method_8320(mp.method_10103(x + o[0], y + o[1], z + o[2])).method_26204());
            for (int want : kinds) if (k == want) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ naturals

    /** Detect structures from blocks alone. Thresholds avoid the common single-block fakes. */
    private static int naturalFlags(int[] c) {
        // Each structure sets one bit, and common blocks need higher counts: a mineshaft needs 6
        // rails and 2 cobwebs, a temple 20 mossy cobblestone and 2 tripwire hooks.
        int nat = 0;
        if (c[BELL] > 0 || (c[HAY] >= 4 && c[COMPOSTER] >= 1)) nat |= N_VILLAGE;
        if (c[RAIL] >= 6 && c[COBWEB] >= 2) nat |= N_MINESHAFT;
        if (c[SPAWNER] > 0) nat |= N_DUNGEON;
        if (c[PORTAL] > 0) nat |= N_STRONGHOLD;
        if (c[TRIAL] > 0) nat |= N_TRIAL;
        if (c[SHRIEKER] > 0) nat |= N_ANCIENT;
        if (c[MOSSY] >= 20 && c[TRIPWIRE] >= 2) nat |= N_TEMPLE;
        if (c[GILDED] >= 3) nat |= N_BASTION;
        return nat;
    }

    private static double dampening(int nat) {
        // Factors multiply, so several structures compound: a stronghold plus a trial chamber
        // gives 0.40 * 0.35 = 0.14. With no structure the factor stays 1.
        double d = 1.0;
        if ((nat & N_VILLAGE) != 0) d *= 0.55;
        if ((nat & N_MINESHAFT) != 0) d *= 0.50;
        if ((nat & N_DUNGEON) != 0) d *= 0.60;
        if ((nat & N_STRONGHOLD) != 0) d *= 0.40;
        if ((nat & N_TRIAL) != 0) d *= 0.35;
        if ((nat & N_ANCIENT) != 0) d *= 0.40;
        if ((nat & N_TEMPLE) != 0) d *= 0.40;
        if ((nat & N_BASTION) != 0) d *= 0.50;
        return d;
    }

    // ------------------------------------------------------------------ descriptions

    static List<String> reasons(Result r) {
        // Builds the panel's explanation lines in a fixed order: machinery, redstone, pairs,
        // concentration, storage, workstations, the combined signal, then one line per natural
        // structure.
        List<String> out = new ArrayList<>();
        int[] c = r.counts;
        StringBuilder mech = new StringBuilder();
        append(mech, r.pistons(), "piston");
        append(mech, c[OBSERVER], "observer");
        append(mech, c[DISPENSER], "dispenser");
        append(mech, c[DROPPER], "dropper");
        append(mech, c[HOPPER], "hopper");
        // The summary total comes from mechanisms(), giving for example 3 pistons · 2 hoppers (5
        // mechanisms).
        if (mech.length() > 0) out.add(mech + " (" + r.mechanisms() + " mechanisms)");
        // Redstone is only mentioned at 8 or more parts, the same bulk threshold that mechTypes
        // uses.
        if (c[REDSTONE] >= 8) out.add(c[REDSTONE] + " redstone parts across " + r.evidenceSections + (r.evidenceSections == 1 ? " layer" : " layers"));
        if (r.obsPiston > 0) out.add(r.obsPiston + (r.obsPiston == 1 ? " observer touches" : " observers touch") + " a piston");
        if (r.hopStore > 0) out.add(r.hopStore + (r.hopStore == 1 ? " hopper feeds" : " hoppers feed") + " a container");
        // A single chained hopper gets no line; two or more do.
        if (r.hopLinked > 1) out.add(r.hopLinked + " hoppers chained to other hoppers");
        if (r.conc >= 0.5f) out.add(Math.round(r.conc * 100) + "% of the machinery sits in one 8x8x8 area");
        int stor = r.containers();
        if (stor > 0) {
            StringBuilder sb = new StringBuilder();
            append(sb, c[CHEST], "chest");
            append(sb, c[TRAPPED], "trapped chest");
            append(sb, c[BARREL], "barrel");
            append(sb, c[SHULKER], "shulker box");
            out.add(sb.toString());
        }
        if (c[FURNACE] + c[CRAFTING] + c[UTILITY] > 0) {
            StringBuilder sb = new StringBuilder();
            append(sb, c[FURNACE], "furnace");
            append(sb, c[CRAFTING], "crafting table");
            append(sb, c[UTILITY], "utility block");
            out.add(sb.toString());
        }
        // Uses the same 0.15 gates as the combined score C.
        if (r.f >= 0.15f && r.s >= 0.15f) out.add("Machinery and storage together, typical of a lived-in base");
        if ((r.nat & N_VILLAGE) != 0) out.add("Village markers found, score reduced");
        if ((r.nat & N_MINESHAFT) != 0) out.add("Mineshaft rails and cobwebs found, score reduced");
        if ((r.nat & N_DUNGEON) != 0) out.add("Monster spawner found (dungeon?), score reduced");
        if ((r.nat & N_STRONGHOLD) != 0) out.add("Stronghold portal frame found, score reduced");
        if ((r.nat & N_TRIAL) != 0) out.add("Trial chamber blocks found, score reduced");
        if ((r.nat & N_ANCIENT) != 0) out.add("Ancient city blocks found, score reduced");
        if ((r.nat & N_TEMPLE) != 0) out.add("Temple tripwire layout found, score reduced");
        if ((r.nat & N_BASTION) != 0) out.add("Bastion blocks found, score reduced");
        // Guarantees the list is never empty.
        if (out.isEmpty()) out.add("Nothing notable counted in this chunk");
        return out;
    }

    /**
     * Zero and negative counts add nothing, and every item after the first is separated by a
     * middle dot.
     */
    private static void append(StringBuilder sb, int n, String noun) {
        if (n <= 0) return;
        if (sb.length() > 0) sb.append(" · ");
        sb.append(n).append(' ').append(noun);
        // Plural by suffix: 2 shulker box becomes 2 shulker boxes, and 3 chest becomes 3 chests.
        if (n != 1) sb.append(noun.endsWith("x") ? "es" : "s");
    }

    /** Non-zero evidence counts, most numerous first, for the detail page. */
    static List<String> countLines(Result r) {
        List<int[]> rows = new ArrayList<>();
        // Lists only evidence kinds up to UTILITY, matching the NAMES table, so natural markers
        // never appear.
        for (int k = 0; k <= UTILITY; k++) if (r.counts[k] > 0) rows.add(new int[] {k, r.counts[k]});
        // Sorted by count, largest first. List.sort is stable, so equal counts keep kind order.
        rows.sort((a, b) -> Integer.compare(b[1], a[1]));
        List<String> out = new ArrayList<>(rows.size());
        for (int[] row : rows) out.add(row[1] + " " + NAMES[row[0]]);
        return out;
    }

    /** History rows sorted nearest-first to a player position. */
    static List<Detection> historyNearest(double px, double pz) {
        // Sorts a copy, so the shared snapshot keeps its newest-first order.
        List<Detection> list = new ArrayList<>(historySnapshot);
        Collections.sort(list, Comparator.comparingDouble(d -> {
            double dx = d.cx() * 16 + 8 - px, dz = d.cz() * 16 + 8 - pz;
            return dx * dx + dz * dz;
        }));
        return list;
    }
}
