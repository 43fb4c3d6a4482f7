/*
 * Builds one static registry of every switchable module and its settings, so a menu can list and
 * flip them without knowing what each one does. Each Mod pairs an id, name, category and
 * description with an on/off supplier, a toggle action and Options. Each Option reduces its
 * setting to an int through a getter and setter pair, so toggles, cycles, sliders and actions are
 * all handled alike. State lives in ScoutConfig keys, either as a mod.<id> flag made by of() or
 * through feature classes. A static initializer indexes ALL by id and by category, and the lookups
 * answer from those indexes.
 */
package dev.galdedex;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_310;

/**
 * Every switchable thing in GaldeDex, grouped the way the module UI groups them.
 *
 * Anything toggleable is a {@link Mod}. Its real effect lives in whatever feature class owns it;
 * a {@code Mod} is just the (id, name, category, on?, toggle, options) handle the UI can list
 * and flip generically. {@link #ALL} is a flat registry of every module.
 *
 * Modules that already exist as features ({@code finder.sus}, the chunk scout, ...) read
 * their on/off straight from {@link ScoutConfig} rather than duplicating that state. Modules
 * without a backing feature register a {@code mod.<id>} flag that they can consult.
 */
final class Modules {

    /**
     * Declaration order matters: BY_CAT is an EnumMap, which iterates in this order, and
     * Cat.values() in the static block walks the same order.
     */
    enum Cat {
        SCOUT("Scout"), CHUNK("Chunk Scout"), RENDER("Render"), PLAYER("Player"),
        CAMERA("Camera"), HUD("HUD");

        /**
         * Text shown for the category, kept apart from the constant name so headings can contain
         * spaces, as in "Chunk Scout".
         */
        final String label;
        Cat(String label) { this.label = label; }
    }

    /** The kinds of setting a module exposes in the Mods menu. */
    enum OptKind { TOGGLE, CYCLE, SLIDER, ACTION }

    /**
     * One adjustable setting of a module, shown under its row in the Mods menu.
     * Backed by a plain int so every module's settings are data, not code.
     */
    static final class Option {
        /**
         * For options built through flag, num and pick, this id is also the ScoutConfig key the
         * value is stored under.
         */
        final String id;
        final String label;
        final String desc;
        final String unit;          // SLIDER only
        final OptKind kind;
        final List<String> values;  // CYCLE only
        /**
         * Bounds depend on kind: a toggle is 0..1, a cycle is 0..size-1, an action is 0..0, and
         * only sliders use caller-supplied min, max and step.
         */
        final int min, max, step;
        /**
         * Every kind reads and writes through these two int functions; the factory methods adapt
         * booleans, indices and runnables to this shape.
         */
        final IntSupplier get;
        final IntConsumer set;
        /**
         * Left null unless zero() is called after construction; it is the only field that changes,
         * so an Option is otherwise fixed once built.
         */
        private String zeroLabel;

        /**
         * Private so options are only built through the kind-specific factories, which fill in the
         * bounds that match each kind.
         */
        private Option(String id, String label, String desc, OptKind kind, List<String> values,
                       int min, int max, int step, String unit,
                       IntSupplier get, IntConsumer set) {
            this.id = id; this.label = label; this.desc = desc; this.kind = kind;
            this.values = values; this.min = min; this.max = max; this.step = step;
            this.unit = unit; this.get = get; this.set = set;
        }

        /**
         * Booleans are mapped to 1 and 0 on read; on write any nonzero int counts as true, so a
         * setter passed 2 still switches the flag on.
         */
        static Option toggle(String id, String label, String desc,
                             BooleanSupplier get, Consumer<Boolean> set) {
            return new Option(id, label, desc, OptKind.TOGGLE, null, 0, 1, 1, null,
                    () -> get.getAsBoolean() ? 1 : 0, v -> set.accept(v != 0));
        }

        /**
         * The stored int is an index into values; max is values.size() - 1, so three labels give a
         * range of 0..2, and Math.max keeps max at 0 for an empty list.
         */
        static Option cycle(String id, String label, String desc, List<String> values,
                            IntSupplier get, IntConsumer set) {
            return new Option(id, label, desc, OptKind.CYCLE, values, 0,
                    Math.max(0, values.size() - 1), 1, null, get, set);
        }

        /**
         * Passes its arguments straight through; step and unit are stored for whoever draws and
         * drags the slider, since this class does not enforce them.
         */
        static Option slider(String id, String label, String desc, int min, int max, int step,
                             String unit, IntSupplier get,
                             IntConsumer set) {
            return new Option(id, label, desc, OptKind.SLIDER, null, min, max, step, unit, get, set);
        }

        /**
         * The getter returns 0 and the setter ignores its argument and just runs the action, so
         * "setting" an action option any value triggers it once.
         */
        static Option action(String id, String label, String desc, Runnable run) {
            return new Option(id, label, desc, OptKind.ACTION, null, 0, 0, 1, null,
                    () -> 0, v -> run.run());
        }

        /* ---- convenience builders backed by ScoutConfig keys --------------------------- */

        /** A boolean option stored under a key. */
        static Option flag(String key, String label, String desc, boolean def) {
            // The key doubles as the option id; def is handed to ScoutConfig.bool on every read,
            // so the default lives here and not in the config.
            return toggle(key, label, desc,
                    () -> ScoutConfig.bool(key, def), v -> ScoutConfig.setBool(key, v));
        }

        /** A numeric option stored under a key. */
        static Option num(String key, String label, String desc, int min, int max, int step,
                          String unit, int def) {
            // Same pattern as flag but numeric; def is the value passed on each read, for example
            // 64 for the shared ESP range.
            return slider(key, label, desc, min, max, step, unit,
                    () -> ScoutConfig.num(key, def), v -> ScoutConfig.setNum(key, v));
        }

        /** A choice option stored under a key. */
        static Option pick(String key, String label, String desc, int def, String... values) {
            // def here is an index into values, not a label: pick(key, ..., 2, "Chat", "Pop-up",
            // "Chat + Pop-up") defaults to "Chat + Pop-up".
            return cycle(key, label, desc, List.of(values),
                    () -> ScoutConfig.num(key, def), v -> ScoutConfig.setNum(key, v));
        }

        /** Label shown when a {@link OptKind#SLIDER} sits at its minimum, for "Off"-style settings. */
        Option zero(String label) { this.zeroLabel = label; return this; }

        /**
         * Nonzero counts as true, matching how toggle() encodes its booleans.
         */
        boolean boolValue() { return get.getAsInt() != 0; }

        /** Current value for display: an On/Off word, the cycle label, or the number and its unit. */
        String displayValue() {
            // The value is read once, so the switch below works on one consistent snapshot.
            int v = get.getAsInt();
            return switch (kind) {
                case TOGGLE -> v != 0 ? "On" : "Off";
                // floorMod wraps stored values that fall outside the list: with three labels, a
                // stored 5 shows label 2 and a stored -1 also shows label 2.
                case CYCLE  -> values.get(Math.floorMod(v, values.size()));
                // The zero label wins only at exactly min: Sweep Range at 0 shows "All loaded",
                // while 10 shows "10 chunks"; an empty unit, as in "Finds Shown", gives just "7".
                case SLIDER -> (v == min && zeroLabel != null) ? zeroLabel
                        : v + (unit == null || unit.isEmpty() ? "" : " " + unit);
                // Actions carry no value, so their row shows nothing beside the label.
                case ACTION -> "";
            };
        }
    }

    /** One switchable module. */
    static final class Mod {
        private final String id;
        private final String name;
        private final String desc;
        /**
         * Used by the static block to build BY_CAT, so changing a module's category moves it to a
         * different list returned by in().
         */
        private final Cat cat;
        /**
         * Kept as a supplier rather than a boolean so each call re-reads the current state from
         * wherever the module keeps it.
         */
        private final BooleanSupplier enabled;
        /**
         * Runs the module's own flip logic; for scout modules this also triggers a rescan.
         */
        private final Runnable toggle;
        /**
         * Holds whatever List.of produced in of() and custom(), which cannot be modified, so
         * options are fixed for the life of the registry.
         */
        private final List<Option> options;
        /**
         * Only set true through custom(); of() always passes false.
         */
        private final boolean chunkView;

        /**
         * Package-private but used only by of() and custom() here; the argument order (cat before
         * desc) differs from the field order.
         */
        Mod(String id, String name, Cat cat, String desc,
            BooleanSupplier enabled, Runnable toggle, List<Option> options, boolean chunkView) {
            this.id = id; this.name = name; this.cat = cat; this.desc = desc;
            this.enabled = enabled; this.toggle = toggle; this.options = options; this.chunkView = chunkView;
        }

        String id() { return id; }
        String name() { return name; }
        Cat cat() { return cat; }
        String desc() { return desc; }
        /**
         * Returns the supplier itself, so callers must call getAsBoolean(); on(id) does this for
         * lookups by id.
         */
        BooleanSupplier enabled() { return enabled; }
        Runnable toggle() { return toggle; }
        List<Option> options() { return options; }
        /** True for modules that have a chunk view page. */
        boolean chunkView() { return chunkView; }
    }

    /* ---- registry helpers ---------------------------------------------------------------- */

    /** An ordinary module persisted as a boolean {@code mod.<id>} config key. */
    private static Mod of(String id, String name, Cat cat, boolean def, String desc, Option... opts) {
        // The key is built from the module id, so two modules with the same id would share one
        // flag; def is used whenever the key is unset.
        BooleanSupplier enabled = () -> ScoutConfig.bool("mod." + id, def);
        // Reads the current value with the same default before writing its inverse, so the first
        // toggle of a default-on module turns it off.
        Runnable toggle = () -> ScoutConfig.setBool("mod." + id, !ScoutConfig.bool("mod." + id, def));
        // List.of(opts) turns the varargs array into the module's option list, keeping the order
        // the options were passed in.
        return new Mod(id, name, cat, desc, enabled, toggle, List.of(opts), false);
    }

    /** A module whose on/off is owned by an existing feature rather than a {@code mod.<id>} flag. */
    private static Mod custom(String id, String name, Cat cat, String desc,
                              BooleanSupplier enabled, Runnable toggle, boolean chunkView, Option... opts) {
        // Unlike of(), this stores no key of its own; enabled and toggle are taken as given, so
        // the feature behind them remains the single source of on/off state.
        return new Mod(id, name, cat, desc, enabled, toggle, List.of(opts), chunkView);
    }

    /** The accent colours offered wherever a module picks a colour. */
    static final String[] COLOR_NAMES = {"Teal", "Purple", "Red", "Gold", "Green", "White"};
    /**
     * Index-aligned with COLOR_NAMES: a colour option stores an index, pick() shows COLOR_NAMES at
     * that index, and color() returns COLORS at the same index, so the two arrays must stay in the
     * same order and length.
     */
    private static final int[] COLORS = {
            0xFF7FE8FF, 0xFFC08BFF, 0xFFFF6B7A, 0xFFFFD79A, 0xFF8DF5C5, 0xFFFFFFFF};

    /** A module's chosen colour, read from {@code key} at the call site (so it tracks changes live). */
    static int color(String key, int def) {
        // floorMod keeps any stored value in range: a stored 2 gives COLORS[2], the entry labelled
        // "Red", and a stored 7 wraps to 7 mod 6 = 1, the "Purple" entry.
        return COLORS[Math.floorMod(ScoutConfig.num(key, def), COLORS.length)];
    }

    /** The chunk-radius slider shared by every chunk-scanning finder. */
    private static Option sweepRange() {
        // Both the Sus Chunks and Base Finder modules call this, and each call builds a new Option
        // over the same ScoutConfig getter and setter, so moving one slider moves the other. The
        // setter rescans right after saving so the new radius takes effect; 0 to 24 in steps of 2,
        // with 0 shown as "All loaded".
        return Option.slider("sweep.range", "Sweep Range",
                "How far out chunks keep getting scanned.", 0, 24, 2, "chunks",
                ScoutConfig::getSweepRange, v -> { ScoutConfig.setSweepRange(v); ScoutFinder.rescanAll(); })
                .zero("All loaded");
    }

    /** The alert controls that fire when a new find is first seen. */
    private static Option[] alertOptions() {
        // Builds a fresh array each call, so concat can be handed it without other modules seeing
        // changes; the four keys themselves are shared, so Sus Chunks and Base Finder set the same
        // alert settings.
        return new Option[] {
                Option.flag("opt.notify", "Alerts", "Tell me the moment a new one is found.", true),
                Option.pick("alert.find.style", "Alert Style", "Where the alert shows up.", 2,
                        "Chat", "Pop-up", "Chat + Pop-up"),
                Option.flag("alert.find.sound", "Alert Sound", "Play a chime with every new find.", true),
                Option.flag("alert.find.copy", "Auto-Copy Coords",
                        "Put the newest find's coordinates on your clipboard.", false)
        };
    }

    /** Hide finds within a radius of spawn. 0 = off (the default, nothing is hidden). */
    private static Option hideNearSpawn() {
        // Default 0 together with zero("Off") makes the slider read "Off" until moved; nearSpawn
        // treats any radius of 0 or below as no hiding, and this slider's lowest value is 0.
        return Option.num("spawn.ignore", "Hide Near Spawn",
                "Ignore finds this close to 0, 0 (spawn builds).", 0, 5000, 250, "blocks", 0)
                .zero("Off");
    }

    /** The colour used for an ESP's box, label and tracer. */
    private static Option espColor(String key, int def) {
        // The stored value is an index into COLOR_NAMES and def is that index, so def 2 means
        // "Red". COLOR_NAMES is declared above ALL, so it is already set when the registry calls
        // this during static initialization.
        return Option.pick(key, "Colour", "Box, label and tracer colour.", def, COLOR_NAMES);
    }

    /**
     * One shared key, so Player ESP and Mob ESP, which both list this option, always show and
     * change the same box style.
     */
    private static Option boxStyle() {
        return Option.pick("esp.box", "Box Style", "Full outline, corners only, or no box.", 0,
                "Full", "Corners", "Off");
    }

    /**
     * Every ESP module that lists this writes the same "esp.range" key with the same default of
     * 64; only the wording of the description changes with what.
     */
    private static Option espRange(String what) {
        return Option.num("esp.range", "Range", "How far away " + what + " still show.",
                16, 256, 16, "blocks", 64);
    }

    /**
     * Keeps a's options first, then b's: concat({x, y}, {p, q, r}) returns {x, y, p, q, r}.
     */
    private static Option[] concat(Option[] a, Option... b) {
        List<Option> out = new ArrayList<>(List.of(a));
        out.addAll(List.of(b));
        return out.toArray(new Option[0]);
    }

    /* ---- registry ------------------------------------------------------------------------ */

    static final List<Mod> ALL = List.of(
            /* ---- Scout: whole-world finders. Toggling one rescans. */
            custom("scout.sus", "Sus Chunks", Cat.SCOUT,
                    "Finds chunks full of blocks nature never places: glass, concrete, wool, redstone, banners.",
                    ScoutFinder::susEnabled, () -> {
                        // Writes the inverse of what ScoutFinder reports under the "finder.sus"
                        // key, then rescans so the scan picks up the new state.
                        ScoutConfig.setBool("finder.sus", !ScoutFinder.susEnabled());
                        ScoutFinder.rescanAll();
                    }, true,
                    concat(new Option[] {
                            Option.cycle("sus.sensitivity", "Sensitivity",
                                    "How odd a chunk must look before it's flagged.",
                                    List.of(ScoutFinder.SENSITIVITY_LABELS),
                                    ScoutConfig::getSusSensitivity, v -> {
                                        // Save first, then rescan, so the rescan runs with the new
                                        // sensitivity. The nested concat calls give this module
                                        // the order sensitivity, sweep range, the four alert
                                        // options, then Hide Near Spawn.
                                        ScoutConfig.setSusSensitivity(v); ScoutFinder.rescanAll();
                                    }),
                            sweepRange()
                    }, concat(alertOptions(), hideNearSpawn()))),

            custom("scout.base", "Base Finder", Cat.SCOUT,
                    "Finds chunks with chests, beds, workstations, hoppers or beacons: where people live.",
                    ScoutConfig::isBaseFinderEnabled, () -> {
                        // The flag is flipped through ScoutConfig's dedicated accessors and a
                        // rescan follows, the same order as the other scout modules.
                        ScoutConfig.setBaseFinderEnabled(!ScoutConfig.isBaseFinderEnabled());
                        ScoutFinder.rescanAll();
                    }, true,
                    concat(new Option[] {
                            Option.cycle("base.sensitivity", "Sensitivity",
                                    "How much a chunk must hold to count as a base.",
                                    List.of(ScoutFinder.SENSITIVITY_LABELS),
                                    ScoutConfig::getBaseSensitivity, v -> {
                                        // Mirrors the Sus Chunks sensitivity setter, but with its
                                        // own stored value; the labels come from the same
                                        // ScoutFinder.SENSITIVITY_LABELS list.
                                        ScoutConfig.setBaseSensitivity(v); ScoutFinder.rescanAll();
                                    }),
                            sweepRange()
                    }, concat(alertOptions(), hideNearSpawn()))),

            custom("scout.amethyst", "Amethyst Finder", Cat.SCOUT,
                    "Marks amethyst geodes, so you can skip the empty ones.",
                    ScoutConfig::isAmethystFinderEnabled, () -> {
                        // Flip then rescan; this module passes chunkView as true, like Sus Chunks
                        // and Base Finder.
                        ScoutConfig.setAmethystFinderEnabled(!ScoutConfig.isAmethystFinderEnabled());
                        ScoutFinder.rescanAll();
                    }, true,
                    Option.toggle("grown", "Fully Grown Only", "Only geodes with at least one finished cluster.",
                            ScoutConfig::isAmethystGrownOnly, v -> {
                                // Changing the filter rescans at once so finds that no longer
                                // qualify are re-evaluated.
                                ScoutConfig.setAmethystGrownOnly(v); ScoutFinder.rescanAll();
                            }),
                    hideNearSpawn()),

            custom("scout.spawner", "Spawner Finder", Cat.SCOUT,
                    "Marks every chunk with a monster spawner: dungeons, mineshafts, fortresses.",
                    ScoutFinder::spawnerEnabled, () -> {
                        // Same pattern as Sus Chunks, writing the inverse of
                        // ScoutFinder.spawnerEnabled under "finder.spawner", but chunkView is
                        // false here.
                        ScoutConfig.setBool("finder.spawner", !ScoutFinder.spawnerEnabled());
                        ScoutFinder.rescanAll();
                    }, false,
                    hideNearSpawn()),

            custom("scout.netherite", "Netherite Finder", Cat.SCOUT,
                    "Marks ancient debris and netherite blocks in loaded chunks.",
                    ScoutConfig::isNetheriteFinderEnabled, () -> {
                        // Flip through the ScoutConfig accessor, then rescan; chunkView is false
                        // and Hide Near Spawn is the only option.
                        ScoutConfig.setNetheriteFinderEnabled(!ScoutConfig.isNetheriteFinderEnabled());
                        ScoutFinder.rescanAll();
                    }, false,
                    hideNearSpawn()),

            /* ---- Chunk Scout: nearby scanner + borders + info panel. */
            of("chunk.scan", "Chunk Scanner", Cat.CHUNK, true,
                    "Counts redstone, farm and storage blocks in every loaded chunk and rates how suspicious it is.",
                    Option.slider("chunk.radius", "Scan Radius", "How far from you chunks get analysed.",
                            2, 32, 1, "chunks", ChunkScout::radius, v -> ScoutConfig.setNum("chunk.radius", v)),
                    Option.slider("chunk.minsus", "Min Suspicion", "Hide chunks rated below this.",
                            0, 100, 5, "%", ChunkScout::minSuspicion, v -> ScoutConfig.setNum("chunk.minsus", v)),
                    Option.toggle("chunk.show.farms", "Show Farms", "Chunks packed with piston and hopper machines.",
                            ChunkScout::showFarms, v -> ScoutConfig.setBool("chunk.show.farms", v)),
                    Option.toggle("chunk.show.bases", "Show Bases", "Chunks full of chests, barrels, shulkers and furnaces.",
                            ChunkScout::showBases, v -> ScoutConfig.setBool("chunk.show.bases", v)),
                    Option.toggle("chunk.show.sus", "Show Suspicious", "High scores that aren't clearly a farm or base.",
                            ChunkScout::showSuspicious, v -> ScoutConfig.setBool("chunk.show.sus", v)),
                    Option.action("chunk.clear", "Clear Session Data", "Forget every analysed chunk and the history.",
                            ChunkScout::clearSession)),

            of("chunk.borders", "Chunk Borders", Cat.CHUNK, true,
                    "Outlines the exact 16x16 edge of every flagged chunk in the world.",
                    Option.num("chunk.border.range", "Border Range", "How far away borders are drawn.",
                            2, 16, 1, "chunks", 6),
                    Option.num("chunk.border.thick", "Thickness", "Line width.", 1, 4, 1, "px", 1),
                    Option.num("chunk.border.alpha", "Opacity", "How solid the lines look.", 10, 100, 5, "%", 70),
                    Option.flag("chunk.border.fill", "Floor Tint", "Tint the ground of the nearest flagged chunks.", false)),

            of("chunk.panel", "Chunk Info Panel", Cat.CHUNK, true,
                    "Look at a flagged chunk to see its scores, block counts and why it was flagged.",
                    Option.toggle("chunk.percent", "Exact Percentages", "Show numbers instead of Low / Medium / High.",
                            ChunkScout::showPercent, v -> ScoutConfig.setBool("chunk.percent", v))),

            /* ---- Render. */
            of("esp.players", "Player ESP", Cat.RENDER, true,
                    "See other players through walls, with name, health and distance.",
                    espRange("players"), espColor("esp.players.color", 0), boxStyle(),
                    Option.flag("mod.esp.health", "Health Bar", "Health bar beside the box and HP in the label.", true),
                    Option.flag("esp.names", "Names", "Show the player's name.", true),
                    Option.flag("esp.dist", "Distance", "Show how many blocks away they are.", true),
                    Option.flag("esp.held", "Held Item", "Show what they're holding.", false),
                    Option.flag("esp.invis", "Show Invisible", "Also show players using invisibility.", true)),

            of("esp.mobs", "Mob ESP", Cat.RENDER, false,
                    "Boxes around hostile mobs, so nothing sneaks up on you.",
                    espRange("mobs"), espColor("esp.mobs.color", 2), boxStyle(),
                    Option.flag("esp.mobs.passive", "Passive Mobs", "Also box cows, pigs, sheep and other animals.", false)),

            of("esp.items", "Item ESP", Cat.RENDER, false,
                    "Labels dropped items on the ground, even behind blocks.",
                    espRange("items"), espColor("esp.items.color", 3),
                    Option.flag("esp.items.valuable", "Valuables Only",
                            "Only enchanted, rare and shulker items.", false)),

            of("esp.tracers", "Entity Tracers", Cat.RENDER, false,
                    "Draws a line to every ESP target.",
                    Option.pick("esp.tracer.origin", "Start From", "Where on screen the lines begin.", 0,
                            "Bottom", "Crosshair", "Top"),
                    Option.num("esp.tracer.alpha", "Opacity", "How strong the lines look.", 20, 100, 10, "%", 60)),

            /* ---- Player. */
            of("player.alert", "Player Alert", Cat.PLAYER, true,
                    "Warns you when another player comes close.",
                    Option.num("alert.range", "Alert Range", "How close someone must get.", 8, 200, 8, "blocks", 48),
                    Option.pick("alert.style", "Alert Style", "Where the warning shows up.", 2,
                            "Chat", "Pop-up", "Chat + Pop-up"),
                    Option.flag("alert.sound", "Sound", "Play a ding with the warning.", true),
                    Option.num("alert.cooldown", "Repeat After", "Wait this long before warning about the same player.",
                            5, 120, 5, "s", 30),
                    Option.flag("alert.leave", "Leave Alert", "Also tell me when they leave the range.", false)),

            of("player.autoeat", "Auto Eat", Cat.PLAYER, false,
                    "Eats from your hotbar when you get hungry.",
                    Option.cycle("player.autoeat.threshold", "Eat Below", "How hungry you get before it eats.",
                            List.of("Hungry (14)", "Peckish (17)", "Starving (6)"),
                            () -> ScoutConfig.num("player.autoeat.threshold", 0),
                            v -> ScoutConfig.setNum("player.autoeat.threshold", v)),
                    Option.flag("autoeat.best", "Best Food First", "Pick the most filling food instead of the first one.", true)),

            of("player.autotool", "Auto Tool", Cat.PLAYER, false,
                    "Switches to the fastest tool in your hotbar while mining.",
                    Option.flag("autotool.back", "Switch Back", "Return to your old slot when you stop mining.", true),
                    Option.flag("autotool.protect", "Save Tools", "Skip tools about to break.", true)),

            of("player.antiafk", "Anti AFK", Cat.PLAYER, false,
                    "Moves a little now and then so you don't get kicked for idling.",
                    Option.cycle("player.antiafk.interval", "Interval", "How often it moves.",
                            List.of("Every 20s", "Every 45s", "Every 90s"),
                            () -> ScoutConfig.num("player.antiafk.interval", 1),
                            v -> ScoutConfig.setNum("player.antiafk.interval", v)),
                    Option.flag("afk.jump", "Jump", "Hop once.", true),
                    Option.flag("afk.swing", "Swing", "Swing your arm.", true),
                    Option.flag("afk.rotate", "Look Around", "Turn your head a little.", false),
                    Option.flag("afk.sneak", "Sneak", "Crouch for a moment.", false)),

            of("player.sprint", "Auto Sprint", Cat.PLAYER, false,
                    "Sprints for you whenever you walk forward.",
                    Option.flag("sprint.water", "Not In Water", "Don't sprint while swimming.", false)),

            of("player.autowalk", "Auto Walk", Cat.PLAYER, false,
                    "Keeps walking forward so your hands are free.",
                    Option.flag("walk.jump", "Jump Obstacles", "Hop over blocks in your way.", true),
                    Option.flag("walk.stophurt", "Stop On Hit", "Stop walking the moment you take damage.", true)),

            of("player.slowanim", "Slow Animations", Cat.PLAYER, false,
                    "Plays swing animations in slow motion. Looks only, doesn't change your attack speed.",
                    Option.slider("slowanim.speed", "Speed", "Animation speed compared to normal.", 10, 100, 5, "%",
                            SlowAnimations::speedPercent, v -> ScoutConfig.setNum("slowanim.speed", v)),
                    Option.flag("slowanim.everyone", "Everyone", "Slow other players' and mobs' swings too.", false)),

            of("player.durability", "Durability Alert", Cat.PLAYER, true,
                    "Warns you before your tools or armor break.",
                    Option.num("dur.pct", "Warn Below", "Durability left before the warning.", 5, 50, 5, "%", 10),
                    Option.flag("dur.armor", "Check Armor", "Watch your armor, not just the item in hand.", true),
                    Option.flag("dur.sound", "Sound", "Play a warning sound.", true)),

            of("player.deathpoint", "Death Point", Cat.PLAYER, true,
                    "Remembers where you last died so you can get your stuff back.",
                    Option.flag("death.marker", "World Marker", "Show a marker at the spot you died.", true),
                    Option.flag("death.chat", "Chat Message", "Post the coordinates in chat when you die.", true),
                    Option.action("death.clear", "Forget Death Point", "Remove the saved spot.", PlayerTools::clearDeathPoint)),

            /* ---- Camera. */
            custom("cam.freecam", "Freecam", Cat.CAMERA,
                    "Fly the camera anywhere while your body stays put. The server only sees you standing still.",
                    () -> CameraControl.mode() == CameraControl.Mode.FREECAM,
                    () -> CameraControl.toggleFreecam(class_310.method_1551()), false,
                    Option.num("cam.speed_bps", "Speed", "How fast the camera flies.", 4, 60, 2, "blocks/s", 16),
                    Option.num("cam.boost", "Ctrl Boost", "Speed multiplier while holding Ctrl.", 2, 8, 1, "x", 3),
                    Option.cycle("cam.smooth", "Smoothing", "Ease into and out of moving.",
                            List.of("Off", "Light", "Normal", "Heavy"),
                            () -> ScoutConfig.num("cam.smooth", 2), v -> ScoutConfig.setNum("cam.smooth", v)),
                    Option.flag("cam.scroll", "Scroll For Speed", "Mouse wheel changes flying speed.", true),
                    Option.flag("cam.stophurt", "Stop On Hit", "Snap back to your body when you take damage.", true)),

            custom("cam.freelook", "Freelook", Cat.CAMERA,
                    "Look around freely while you keep walking straight. Hold the key, or switch it on here.",
                    CameraControl::freelookSticky,
                    () -> CameraControl.setFreelookSticky(!CameraControl.freelookSticky()), false,
                    Option.num("look.sens", "Sensitivity", "Mouse speed while looking around.", 25, 200, 5, "%", 100),
                    Option.flag("look.invert", "Invert Up/Down", "Flip vertical mouse movement.", false)),

            custom("cam.zoom", "Zoom", Cat.CAMERA,
                    "Zooms in like a spyglass. Hold the key, or switch it on here.",
                    CameraControl::zoomSticky,
                    () -> CameraControl.setZoomSticky(!CameraControl.zoomSticky()), false,
                    Option.num("zoom.fov", "Zoom Level", "Field of view while zoomed. Lower is closer.", 5, 70, 5, "°", 20),
                    Option.flag("zoom.smooth", "Smooth Zoom", "Glide in and out instead of snapping.", true),
                    Option.flag("zoom.scroll", "Scroll To Zoom", "Mouse wheel zooms further in or out.", true),
                    Option.flag("zoom.cinematic", "Cinematic Camera", "Extra-smooth mouse while zoomed.", false)),

            custom("cam.fullbright", "Fullbright", Cat.CAMERA,
                    "Lights up caves and nights so you can see everything.",
                    () -> ScoutConfig.bool("util.fullbright", false),
                    () -> ScoutConfig.setBool("util.fullbright", !ScoutConfig.bool("util.fullbright", false)), false,
                    Option.pick("bright.mode", "Mode", "Night vision effect, or max brightness setting.", 0,
                            "Night Vision", "Max Gamma")),

            /* ---- HUD. */
            custom("hud.panel", "HUD Panel", Cat.HUD,
                    "The info card in the top-left with your position and the nearest finds.",
                    ScoutConfig::isHudEnabled, () -> ScoutConfig.setHudEnabled(!ScoutConfig.isHudEnabled()), false,
                    Option.num("hud.rows", "Finds Shown", "How many nearby finds are listed.", 2, 10, 1, "", 7),
                    Option.flag("hud.panel.xyz", "Coordinates", "Show your own coordinates in the card.", true)),

            custom("hud.markers", "World Markers", Cat.HUD,
                    "Floating markers and labels over every find.",
                    ScoutConfig::isMarkersEnabled, () -> ScoutConfig.setMarkersEnabled(!ScoutConfig.isMarkersEnabled()), false,
                    Option.num("hud.markers.max", "Max Markers", "Most markers on screen at once.", 4, 30, 1, "", 14),
                    Option.flag("hud.markers.labels", "Labels", "Name and distance above each marker.", true),
                    Option.flag("hud.markers.edge", "Edge Arrows", "Pin off-screen finds to the screen edge.", true)),

            of("hud.tracers", "Marker Tracers", Cat.HUD, false,
                    "Draws a line from your screen to every world marker.",
                    Option.num("hud.tracer.alpha", "Opacity", "How strong the lines look.", 20, 100, 10, "%", 60)),

            of("hud.radar", "Chunk Radar", Cat.HUD, true,
                    "A small minimap of the chunks around you, coloured by what was found.",
                    Option.pick("hud.radar.size", "Size", "How big the radar is.", 1, "Small", "Normal", "Large"),
                    Option.flag("hud.radar.players", "Players", "Show other players as white dots.", true),
                    Option.flag("hud.radar.legend", "Legend", "Colour key under the map.", true)),

            of("hud.modulelist", "Module List", Cat.HUD, true,
                    "A list of everything you have switched on, in the corner.",
                    Option.pick("hud.ml.sort", "Sort By", "Order of the list.", 0,
                            "Longest First", "A to Z", "Category"),
                    Option.pick("hud.ml.color", "Colours", "How the tags are coloured.", 0,
                            "By Category", "Accent", "Rainbow"),
                    Option.flag("hud.ml.binds", "Show Keybinds", "Show each module's key next to its name.", false)),

            of("hud.info", "Info HUD", Cat.HUD, true,
                    "FPS, ping, speed, time and more in a corner of the screen.",
                    Option.pick("hud.info.pos", "Position", "Where on screen it sits.", 0,
                            "Bottom Left", "Middle Left", "Bottom Right"),
                    Option.flag("hud.info.fps", "FPS", "Frames per second.", true),
                    Option.flag("hud.info.ping", "Ping", "Your connection delay.", true),
                    Option.flag("hud.info.speed", "Speed", "How fast you're moving.", true),
                    Option.flag("hud.info.clock", "Clock", "Your real-world time.", true),
                    Option.flag("hud.info.xyz", "Coordinates", "Your position, plus nether/overworld conversion.", false),
                    Option.flag("hud.info.dir", "Direction", "Which way you're facing.", false),
                    Option.flag("hud.info.biome", "Biome", "The biome you're standing in.", false)),

            of("hud.armor", "Armor HUD", Cat.HUD, false,
                    "Your armor and held item with durability, next to the hotbar.",
                    Option.flag("armor.pct", "Percent", "Show durability as a percentage.", true),
                    Option.flag("armor.held", "Held Item", "Include the item in your hand.", true))
    );

    /**
     * Filled once by the static block; a second module with an existing id would replace the first
     * here while both stay in ALL.
     */
    private static final Map<String, Mod> BY_ID = new HashMap<>();
    /**
     * EnumMap keyed by every Cat, so in() returns a list for each category, even one with no
     * modules.
     */
    private static final Map<Cat, List<Mod>> BY_CAT = new EnumMap<>(Cat.class);
    static {
        // The static block sits after ALL in the source, so ALL is already built when it runs;
        // moving it above ALL would index an unset list.
        for (Mod m : ALL) BY_ID.put(m.id(), m);
        // Each list keeps the order the modules have in ALL; toList() returns a list that cannot
        // be modified, so callers of in() cannot edit the registry.
        for (Cat c : Cat.values()) BY_CAT.put(c, ALL.stream().filter(m -> m.cat() == c).toList());
    }
    /**
     * Holds only static members, so there is nothing to instantiate.
     */
    private Modules() {}

    /**
     * An unknown id gives false rather than an error, so callers can test ids whether or not they
     * are registered.
     */
    static boolean on(String id) {
        Mod m = BY_ID.get(id);
        return m != null && m.enabled().getAsBoolean();
    }

    /**
     * Unknown ids are ignored; known ones run the module's own toggle, which may also rescan.
     */
    static void toggle(String id) {
        Mod m = BY_ID.get(id);
        if (m != null) m.toggle().run();
    }

    /**
     * Returns the precomputed per-category list; with every Cat present in BY_CAT this is not null
     * for any constant.
     */
    static List<Mod> in(Cat cat) { return BY_CAT.get(cat); }

    /**
     * Returns null for an id that is not registered, unlike on(), which turns a missing id into
     * false.
     */
    static Mod byId(String id) { return BY_ID.get(id); }

    /** "Only show ESP targets within this many blocks". Read live, so dragging the slider
     *  takes effect immediately. */
    static int espRange() { return ScoutConfig.num("esp.range", 64); }

    /** Whether the ESP draws a health bar beside each player (Player ESP's "Health Bar"
     *  setting). Default on. */
    static boolean espShowHealth() { return ScoutConfig.bool("mod.esp.health", true); }

    /** Blocks; a player inside this has the {@code player.alert} module warn you. */
    static int alertRange() { return ScoutConfig.num("alert.range", 48); }

    /** True if {@code (x, z)} sits inside the "hide finds near spawn" radius.
     *  Centred at 0, 0; squared distance avoids a sqrt. Always false when the radius is 0. */
    static boolean nearSpawn(int x, int z) {
        // Read on every call so the Hide Near Spawn slider applies without rebuilding anything; 0
        // is the same default that option uses.
        int r = ScoutConfig.num("spawn.ignore", 0);
        // The long casts stop the squares overflowing an int, since x = 50000 gives 2,500,000,000.
        // With r = 250, point (100, 200) gives 50000 < 62500 and is hidden, point (200, 200) gives
        // 80000 and is not, and a point exactly at distance r is kept.
        return r > 0 && (long) x * x + (long) z * z < (long) r * r;
    }
}
