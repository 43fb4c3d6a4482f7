/*
 * Runs once per client tick from tick(class_310) and drives several player helpers that share
 * static state. Alerts run every 10 ticks, durability checks every 20 and death tracking every
 * tick; after that come the walk, sprint, eat, tool and anti-AFK steps, unless CameraControl is in
 * FREECAM or mc.field_1755 is non-null. Each helper that holds a binding down records this in a
 * flag (walkApplied, sprintApplied, eating, afkPulse), so it calls class_304.method_1424 once,
 * when its module or condition ends. Hotbar slots that a helper switches away from are kept in
 * eatPrevSlot and toolPrevSlot and restored later. reset() clears these flags, slots and maps
 * whenever the player or world is missing.
 */
package dev.galdedex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1109;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3965;
import net.minecraft.class_9334;

/**
 * Donut player tools: auto-walk, auto-sprint, auto-eat, auto-tool,
 * anti-AFK, player alerts, durability alerts and death point.
 */
final class PlayerTools {
    /**
     * Four equipment slots checked by durabilityAlert when dur.armor is on; their order sets the
     * order of the warnings.
     */
    private static final class_1304[] ARMOR = {
        class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    /**
     * True from the tick autoEat switches to a food slot until stopEating runs; while it is true
     * autoTool is skipped, so the hotbar is not pulled off the food.
     */
    private static boolean eating = false;
    /**
     * Hotbar slot held before autoEat switched, restored by stopEating; -1 means nothing to
     * restore.
     */
    private static int eatPrevSlot = -1;
    /**
     * Slot held before the first autoTool switch of one hold, kept through later switches so the
     * restore returns to it; -1 when nothing is pending.
     */
    private static int toolPrevSlot = -1;
    /**
     * Ticks counted toward antiAfkInterval; advances only while no pulse is running.
     */
    private static int afkTicks = 0;
    /**
     * Ticks left in the current anti-AFK pulse; starts at 6, and the bindings are released when it
     * reaches 0.
     */
    private static int afkPulse = 0;

    /**
     * Chosen once at the start of each pulse, so the turn stays steady for that pulse.
     */
    private static float afkYawDrift = 0;
    private static boolean sprintApplied = false;
    private static boolean walkApplied = false;
    private static boolean walkJumping = false;
    private static int tick = 0;
    /**
     * Death state of the previous tick, so deathPoint records only on the change from alive to
     * dead.
     */
    private static boolean wasDead = false;

    /**
     * Last alert time in ms for each player UUID, used by the alert.cooldown check; cleared only
     * by reset.
     */
    private static final Map<UUID, Long> ALERTED = new HashMap<>();
    /**
     * UUIDs that were in range at the previous alert pass, used to see who left.
     */
    private static final Set<UUID> IN_RANGE = new HashSet<>();
    /**
     * Last warning time keyed by slot name and item, limiting each key to one toast per 60
     * seconds.
     */
    private static final Map<String, Long> DUR_WARNED = new HashMap<>();

    private PlayerTools() {
    }

    /**
     * tick and afkYawDrift are not touched: tick only drives the modulo schedule, and afkYawDrift
     * is reassigned before every pulse. No binding is released here.
     */
    static void reset() {
        eating = false;
        eatPrevSlot = -1;
        toolPrevSlot = -1;
        afkTicks = 0;
        afkPulse = 0;
        sprintApplied = false;
        walkApplied = false;
        walkJumping = false;
        wasDead = false;
        ALERTED.clear();
        IN_RANGE.clear();
        DUR_WARNED.clear();
    }

    static void tick(class_310 mc) {
        var p = mc.field_1724;
        // Without a player or world no helper can run; state is dropped so the next world starts
        // clean.
        if (p == null || mc.field_1687 == null) {
            reset();
            return;
        }
        tick++;

        // The modulo spreads the scans: alerts run at ticks 10, 20, 30 and so on, durability
        // checks at 20, 40 and so on.
        if (tick % 10 == 0) {
            playerAlert(mc, p);
        }
        if (tick % 20 == 0) {
            durabilityAlert(mc, p);
        }
        // Runs every tick, before the freecam and screen check, so a death is caught even while
        // input helpers are paused.
        deathPoint(mc, p);

        // Alerts keep running in freecam or while field_1755 is set, but the helpers that drive
        // input stop; eating is ended so field_1904 is released and the slot restored.
        if (CameraControl.mode() == CameraControl.Mode.FREECAM
            || mc.field_1755 != null) {
            if (eating) {
                stopEating(mc);
            }
            return;
        }
        autoWalk(mc, p);
        autoSprint(mc, p);
        autoEat(mc, p);
        // Skipped while eating so autoTool does not switch off the food slot partway through.
        if (!eating) {
            autoTool(mc, p);
        }
        antiAfk(mc, p);
    }

    /**
     * Holds field_1894 every tick while player.autowalk is on, and also field_1903 when walk.jump
     * is on and both p.field_5976 and p.method_24828() hold. A positive p.field_6235 with
     * walk.stophurt on turns the module off and shows a toast. When jumping or the whole module
     * ends, class_304.method_1424 is called once, guarded by walkJumping and walkApplied, rather
     * than every tick.
     */
    private static void autoWalk(class_310 mc, class_1657 p) {
        boolean want = Modules.on("player.autowalk");
        if (want && p.field_6235 > 0 && ScoutConfig.bool("walk.stophurt", true)) {
            Modules.toggle("player.autowalk");
            Toasts.push("Auto Walk", "Stopped: you took damage", GlassUi.RED);
            want = false;
        }
        if (want) {
            mc.field_1690.field_1894.method_23481(true);
            walkApplied = true;
            boolean jump = ScoutConfig.bool("walk.jump", true) && p.field_5976 && p.method_24828();
            if (jump) {
                mc.field_1690.field_1903.method_23481(true);
                walkJumping = true;
            } else if (walkJumping) {
                walkJumping = false;
                class_304.method_1424();
            }
        } else if (walkApplied) {
            walkApplied = false;
            walkJumping = false;
            class_304.method_1424();
        }
    }

    /**
     * Holds field_1867 only while field_1894 is down and field_1832 is not, and skips the hold
     * when sprint.water is on and p.method_5799() is true; sprintApplied makes the release call
     * happen once.
     */
    private static void autoSprint(class_310 mc, class_1657 p) {
        boolean want = Modules.on("player.sprint");
        boolean blocked = ScoutConfig.bool("sprint.water", false) && p.method_5799();
        if (want && !blocked && mc.field_1690.field_1894.method_1434() && !mc.field_1690.field_1832.method_1434()) {
            mc.field_1690.field_1867.method_23481(true);
            sprintApplied = true;
        } else if (sprintApplied) {
            sprintApplied = false;
            class_304.method_1424();
        }
    }

    // --- auto eat -----------------------------------------------------------

    private static boolean isFood(class_1799 s) {
        // A stack counts as food when it has the field_50075 component and is not one of the five
        // excluded items.
        if (s.method_7960() || !s.method_57826(class_9334.field_50075)) {
            return false;
        }
        return !(s.method_31574(class_1802.field_8511) || s.method_31574(class_1802.field_8680)
            || s.method_31574(class_1802.field_8635) || s.method_31574(class_1802.field_8323)
            || s.method_31574(class_1802.field_8233));
    }

    private static float foodValue(class_1799 s) {
        var f = s.method_58694(class_9334.field_50075);
        // Score is comp_2491 plus comp_2492, so values 6 and 7.2 give 13.2; a missing component
        // scores 0.
        return f == null ? 0 : f.comp_2491() + f.comp_2492();
    }

    /**
     * Works in two phases. While eating, field_1904 stays held as long as the value from
     * method_7344().method_7586() is below 20 and the main hand still holds food; otherwise eating
     * stops. When not eating, it starts only when that value is at or below eatThreshold and
     * p.method_6115() is false. With autoeat.best it picks the hotbar slot with the highest
     * foodValue, and the strict compare lets the first slot win ties; without it, the first food
     * slot is taken.
     */
    private static void autoEat(class_310 mc, class_1657 p) {
        if (!Modules.on("player.autoeat")) {
            if (eating) {
                stopEating(mc);
            }
            return;
        }
        var inv = p.method_31548();
        int food = p.method_7344().method_7586();

        if (eating) {
            if (food < 20 && isFood(p.method_6047())) {
                mc.field_1690.field_1904.method_23481(true);
                return;
            }
            stopEating(mc);
        }

        // Example: with threshold 14, a value of 15 returns here and a value of 14 goes on to eat.
        if (food > eatThreshold() || p.method_6115()) {
            return;
        }
        boolean best = ScoutConfig.bool("autoeat.best", true);
        int pick = -1;
        // Starts at -1 so any food beats it, even one scoring 0.
        float pickValue = -1;
        for (int i = 0; i < 9; i++) {
            var s = inv.method_5438(i);
            if (!isFood(s)) {
                continue;
            }
            if (!best) {
                pick = i;
                break;
            }
            float v = foodValue(s);
            if (v > pickValue) {
                pickValue = v;
                pick = i;
            }
        }
        if (pick >= 0) {
            // Saved before switching so stopEating can switch back.
            eatPrevSlot = inv.method_67532();
            inv.method_61496(pick);
            eating = true;
            mc.field_1690.field_1904.method_23481(true);
        }
    }

    /**
     * The flag clears first, then field_1904 is released, the old slot is restored if a player
     * exists, and eatPrevSlot is reset so a second call switches nothing.
     */
    private static void stopEating(class_310 mc) {
        eating = false;
        mc.field_1690.field_1904.method_23481(false);
        if (eatPrevSlot >= 0 && mc.field_1724 != null) {
            mc.field_1724.method_31548().method_61496(eatPrevSlot);
        }
        eatPrevSlot = -1;
        class_304.method_1424();
    }

    private static int eatThreshold() {
        // Setting 0, 1, 2 maps to 14, 17, 6; any other value falls back to 14.
        return switch (ScoutConfig.num("player.autoeat.threshold", 0)) {
            case 1 -> 17;
            case 2 -> 6;
            default -> 14;
        };
    }

    // --- auto tool ----------------------------------------------------------

    private static boolean almostBroken(class_1799 s) {
        // A damageable stack is almost broken when its remaining uses are at most max(2, max/50):
        // a max of 1561 allows 31 uses left, a max of 59 allows 2.
        return s.method_7963() && s.method_7936() - s.method_7919() <= Math.max(2,
            s.method_7936() / 50);
    }

    /**
     * While field_1886 is held and mc.field_1765 is a class_3965 of type field_1332, switches to
     * the hotbar slot whose method_7924 against the target block state beats the current one by
     * more than 0.01, so equal speeds keep the current slot. With autotool.protect on, almost
     * broken stacks are skipped as candidates, but the current slot is still the baseline. Once
     * the hold ends, the first saved slot is restored if autotool.back is on.
     */
    private static void autoTool(class_310 mc, class_1657 p) {
        var inv = p.method_31548();
        boolean want = Modules.on("player.autotool");
        if (want && mc.field_1690.field_1886.method_1434() && mc.field_1765 instanceof class_3965 hit
            && hit.method_17783() == class_239.class_240.field_1332) {
            var state = mc.field_1687.method_8320(hit.method_17777());
            boolean protect = ScoutConfig.bool("autotool.protect", true);
            int current = inv.method_67532();
            int best = current;
            float bestSpeed = inv.method_5438(current).method_7924(state);
            for (int i = 0; i < 9; i++) {
                var s = inv.method_5438(i);
                if (protect && almostBroken(s)) {
                    continue;
                }
                float sp = s.method_7924(state);
                if (sp > bestSpeed + 0.01f) {
                    bestSpeed = sp;
                    best = i;
                }
            }
            if (best != current) {
                // Only the first switch is saved, so a chain from slot 0 to 3 to 5 still restores
                // 0.
                if (toolPrevSlot < 0) {
                    toolPrevSlot = current;
                }
                inv.method_61496(best);
            }
        } else if (toolPrevSlot >= 0) {
            if (ScoutConfig.bool("autotool.back", true)) {
                inv.method_61496(toolPrevSlot);
            }
            toolPrevSlot = -1;
        }
    }

    // --- anti afk -----------------------------------------------------------

    private static void antiAfk(class_310 mc, class_1657 p) {
        if (!Modules.on("player.antiafk")) {
            afkTicks = 0;
            // Switched off mid-pulse: the pulse ends here and jump and sneak are let go.
            if (afkPulse > 0) {
                afkPulse = 0;
                mc.field_1690.field_1903.method_23481(false);
                mc.field_1690.field_1832.method_23481(false);
                class_304.method_1424();
            }
            return;
        }
        // A running pulse counts down six ticks, adding afkYawDrift to the yaw on each one when
        // afk.rotate is on, then releases field_1903 and field_1832.
        if (afkPulse > 0) {
            afkPulse--;
            if (ScoutConfig.bool("afk.rotate", false)) {
                p.method_36456(p.method_36454() + afkYawDrift);
            }
            if (afkPulse == 0) {
                mc.field_1690.field_1903.method_23481(false);
                mc.field_1690.field_1832.method_23481(false);
                class_304.method_1424();
            }
            return;
        }
        // Counting resumes only after a pulse ends, so an interval of 900 plus the 6 pulse ticks
        // gives one pulse every 906 ticks.
        if (++afkTicks >= antiAfkInterval()) {
            afkTicks = 0;
            afkPulse = 6;
            // Sign and size both come from p.method_59922(), drawn once per pulse.
            afkYawDrift = (p.method_59922().method_43056() ? 1 : -1)
                * (2f + p.method_59922().method_43057() * 3f);
            if (ScoutConfig.bool("afk.jump", true)) {
                mc.field_1690.field_1903.method_23481(true);
            }
            if (ScoutConfig.bool("afk.sneak", false)) {
                mc.field_1690.field_1832.method_23481(true);
            }
            if (ScoutConfig.bool("afk.swing", true)) {
                p.method_6104(class_1268.field_5808);
            }
        }
    }

    private static int antiAfkInterval() {
        // Setting 0, 1, 2 maps to 400, 900, 1800 ticks; any other value gives 900.
        return switch (ScoutConfig.num("player.antiafk.interval", 1)) {
            case 0 -> 400;
            case 2 -> 1800;
            default -> 900;
        };
    }

    // --- player alert -------------------------------------------------------

    private static void playerAlert(class_310 mc, class_1657 me) {
        // Turning the module off clears IN_RANGE, so turning it on later does not report leaves
        // from old data.
        if (!Modules.on("player.alert")) {
            IN_RANGE.clear();
            return;
        }
        // Each pass collects the UUIDs of other players within Modules.alertRange(), skipping any
        // for which method_7325 is true, and alerts for each one not alerted within the cooldown.
        // With alert.leave on, it then reports the UUIDs that were in the last pass's set but are
        // missing from this one.
        long now = System.currentTimeMillis();
        double range = Modules.alertRange();
        boolean sound = ScoutConfig.bool("alert.sound", true);
        int style = ScoutConfig.num("alert.style", 2); // 0 chat, 1 toast, 2 both
        // Seconds to ms, so 30 gives 30000.
        long cooldown = ScoutConfig.num("alert.cooldown", 30) * 1000L;
        Set<UUID> seen = new HashSet<>();

        for (var other : mc.field_1687.method_18456()) {
            if (other == me || other.method_7325()) {
                continue;
            }
            double d = me.method_5739(other);
            if (d > range) {
                continue;
            }
            // Added before the cooldown check, so players still in cooldown count as present for
            // leave detection.
            seen.add(other.method_5667());
            Long last = ALERTED.get(other.method_5667());
            if (last != null && now - last < cooldown) {
                continue;
            }
            ALERTED.put(other.method_5667(), now);
            String name = other.method_5477().getString();
            // Style 0 is chat only, 1 is toast only, 2 is both: chat runs when style is not 1, a
            // toast when it is not 0.
            if (style != 1) {
                me.method_7353(class_2561.method_43470("§d[Galdedex]§r " + name
                    + " is " + (int) d + " blocks away "
                    + GlassUi.compass(other.method_23317() - me.method_23317(),
                        other.method_23321() - me.method_23321())), false);
            }
            if (style != 0) {
                Toasts.push(name + " nearby", (int) d + " blocks "
                    + GlassUi.compass(other.method_23317() - me.method_23317(),
                        other.method_23321() - me.method_23321()), GlassUi.ORANGE);
            }
            if (sound) {
                mc.method_1483().method_4873(class_1109.method_4758(class_3417.field_14627, 0.6f));
            }
        }

        if (ScoutConfig.bool("alert.leave", false)) {
            for (UUID id : IN_RANGE) {
                if (seen.contains(id)) {
                    continue;
                }
                // The name comes from the mc.method_1562() entry for the UUID, falling back to "A
                // player" when either one is null.
                var info = mc.method_1562() == null ? null
                    : mc.method_1562().method_2871(id);
                String name = info == null ? "A player" : info.method_2966().name();
                if (style != 1) {
                    me.method_7353(class_2561.method_43470("§d[Galdedex]§r " + name + " left your range"), false);
                }
                if (style != 0) {
                    Toasts.push(name + " left", "Out of alert range", 0xFF8DF6C5);
                }
            }
        }
        // Replaced whole each pass, so a leave is reported once per player.
        IN_RANGE.clear();
        IN_RANGE.addAll(seen);
    }

    // --- durability ---------------------------------------------------------

    private static void durabilityAlert(class_310 mc, class_1657 p) {
        if (!Modules.on("player.durability")) {
            return;
        }
        // One dur.pct threshold applies to the hand and to every armour slot.
        int pct = ScoutConfig.num("dur.pct", 10);
        checkItem(mc, p.method_6047(), "hand", pct);
        if (ScoutConfig.bool("dur.armor", true)) {
            for (class_1304 slot : ARMOR) {
                checkItem(mc, p.method_6118(slot), slot.method_5923(), pct);
            }
        }
    }

    private static void checkItem(class_310 mc, class_1799 s, String where, int pct) {
        // A max of 0 would divide by zero in the percentage below.
        if (s.method_7960() || !s.method_7963() || s.method_7936() <= 0) {
            return;
        }
        int left = s.method_7936() - s.method_7919();
        // Integer division rounds down: 15 uses left of 250 gives 6%, which warns at the default
        // of 10.
        int leftPct = left * 100 / s.method_7936();
        if (leftPct > pct) {
            return;
        }
        // The key joins slot name and item, so the same item in the hand and in an armour slot
        // warns separately.
        String key = where + ":" + s.method_7909();
        long now = System.currentTimeMillis();
        Long last = DUR_WARNED.get(key);
        if (last != null && now - last < 60_000) {
            return;
        }
        DUR_WARNED.put(key, now);
        Toasts.push(s.method_7964().getString() + " is almost broken",
            left + " uses left (" + leftPct + "%)", GlassUi.RED);
        if (ScoutConfig.bool("dur.sound", true)) {
            mc.method_1483().method_4873(class_1109.method_4757(
                class_3417.field_15075.comp_349(), 1.4f, 0.6f));
        }
    }

    // --- death point --------------------------------------------------------

    private static void deathPoint(class_310 mc, class_1657 p) {
        // wasDead updates every tick even with the module off, so turning the module on while dead
        // records nothing.
        boolean dead = p.method_29504();
        if (dead && !wasDead && Modules.on("player.deathpoint")) {
            class_2338 pos = p.method_24515();
            String dim = mc.field_1687.method_27983().method_29177().toString();
            // Stored as x,y,z,dimension with the dimension last; deathPoint(String) splits into at
            // most 4 parts, so any comma inside the dimension stays in the fourth part.
            ScoutConfig.setStr("death.pos", pos.method_10263() + "," + pos.method_10264() + ","
                + pos.method_10260() + "," + dim);
            if (ScoutConfig.bool("death.chat", true)) {
                p.method_7353(class_2561.method_43470("§d[Galdedex]§r You died at "
                    + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260()), false);
            }
        }
        wasDead = dead;
    }

    /** The stored death point for the given dimension, or null. */
    static int[] deathPoint(String dim) {
        String s = ScoutConfig.str("death.pos", "");
        // An empty or malformed value gives fewer than 4 parts or a NumberFormatException, and
        // both return null; the dimension must match exactly.
        String[] parts = s.split(",", 4);
        if (parts.length < 4 || !parts[3].equals(dim)) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static void clearDeathPoint() {
        // The blank string splits into one part, so deathPoint(String) then returns null.
        ScoutConfig.setStr("death.pos", "");
        Toasts.push("Death point forgotten", null, GlassUi.MUTED);
    }
}
