package dev.galdedex;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_640;

/**
 * Client-side ESP boxes for players, mobs and items, plus the info HUD.
 */
final class EspHud {
    private static final int MAX_PLAYERS = 24;
    private static final int MAX_MOBS = 30;
    private static final int MAX_ITEMS = 30;
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");

    /** Smoothed FPS, updated once per frame. */
    private static float fps = 60f;
    private static long cacheStamp = 0;
    private static long infoStamp = 0;
    private static final List<String> INFO_LINES = new ArrayList<>();

    private static List<class_1308> mobCache = List.of();
    private static List<class_1542> itemCache = List.of();

    private EspHud() {
    }

    static void render(class_332 g, class_310 mc, class_1657 me, float partial, float dt) {
        if (dt > 0f) fps += ((1f / dt) - fps) * 0.05f;

        boolean players = Modules.on("esp.players");
        boolean mobs = Modules.on("esp.mobs");
        boolean items = Modules.on("esp.items");

        if (players || mobs || items) {
            Projector pr = new Projector(mc, me, partial, g.method_51421(), g.method_51443());
            boolean tracers = Modules.on("esp.tracers");
            double range = Modules.espRange();

            long nowMs = System.currentTimeMillis();
            if (nowMs - cacheStamp >= 50) {
                cacheStamp = nowMs;
                class_238 box = me.method_5829().method_1014(range);
                boolean passive = ScoutConfig.bool("esp.mobs.passive", false);
                mobCache = mobs ? mc.field_1687.method_8390(class_1308.class, box,
                        mob -> mob instanceof class_1588 || (passive && mob instanceof class_1429)) : List.of();
                boolean valuable = ScoutConfig.bool("esp.items.valuable", false);
                itemCache = items ? mc.field_1687.method_8390(class_1542.class, box,
                        item -> !valuable || isValuable(item.method_6983())) : List.of();
            }

            if (players) drawPlayers(g, mc, me, pr, partial, range, tracers);

            if (mobs) {
                int color = Modules.color("esp.mobs.color", 2);
                int n = 0;
                for (class_1308 m : mobCache) {
                    if (n++ >= MAX_MOBS) break;
                    if (!m.method_5805()) continue;
                    int c = m instanceof class_1588 ? color : GlassUi.lerpColor(color, GlassUi.GREEN, 0.6f);
                    drawBox(g, mc, pr, m, partial, c, m.method_5477().getString(), true, tracers, null);
                }
            }

            if (items) {
                int color = Modules.color("esp.items.color", 3);
                int n = 0;
                for (class_1542 it : itemCache) {
                    if (n++ >= MAX_ITEMS) break;
                    if (!it.method_5805()) continue;
                    String name = it.method_6983().method_7964().getString();
                    int count = it.method_6983().method_7947();
                    drawBox(g, mc, pr, it, partial, color, count > 1 ? name + " x" + count : name, false, tracers, null);
                }
            }
        }

        if (Modules.on("hud.info")) drawInfo(g, mc, me);
    }

    private static boolean isValuable(class_1799 s) {
        return s.method_7942() || s.method_7932() != class_1814.field_8906
                || s.method_7909().toString().contains("shulker_box")
                || s.method_31574(class_1802.field_8477)
                || s.method_31574(class_1802.field_8603)
                || s.method_31574(class_1802.field_22020)
                || s.method_31574(class_1802.field_22021)
                || s.method_31574(class_1802.field_22019)
                || s.method_31574(class_1802.field_8288)
                || s.method_31574(class_1802.field_8833)
                || s.method_31574(class_1802.field_8367)
                || s.method_31574(class_1802.field_8463);
    }

    // ---------- players ----------

    private static void drawPlayers(class_332 g, class_310 mc, class_1657 me, Projector pr,
                                    float partial, double range, boolean tracers) {
        int color = Modules.color("esp.players.color", 0);
        boolean invis = ScoutConfig.bool("esp.invis", true);
        boolean held = ScoutConfig.bool("esp.held", false);
        int n = 0;
        for (class_1657 p : mc.field_1687.method_18456()) {
            if (p == me || p.method_7325()) continue; // skip yourself and spectators
            if (!invis && p.method_5767()) continue;
            if (me.method_5739(p) > range) continue;
            if (n++ >= MAX_PLAYERS) break;
            String sub = null;
            if (held && !p.method_6047().method_7960())
                sub = p.method_6047().method_7964().getString();
            drawBox(g, mc, pr, p, partial, color, p.method_5477().getString(), true, tracers, sub);
        }
    }

    /**
     * Screen-space box. Bounds come from projecting all eight bounding-box
     * corners; the box is highlighted when the screen centre lies inside it.
     */
    private static void drawBox(class_332 g, class_310 mc, Projector pr, class_1297 e, float partial,
                                int color, String label, boolean health, boolean tracer, String sub) {
        class_327 font = mc.field_1772;

        class_243 pos = e.method_30950(partial); // feet position, render-lerped
        double hw = e.method_17681() / 2.0;
        double h = e.method_17682();

        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            double wx = pos.field_1352 + ((i & 1) == 0 ? -hw : hw);
            double wy = pos.field_1351 + ((i & 2) == 0 ? 0 : h);
            double wz = pos.field_1350 + ((i & 4) == 0 ? -hw : hw);
            double[] s = pr.project(wx, wy, wz);
            if (s == null) return;        // part of the box is behind us - skip the whole entity
            minX = Math.min(minX, s[0]);
            maxX = Math.max(maxX, s[0]);
            minY = Math.min(minY, s[1]);
            maxY = Math.max(maxY, s[1]);
        }
        int x1 = (int) minX, y1 = (int) minY, x2 = (int) maxX, y2 = (int) maxY;
        if (x2 < 0 || y2 < 0 || x1 > pr.sw || y1 > pr.sh) return;
        if (x2 - x1 < 4) {
            x1 -= 2;
            x2 += 2;
        }

        // Crosshair target test: does the screen centre fall inside the box.
        boolean lookedAt = inside(pr.sw / 2, pr.sh / 2, x1, y1, x2 - x1, y2 - y1);
        int line = GlassUi.alpha(lookedAt ? GlassUi.WHITE : color, lookedAt ? 235 : 190);

        // Box style: 0 full, 1 corner ticks, anything else no frame.
        int style = ScoutConfig.num("esp.box", 0);
        if (style == 0) {
            GlassUi.fill(g, x1, y1, x2, y1 + 1, line);
            GlassUi.fill(g, x1, y2 - 1, x2, y2, line);
            GlassUi.fill(g, x1, y1 + 1, x1 + 1, y2 - 1, line);
            GlassUi.fill(g, x2 - 1, y1 + 1, x2, y2 - 1, line);
            GlassUi.fill(g, x1 + 1, y1 + 1, x2 - 1, y2 - 1, GlassUi.alpha(color, lookedAt ? 34 : 18));
        } else if (style == 1) { // corner ticks
            int cw = Math.max(2, (x2 - x1) / 4);
            int ch = Math.max(2, (y2 - y1) / 4);
            GlassUi.fill(g, x1, y1, x1 + cw, y1 + 1, line);
            GlassUi.fill(g, x1, y1, x1 + 1, y1 + ch, line);
            GlassUi.fill(g, x2 - cw, y1, x2, y1 + 1, line);
            GlassUi.fill(g, x2 - 1, y1, x2, y1 + ch, line);
            GlassUi.fill(g, x1, y2 - 1, x1 + cw, y2, line);
            GlassUi.fill(g, x1, y2 - ch, x1 + 1, y2, line);
            GlassUi.fill(g, x2 - cw, y2 - 1, x2, y2, line);
            GlassUi.fill(g, x2 - 1, y2 - ch, x2, y2, line);
        }

        // Label line: name and distance (toggleable for players), plus health.
        int dist = (int) mc.field_1724.method_5739(e);
        boolean living = e instanceof class_1309;
        boolean names = !(e instanceof class_1657) || ScoutConfig.bool("esp.names", true);
        boolean showDist = !(e instanceof class_1657) || ScoutConfig.bool("esp.dist", true);
        StringBuilder text = new StringBuilder();
        if (names) text.append(label);
        if (showDist) text.append(text.isEmpty() ? "" : "  ").append(dist).append("m");

        Float hpFrac = null; // health fraction; carried to the lookedAt panel below
        if (health && Modules.espShowHealth() && e instanceof class_1309 victim) {
            float hp = victim.method_6032();
            float max = Math.max(1f, victim.method_6063());
            text.append(text.isEmpty() ? "" : "  ").append((int) Math.ceil(hp)).append("hp");

            hpFrac = Math.max(0f, Math.min(1f, hp / max));
            int bh = Math.max(4, y2 - y1 - 2);
            int filled = (int) (bh * hpFrac);
            GlassUi.roundedFill(g, x1 - 6, y1 + 1, 3, bh, 1, 0x88050309);
            GlassUi.roundedFill(g, x1 - 6, y1 + 1 + bh - filled, 3, filled, 1,
                    GlassUi.lerpColor(GlassUi.RED, GlassUi.GREEN, hpFrac));
        }

        if (!text.isEmpty())
            GlassUi.chip(g, font, GlassUi.W.MEDIUM, text.toString(), (x1 + x2) / 2, y1 - 19, color);
        if (sub != null)
            GlassUi.chip(g, font, GlassUi.W.SMALL, sub, (x1 + x2) / 2, y2 + 4, GlassUi.MUTED);

        if (tracer) {
            int origin = ScoutConfig.num("esp.tracer.origin", 0);
            int oy = origin == 1 ? pr.sh / 2 : origin == 2 ? 2 : pr.sh - 2;
            int alpha = 255 * ScoutConfig.num("esp.tracer.alpha", 60) / 100;
            GlassUi.tracer(g, pr.sw / 2, oy, (x1 + x2) / 2, living ? (y1 + y2) / 2 : y2,
                    GlassUi.alpha(color, alpha));
        }
        if (lookedAt)
            drawLookInfo(g, font, e, x2, (y1 + y2) / 2, pr.sw, pr.sh, color, dist, hpFrac);
    }

    /** Point containment against an int rect. */
    private static boolean inside(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    // ---------- look-at info ----------

    /** The detail card for the entity under the crosshair. */
    private static void drawLookInfo(class_332 g, class_327 font, class_1297 e,
                                     int px, int py, int sw, int sh, int color,
                                     int dist, Float hpFrac) {
        class_2338 bp = e.method_24515();
        String l1 = e.method_5477().getString();
        String l2 = dist + "m";
        String l3 = bp.method_10263() + "  " + bp.method_10264() + "  " + bp.method_10260();
        String l4 = hpFrac == null ? null : "HP " + Math.round(hpFrac * 100f) + "%";
        int w = Math.max(GlassUi.tw(font, GlassUi.W.SEMI, l1) + GlassUi.tw(font, GlassUi.W.SMALL, l2) + 16,
                GlassUi.tw(font, l3));
        if (l4 != null) w = Math.max(w, GlassUi.tw(font, GlassUi.W.SMALL, l4));
        w += 20;
        int h = l4 != null ? 52 : 40;

        int cx = px + 12, cy = py - h / 2; // anchored right at the box, vertically centred
        if (cx + w > sw - 4) cx = px - 24 - w; // flip left if it would run off-screen
        cy = Math.max(4, Math.min(cy, sh - h - 4));

        GlassUi.card(g, cx, cy, w, h, GlassUi.HUD_BG, GlassUi.alpha(color, 0x90));
        GlassUi.text(g, font, GlassUi.W.SEMI, l1, cx + 10, cy + 8, color);
        GlassUi.text(g, font, GlassUi.W.SMALL, l2,
                cx + w - 10 - GlassUi.tw(font, GlassUi.W.SMALL, l2), cy + 9, GlassUi.MUTED);
        GlassUi.text(g, font, GlassUi.W.MEDIUM, l3, cx + 10, cy + 21, GlassUi.WHITE);
        if (l4 != null)
            GlassUi.text(g, font, GlassUi.W.SMALL, l4, cx + 10, cy + 35,
                    GlassUi.lerpColor(GlassUi.RED, GlassUi.GREEN, hpFrac));
    }

    // ---------- HUD ----------

    /** "ender_dragon" -> "Ender Dragon". */
    private static String pretty(String id) {
        String s = id.replace('_', ' ');
        StringBuilder out = new StringBuilder(s.length());
        boolean up = true;
        for (char c : s.toCharArray()) {
            out.append(up ? Character.toUpperCase(c) : c);
            up = c == ' ';
        }
        return out.toString();
    }

    /** The info HUD: fps/ping, speed/clock/facing, coordinates and biome. */
    private static void drawInfo(class_332 g, class_310 mc, class_1657 me) {
        class_327 font = mc.field_1772;

        long nowMs = System.currentTimeMillis();
        if (nowMs - infoStamp >= 250) { // refresh values 4x/s; display stays steady
            infoStamp = nowMs;
            INFO_LINES.clear();

            List<String> top = new ArrayList<>();
            if (ScoutConfig.bool("hud.info.fps", true)) top.add((int) fps + " fps");
            if (ScoutConfig.bool("hud.info.ping", true)) {
                int ping = -1;
                if (mc.method_1562() != null) {
                    class_640 info = mc.method_1562().method_2871(me.method_5667());
                    if (info != null) ping = info.method_2959();
                }
                top.add(ping < 0 ? "- ms" : ping + " ms");
            }
            if (!top.isEmpty()) INFO_LINES.add(String.join("   ", top));

            List<String> mid = new ArrayList<>();
            if (ScoutConfig.bool("hud.info.speed", true)) {
                // Horizontal distance moved since the last tick, in blocks per second.
                double speed = Math.hypot(me.method_23317() - me.field_6014,
                        me.method_23321() - me.field_5969) * 20.0;
                mid.add(String.format(Locale.ROOT, "%.1f b/s", speed));
            }
            if (ScoutConfig.bool("hud.info.clock", true)) mid.add(LocalTime.now().format(CLOCK));
            if (ScoutConfig.bool("hud.info.dir", false))
                mid.add(pretty(me.method_5735().method_10151()));
            if (!mid.isEmpty()) INFO_LINES.add(String.join("   ", mid));

            if (ScoutConfig.bool("hud.info.xyz", false)) {
                class_2338 bp = me.method_24515();
                INFO_LINES.add(bp.method_10263() + "  " + bp.method_10264() + "  " + bp.method_10260());
                boolean nether = mc.field_1687.method_27983() == class_1937.field_25180;
                if (nether)
                    INFO_LINES.add("Overworld  " + bp.method_10263() * 8 + "  " + bp.method_10260() * 8);
                else if (mc.field_1687.method_27983() == class_1937.field_25179)
                    INFO_LINES.add("Nether  " + Math.floorDiv(bp.method_10263(), 8) + "  " + Math.floorDiv(bp.method_10260(), 8));
            }
            if (ScoutConfig.bool("hud.info.biome", false))
                mc.field_1687.method_23753(me.method_24515()).method_40230()
                        .ifPresent(b -> INFO_LINES.add(pretty(b.method_29177().method_12832())));
        }
        if (INFO_LINES.isEmpty()) return;

        int w = 0;
        for (int i = 0; i < INFO_LINES.size(); i++)
            w = Math.max(w, GlassUi.tw(font, i == 0 ? GlassUi.W.MEDIUM : GlassUi.W.SMALL, INFO_LINES.get(i)));
        w += 20;
        int h = 10 + INFO_LINES.size() * 12;

        int pos = ScoutConfig.num("hud.info.pos", 0);
        int x = pos == 2 ? g.method_51421() - w - 8 : 8;
        int y = pos == 1 ? g.method_51443() / 2 - h / 2 : g.method_51443() - h - 8;

        GlassUi.card(g, x, y, w, h, GlassUi.HUD_BG, GlassUi.HUD_EDGE);
        for (int i = 0; i < INFO_LINES.size(); i++)
            GlassUi.text(g, font, i == 0 ? GlassUi.W.MEDIUM : GlassUi.W.SMALL, INFO_LINES.get(i),
                    x + 10, y + 6 + i * 12, i == 0 ? GlassUi.WHITE : GlassUi.MUTED);
    }
}
