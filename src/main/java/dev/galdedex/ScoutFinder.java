package dev.galdedex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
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
 * Background scanning core: sweeps loaded chunks, scores their block content,
 * records finds in FindStore and builds the spot list and radar grid from them.
 */
public final class ScoutFinder
{
    public enum Kind
    {
        SUS("SUS"),
        BASE("BASE"),
        AMETHYST("AMETHYST"),
        SPAWNER("SPAWNER"),
        NETHERITE("NETHERITE");

        private final String label;

        Kind(String label)
        {
            this.label = label;
        }

        public String label()
        {
            return this.label;
        }
    }

    public record Spot(Kind kind, int x, int y, int z, double distance, String detail)
    {
    }

    private record Loaded(class_2818 chunk, String dim, int minY, int cx, int cz)
    {
    }

    private record SusInfo(double weight, String label)
    {
    }

    /** Mutable per-chunk tallies built by scan(). */
    private static final class Report
    {
        // base scoring
        double baseScore;
        double chestScore;
        boolean spawner;
        int spawners;
        // position of the first spawner found in the chunk
        int spx;
        int spy;
        int spz;
        // position of the heaviest base block
        int bx;
        int by;
        int bz;
        double bestWeight = 0.0;
        final Map<String, Integer> parts = new LinkedHashMap<>();
        // amethyst
        int grown;
        int budding;
        int buds;
        int gx;
        int gy;
        int gz;
        boolean hasGrownPos;
        boolean hasBudPos;
        // ancient debris and netherite blocks
        int debris;
        int netheriteBlocks;
        int nx;
        int ny;
        int nz;
        boolean hasNetheritePos;
        // sus scoring; the centroid sums only cover blocks weighted 0.8 or more
        double susScore;
        final Map<String, Integer> susParts = new LinkedHashMap<>();
        long sumX;
        long sumY;
        long sumZ;
        int susN;
        // natural-structure markers that dampen the scores
        int villageMarks;
        int cobwebs;
        int rails;
        boolean portalFrame;
    }

    /** base score needed to show/alert, indexed by base sensitivity (strict, balanced, sensitive) */
    private static final double[] THRESHOLDS = {6.0, 3.5, 2.0};
    /** sus score needed to show/alert, indexed by sus sensitivity (strict, balanced, sensitive) */
    private static final double[] SUS_THRESHOLDS = {8.0, 5.0, 3.0};
    private static final double MIN_REMEMBER = 2.0;
    private static final double SUS_MIN_REMEMBER = 3.0;

    /** display names for the sensitivity indices used by THRESHOLDS/SUS_THRESHOLDS */
    public static final String[] SENSITIVITY_LABELS = {"Strict", "Balanced", "Sensitive"};

    /** minimap data: a (2*RADAR_R+1)^2 array, row-major, index = (dz + RADAR_R) * SIZE + (dx + RADAR_R),
     * values packed ARGB already (0 = transparent/nothing). */
    public static final int RADAR_R = 8;
    public static final int RADAR_SIZE = RADAR_R * 2 + 1;
    private static final int[] RADAR = new int[RADAR_SIZE * RADAR_SIZE];
    /** paint priority per radar cell alongside RADAR itself; a higher priority wins the cell */
    private static final int[] RADAR_PRIO = new int[RADAR_SIZE * RADAR_SIZE];

    private static final Map<Long, Loaded> LOADED = new HashMap<>();
    private static final Map<Long, Report> REPORTS = new HashMap<>();
    private static final ArrayDeque<Long> QUEUE = new ArrayDeque<>();
    private static final Set<Long> QUEUED = new HashSet<>();

    private static final List<Spot> SPOTS = new ArrayList<>();
    private static int tickCounter;

    private static final Map<class_2248, Double> WEIGHT = new HashMap<>();
    private static final Map<class_2248, String> NAME = new HashMap<>();
    private static final Map<class_2248, SusInfo> SUS_CACHE = new HashMap<>();
    private static final SusInfo NONE = new SusInfo(0.0, "");
    private static List<Spot> snapshot = List.of();
    private static final Map<Kind, List<Spot>> BY_KIND = new EnumMap<>(Kind.class);

    static
    {
        w(class_2246.field_10034, 0.6, "chest");
        w(class_2246.field_10380, 1.0, "trapped chest");
        w(class_2246.field_16328, 1.0, "barrel");
        w(class_2246.field_10443, 2.0, "ender chest");
        w(class_2246.field_10181, 0.8, "furnace");
        w(class_2246.field_16333, 0.9, "blast furnace");
        w(class_2246.field_16334, 0.8, "smoker");
        w(class_2246.field_9980, 0.5, "crafting table");
        w(class_2246.field_10333, 1.5, "brewing stand");
        w(class_2246.field_10485, 2.0, "enchanting table");
        w(class_2246.field_10535, 1.5, "anvil");
        w(class_2246.field_10105, 1.5, "anvil");
        w(class_2246.field_10414, 1.5, "anvil");
        w(class_2246.field_10327, 3.0, "beacon");
        w(class_2246.field_10312, 1.5, "hopper");
        w(class_2246.field_10200, 0.8, "dispenser");
        w(class_2246.field_10228, 0.8, "dropper");
        w(class_2246.field_22108, 3.0, "netherite block");
    }

    private static void w(class_2248 block, double weight, String name)
    {
        WEIGHT.put(block, weight);
        NAME.put(block, name);
    }

    private ScoutFinder()
    {
    }

    public static boolean susEnabled()
    {
        return ScoutConfig.bool("finder.sus", true);
    }

    public static boolean spawnerEnabled()
    {
        return ScoutConfig.bool("finder.spawner", true);
    }

    public static boolean anyFinderEnabled()
    {
        return ScoutConfig.isBaseFinderEnabled() || ScoutConfig.isAmethystFinderEnabled()
                || ScoutConfig.isNetheriteFinderEnabled() || susEnabled() || spawnerEnabled();
    }

    private static void publish()
    {
        snapshot = List.copyOf(SPOTS);
        BY_KIND.clear();
        for (Kind k : Kind.values())
        {
            BY_KIND.put(k, snapshot.stream().filter(s -> s.kind() == k).toList());
        }
    }

    public static List<Spot> spots()
    {
        return snapshot;
    }

    public static List<Spot> spots(Kind kind)
    {
        List<Spot> list = BY_KIND.get(kind);
        return list == null ? List.of() : list;
    }

    public static int loadedChunks()
    {
        return LOADED.size();
    }

    public static int sweptChunks()
    {
        return REPORTS.size();
    }

    public static int pending()
    {
        return QUEUE.size();
    }

    public static double baseThreshold()
    {
        return THRESHOLDS[ScoutConfig.getBaseSensitivity()];
    }

    public static double susThreshold()
    {
        return SUS_THRESHOLDS[ScoutConfig.getSusSensitivity()];
    }

    public static int[] radar()
    {
        return RADAR;
    }

    /** ARGB grid of radius r around the player's chunk for one minimap category (see Kind). */
    public static int[] kindGrid(Kind kind, int r)
    {
        int size = r * 2 + 1;
        int[] grid = new int[size * size];
        class_310 mc = class_310.method_1551();
        class_1657 player = mc.field_1724;
        if (player == null || mc.field_1687 == null)
        {
            return grid;
        }
        int pcx = player.method_24515().method_10263() >> 4;
        int pcz = player.method_24515().method_10260() >> 4;
        String dim = mc.field_1687.method_27983().method_29177().toString();
        // loaded chunks first, as a faint "known, nothing found" baseline
        for (Loaded l : LOADED.values())
        {
            int dx = l.cx() - pcx;
            int dz = l.cz() - pcz;
            if (Math.abs(dx) <= r && Math.abs(dz) <= r)
            {
                grid[(dz + r) * size + (dx + r)] = 0x22FFFFFF;
            }
        }
        if (kind == Kind.SPAWNER || kind == Kind.NETHERITE)
        {
            // raw per-chunk positions from REPORTS directly, no clustering pass
            int color = GlassUi.kindColor(kind);
            for (Map.Entry<Long, Report> e : REPORTS.entrySet())
            {
                Report rep = e.getValue();
                boolean match = kind == Kind.SPAWNER ? rep.spawners > 0 : rep.hasNetheritePos;
                if (!match)
                {
                    continue;
                }
                long key = e.getKey();
                int dx = (int) key - pcx;
                int dz = (int) (key >> 32) - pcz;
                if (Math.abs(dx) <= r && Math.abs(dz) <= r)
                {
                    grid[(dz + r) * size + (dx + r)] = color;
                }
            }
            return grid;
        }
        FindStore.Type type = kind == Kind.SUS ? FindStore.Type.SUS
                : kind == Kind.BASE ? FindStore.Type.BASE : FindStore.Type.AMETHYST;
        double threshold = kind == Kind.SUS ? susThreshold()
                : kind == Kind.BASE ? baseThreshold() : 0.0;
        boolean grownOnly = ScoutConfig.isAmethystGrownOnly();
        int color = GlassUi.kindColor(kind);
        for (FindStore.Find f : FindStore.all())
        {
            if (f.type != type || !f.dim.equals(dim))
            {
                continue;
            }
            if (type == FindStore.Type.AMETHYST ? (grownOnly && f.count <= 0) : f.score < threshold)
            {
                continue;
            }
            int dx = f.cx - pcx;
            int dz = f.cz - pcz;
            if (Math.abs(dx) <= r && Math.abs(dz) <= r)
            {
                grid[(dz + r) * size + (dx + r)] = color;
            }
        }
        return grid;
    }

    public static void reset()
    {
        LOADED.clear();
        REPORTS.clear();
        QUEUE.clear();
        QUEUED.clear();
        SPOTS.clear();
        publish();
        tickCounter = 0;
        Arrays.fill(RADAR, 0);
    }

    /** Drops all reports and spots and re-enqueues every loaded chunk. */
    public static void rescanAll()
    {
        REPORTS.clear();
        SPOTS.clear();
        publish();
        for (Long key : LOADED.keySet())
        {
            enqueue(key, false);
        }
    }

    public static void onChunkLoad(class_638 level, class_2818 chunk)
    {
        class_1923 pos = chunk.method_12004();
        int cx = pos.method_8326() >> 4;
        int cz = pos.method_8328() >> 4;
        long key = class_1923.method_8331(cx, cz);
        LOADED.put(key, new Loaded(chunk, level.method_27983().method_29177().toString(),
                level.method_31607(), cx, cz));
        enqueue(key, true);
    }

    public static void onChunkUnload(class_638 level, class_2818 chunk)
    {
        class_1923 pos = chunk.method_12004();
        long key = class_1923.method_8331(pos.method_8326() >> 4, pos.method_8328() >> 4);
        LOADED.remove(key);
        REPORTS.remove(key);
    }

    private static void enqueue(long key, boolean urgent)
    {
        if (!QUEUED.add(key))
        {
            return;
        }
        if (urgent)
        {
            QUEUE.addFirst(key);
        }
        else
        {
            QUEUE.addLast(key);
        }
    }

    public static void tick(class_310 mc)
    {
        class_1657 player = mc.field_1724;
        if (player == null || mc.field_1687 == null)
        {
            return;
        }
        ++tickCounter;

        if (!anyFinderEnabled())
        {
            if (!SPOTS.isEmpty()) // don't leave stale spots showing
            {
                SPOTS.clear();
                publish();
            }
            return;
        }

        int pcx = player.method_24515().method_10263() >> 4;
        int pcz = player.method_24515().method_10260() >> 4;
        int range = ScoutConfig.getSweepRange();

        // every 200 ticks with an empty queue, re-queue all loaded chunks nearest-first
        if (tickCounter % 200 == 0 && QUEUE.isEmpty())
        {
            List<Loaded> all = new ArrayList<>(LOADED.values());
            all.sort(Comparator.comparingInt(l -> Math.max(
                    Math.abs(l.cx() - pcx), Math.abs(l.cz() - pcz))));
            for (Loaded l : all)
            {
                enqueue(class_1923.method_8331(l.cx(), l.cz()), false);
            }
        }

        // at most 12 chunks and about 2 ms per tick
        long deadline = System.nanoTime() + 2_000_000L;
        int budget = 12;
        int done = 0;
        while (done < budget && System.nanoTime() < deadline)
        {
            Long key = QUEUE.pollFirst();
            if (key == null)
            {
                break;
            }
            QUEUED.remove(key);
            Loaded l = LOADED.get(key);
            if (l == null)
            {
                continue; // unloaded while queued
            }
            if (range > 0 && Math.max(Math.abs(l.cx() - pcx), Math.abs(l.cz() - pcz)) > range)
            {
                REPORTS.remove(key);
                continue;
            }
            Report r = scan(l);
            REPORTS.put(key, r);
            apply(l, r);
            ++done;
        }

        if (tickCounter % 10 == 0)
        {
            refreshSpots(player, mc.field_1687.method_27983().method_29177().toString(), pcx, pcz);
        }
    }

    private static boolean isVillageMarker(class_2248 b)
    {
        return b == class_2246.field_16332 || b == class_2246.field_10359 || b == class_2246.field_17563;
    }

    private static boolean isRail(class_2248 b)
    {
        return b == class_2246.field_10167 || b == class_2246.field_10425 || b == class_2246.field_10025
                || b == class_2246.field_10546;
    }

    private static boolean interesting(class_2680 state)
    {
        class_2248 b = state.method_26204();
        return WEIGHT.containsKey(b) || b instanceof class_2480 || b instanceof class_2244
                || b == class_2246.field_27161 || b == class_2246.field_27160 || b == class_2246.field_27162
                || b == class_2246.field_27163 || b == class_2246.field_27164 || b == class_2246.field_22109
                || b == class_2246.field_10260 || b == class_2246.field_10343 || b == class_2246.field_10398
                || isVillageMarker(b) || isRail(b) || susInfo(b).weight() > 0.0;
    }

    private static Report scan(Loaded l)
    {
        Report r = new Report();
        class_2826[] sections = l.chunk().method_12006();
        int baseX = l.cx() << 4;
        int baseZ = l.cz() << 4;
        for (int i = 0; i < sections.length; i++)
        {
            class_2826 section = sections[i];
            // skip empty sections and sections with nothing interesting
            if (section == null || section.method_38292() || !section.method_19523(ScoutFinder::interesting))
            {
                continue;
            }
            int baseY = l.minY() + i * 16;
            for (int y = 0; y < 16; y++)
            {
                for (int z = 0; z < 16; z++)
                {
                    for (int x = 0; x < 16; x++)
                    {
                        class_2680 state = section.method_12254(x, y, z);
                        if (interesting(state))
                        {
                            classify(r, state, baseX + x, baseY + y, baseZ + z);
                        }
                    }
                }
            }
        }
        // chests next to a spawner don't count toward the base score
        if (r.spawner)
        {
            r.baseScore -= r.chestScore;
        }
        // dampen scores in chunks with natural-structure markers
        double susMul = 1.0;
        double baseMul = 1.0;
        if (r.villageMarks > 0)
        {
            susMul *= 0.3;
            baseMul *= 0.5;
        }
        if (r.cobwebs > 0 && (r.rails > 0 || r.spawner))
        {
            susMul *= 0.25;
            baseMul *= 0.4;
        }
        if (r.portalFrame)
        {
            susMul *= 0.2;
            baseMul *= 0.3;
        }
        r.susScore *= susMul;
        r.baseScore *= baseMul;
        return r;
    }

    private static void classify(Report r, class_2680 state, int x, int y, int z)
    {
        class_2248 b = state.method_26204();
        if (b == class_2246.field_27161)
        {
            r.grown++;
            if (!r.hasGrownPos)
            {
                r.hasGrownPos = true;
                r.gx = x;
                r.gy = y;
                r.gz = z;
            }
            return;
        }
        if (b == class_2246.field_27160)
        {
            r.budding++;
            if (!r.hasBudPos)
            {
                r.hasBudPos = true;
                r.gx = x;
                r.gy = y;
                r.gz = z;
            }
            return;
        }
        if (b == class_2246.field_27162 || b == class_2246.field_27163 || b == class_2246.field_27164)
        {
            r.buds++;
            return;
        }
        if (b == class_2246.field_22109)
        {
            r.debris++;
            if (!r.hasNetheritePos)
            {
                r.hasNetheritePos = true;
                r.nx = x;
                r.ny = y;
                r.nz = z;
            }
            return;
        }
        if (b == class_2246.field_10260)
        {
            if (r.spawners == 0)
            {
                r.spx = x;
                r.spy = y;
                r.spz = z;
            }
            r.spawners++;
            r.spawner = true;
            return;
        }
        if (b == class_2246.field_10343)
        {
            r.cobwebs++;
            return;
        }
        if (b == class_2246.field_10398)
        {
            r.portalFrame = true;
            return;
        }
        if (isVillageMarker(b))
        {
            r.villageMarks++;
        }
        if (isRail(b))
        {
            r.rails++;
        }
        if (b == class_2246.field_22108)
        {
            r.netheriteBlocks++;
            if (!r.hasNetheritePos)
            {
                r.hasNetheritePos = true;
                r.nx = x;
                r.ny = y;
                r.nz = z;
            }
        }
        SusInfo si = susInfo(b);
        if (si.weight() > 0.0)
        {
            r.susScore += si.weight();
            r.susParts.merge(si.label(), 1, Integer::sum);
            if (si.weight() >= 0.8)
            {
                r.sumX += x;
                r.sumY += y;
                r.sumZ += z;
                r.susN++;
            }
        }
        double weight = weightOf(state, b);
        if (weight <= 0.0)
        {
            return;
        }
        r.baseScore += weight;
        if (b == class_2246.field_10034 || b == class_2246.field_10380)
        {
            r.chestScore += weight;
        }
        r.parts.merge(nameOf(b), 1, Integer::sum);
        if (weight > r.bestWeight)
        {
            r.bestWeight = weight;
            r.bx = x;
            r.by = y;
            r.bz = z;
        }
    }

    private static double weightOf(class_2680 state, class_2248 b)
    {
        Double w = WEIGHT.get(b);
        if (w != null)
        {
            if ((b == class_2246.field_10034 || b == class_2246.field_10380) &&
                    state.method_11654(class_2281.field_10770) == class_2745.field_12571)
            {
                return 0.0;
            }
            return w;
        }
        if (b instanceof class_2480)
        {
            return 3.0;
        }
        if (b instanceof class_2244 && state.method_11654(class_2244.field_9967) == class_2742.field_12560)
        {
            return 0.8;
        }
        return 0.0;
    }

    private static String nameOf(class_2248 b)
    {
        String n = NAME.get(b);
        if (n != null)
        {
            return n;
        }
        if (b instanceof class_2480)
        {
            return "shulker box";
        }
        return b instanceof class_2244 ? "bed" : "block";
    }

    /** sus weight and label for a block, looked up by registry path and cached */
    private static SusInfo susInfo(class_2248 b)
    {
        SusInfo info = SUS_CACHE.get(b);
        if (info == null)
        {
            info = computeSus(class_7923.field_41175.method_10221(b).method_12832());
            SUS_CACHE.put(b, info);
        }
        return info;
    }

    private static SusInfo computeSus(String path)
    {
        if (path.contains("concrete")) return new SusInfo(1.0, "concrete");
        if (path.contains("glazed_terracotta")) return new SusInfo(1.0, "glazed terracotta");
        if (path.endsWith("glass")) return new SusInfo(1.0, "glass");
        if (path.endsWith("glass_pane")) return new SusInfo(0.5, "glass pane");
        if (path.equals("sea_lantern")) return new SusInfo(1.0, "sea lantern");
        switch (path)
        {
            // exact ids
            case "redstone_wire":
            case "redstone_lamp":
            case "redstone_block":
            case "daylight_detector":
            case "target":
                return new SusInfo(1.3, "redstone");
            case "repeater":
            case "comparator":
            case "piston":
            case "sticky_piston":
            case "observer":
            case "crafter":
                return new SusInfo(1.5, "redstone");
            case "redstone_torch":
            case "redstone_wall_torch":
                return new SusInfo(0.8, "redstone");
            case "lever":
            case "tripwire_hook":
                return new SusInfo(0.5, "redstone");
            case "tnt":
                return new SusInfo(1.2, "tnt");
            case "note_block":
            case "jukebox":
                return new SusInfo(1.0, "music");
            case "slime_block":
            case "honey_block":
                return new SusInfo(1.2, "slime/honey");
            case "sponge":
            case "wet_sponge":
                return new SusInfo(1.0, "sponge");
            case "iron_block":
            case "diamond_block":
            case "emerald_block":
            case "lapis_block":
            case "gold_block":
            case "copper_block":
                return new SusInfo(1.2, "metal block");
            case "scaffolding":
                return new SusInfo(1.0, "scaffolding");
            case "ladder":
                return new SusInfo(0.5, "ladder");
            case "lodestone":
            case "respawn_anchor":
            case "conduit":
                return new SusInfo(1.5, path.replace('_', ' '));
            case "end_rod":
                return new SusInfo(0.8, "end rod");
            case "lectern":
                return new SusInfo(0.8, "lectern");
            case "obsidian":
                return new SusInfo(0.4, "obsidian");
            case "campfire":
            case "soul_campfire":
                return new SusInfo(0.5, "campfire");
            case "farmland":
                return new SusInfo(0.3, "farmland");
            case "grindstone":
            case "stonecutter":
            case "loom":
            case "smithing_table":
            case "cartography_table":
            case "fletching_table":
                return new SusInfo(0.6, "workstation");
            case "iron_bars":
                return new SusInfo(0.3, "iron bars");
            default:
                break;
        }
        // suffix/prefix rules, first match wins
        if (path.endsWith("_wool")) return new SusInfo(0.8, "wool");
        if (path.endsWith("_carpet") && !path.contains("moss")) return new SusInfo(0.4, "carpet");
        if (path.endsWith("banner")) return new SusInfo(1.0, "banner");
        if (path.endsWith("_sign") || path.endsWith("hanging_sign")) return new SusInfo(0.8, "sign");
        if (path.startsWith("stripped_")) return new SusInfo(0.8, "stripped wood");
        if (path.endsWith("_trapdoor")) return new SusInfo(0.3, "trapdoor");
        if (path.endsWith("_door")) return new SusInfo(0.4, "door");
        if (path.endsWith("fence_gate")) return new SusInfo(0.3, "fence gate");
        if (path.endsWith("lantern")) return new SusInfo(0.5, "lantern");
        if (path.endsWith("torch")) return new SusInfo(0.3, "torch");
        if (path.endsWith("cauldron")) return new SusInfo(0.6, "cauldron");
        if (path.startsWith("smooth_") && !path.contains("basalt")) return new SusInfo(0.5, "smooth block");
        if (path.endsWith("_planks")) return new SusInfo(0.25, "planks");
        if (path.endsWith("_stairs") || path.endsWith("_slab")) return new SusInfo(0.1, "stairs/slabs");
        if (path.startsWith("potted_") || path.equals("flower_pot") || path.equals("decorated_pot")) return new SusInfo(0.6, "pots");
        if (path.endsWith("rail")) return new SusInfo(0.2, "rail");
        return NONE;
    }

    /** the n most frequent parts, "count name" joined with a middle dot */
    private static String topParts(Map<String, Integer> map, int n)
    {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(map.entrySet());
        entries.sort((first, second) -> Integer.compare(second.getValue(), first.getValue()));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(n, entries.size()); i++)
        {
            if (i > 0)
            {
                sb.append(" · ");
            }
            sb.append(entries.get(i).getValue()).append(' ').append(entries.get(i).getKey());
        }
        return sb.toString();
    }

    private static void apply(Loaded l, Report r)
    {
        // no alerts during the first 100 ticks, so a fresh join doesn't announce everything already loaded
        boolean quiet = tickCounter < 100;
        if (ScoutConfig.isBaseFinderEnabled())
        {
            if (r.baseScore >= MIN_REMEMBER)
            {
                boolean fresh = !FindStore.has(FindStore.Type.BASE, l.dim(), l.cx(), l.cz());
                if (fresh && !quiet && r.baseScore >= baseThreshold())
                {
                    Notifier.alert("Possible base", r.bx, r.by, r.bz, topParts(r.parts, 3));
                }
                FindStore.upsert(FindStore.Type.BASE, l.dim(), l.cx(), l.cz(), r.bx, r.by, r.bz,
                        Math.round(r.baseScore * 10) / 10.0, 0, 0, topParts(r.parts, 4));
            }
            else
            {
                FindStore.remove(FindStore.Type.BASE, l.dim(), l.cx(), l.cz());
            }
        }
        if (susEnabled())
        {
            if (r.susScore >= SUS_MIN_REMEMBER && r.susN > 0)
            {
                int x = (int) Math.round((double) r.sumX / r.susN);
                int y = (int) Math.round((double) r.sumY / r.susN);
                int z = (int) Math.round((double) r.sumZ / r.susN);
                if (!quiet && r.susScore >= susThreshold()
                        && !FindStore.has(FindStore.Type.SUS, l.dim(), l.cx(), l.cz()))
                {
                    Notifier.alert("Sus chunk", x, y, z, topParts(r.susParts, 3));
                }
                // spot = centroid of the heavier sus blocks
                FindStore.upsert(FindStore.Type.SUS, l.dim(), l.cx(), l.cz(), x, y, z,
                        Math.round(r.susScore * 10) / 10.0, 0, 0, topParts(r.susParts, 3));
            }
            else
            {
                FindStore.remove(FindStore.Type.SUS, l.dim(), l.cx(), l.cz());
            }
        }
        if (ScoutConfig.isAmethystFinderEnabled())
        {
            if (r.grown + r.budding + r.buds > 0)
            {
                int x, y, z;
                if (r.grown > 0 || r.hasBudPos)
                {
                    x = r.gx; y = r.gy; z = r.gz;
                }
                else
                {
                    // only buds: chunk centre with y 0
                    x = l.cx() * 16 + 8; y = 0; z = l.cz() * 16 + 8;
                }
                String summary = r.grown + " grown · " + r.budding + " budding · " + r.buds + " buds";
                // count = grown only
                FindStore.upsert(FindStore.Type.AMETHYST, l.dim(), l.cx(), l.cz(), x, y, z,
                        r.grown, r.grown, r.budding + r.buds, summary);
            }
            else
            {
                FindStore.remove(FindStore.Type.AMETHYST, l.dim(), l.cx(), l.cz());
            }
        }
    }

    public static List<FindStore.Cluster> baseClusters(String dim)
    {
        double threshold = baseThreshold();
        return FindStore.clusters(FindStore.Type.BASE, dim, f -> true).stream()
                .filter(c -> c.score() >= threshold).toList();
    }

    public static List<FindStore.Cluster> susClusters(String dim)
    {
        double threshold = susThreshold();
        return FindStore.clusters(FindStore.Type.SUS, dim, f -> true).stream()
                .filter(c -> c.score() >= threshold).toList();
    }

    public static List<FindStore.Cluster> amethystClusters(String dim)
    {
        boolean grownOnly = ScoutConfig.isAmethystGrownOnly();
        return FindStore.clusters(FindStore.Type.AMETHYST, dim, f -> !grownOnly || f.count > 0);
    }

    private static void refreshSpots(class_1657 player, String dim, int pcx, int pcz)
    {
        SPOTS.clear();
        double px = player.method_23317();
        double py = player.method_23318();
        double pz = player.method_23321();
        if (susEnabled())
        {
            for (FindStore.Cluster c : susClusters(dim))
            {
                SPOTS.add(new Spot(Kind.SUS, c.x(), c.y(), c.z(), dist(px, py, pz, c.x(), c.y(), c.z()),
                        "score " + Math.round(c.score() * 10.0) / 10.0 + " · " + c.summary()));
            }
        }
        if (ScoutConfig.isBaseFinderEnabled())
        {
            for (FindStore.Cluster c : baseClusters(dim))
            {
                SPOTS.add(new Spot(Kind.BASE, c.x(), c.y(), c.z(), dist(px, py, pz, c.x(), c.y(), c.z()),
                        "score " + Math.round(c.score() * 10.0) / 10.0 + " · " + c.summary()));
            }
        }
        if (ScoutConfig.isAmethystFinderEnabled())
        {
            for (FindStore.Cluster c : amethystClusters(dim))
            {
                SPOTS.add(new Spot(Kind.AMETHYST, c.x(), c.y(), c.z(), dist(px, py, pz, c.x(), c.y(), c.z()),
                        c.count() + " grown clusters"));
            }
        }
        if (spawnerEnabled())
        {
            for (Report r : REPORTS.values())
            {
                if (r.spawners <= 0)
                {
                    continue;
                }
                SPOTS.add(new Spot(Kind.SPAWNER, r.spx, r.spy, r.spz, dist(px, py, pz, r.spx, r.spy, r.spz),
                        r.spawners + (r.spawners == 1 ? " spawner" : " spawners")));
            }
        }
        if (ScoutConfig.isNetheriteFinderEnabled())
        {
            for (Report r : REPORTS.values())
            {
                if (!r.hasNetheritePos)
                {
                    continue;
                }
                String detail = (r.debris > 0 ? r.debris + " ancient debris" : "")
                        + (r.debris > 0 && r.netheriteBlocks > 0 ? " · " : "")
                        + (r.netheriteBlocks > 0 ? r.netheriteBlocks + " netherite block" : "");
                SPOTS.add(new Spot(Kind.NETHERITE, r.nx, r.ny, r.nz, dist(px, py, pz, r.nx, r.ny, r.nz), detail));
            }
        }
        SPOTS.sort(Comparator.comparingDouble(Spot::distance));
        publish();
        rebuildRadar(dim, pcx, pcz);
    }

    private static void rebuildRadar(String dim, int pcx, int pcz)
    {
        Arrays.fill(RADAR, 0);
        Arrays.fill(RADAR_PRIO, 0);
        for (Loaded l : LOADED.values())
        {
            int i = radarIndex(l.cx() - pcx, l.cz() - pcz);
            if (i >= 0)
            {
                RADAR[i] = 0x2AFFFFFF;
            }
        }
        for (Map.Entry<Long, Report> e : REPORTS.entrySet())
        {
            if (e.getValue().spawners > 0 && spawnerEnabled())
            {
                long key = e.getKey();
                int i = radarIndex((int) key - pcx, (int) (key >> 32) - pcz);
                if (i >= 0)
                {
                    paint(i, 1, GlassUi.TEAL);
                }
            }
        }
        double bt = baseThreshold();
        double st = susThreshold();
        boolean grownOnly = ScoutConfig.isAmethystGrownOnly();
        for (FindStore.Find f : FindStore.all())
        {
            if (!f.dim.equals(dim))
            {
                continue;
            }
            int i = radarIndex(f.cx - pcx, f.cz - pcz);
            if (i < 0)
            {
                continue;
            }
            switch (f.type)
            {
                case AMETHYST:
                    if (ScoutConfig.isAmethystFinderEnabled() && (!grownOnly || f.count > 0))
                    {
                        paint(i, 2, GlassUi.PURPLE);
                    }
                    break;
                case BASE:
                    if (ScoutConfig.isBaseFinderEnabled() && f.score >= bt)
                    {
                        paint(i, 3, GlassUi.GOLD);
                    }
                    break;
                case SUS:
                    if (susEnabled() && f.score >= st)
                    {
                        paint(i, 4, GlassUi.RED);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void paint(int index, int prio, int color)
    {
        if (prio >= RADAR_PRIO[index])
        {
            RADAR_PRIO[index] = prio;
            RADAR[index] = color;
        }
    }

    private static int radarIndex(int dx, int dz)
    {
        if (Math.abs(dx) <= RADAR_R && Math.abs(dz) <= RADAR_R)
        {
            return (dz + RADAR_R) * RADAR_SIZE + (dx + RADAR_R);
        }
        return -1;
    }

    private static double dist(double x1, double y1, double z1, double x2, double y2, double z2)
    {
        double dx = x1 - x2;
        double dy = y1 - y2;
        double dz = z1 - z2;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
