/*
 * Draws in-world outlines and a look-at detail card for the chunks that ChunkScout currently
 * flags, on top of the HUD. render reads the visible results once per frame and builds one
 * Projector from the camera and partial tick. Every edge, floor tint and the look-at ray goes
 * through that Projector. Rings and the optional floor tint depend on the border settings, while
 * the card picks the nearest box hit along the view direction. The colour and headline helpers are
 * package-visible and map a result's class and suspicion to a colour and a title.
 */
package dev.galdedex;

import dev.galdedex.ChunkScout.Cls;
import dev.galdedex.ChunkScout.Result;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

final class ChunkScoutHud {
    // ARGB
    static final int C_FARM = 0xFF5AA8FF; // blue — possible farm
    static final int C_BASE = 0xFFB58CFF; // violet — possible base
    static final int C_LOW  = 0xFF6DEFA8; // green
    static final int C_MID  = 0xFFFFDC6B; // amber
    static final int C_HIGH = 0xFFFFA24D; // orange
    static final int C_CRIT = 0xFFFF5A6A; // rose
    private static final int MAX_FILLED = 4;

    private ChunkScoutHud() {}

    static int color(Result r) { return colorFor(r.cls, r.suspicion); }

    /**
     * Class wins over score: FARM and BASE always get their own colour whatever the suspicion.
     * Other results step down by score, so 80 gives rose, 60 orange, 30 amber and 10 green.
     */
    static int colorFor(Cls cls, int suspicion) {
        return cls == Cls.FARM ? C_FARM
                : cls == Cls.BASE ? C_BASE
                : suspicion >= 75 ? C_CRIT
                : suspicion >= 50 ? C_HIGH
                : suspicion >= 25 ? C_MID
                : C_LOW;
    }

    static String headline(Result r) {
        return r.cls == Cls.FARM ? "FARM DETECTED"
                : r.cls == Cls.BASE ? "BASE DETECTED"
                : "SUSPICIOUS";
    }

    static void render(class_332 g, class_310 mc, class_1657 me, float partial) {
        if (!ChunkScout.enabled()) return;
        boolean borders = ChunkScout.bordersOn();
        boolean panel = ChunkScout.panelOn();
        if (!borders && !panel) return;
        Result[] vis = ChunkScout.visible();
        if (vis.length == 0) return;

        Projector pr = new Projector(mc, me, partial, g.method_51421(), g.method_51443());
        class_243 eye = pr.eye;
        // The reach is the smaller of the scout radius and the border range, in chunks, times 16,
        // plus 8 to reach the centre of the last chunk. A radius of 8 with the default range of 6
        // gives 6 * 16 + 8 = 104 blocks.
        double maxDist = Math.min(ChunkScout.radius(), ScoutConfig.num("chunk.border.range", 6)) * 16.0 + 8.0;

        if (borders) {
            // Thickness is clamped to 1..4 pixels and opacity to 10..100 percent before use.
            int thick = Math.max(1, Math.min(4, ScoutConfig.num("chunk.border.thick", 1)));
            float opacity = Math.max(10, Math.min(100, ScoutConfig.num("chunk.border.alpha", 70))) / 100f;
            boolean fill = ScoutConfig.bool("chunk.border.fill", false);
            int filled = 0;
            // Far rings first so near rings land on top.
            for (int i = vis.length - 1; i >= 0; i--) {
                Result r = vis[i];
                // Distance is measured flat in X and Z, from the eye to the chunk centre (chunk
                // index * 16 + 8).
                double dx = r.cx * 16 + 8 - eye.field_1352, dz = r.cz * 16 + 8 - eye.field_1350;
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > maxDist) continue;
                // Fade near the render cutoff so the scene dissolves instead of popping out.
                float fade = 1f - smooth((float) ((d / maxDist - 0.55) / 0.45));
                int a = (int) (255f * opacity * Math.max(0.15f, fade));
                // Rings more than 96 blocks away (six chunk widths) are drawn top-only to save
                // edges.
                drawBorder(g, pr, r, GlassUi.alpha(color(r), a), thick, d > 96);
            }
            if (fill) {
                // This loop runs from the front of the array, unlike the ring loop, so it tints
                // the first in-range entries. It stops after MAX_FILLED of them.
                for (int i = 0; i < vis.length && filled < MAX_FILLED; i++) {
                    Result r = vis[i];
                    double dx = r.cx * 16 + 8 - eye.field_1352, dz = r.cz * 16 + 8 - eye.field_1350;
                    if (Math.sqrt(dx * dx + dz * dz) > maxDist) continue;
                    drawFloor(g, pr, r, GlassUi.alpha(color(r), (int) (255f * opacity * 0.18f)));
                    filled++;
                }
            }
        }

        if (panel) {
            Result hit = lookedAt(vis, eye, pr.forward(), maxDist);
            if (hit != null) drawPanel(g, mc.field_1772, hit, pr.sw, pr.sh);
        }
    }

    /**
     * Hermite smoothstep on t clamped to [0,1]. It gives 0 at 0, 0.5 at 0.5 and 1 at 1, with flat
     * ends, so the fade starts and ends gently.
     */
    private static float smooth(float t) {
        t = Math.max(0, Math.min(1, t));
        return t * t * (3 - 2 * t);
    }

    /**
     * Keeps each box at least four blocks tall: with minY = maxY = 64 the top is max(65, 68) = 68.
     */
    private static double top(Result r) {
        return Math.max(r.maxY + 1.0, r.minY + 4.0);
    }

    /**
     * Outlines the chunk column from minY up to top(r), using world coordinates of the chunk's
     * 16x16 square.
     */
    private static void drawBorder(class_332 g, Projector pr, Result r, int color, int thick, boolean far) {
        double x0 = r.cx * 16.0, x1 = x0 + 16.0, z0 = r.cz * 16.0, z1 = z0 + 16.0;
        double yLo = r.minY, yHi = top(r);

        // Top ring always.
        rect(g, pr, x0, yHi, z0, x1, z1, color, thick);
        if (far) return; // distant chunks get the top ring only
        // Bottom ring + corner pillars on nearby chunks only.
        rect(g, pr, x0, yLo, z0, x1, z1, color, thick);
        edge(g, pr, x0, yLo, z0, x0, yHi, z0, color, thick);
        edge(g, pr, x1, yLo, z0, x1, yHi, z0, color, thick);
        edge(g, pr, x1, yLo, z1, x1, yHi, z1, color, thick);
        edge(g, pr, x0, yLo, z1, x0, yHi, z1, color, thick);
    }

    /**
     * Four edges of the horizontal square at height y, walked corner to corner.
     */
    private static void rect(class_332 g, Projector pr,
                             double x0, double y, double z0, double x1, double z1, int color, int thick) {
        edge(g, pr, x0, y, z0, x1, y, z0, color, thick);
        edge(g, pr, x1, y, z0, x1, y, z1, color, thick);
        edge(g, pr, x1, y, z1, x0, y, z1, color, thick);
        edge(g, pr, x0, y, z1, x0, y, z0, color, thick);
    }

    /**
     * Projects one world-space segment and draws it as a thick screen line. Nothing is drawn when
     * segment returns null.
     */
    private static void edge(class_332 g, Projector pr,
                             double ax, double ay, double az, double bx, double by, double bz, int color, int thick) {
        double[] s = pr.segment(ax, ay, az, bx, by, bz);
        if (s == null) return;
        // Skips the segment when both ends sit more than 64 pixels past the same screen side.
        // Segments that cross the screen are still drawn.
        if (s[0] < -64 && s[2] < -64 || s[0] > pr.sw + 64 && s[2] > pr.sw + 64) return;
        if (s[1] < -64 && s[3] < -64 || s[1] > pr.sh + 64 && s[3] > pr.sh + 64) return;
        GlassUi.thickLine(g, clamp(s[0]), clamp(s[1]), clamp(s[2]), clamp(s[3]), color, thick);
    }

    /**
     * Bounds projected coordinates to ±6000 before the int cast, so a point projected far off
     * screen cannot produce a huge pixel value.
     */
    private static int clamp(double v) {
        return (int) Math.max(-6000, Math.min(6000, v));
    }

    // ==================== floor tint ====================

    /** Tints the chunk's square at its lowest Y. */
    private static void drawFloor(class_332 g, Projector pr, Result r, int color) {
        double x0 = r.cx * 16.0, x1 = x0 + 16.0, z0 = r.cz * 16.0, z1 = z0 + 16.0;
        double y = r.minY;
        // Projects the square's four corners. The result is read as flat x,y pairs, so n is half
        // its length.
        double[] poly = pr.polygon(new double[][]{
                {x0, y, z0}, {x1, y, z0}, {x1, y, z1}, {x0, y, z1}});
        if (poly == null) return;
        int n = poly.length / 2;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            minY = Math.min(minY, poly[i * 2 + 1]);
            maxY = Math.max(maxY, poly[i * 2 + 1]);
        }
        int yStart = (int) Math.max(0, Math.floor(minY));
        int yEnd = (int) Math.min(pr.sh, Math.ceil(maxY));
        // 2px scanline bands.
        for (int row = yStart; row < yEnd; row += 2) {
            double sy = row + 1.0;
            double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                double ay = poly[i * 2 + 1], by = poly[j * 2 + 1];
                // The half-open test (one end <= sy, the other > sy) counts a vertex lying exactly
                // on the scanline once rather than twice. It also skips horizontal edges, so by -
                // ay is never zero here.
                if ((ay <= sy && by > sy) || (by <= sy && ay > sy)) {
                    double t = (sy - ay) / (by - ay);
                    double ix = poly[i * 2] + (poly[j * 2] - poly[i * 2]) * t;
                    lo = Math.min(lo, ix);
                    hi = Math.max(hi, ix);
                }
            }
            // No edge crossed this scanline, so lo and hi were never set.
            if (hi < lo) continue;
            int xa = (int) Math.max(0, Math.floor(lo));
            int xb = (int) Math.min(pr.sw, Math.ceil(hi));
            if (xb > xa) GlassUi.fill(g, xa, row, xb, row + 2, color);
        }
    }

    // ==================== look-at panel ====================

    private static Result lookedAt(Result[] vis, class_243 eye, class_243 dir, double maxDist) {
        Result best = null;
        double bestT = Double.MAX_VALUE;
        for (Result r : vis) {
            double x0 = r.cx * 16.0, z0 = r.cz * 16.0;
            double t = rayBox(eye, dir, x0, r.minY - 4.0, z0, x0 + 16.0, top(r) + 4.0, z0 + 16.0);
            if (t < 0 || t > maxDist) continue;
            if (t < bestT) {
                bestT = t;
                best = r;
            }
        }
        return best;
    }

    /** Slab test: distance along the ray to the box, or -1 on a miss. */
    private static double rayBox(class_243 o, class_243 d,
                                 double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // tMin starts at 0, so a box that contains the eye returns 0 rather than a negative entry
        // distance.
        double tMin = 0.0, tMax = Double.MAX_VALUE;
        double[] os = {o.field_1352, o.field_1351, o.field_1350};
        double[] ds = {d.field_1352, d.field_1351, d.field_1350};
        double[] lo = {minX, minY, minZ};
        double[] hi = {maxX, maxY, maxZ};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(ds[i]) < 1e-9) {
                // Parallel to this slab: miss unless the origin lies inside it.
                if (os[i] < lo[i] || os[i] > hi[i]) return -1.0;
            } else {
                double t1 = (lo[i] - os[i]) / ds[i];
                double t2 = (hi[i] - os[i]) / ds[i];
                // Orders the pair so t1 is the entry and t2 the exit whatever the sign of the
                // direction component.
                if (t1 > t2) {
                    double tmp = t1;
                    t1 = t2;
                    t2 = tmp;
                }
                tMin = Math.max(tMin, t1);
                tMax = Math.min(tMax, t2);
                // The entry and exit ranges of the axes so far no longer overlap, so the ray
                // misses the box.
                if (tMin > tMax) return -1.0;
            }
        }
        return tMin;
    }

    // ==================== detail panel ====================

    private static String level(int pct) {
        // Word form used when percentages are hidden: 75 and up is High, 40..74 Medium, below 40
        // Low.
        return pct >= 75 ? "High" : pct >= 40 ? "Medium" : "Low";
    }

    private static void drawPanel(class_332 g, class_327 font, Result r, int sw, int sh) {
        int col = color(r);
        boolean pct = ChunkScout.showPercent();
        List<String> counts = ChunkScout.countLines(r);
        List<String> reasons = ChunkScout.reasons(r);

        int w = 214;
        int shownCounts = Math.min(6, counts.size());
        int countRows = (shownCounts + 1) / 2;
        int shownReasons = Math.min(3, reasons.size());
        // Height grows with content. With 5 count lines (3 rows) and 2 reasons: 20 + 48 + (6 + 36)
        // + 6 + 22 + 8 = 146 pixels.
        int h = 20 + 48 + (countRows > 0 ? 6 + countRows * 12 : 0) + 6 + shownReasons * 11 + 8;

        // Card sits right of the crosshair, flipped to the left if it would overflow.
        int cx = sw / 2 + 18;
        int cy = sh / 2 - h / 2;
        // On a 960-pixel-wide screen the card starts at 498 and ends at 712, inside 954, so it
        // stays on the right. It flips only when the right edge would pass sw - 6.
        if (cx + w > sw - 6) cx = sw / 2 - 18 - w;
        // Clamps the card vertically to keep a 6-pixel margin top and bottom.
        cy = Math.max(6, Math.min(cy, sh - h - 6));

        GlassUi.card(g, cx, cy, w, h, GlassUi.HUD_BG, GlassUi.alpha(col, 0x90));

        int x = cx + 10;
        int y = cy + 8;
        GlassUi.text(g, font, GlassUi.W.SEMI, "Chunk " + r.cx + ", " + r.cz, x, y, GlassUi.WHITE);
        String head = headline(r);
        // The headline pill is sized to its text plus 6 pixels padding per side and is
        // right-aligned inside the card.
        int hw = GlassUi.tw(font, GlassUi.W.SMALL, head) + 12;
        GlassUi.roundedFill(g, cx + w - 10 - hw, y - 2, hw, 14, 5, GlassUi.alpha(col, 0x30));
        GlassUi.text(g, font, GlassUi.W.SMALL, head, cx + w - 10 - hw + 6, y + 1, col);
        y += 22;

        GlassUi.fill(g, x, y - 5, cx + w - 10, y - 4, GlassUi.ROW_EDGE);

        y = meter(g, font, x, y, w - 20, "Suspicion", r.suspicion, pct, color(r));
        String confLabel = r.cls == Cls.FARM ? "Farm confidence" : r.cls == Cls.BASE ? "Base confidence" : "Confidence";
        y = meter(g, font, x, y, w - 20, confLabel, r.shownConfidence(), pct, GlassUi.MUTED);

        if (countRows > 0) {
            y += 6;
            int colW = (w - 20) / 2;
            // Count lines fill two columns left to right: index i goes to column i % 2 and row i /
            // 2, each trimmed to the column width.
            for (int i = 0; i < shownCounts; i++) {
                String s = GlassUi.fit(font, GlassUi.W.SMALL, counts.get(i), colW - 6);
                GlassUi.text(g, font, GlassUi.W.SMALL, s,
                        x + (i % 2) * colW, y + (i / 2) * 12, GlassUi.WHITE);
            }
            y += countRows * 12;
        }

        y += 6;
        for (int i = 0; i < shownReasons; i++) {
            GlassUi.text(g, font, GlassUi.W.SMALL,
                    GlassUi.fit(font, GlassUi.W.SMALL, "· " + reasons.get(i), w - 20),
                    x, y + i * 11, GlassUi.DIM);
        }
    }

    /** Label + value with a thin bar beneath. Returns the next y. */
    private static int meter(class_332 g, class_327 font, int x, int y, int w, String label, int value, boolean pct, int color) {
        GlassUi.text(g, font, GlassUi.W.SMALL, label, x, y, GlassUi.MUTED);
        String v = pct ? value + "%" : level(value);
        GlassUi.text(g, font, GlassUi.W.MEDIUM, v, x + w - GlassUi.tw(font, GlassUi.W.MEDIUM, v), y - 1, GlassUi.WHITE);
        int by = y + 11;
        GlassUi.roundedFill(g, x, by, w, 3, 1, 0xFF1C2250);
        // Bar width is value percent of w, but any non-zero value gets at least 2 pixels. With w =
        // 194, a value of 1 gives 2 and a value of 50 gives 97.
        int fw = Math.max(value > 0 ? 2 : 0, Math.round(w * value / 100f));
        if (fw > 0) GlassUi.roundedFill(g, x, by, fw, 3, 1, color);
        // Advances past the label row and the 3-pixel bar so consecutive meters stack.
        return y + 17;
    }
}
