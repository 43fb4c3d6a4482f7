/*
 * Draws the mod's on-screen overlay once per frame. render checks that a player and a world exist,
 * clamps the frame time and then draws in order: finder markers, the ESP and chunk layers, the
 * death point, the armor strip, the info panel, the chunk radar, the module list and toasts. Every
 * element fades through the shared GlassUi.mul multiplier. Each drawing step sets that multiplier
 * for itself, and render puts it back to 1 between layers and again in a finally block. Animation
 * progress is kept in static fields and maps that the clamped dt advances, so this state carries
 * over from frame to frame. Markers are projected with a camera basis built here, and the death
 * point is projected through Projector.
 */
package dev.galdedex;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * The on-screen layer: finder markers, death point, armor widget,
 * info panel, chunk radar, module list and toasts.
 * <p>
 * All styling goes through {@link GlassUi}, which fades elements via the
 * shared {@linkplain GlassUi#mul opacity multiplier}.
 */
final class ScoutHud {

    /** Default cap on markers drawn per frame. */
    private static final int MAX_MARKERS = 14;

    /**
     * Fixed panel width. Each row's text is fitted to w - 36 so it stays inside the card.
     */
    private static final int PANEL_W = 232;

    /**
     * Set when the class loads. render updates it every frame once a player and a world exist, and
     * uses it to measure dt.
     */
    private static long lastNanos = System.nanoTime();
    /**
     * Fade progress of the info panel, kept between 0 and 1. The panel is drawn only while it is
     * above 0.01.
     */
    private static float panelAnim;
    /**
     * Fade progress of the radar. It also decides whether the module list starts below the radar
     * or at the top.
     */
    private static float radarAnim;
    /**
     * Per-module fade progress keyed by module id. Entries are never removed, so a module that
     * turns off fades out from its current value.
     */
    private static final Map<String, Float> MODULE_ANIM = new LinkedHashMap<>();
    /**
     * Per-row fade progress keyed by "kind:x:z". After each drawn frame it is replaced with SEEN,
     * so it only holds rows that were just shown.
     */
    private static final Map<String, Float> ROW_ANIM = new HashMap<>();
    /** Scratch for one row-fade frame; a reused field avoids a per-frame map alloc. */
    private static final Map<String, Float> SEEN = new HashMap<>();

    /** Eased vertical positions of the module list, keyed by module id. */
    private static final Map<String, Float> LIST_Y = new HashMap<>();

    /**
     * Only static members, so the class is never instantiated.
     */
    private ScoutHud() {
    }

    /**
     * Entry point for the whole overlay, called with the draw context and a tracker that supplies
     * the partial value used by the projections.
     */
    static void render(class_332 g, class_9779 tracker) {
        class_310 mc = class_310.method_1551();
        class_1657 player = mc.field_1724;
        if (player == null || mc.field_1687 == null) return;
        float partial = tracker.method_60637(false);
        long now = System.nanoTime();
        // Seconds since the last frame, capped at 0.1. A 2-second stall therefore moves every
        // animation as far as a 0.1-second frame would, instead of jumping.
        float dt = Math.min(0.1f, (now - lastNanos) / 1_000_000_000f);
        lastNanos = now;
        if (mc.field_1690.field_1842) return;        // F1 — everything stays out of the way

        GlassUi.mul = 1f;                            // every draw below starts opaque
        try {
            // Markers need both the marker option and at least one enabled finder.
            if (ScoutConfig.isMarkersEnabled() && ScoutFinder.anyFinderEnabled()) {
                drawMarkers(g, mc, player, partial);
            }
            // The ESP layer may change GlassUi.mul, which is why it is reset right after.
            EspHud.render(g, mc, player, partial, dt);
            GlassUi.mul = 1f;                        // reset opacity after each layer
            ChunkScoutHud.render(g, mc, player, partial);
            GlassUi.mul = 1f;
            drawDeathMarker(g, mc, player, partial);

            GlassUi.mul = 1f;
            if (Modules.on("hud.armor")) drawArmor(g, mc, player);

            GlassUi.mul = 1f;
            if (ScoutConfig.isHudEnabled()) {
                // The panel's fade is advanced toward 1 while the panel is on, or toward 0 once it
                // is off, with a step of dt * 4. drawPanel is called either way, so it can draw
                // the fade-out.
                panelAnim = GlassUi.approach(panelAnim, 1f, dt * 4f);
            } else {
                panelAnim = GlassUi.approach(panelAnim, 0f, dt * 4f);
            }
            drawPanel(g, mc, player, dt);             // fades out after the panel is switched off
            radarAnim = GlassUi.approach(radarAnim, Modules.on("hud.radar") ? 1f : 0f, dt * 4f);
            int radarBottom = 8;
            // radarBottom keeps 8 when the radar is hidden. Otherwise it takes the radar card's
            // bottom edge, and the module list starts 8 px below that.
            if (radarAnim > 0.01f) radarBottom = drawRadar(g, mc, player);
            if (Modules.on("hud.modulelist")) {
                drawModuleList(g, mc, dt, radarAnim > 0.01f ? radarBottom + 8 : 8);
            }

            // Full opacity for anything drawn after this point.
            GlassUi.mul = 1f;
            Toasts.render(g, dt);
        } finally {
            // Also runs if a layer throws, so the next frame and other renderers never inherit a
            // partial opacity.
            GlassUi.mul = 1f;
        }
    }

    // -------------------------------------------------------------- glass panel

    private static void drawPanel(class_332 g, class_310 mc, class_1657 player, float dt) {
        // Below 0.01 the panel counts as fully hidden and nothing is drawn.
        if (panelAnim <= 0.01f) return;
        class_327 font = mc.field_1772;
        float e = GlassUi.easeOut(panelAnim);
        GlassUi.mul = e;
        // Slides in from the left. At e = 0 the panel sits at x = -4, and at e = 1 it reaches x =
        // 8.
        int x = 8 - (int) ((1f - e) * 12);
        int y = 8;
        int w = PANEL_W;
        boolean xyz = ScoutConfig.bool("hud.panel.xyz", true);
        // The header is 14 px taller when the XYZ line is shown.
        int head = xyz ? 60 : 46;
        List<ScoutFinder.Spot> rows = pickRows();
        int bodyRows = Math.max(1, rows.size());
        // An empty list still reserves one row for the placeholder text. For example, with XYZ on
        // and 5 rows: 60 + 5 * 12 + 8 = 128 px.
        int h = head + bodyRows * 12 + 8;
        GlassUi.card(g, x, y, w, h, GlassUi.HUD_BG, GlassUi.HUD_EDGE);

        // Header: status dot (pulses while scanning), title, chunk counter.
        boolean live = ScoutFinder.anyFinderEnabled();
        // Swings between 0.1 and 1.0, with a period of about 2.4 s (2π * 380 ms). The dot's alpha
        // therefore ranges from about 25 to 255.
        float pulse = 0.55f + 0.45f * (float) Math.sin(System.currentTimeMillis() / 380.0);
        GlassUi.disc(g, x + 12, y + 12, 3,
                live ? GlassUi.alpha(GlassUi.GREEN, (int) (255 * pulse)) : GlassUi.DIM);
        GlassUi.text(g, font, GlassUi.W.SEMI, "Galdedex", x + 22, GlassUi.ty(y, 24), GlassUi.WHITE);
        String right = ScoutFinder.sweptChunks() + " / " + ScoutFinder.loadedChunks() + " chunks";
        GlassUi.text(g, font, GlassUi.W.SMALL, right,
                x + w - 10 - GlassUi.tw(font, GlassUi.W.SMALL, right), GlassUi.ty(y, 24), GlassUi.MUTED);
        GlassUi.fill(g, x + 10, y + 24, x + w - 10, y + 25, GlassUi.ROW_EDGE);

        // Location + counts.
        int sy = y + 31;
        if (xyz) {
            class_2338 pos = player.method_24515();
            GlassUi.text(g, font, GlassUi.W.SMALL, "XYZ", x + 10, sy + 1, GlassUi.DIM);
            GlassUi.text(g, font, GlassUi.W.MEDIUM,
                    pos.method_10263() + "  " + pos.method_10264() + "  " + pos.method_10260(), x + 34, sy, GlassUi.WHITE);
            sy += 13;
        }
        GlassUi.text(g, font, GlassUi.W.SMALL,
                "Sus " + ScoutFinder.spots(ScoutFinder.Kind.SUS).size()
                        + "   Bases " + ScoutFinder.spots(ScoutFinder.Kind.BASE).size()
                        + "   Amethyst " + ScoutFinder.spots(ScoutFinder.Kind.AMETHYST).size()
                        + "   Queue " + ScoutFinder.pending(),
                x + 10, sy, GlassUi.MUTED);
        // Divider placed just above the body, at head - 3. Because it is measured from head rather
        // than sy, it also works when the XYZ line is hidden.
        GlassUi.fill(g, x + 10, y + head - 3, x + w - 10, y + head - 2, GlassUi.ROW_EDGE);

        // Rows — capped and type-balanced so one finder can't drown the rest.
        if (rows.isEmpty()) {
            GlassUi.text(g, font, GlassUi.W.SMALL,
                    live ? "Scanning… nothing found yet"
                            : "All finders are off  ·  Right Shift opens the menu",
                    x + 10, y + head + 4, GlassUi.DIM);
            // Returns before the fade bookkeeping, so ROW_ANIM keeps its previous entries while
            // nothing is listed.
            return;
        }
        // SEEN collects this frame's fade values, one per visible row id.
        SEEN.clear();
        for (int i = 0; i < rows.size(); i++) {
            ScoutFinder.Spot s = rows.get(i);
            // The id leaves out y, so two spots of the same kind sharing x and z also share one
            // fade value.
            String id = s.kind() + ":" + s.x() + ":" + s.z();
            // An unseen row starts at 0 and rises by dt * 5 per frame toward 1.
            float a = GlassUi.approach(ROW_ANIM.getOrDefault(id, 0f), 1f, dt * 5f);
            SEEN.put(id, a);
            float ea = GlassUi.easeOut(a);
            GlassUi.mul = e * ea;                          // fade in step with the panel
            int ry = y + head + 2 + i * 12;
            // Rows slide in by up to 8 px from the left while they fade in.
            int slide = (int) ((1f - ea) * 8);
            int color = GlassUi.kindColor(s.kind());
            GlassUi.disc(g, x + 13 + slide, ry + 4, 2, color);
            String line = capitalize(s.kind().label()) + "  " + (int) s.distance() + "m "
                    + GlassUi.compass(s.x() - player.method_23317(), s.z() - player.method_23321())
                    + "  " + clip(s.detail(), 22);
            GlassUi.text(g, font, GlassUi.W.SMALL,
                    GlassUi.fit(font, GlassUi.W.SMALL, line, w - 36),
                    x + 22 + slide, ry,
                    GlassUi.lerpColor(GlassUi.MUTED, color, 0.55f));
        }
        // Replacing the map drops rows that left the list. If they come back later, they fade in
        // from 0 again.
        ROW_ANIM.clear();
        ROW_ANIM.putAll(SEEN);
    }

    /**
     * Builds the panel rows: at most two spots per kind, taken in the order
     * ScoutFinder.spots(kind) returns them, skipping the spawn area, then sorted nearest first and
     * cut to the "hud.rows" limit (default 7).
     */
    private static List<ScoutFinder.Spot> pickRows() {
        List<ScoutFinder.Spot> out = new ArrayList<>(10);
        for (ScoutFinder.Kind kind : ScoutFinder.Kind.values()) {
            int taken = 0;
            for (ScoutFinder.Spot s : ScoutFinder.spots(kind)) {
                if (taken >= 2) break;                     // balance the finders
                if (Modules.nearSpawn(s.x(), s.z())) continue; // skip the spawn area
                out.add(s);
                taken++;
            }
        }
        out.sort(Comparator.comparingDouble(ScoutFinder.Spot::distance));
        int max = ScoutConfig.num("hud.rows", 7);
        // subList returns a view of out, and out is a fresh list on every call.
        return out.size() > max ? out.subList(0, max) : out;
    }

    // ----------------------------------------------------------- chunk radar

    private static int cell() {
        // The size option picks the cell size in pixels: 0 gives 3, 2 gives 7, and 1 or any other
        // value gives 5.
        return switch (ScoutConfig.num("hud.radar.size", 1)) {
            case 0 -> 3;
            case 2 -> 7;
            default -> 5;
        };
    }

    /** Returns the panel's bottom edge so panels stacked beneath it can clear it. */
    private static int drawRadar(class_332 g, class_310 mc, class_1657 player) {
        class_327 font = mc.field_1772;
        int cell = cell();
        boolean legend = ScoutConfig.bool("hud.radar.legend", true);
        int size = ScoutFinder.RADAR_SIZE;
        // For example, a grid of 17 cells at 5 px gives inner 85. With the legend, the card is
        // then max(101, 132) = 132 px wide and 85 + 48 = 133 px tall.
        int inner = size * cell;
        int w = Math.max(inner + 16, legend ? 132 : 0);
        int h = inner + (legend ? 48 : 38);
        // The card is anchored 8 px from the right edge, and then slides up to 12 px further right
        // while fading in.
        int x = g.method_51421() - w - 8;
        int y = 8;
        float e = GlassUi.easeOut(radarAnim);
        GlassUi.mul = e;
        x += (int) ((1f - e) * 12);
        GlassUi.card(g, x, y, w, h, GlassUi.HUD_BG, GlassUi.HUD_EDGE);
        GlassUi.text(g, font, GlassUi.W.SEMI, "Chunk radar", x + 8, GlassUi.ty(y, 24), GlassUi.WHITE);
        GlassUi.fill(g, x + 8, y + 24, x + w - 8, y + 25, GlassUi.ROW_EDGE);

        int gx = x + (w - inner) / 2, gy = y + 32;
        GlassUi.roundedFill(g, gx - 2, gy - 2, inner + 4, inner + 4, 5, 0x66050309);
        GlassUi.cellGrid(g, gx, gy, size, cell, ScoutFinder.radar());

        // Player marker + facing.
        int mid = ScoutFinder.RADAR_R * cell + cell / 2;
        double yaw = Math.toRadians(CameraControl.viewYaw(player));
        // The heading line is cell * 2.4 px long. At yaw 0, -sin is 0 and cos is 1, so the line
        // points straight down the grid.
        int hx = gx + mid + (int) Math.round(-Math.sin(yaw) * cell * 2.4);
        int hy = gy + mid + (int) Math.round(Math.cos(yaw) * cell * 2.4);
        GlassUi.line(g, gx + mid, gy + mid, hx, hy, 0xAA_FFFFFF);
        GlassUi.disc(g, gx + mid, gy + mid, 2, GlassUi.WHITE);

        // Other players within the grid, in white.
        if (ScoutConfig.bool("hud.radar.players", true)) {
            // Positions are converted to chunk units by dividing by 16, then taken relative to the
            // viewer.
            double pcx = player.method_23317() / 16.0, pcz = player.method_23321() / 16.0;
            for (class_1657 other : mc.field_1687.method_18456()) {
                if (other == player) continue;
                double rx = other.method_23317() / 16.0 - pcx;
                double rz = other.method_23321() / 16.0 - pcz;
                // Players more than 8 chunks away on either axis are skipped.
                if (Math.abs(rx) > 8.0 || Math.abs(rz) > 8.0) continue;
                // Adding 8.5 puts a player at the viewer's own spot in the middle of cell index 8.
                // For example, rx = 0 with cell 5 gives gx + 42.
                int dx = gx + (int) ((rx + 8.0 + 0.5) * cell);
                int dy = gy + (int) ((rz + 8.0 + 0.5) * cell);
                GlassUi.disc(g, dx, dy, 2, 0xFF_FFFFFF);
            }
        }

        if (legend) {
            int ly = y + h - 14;
            int lx = x + 10;
            String[] names = {"Sus", "Base", "Ame", "Spw"};
            int[] cols = {GlassUi.RED, GlassUi.GOLD, GlassUi.PURPLE, GlassUi.TEAL};
            for (int i = 0; i < names.length; i++) {
                GlassUi.disc(g, lx + 2, ly + 4, 2, cols[i]);
                GlassUi.text(g, font, GlassUi.W.SMALL, names[i], lx + 8, ly, GlassUi.MUTED);
                // Each entry moves right by its label width plus 16 px: 8 px for the dot and 8 px
                // of spacing.
                lx += 8 + GlassUi.tw(font, GlassUi.W.SMALL, names[i]) + 8;
            }
        }
        // Bottom edge of the card, which render uses to place the module list.
        return y + h;
    }

    // ----------------------------------------------------------- module list

    private static void drawModuleList(class_332 g, class_310 mc, float dt, int top) {
        class_327 font = mc.field_1772;
        int right = g.method_51421() - 8;
        // Sort 0 puts the widest label first by negating its width, sort 1 sorts alphabetically by
        // name, and any other value keeps the order of Modules.ALL.
        int sort = ScoutConfig.num("hud.ml.sort", 0);
        int colorMode = ScoutConfig.num("hud.ml.color", 0);
        boolean binds = ScoutConfig.bool("hud.ml.binds", false);
        List<Modules.Mod> mods = new ArrayList<>(Modules.ALL);
        if (sort == 0) mods.sort(Comparator.comparingInt(
                m -> -GlassUi.tw(font, label(m, binds))));
        else if (sort == 1) mods.sort(Comparator.comparing(Modules.Mod::name));
        int row = 0;
        long t = System.currentTimeMillis();
        for (Modules.Mod mod : mods) {
            boolean on = mod.enabled().getAsBoolean();
            // Turned-on modules fade toward 1 and turned-off ones toward 0, with a step of dt *
            // 5.5.
            float a = GlassUi.approach(MODULE_ANIM.getOrDefault(mod.id(), 0f),
                    on ? 1f : 0f, dt * 5.5f);
            MODULE_ANIM.put(mod.id(), a);
            // Fully faded modules are skipped without taking a row, so the rows below close the
            // gap.
            if (a <= 0.01f) continue;
            float ease = GlassUi.easeOut(a);
            float targetY = top + row * 16;
            // A module with no stored position starts at its target slot, so the first time it
            // appears it does not glide.
            float ry = LIST_Y.getOrDefault(mod.id(), targetY);
            // Moves a fixed share of the remaining distance each frame. At 60 fps, dt is about
            // 0.0167, so about 20% of the gap closes per frame.
            ry += (targetY - ry) * Math.min(1f, dt * 12f);      // glide to slot
            LIST_Y.put(mod.id(), ry);
            GlassUi.mul = ease;

            int color = switch (colorMode) {
                case 1 -> GlassUi.ACCENT;
                case 2 -> Color.HSBtoRGB(
                        ((t / 4000f) + row * 0.06f) % 1f, 0.45f, 1f) | 0xFF_000000;
                default -> catColor(mod.cat());
            };
            String name = label(mod, binds);
            int w = GlassUi.tw(font, name) + 18;
            // Right-aligned 8 px from the edge, and slides in by up to 32 px from the right while
            // fading in.
            int x = right - w + (int) ((1f - ease) * 32);
            int y = Math.round(ry);
            GlassUi.panel(g, x, y, w, 14, 5, GlassUi.HUD_BG,
                    GlassUi.alpha(color, 80));              // colored border = active
            GlassUi.disc(g, x + 7, y + 7, 2, color);
            GlassUi.text(g, font, GlassUi.W.MEDIUM, name, x + 13, GlassUi.ty(y, 14),
                    GlassUi.WHITE);
            row++;
        }
    }

    /**
     * Appends the key name in brackets only when showing binds is turned on and the module has a
     * bind other than Binds.NONE.
     */
    private static String label(Modules.Mod mod, boolean binds) {
        int code = Binds.get(mod.id());
        return binds && code != Binds.NONE
                ? mod.name() + "  [" + Binds.name(code) + "]" : mod.name();
    }

    /**
     * The four slots read for the armor strip. The held item can be added as a fifth entry, which
     * is why the list has capacity 5.
     */
    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169,
            class_1304.field_6174,
            class_1304.field_6172,
            class_1304.field_6166};

    /** Draws beside the hotbar; moves to the left side if it would run off screen. */
    private static void drawArmor(class_332 g, class_310 mc, class_1657 player) {
        class_327 font = mc.field_1772;
        boolean pct = ScoutConfig.bool("armor.pct", true);
        List<class_1799> stacks = new ArrayList<>(5);
        for (var slot : ARMOR_SLOTS) {
            var s = player.method_6118(slot);
            if (!s.method_7960()) stacks.add(s);
        }
        if (ScoutConfig.bool("armor.held", true) && !player.method_6047().method_7960()) {
            stacks.add(player.method_6047());
        }
        // With nothing to show, no card is drawn at all.
        if (stacks.isEmpty()) return;

        // Each slot is 30 px wide with the percentage and 20 px without it. For example, 3 items
        // with percentages need 3 * 30 + 8 = 98 px.
        int slotW = pct ? 30 : 20;
        int w = stacks.size() * slotW + 8;
        int h = pct ? 32 : 24;
        int x = g.method_51421() / 2 + 96;
        int y = g.method_51443() - h - 4;
        // Placed 96 px right of the screen center. If the card would come within 4 px of the right
        // edge, it moves to 96 px left of center instead.
        if (x + w > g.method_51421() - 4) x = g.method_51421() / 2 - 96 - w;
        GlassUi.card(g, x, y, w, h, GlassUi.HUD_BG, GlassUi.HUD_EDGE);

        for (int i = 0; i < stacks.size(); i++) {
            var s = stacks.get(i);
            // (slotW - 16) / 2 centers the 16-px item in its slot: 7 px with percentages, 2 px
            // without.
            int sx = x + 4 + i * slotW + (slotW - 16) / 2;
            g.method_51427(s, sx, y + 4);
            g.method_51431(font, s, sx, y + 4);

            // Remaining durability percentage for damageable items.
            if (pct && s.method_7963() && s.method_7936() > 0) {
                // The > 0 check guards this division. Integer division rounds down: values 250 and
                // 100 give 150 * 100 / 250 = 60, which is colored 60% of the way from red to
                // green.
                int left = (s.method_7936() - s.method_7919()) * 100 / s.method_7936();
                int c = GlassUi.lerpColor(GlassUi.RED, GlassUi.GREEN, left / 100f);
                GlassUi.centered(g, font, GlassUi.W.SMALL, left + "%", sx + 8, y + 22, c);
            }
        }
    }

    // ----------------------------------------------------------- death point

    private static void drawDeathMarker(class_332 g, class_310 mc, class_1657 player,
                                        float partial) {
        if (!Modules.on("player.deathpoint") || !ScoutConfig.bool("death.marker", true)) return;
        // The death point is looked up by the current dimension's id string. A null result means
        // there is no point to show.
        int[] d = PlayerTools.deathPoint(mc.field_1687.method_27983().method_29177().toString());
        if (d == null) return;
        Projector pr = new Projector(mc, player, partial, g.method_51421(), g.method_51443());
        // Aims at the block's center, one block above its stored y.
        double[] s = pr.project(d[0] + 0.5, d[1] + 1.0, d[2] + 0.5);
        if (s == null) return;
        int px = (int) s[0], py = (int) s[1];
        // Allows 40 px past each edge so that a marker just off screen can still show part of its
        // chip.
        if (px < -40 || py < -40 || px > g.method_51421() + 40 || py > g.method_51443() + 40) return;

        // The distance is measured to the stored y, not to the raised point used for drawing.
        int dist = (int) Math.sqrt(player.method_5649(d[0] + 0.5, d[1], d[2] + 0.5));
        // sin * 1.5 rounds to between -1 and 2, so the halo radius pulses between 5 and 8 px.
        int halo = 6 + (int) Math.round(Math.sin(System.currentTimeMillis() / 320.0) * 1.5);
        GlassUi.disc(g, px, py, halo, GlassUi.alpha(GlassUi.RED, 48));
        GlassUi.disc(g, px, py, 3, GlassUi.RED);
        GlassUi.chip(g, mc.field_1772, GlassUi.W.MEDIUM, "Death point  " + dist + "m", px, py - 26,
                GlassUi.RED);
    }

    private static int catColor(Modules.Cat cat) {
        // This switch has no default, so adding a Cat constant stops it from compiling until the
        // new category gets a color.
        return switch (cat) {
            case SCOUT -> GlassUi.GOLD;
            case CHUNK -> 0xFFB58CFF;
            case RENDER -> GlassUi.RED;
            case PLAYER -> GlassUi.GREEN;
            case CAMERA -> GlassUi.ACCENT;
            case HUD -> GlassUi.TEAL;
        };
    }

    // -------------------------------------------------------------- markers

    private static void drawMarkers(class_332 g, class_310 mc, class_1657 player, float partial) {
        List<ScoutFinder.Spot> spots = ScoutFinder.spots();
        if (spots.isEmpty()) return;
        class_327 font = mc.field_1772;
        int sw = g.method_51421(), sh = g.method_51443();

        // Camera basis.
        class_243 eye = CameraControl.eyePos(player, partial);
        double yaw = Math.toRadians(CameraControl.viewYaw(player));
        double pitch = Math.toRadians(CameraControl.viewPitch(player));
        class_243 fwd = new class_243(
                -Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        class_243 right = new class_243(
                -Math.cos(yaw), 0, -Math.sin(yaw));
        // Up is derived from right and fwd, so the three axes are the camera's own frame.
        class_243 up = right.method_1036(fwd);
        // tanHalf and aspect turn camera-space offsets into screen fractions for the camera's
        // current field of view.
        double tanHalf = Math.tan(Math.toRadians(CameraControl.fov(mc)) / 2.0);
        double aspect = (double) sw / sh;
        int shown = 0;
        long t = System.currentTimeMillis();
        boolean tracers = Modules.on("hud.tracers");
        // The alpha option is a percentage: the default 60 becomes 255 * 60 / 100 = 153.
        int tracerA = 255 * ScoutConfig.num("hud.tracer.alpha", 60) / 100;
        boolean labels = ScoutConfig.bool("hud.markers.labels", true);
        boolean edge = ScoutConfig.bool("hud.markers.edge", true);
        int max = ScoutConfig.num("hud.markers.max", MAX_MARKERS);

        for (ScoutFinder.Spot s : spots) {
            // shown counts every spot that passes the spawn filter. That includes off-screen ones
            // that draw nothing when edge pins are off, so max limits spots visited, not only
            // markers drawn.
            if (shown >= max) break;
            if (Modules.nearSpawn(s.x(), s.z())) continue;  // skip the spawn area
            // Offset from the eye to the block center, split below into right, up and forward
            // parts using dot products.
            class_243 d = new class_243(
                    s.x() + 0.5 - eye.field_1352, s.y() + 0.5 - eye.field_1351, s.z() + 0.5 - eye.field_1350);
            double lx = d.method_1026(right);
            double ly = d.method_1026(up);
            double lz = d.method_1026(fwd);
            int color = GlassUi.kindColor(s.kind());

            // Screen position: in front → projected point; behind → direction only.
            double sx, sy;
            boolean onScreen = false;
            // Only points more than 0.1 in front are projected. Closer or behind points would
            // divide by a value near zero or flip across the screen. Example: with sw 854, sh 480
            // and a 70° fov, lx = 2 and lz = 10 give sx ≈ 427 + 68.5 = 495.5.
            if (lz > 0.1) {
                sx = sw / 2.0 + lx / lz / (tanHalf * aspect) * (sw / 2.0);
                sy = sh / 2.0 - ly / lz / tanHalf * (sh / 2.0);
                // On-screen means at least 8 px from the sides and 16 px from the top and bottom.
                // Anything else goes to the edge-pin path.
                onScreen = sx > 8 && sx < sw - 8 && sy > 16 && sy < sh - 16;
            } else {
                // Behind the camera, the scaled offset only keeps the direction. The edge pin
                // below normalizes it anyway.
                sx = sw / 2.0 + lx * 1000;
                sy = sh / 2.0 - ly * 1000;   // direction only; we clamp to edge below
            }
            String label = s.kind().label() + "  " + (int) s.distance() + "m";

            if (onScreen) {
                int px = (int) sx, py = (int) sy;
                // Tracer from the bottom center of the screen.
                if (tracers) {
                    GlassUi.tracer(g, sw / 2, sh - 2, px, py, GlassUi.alpha(color, tracerA));
                }
                // Beacon.
                int halo = 6 + (int) Math.round(Math.sin(t / 320.0 + shown) * 1.5);
                GlassUi.disc(g, px, py, halo, GlassUi.alpha(color, 48));
                GlassUi.disc(g, px, py, 3, color);
                // Crosshair on the marker: show the detail card instead of the chips.
                boolean lookedAt = Math.hypot(px - sw / 2.0, py - sh / 2.0) < 16;
                if (lookedAt) {
                    drawLookInfo(g, font, px, py, sw, sh, s, color);
                } else if (labels) {
                    GlassUi.chip(g, font, GlassUi.W.MEDIUM, label, px, py - 26, color);
                    if (!s.detail().isBlank()) {
                        GlassUi.chip(g, font, GlassUi.W.SMALL, clip(s.detail(), 28),
                                px, py + 12, GlassUi.MUTED);
                    }
                }
            } else if (edge) {
                // Off-screen: pin to edge in the right direction + arrow.
                double dx = sx - sw / 2.0, dy = sy - sh / 2.0;
                // The floor of 1e-6 avoids dividing by zero when the direction points exactly at
                // the center.
                double len = Math.max(1e-6, Math.hypot(dx, dy));
                dx /= len;
                dy /= len;
                // Stretches the unit direction until it reaches a box inset 22 px from each edge.
                // Example: on an 854 x 480 screen, direction (1, 0) gives scale 405 and ex = 832.
                double scale = Math.min((sw / 2.0 - 22) / Math.max(1e-6, Math.abs(dx)),
                        (sh / 2.0 - 22) / Math.max(1e-6, Math.abs(dy)));
                int ex = (int) (sw / 2.0 + dx * scale), ey = (int) (sh / 2.0 + dy * scale);
                if (tracers) {
                    GlassUi.tracer(g, sw / 2, sh - 2, ex, ey,
                            GlassUi.alpha(color, tracerA * 4 / 5));
                }
                GlassUi.disc(g, ex, ey, 7, GlassUi.alpha(color, 48));
                GlassUi.disc(g, ex, ey, 4, GlassUi.alpha(color, 220));
                // Little arrow tip toward the spot.
                GlassUi.disc(g, ex + (int) Math.round(dx * 6), ey + (int) Math.round(dy * 6),
                        2, GlassUi.WHITE);
                if (labels) {
                    // Pins near the bottom put their label above, and the others below, so the
                    // chip stays on screen.
                    GlassUi.chip(g, font, GlassUi.W.MEDIUM, label, ex, ey + (dy > 0 ? -28 : 12), color);
                }
            }
            shown++;
        }
    }

    /** Detail card beside a marker the crosshair is on. */
    private static void drawLookInfo(class_332 g, class_327 font, int px, int py, int sw, int sh,
                                     ScoutFinder.Spot s, int color) {
        class_310 mc = class_310.method_1551();
        // The player is read again here and may be null. In that case the compass part is left
        // blank.
        class_1657 player = mc.field_1724;
        String l1 = capitalize(s.kind().label());
        String l2 = (int) s.distance() + "m  " + (player == null ? "" :
                GlassUi.compass(s.x() - player.method_23317(), s.z() - player.method_23321()));
        String l3 = s.x() + "  " + s.y() + "  " + s.z();
        String l4 = s.detail().isBlank() ? null : clip(s.detail(), 34);

        // The width is the widest line: the title and distance side by side with 16 px between
        // them, the coordinates, or the detail. Then 20 px of padding is added.
        int w = Math.max(GlassUi.tw(font, GlassUi.W.SEMI, l1)
                        + GlassUi.tw(font, GlassUi.W.SMALL, l2) + 16,
                GlassUi.tw(font, l3));
        if (l4 != null) w = Math.max(w, GlassUi.tw(font, GlassUi.W.SMALL, l4));
        w += 20;
        int h = l4 != null ? 52 : 40;
        int cx = px + 16, cy = py - h / 2;
        // The card sits 16 px right of the marker, or flips to its left side when it would come
        // within 4 px of the right edge.
        if (cx + w > sw - 4) cx = px - 16 - w;          // flip to the left near the edge
        // Keeps the card at least 4 px inside the top and bottom edges.
        cy = Math.max(4, Math.min(cy, sh - h - 4));

        // The connector line runs from the marker to whichever side of the card faces it.
        GlassUi.line(g, px, py, cx < px ? cx + w : cx, cy + h / 2, GlassUi.alpha(color, 150));
        GlassUi.card(g, cx, cy, w, h, GlassUi.HUD_BG, GlassUi.alpha(color, 144));
        GlassUi.text(g, font, GlassUi.W.SEMI, l1, cx + 10, cy + 8, color);
        GlassUi.text(g, font, GlassUi.W.SMALL, l2,
                cx + w - 10 - GlassUi.tw(font, GlassUi.W.SMALL, l2), cy + 9, GlassUi.MUTED);
        GlassUi.text(g, font, GlassUi.W.MEDIUM, l3, cx + 10, cy + 21, GlassUi.WHITE);
        if (l4 != null) GlassUi.text(g, font, GlassUi.W.SMALL, l4, cx + 10, cy + 35, GlassUi.DIM);
    }

    private static String capitalize(String s) {
        // Keeps the first character as it is and lowercases the rest, so "AMETHYST" becomes
        // "Amethyst". An empty string is returned unchanged.
        return s.isEmpty() ? s : s.charAt(0) + s.substring(1).toLowerCase();
    }

    private static String clip(String value, int max) {
        // The result is never longer than max: max - 1 characters plus the ellipsis. For example,
        // clip("abcdef", 4) gives "abc…". Math.max keeps substring from getting a negative end
        // when max is 0.
        return value.length() <= max ? value : value.substring(0, Math.max(0, max - 1)) + "…";
    }
}
