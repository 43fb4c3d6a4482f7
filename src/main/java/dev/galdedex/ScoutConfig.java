/*
 * Keeps the client's settings in static fields and a string-keyed option map, and persists them to
 * one properties file in the Fabric config directory. load() reads that file once, fills the
 * fields and map, and clamps or wraps numeric values into their ranges. Getters only read memory.
 * Each setter changes one value and then calls save(), which rewrites the whole file from memory.
 * Because of this, calling a setter before load() writes the in-memory defaults over any values
 * already stored on disk.
 */
package dev.galdedex;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Tiny persistent settings store for the HUD feature toggles and generic options. Every setter
 * writes the file back immediately.
 */
final class ScoutConfig {

    /**
     * The path is resolved once, when the class initialises, from the loader's config directory.
     */
    private static final Path FILE =
            FabricLoader.getInstance().getConfigDir().resolve("donut-scout.properties");

    // Defaults: HUD, finders and helpers on, Netherite off.
    private static boolean hudEnabled = true;
    private static boolean baseFinderEnabled = true;
    private static boolean amethystFinderEnabled = true;
    private static boolean netheriteFinderEnabled = false;
    private static boolean amethystGrownOnly = true;
    private static boolean markersEnabled = true;
    private static int baseSensitivity = 1; // one of three levels (0..2)
    private static int susSensitivity = 1; // one of three levels (0..2)
    private static int sweepRange = 0; // chunk radius, clamped to 0..32

    private ScoutConfig() {}

    /** Generic persistent options store (keys without the "opt." prefix). */
    private static final Map<String, String> OPTIONS = new HashMap<>();
    /**
     * A missing key returns def. Any stored value other than a case-insensitive "true" gives false
     * rather than def; for example, "yes" gives false.
     */
    static boolean bool(String key, boolean def) {
        String v = OPTIONS.get(key);
        return v == null ? def : Boolean.parseBoolean(v);
    }
    static void setBool(String key, boolean value) {
        OPTIONS.put(key, Boolean.toString(value));
        save();
    }
    /**
     * A stored value that is not an integer, such as "abc" or "1.5", also falls back to def.
     */
    static int num(String key, int def) {
        String v = OPTIONS.get(key);
        if (v == null) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
    static void setNum(String key, int value) {
        OPTIONS.put(key, Integer.toString(value));
        save();
    }

    static String str(String key, String def) {
        String v = OPTIONS.get(key);
        return v == null ? def : v;
    }
    static void setStr(String key, String value) {
        OPTIONS.put(key, value);
        save();
    }

    static boolean isHudEnabled() {
        return hudEnabled;
    }

    static boolean isBaseFinderEnabled() {
        return baseFinderEnabled;
    }

    static boolean isAmethystFinderEnabled() {
        return amethystFinderEnabled;
    }

    static boolean isNetheriteFinderEnabled() {
        return netheriteFinderEnabled;
    }

    static boolean isAmethystGrownOnly() {
        return amethystGrownOnly;
    }

    static boolean isMarkersEnabled() {
        return markersEnabled;
    }

    static int getBaseSensitivity() {
        return baseSensitivity;
    }

    static int getSusSensitivity() {
        return susSensitivity;
    }

    static int getSweepRange() {
        return sweepRange;
    }

    static void setHudEnabled(boolean enabled) {
        hudEnabled = enabled;
        save();
    }

    static void setBaseFinderEnabled(boolean enabled) {
        baseFinderEnabled = enabled;
        save();
    }

    static void setAmethystFinderEnabled(boolean enabled) {
        amethystFinderEnabled = enabled;
        save();
    }

    static void setNetheriteFinderEnabled(boolean enabled) {
        netheriteFinderEnabled = enabled;
        save();
    }

    static void setAmethystGrownOnly(boolean enabled) {
        amethystGrownOnly = enabled;
        save();
    }

    static void setMarkersEnabled(boolean enabled) {
        markersEnabled = enabled;
        save();
    }

    static void setBaseSensitivity(int value) {
        // floorMod wraps any int into 0..2, so stepping past either end cycles: 3 becomes 0 and -1
        // becomes 2.
        baseSensitivity = Math.floorMod(value, 3);
        save();
    }

    static void setSusSensitivity(int value) {
        susSensitivity = Math.floorMod(value, 3);
        save();
    }

    static void setSweepRange(int chunks) {
        // Clamps rather than wraps: 40 becomes 32 and -5 becomes 0.
        sweepRange = Math.max(0, Math.min(32, chunks));
        save();
    }

    /**
     * When the file is missing, every field and option keeps its current in-memory value.
     */
    static void load() {
        if (!Files.exists(FILE)) return;
        Properties p = new Properties();
        try (Reader reader = Files.newBufferedReader(FILE)) {
            p.load(reader);
            // Absent keys fall back to the same defaults as the field initialisers.
            hudEnabled = Boolean.parseBoolean(p.getProperty("hud.enabled", "true"));
            baseFinderEnabled = Boolean.parseBoolean(p.getProperty("finder.base", "true"));
            amethystFinderEnabled = Boolean.parseBoolean(p.getProperty("finder.amethyst", "true"));
            netheriteFinderEnabled = Boolean.parseBoolean(p.getProperty("finder.netherite", "false"));
            amethystGrownOnly = Boolean.parseBoolean(p.getProperty("finder.amethyst.grown_only", "true"));
            markersEnabled = Boolean.parseBoolean(p.getProperty("hud.markers", "true"));
            // migrate the old single sensitivity key, then split into two independent levels.
            int legacy = Math.floorMod(parseIntSafe(p.getProperty("finder.sensitivity", "1"), 1), 3);
            // Each split key falls back to the migrated legacy level. For example, a file holding
            // only finder.sensitivity=5 gives a legacy level of 2, so both levels become 2.
            baseSensitivity = Math.floorMod(
                    parseIntSafe(p.getProperty("finder.sensitivity.base", String.valueOf(legacy)), legacy), 3);
            susSensitivity = Math.floorMod(
                    parseIntSafe(p.getProperty("finder.sensitivity.sus", String.valueOf(legacy)), legacy), 3);
            // Non-numeric text becomes 0, and values outside the range are clamped to 0..32.
            sweepRange = Math.max(0, Math.min(32, parseIntSafe(p.getProperty("finder.sweep_range", "0"), 0)));
            // The map is replaced only after the file has been read. The "opt." prefix is
            // stripped, so "opt.ui.toasts" is stored under "ui.toasts".
            OPTIONS.clear();
            for (String name : p.stringPropertyNames()) {
                if (name.startsWith("opt.")) {
                    OPTIONS.put(name.substring(4), p.getProperty(name));
                }
            }
        } catch (IOException e) {
            // If reading fails, the assignments above are skipped for whatever had not yet run,
            // and the earlier values stay in memory.
            System.err.println("[Galdedex] Could not load config: " + e.getMessage());
        }
    }

    /**
     * Accepts null so that it can take getProperty results directly.
     */
    private static int parseIntSafe(String s, int def) {
        if (s == null) return def;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The file is rebuilt entirely from memory. The legacy finder.sensitivity key and any keys
     * without the "opt." prefix that load() did not read are therefore dropped on the first save.
     */
    private static void save() {
        Properties p = new Properties();
        p.setProperty("hud.enabled", Boolean.toString(hudEnabled));
        p.setProperty("finder.base", Boolean.toString(baseFinderEnabled));
        p.setProperty("finder.amethyst", Boolean.toString(amethystFinderEnabled));
        p.setProperty("finder.netherite", Boolean.toString(netheriteFinderEnabled));
        p.setProperty("finder.amethyst.grown_only", Boolean.toString(amethystGrownOnly));
        p.setProperty("hud.markers", Boolean.toString(markersEnabled));
        p.setProperty("finder.sensitivity.base", Integer.toString(baseSensitivity));
        p.setProperty("finder.sensitivity.sus", Integer.toString(susSensitivity));
        p.setProperty("finder.sweep_range", Integer.toString(sweepRange));
        OPTIONS.forEach((k, v) -> p.setProperty("opt." + k, v));
        try {
            // Creates the config directory if it does not exist, so that the writer can open the
            // file.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                p.store(writer, "Galdedex settings");
            }
        } catch (IOException e) {
            // A failed write is only logged. The new value stays in memory for this session but
            // will be missing after the next load().
            System.err.println("[Galdedex] Could not save config: " + e.getMessage());
        }
    }
}
