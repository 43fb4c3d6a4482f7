package dev.galdedex;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_8824;

import org.joml.Matrix3x2fStack;

/**
 * Draw helpers for the "Glass" interface.
 *
 * <p>Shapes are built from plain fills: rounded corners are approximated with stepped row insets.
 * Text goes through {@link #styled}, which attaches one of the mod's font ids to the string.
 */
final class GlassUi {
    private GlassUi() {}

    // ── palette ────────────────────────────────────────────────────────────
    static final int WHITE = 0xFFF6F1FF;
    static final int MUTED = 0xFFB3A8CC;
    static final int DIM = 0xFF776B93;

    static final int PURPLE = 0xFFD6B5FF;
    static final int CYAN = 0xFF9DEBFF;
    static final int GOLD = 0xFFFFD79A;
    static final int ORANGE = 0xFFFFB69C;
    static final int GREEN = 0xFF8DF5C5;
    static final int RED = 0xFFFF6B7A;
    static final int TEAL = 0xFF7FE8FF;

    /** Accent presets selectable in the settings panel. */
    static final String[] ACCENT_NAMES =
        {"Scout Purple", "Ocean Blue", "Rose Pink", "Mint Green", "Sunset Orange"};

    /**
     * Holds five entries, the same count as ACCENT_NAMES, so a settings index selects the matching
     * preset in both.
     */
    private static final int[] ACCENTS = {
        0xFFA24BFF, 0xFF4F9DFF, 0xFFFF5C9A, 0xFF35D39A, 0xFFFF8A3D
    };

    /** Current accent; {@link #applyTheme()} refreshes it from the config. */
    static int ACCENT = ACCENTS[0];

    static void applyTheme() {
        // floorMod turns any stored index into a valid slot, including negative or out-of-range
        // ones: -1 picks the last preset and 7 picks index 2.
        ACCENT = ACCENTS[Math.floorMod(ScoutConfig.num("ui.accent", 0), ACCENTS.length)];
    }

    /**
     * Colours are ARGB with alpha in the top byte, so 0xF5 here means a window about 96% opaque.
     */
    static final int WINDOW      = 0xF50A0712;
    static final int WINDOW_EDGE = 0x40B98CFF;
    static final int SIDEBAR     = 0xF707050E;
    static final int SIDEBAR_EDGE = 0x34402A66;
    static final int ROW         = 0xEE120D1E;
    static final int ROW_HOT     = 0xF41A1330;
    static final int ROW_EDGE    = 0x522C2148;
    static final int HUD_BG      = 0xCC0A0712;
    static final int HUD_EDGE    = 0x4A5A3A99;
    static final int FIELD       = 0xFF150F26;
    static final int NAV_SEL     = 0xFF21173D;
    static final int TRACK       = 0xFF231A3C;

    /**
     * An exhaustive switch expression, so adding a Kind without a colour here fails to compile.
     */
    static int kindColor(ScoutFinder.Kind k) {
        return switch (k) {
            case SUS -> RED;
            case NETHERITE -> ORANGE;
            case BASE -> GOLD;
            case AMETHYST -> PURPLE;
            case SPAWNER -> TEAL;
        };
    }

    // ── colour helpers ─────────────────────────────────────────────────────

    /** {@code argb} with its alpha replaced (clamped). */
    static int alpha(int argb, int a) {
        // The alpha is clamped before the shift, so 300 gives 0xFF rather than wrapping into the
        // colour bits.
        return (Math.max(0, Math.min(255, a)) << 24) | (argb & 0x00FFFFFF);
    }

    /** Global opacity multiplier for fades/animations, folded into the draw colours. */
    static float mul = 1f;

    static int m(int argb) {
        // The unsigned shift and mask keep a high alpha from going negative. Only alpha is scaled,
        // so 0xCC (204) at mul 0.5 becomes 102 with RGB unchanged.
        int a = (int) (((argb >>> 24) & 0xFF) * mul);
        return (Math.max(0, Math.min(255, a)) << 24) | (argb & 0x00FFFFFF);
    }

    static int lerpColor(int a, int b, float t) {
        // Clamping t keeps the blend between the two colours instead of extrapolating past them.
        t = Math.max(0f, Math.min(1f, t));
        // Each channel is masked after shifting, so sign extension of the top byte has no effect.
        // Each blended channel is truncated toward zero.
        int ar = (a >> 24) & 0xFF, rr = (a >> 16) & 0xFF, gr = (a >> 8) & 0xFF, br = a & 0xFF;
        int ab = (b >> 24) & 0xFF, rb = (b >> 16) & 0xFF, gb = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int) (ar + (ab - ar) * t) << 24) | ((int) (rr + (rb - rr) * t) << 16)
            | ((int) (gr + (gb - gr) * t) << 8) | (int) (br + (bb - br) * t);
    }

    static float approach(float value, float target, float step) {
        // With a positive step the value moves toward target and lands exactly on it, never
        // overshooting.
        if (value < target) return Math.min(target, value + step);
        return Math.max(target, value - step);
    }

    static float clamp01(float v) { return v < 0f ? 0f : Math.min(v, 1f); }

    /**
     * Ease-out following the cubic-bezier(0.22, 1, 0.36, 1) curve: the x polynomial is inverted
     * with a few Newton steps, then the y polynomial is evaluated. f(0)=0, f(1)=1.
     */
    static float easeOut(float x) {
        // The endpoints return exactly, with no iteration.
        if (x <= 0f) return 0f;
        if (x >= 1f) return 1f;
        final float p1x = 0.22f, p1y = 1f, p2x = 0.36f, p2y = 1f;
        // x serves as the first guess for the curve parameter t, which Newton's method then
        // refines.
        float t = x;
        for (int i = 0; i < 6; i++) {
            float err = bez(t, p1x, p2x) - x;
            float d = dbez(t, p1x, p2x);
            // A near-zero slope would make the Newton step blow up, so the current t is kept.
            if (Math.abs(d) < 1e-5f) break;
            // Clamping keeps t inside the curve's 0..1 parameter range.
            t = clamp01(t - err / d);
            // The loop stops early once the error is small, and after six steps at most.
            if (Math.abs(err) < 1e-4f) break;
        }
        return bez(t, p1y, p2y);
    }

    private static float bez(float t, float a, float b) {
        float u = 1f - t;
        // A cubic Bézier component with end points fixed at 0 and 1, so only the two inner control
        // values vary.
        return 3f * u * u * t * a + 3f * u * t * t * b + t * t * t;
    }

    private static float dbez(float t, float a, float b) {
        float u = 1f - t;
        // The derivative of bez with respect to t, used as the Newton slope.
        return 3f * u * u * a + 6f * u * t * (b - a) + 3f * t * t * (1f - b);
    }

    // ── primitives ──────────────────────────────────────────────────────────

    static void fill(class_332 g, int x1, int y1, int x2, int y2, int color) {
        // Empty or inverted rectangles draw nothing.
        if (x2 <= x1 || y2 <= y1) return;
        int c = m(color);
        // A colour faded to zero alpha by mul skips the draw call.
        if (c >>> 24 == 0) return;
        g.method_25294(x1, y1, x2, y2, c);
    }

    /** Vertical gradient fill from {@code from} at the top to {@code to} at the bottom. */
    static void gradient(class_332 g, int x1, int y1, int x2, int y2,
            int from, int to) {
        if (x2 <= x1 || y2 <= y1) return;
        // No transparency skip here, since one end of the gradient may still be visible.
        g.method_25296(x1, y1, x2, y2, m(from), m(to));
    }

    /** Font weight; each constant names one of the mod's font ids. */
    enum W {
        MEDIUM("donut_scout:ui"),
        SEMI("donut_scout:semi"),
        SMALL("donut_scout:small"),
        TITLE("donut_scout:title");

        /** The font id set on the styled text. */
        final String id;

        W(String id) { this.id = id; }
    }

    /** Per-weight text caches, so repeated draws reuse the same component and width. */
    private static final Map<String, class_2561>[] STYLED = new Map[W.values().length];
    private static final Map<String, Integer>[] WIDTHS = new Map[W.values().length];
    static {
        for (int i = 0; i < STYLED.length; i++) {
            STYLED[i] = new HashMap<>();
            WIDTHS[i] = new HashMap<>();
        }
    }

    /** Set once parsing a styled component throws; from then on plain literals are used. */
    private static boolean stylingFailed = false;

    static class_2561 styled(W w, String s) {
        Map<String, class_2561> cache = STYLED[w.ordinal()];
        class_2561 c = cache.get(s);
        if (c != null) return c;
        // Build the component from JSON so it carries the font id; fall back to a plain literal.
        if (!stylingFailed) {
            try {
                JsonObject o = new JsonObject();
                o.addProperty("text", s);
                o.addProperty("font", w.id);
                // A parse error yields an empty result and falls through to the literal without
                // setting the flag. Only a thrown exception disables styling.
                c = class_8824.field_46597.parse(JsonOps.INSTANCE, o)
                    .result().orElse(null);
            } catch (RuntimeException e) {
                stylingFailed = true;
            }
        }
        if (c == null) c = class_2561.method_43470(s);
        // The size is checked before insertion, so a map holds at most 3001 entries. The width
        // cache is cleared along with it, because its widths were measured from these components.
        if (cache.size() > 3000) { cache.clear(); WIDTHS[w.ordinal()].clear(); }
        cache.put(s, c);
        return c;
    }

    /** Medium cut, the body/default voice. */
    static class_2561 styled(String s) { return styled(W.MEDIUM, s); }

    /** Text width in the SAME font {@link #text} will paint with, so fitting/centring stays correct. */
    static int tw(class_327 font, W w, String s) {
        Map<String, Integer> cache = WIDTHS[w.ordinal()];
        Integer v = cache.get(s);
        if (v == null) {
            // The width is measured from the styled component, so it uses the same font id that
            // text draws with.
            v = font.method_27525(styled(w, s));
            cache.put(s, v);
        }
        return v;
    }

    static int tw(class_327 font, String s) { return tw(font, W.MEDIUM, s); }

    /** The longest prefix of {@code s} that fits {@code maxWidth} under {@code w}, with an ellipsis. */
    static String fit(class_327 font, W w, String s, int maxWidth) {
        // Text that already fits is returned unchanged, with no ellipsis.
        if (tw(font, w, s) <= maxWidth) return s;
        String t = s;
        // Trimming stops at one character, so the result can still be wider than maxWidth. Every
        // trial width goes into the width cache.
        while (t.length() > 1 && tw(font, w, t + "…") > maxWidth) {
            t = t.substring(0, t.length() - 1);
        }
        return t + "…";
    }

    static String fit(class_327 font, String s, int maxWidth) {
        return fit(font, W.MEDIUM, s, maxWidth);
    }

    static void text(class_332 g, class_327 font, W w, String s,
            int x, int y, int color, boolean shadow) {
        int c = m(color);
        // Alpha below 6 is treated as invisible and skipped.
        if (c >>> 24 < 6) return;
        g.method_51439(font, styled(w, s), x, y, c, shadow);
    }

    static void text(class_332 g, class_327 font, W w, String s, int x, int y, int color) {
        text(g, font, w, s, x, y, color, false);
    }

    static void text(class_332 g, class_327 font, String s, int x, int y, int color, boolean shadow) {
        text(g, font, W.MEDIUM, s, x, y, color, shadow);
    }

    static void text(class_332 g, class_327 font, String s, int x, int y, int color) {
        text(g, font, W.MEDIUM, s, x, y, color, false);
    }

    /**
     * {@code text} uncovered left-to-right: the same string drawn under a scissor that opens to
     * {@code progress} of its width, with a short feathered edge so the reveal front isn't a hard
     * chop. Anchoring is identical to {@link #text}, so it lands exactly on top of the finished
     * string.
     */
    static void reveal(class_332 g, class_327 font, W w, String s,
            int x, int y, int color, float progress) {
        // Near completion the plain string is drawn with no scissor.
        if (progress >= 0.999f) { text(g, font, w, s, x, y, color); return; }
        int full = tw(font, w, s);
        int edge = 12; // feather depth in px
        // Progress spans full + edge, so the feather has fully passed the text end at 1. For
        // example, full=88 at 0.5 gives shown=50 and solid=38.
        int shown = Math.round((full + edge) * clamp01(progress));
        if (shown <= 0) return;
        int solid = Math.max(0, shown - edge);
        if (solid > 0) {
            // The scissor is 14px tall around the line and starts 1px left of x to allow for glyph
            // overhang.
            g.method_44379(x - 1, y - 2, x + solid, y + 12);
            text(g, font, w, s, x, y, color);
            g.method_44380();
        }
        // The front is feathered with progressively fainter slices, one scissor per slice.
        int slices = 4;
        for (int i = 0; i < slices; i++) {
            // With integer division, 12px over 4 slices gives 3px slices.
            int sx1 = x + solid + i * edge / slices;
            int sx2 = x + solid + (i + 1) * edge / slices;
            // Slices that start past the end of the text are skipped.
            if (sx1 >= x + full + 1) break;
            float old = mul;
            // Slice i keeps 1-(i+1)/5 of the current opacity, giving 0.8, 0.6, 0.4 and 0.2. mul is
            // restored after each slice.
            mul = old * (1f - (i + 1) / (slices + 1f));
            g.method_44379(sx1, y - 2, sx2, y + 12);
            text(g, font, w, s, x, y, color);
            g.method_44380();
            mul = old;
        }
    }

    static void centered(class_332 g, class_327 font, W w, String s, int cx, int y, int color) {
        text(g, font, w, s, cx - tw(font, w, s) / 2, y, color, false);
    }

    static void centered(class_332 g, class_327 font, String s, int cx, int y, int color) {
        centered(g, font, W.MEDIUM, s, cx, y, color);
    }

    /** Text y for vertically centring an {@code h}-tall control (the 8px caps sit on the midline). */
    static int ty(int y, int h) { return y + (h - 8) / 2; }

    // ── shapes ───────────────────────────────────────────────────────────────

    /** How far a {@code h}-tall rounded rect is inset from its bounding box at row {@code dy}. */
    private static int inset(int dy, int h, int r) {
        // Top rows are measured down from the top and bottom rows are mirrored. cy is the distance
        // from the corner centre. For r=4, row 0 is inset 4 and row 3 is inset 0.
        int cy;
        if (dy < r) cy = r - dy;
        else if (dy < h - r) return 0;
        else cy = dy - (h - r - 1);
        double half = Math.sqrt(Math.max(0d, (double) r * r - (double) cy * cy));
        return r - (int) Math.round(half);
    }

    /**
     * A filled rounded rect built from rows of stepped fills. Runs of identical rows collapse into
     * a single fill.
     */
    static void roundedFill(class_332 g, int x, int y, int w, int h, int r, int color) {
        if (w <= 0 || h <= 0) return;
        int c = m(color);
        if (c >>> 24 == 0) return;
        // The radius is capped at half the smaller side so opposite corners cannot overlap.
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        if (r == 0) { g.method_25294(x, y, x + w, y + h, c); return; }
        int runStart = 0;
        int runInset = inset(0, h, r);
        // One extra iteration (at h) flushes the final run.
        for (int dy = 1; dy <= h; dy++) {
            // MIN_VALUE never equals a real inset, which forces the last run to flush.
            int ins = dy < h ? inset(dy, h, r) : Integer.MIN_VALUE;
            if (ins != runInset) {
                // Covers rows runStart to dy-1, since fill's bottom edge is exclusive.
                g.method_25294(x + runInset, y + runStart, x + w - runInset, y + dy, c);
                runStart = dy;
                runInset = ins;
            }
        }
    }

    /** Rounded rect with a 1px border; the inset interior is filled in a second pass. */
    static void panel(class_332 g, int x, int y, int w, int h, int r, int fill, int border) {
        roundedFill(g, x, y, w, h, r, border);
        // The inner radius is one less so the border stays about 1px through the corners.
        roundedFill(g, x + 1, y + 1, Math.max(0, w - 2), Math.max(0, h - 2), Math.max(0, r - 1), fill);
    }

    /** A raised surface: an offset drop shadow, then the rounded bordered body. */
    static void card(class_332 g, int x, int y, int w, int h, int fill, int rim) {
        // The radius is at most 8 and at most a third of the smaller side. The shadow sits 1px
        // right and 3px down and is faded by mul like everything else.
        int r = Math.min(8, Math.min(w, h) / 3);
        roundedFill(g, x + 1, y + 3, w, h, r, 0x38000000);
        panel(g, x, y, w, h, r, fill, rim);
    }

    /** A pill (fully rounded ends). */
    static void pill(class_332 g, int x, int y, int w, int h, int fill) {
        roundedFill(g, x, y, w, h, h / 2, fill);
    }

    /** A small tinted capsule with text, centred on {@code cx}. */
    static void chip(class_332 g, class_327 font, W w, String s, int cx, int y, int color) {
        int tw = tw(font, w, s);
        int bw = tw + 12;
        int x = cx - bw / 2;
        // The chip is the text width plus 6px padding on each side, and 14px tall.
        panel(g, x, y, bw, 14, 5, HUD_BG, alpha(color, 90));
        text(g, font, w, s, x + 6, ty(y, 14), color);
    }

    // ── discs ────────────────────────────────────────────────────────────────

    /** A filled diamond of half-diagonal {@code r}, one fill per row. */
    static void diamond(class_332 g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            int half = r - Math.abs(dy);
            // The +1 is needed because fill's right edge is exclusive, so each row is 2*half+1
            // wide.
            fill(g, cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    /** A filled disc (row-stepped circle). */
    static void disc(class_332 g, int cx, int cy, int r, int color) {
        // A non-positive radius draws a single pixel.
        if (r <= 0) { fill(g, cx, cy, cx + 1, cy + 1, color); return; }
        int c = m(color);
        if (c >>> 24 == 0) return;
        int runStart = -r, runHalf = half(-r, r);
        // The loop runs one row past r so the final run is flushed.
        for (int dy = -r + 1; dy <= r + 1; dy++) {
            int hf = dy <= r ? half(dy, r) : Integer.MIN_VALUE;
            if (hf != runHalf) {
                g.method_25294(cx - runHalf, cy + runStart, cx + runHalf + 1, cy + dy, c);
                runStart = dy;
                runHalf = hf;
            }
        }
    }

    private static int half(int dy, int r) {
        return (int) Math.round(Math.sqrt(Math.max(0, r * r - dy * dy)));
    }

    /** A 1px ring drawn as single pixels around the circumference. */
    static void ring(class_332 g, int cx, int cy, int r, int color) {
        // About one sample per pixel of circumference, with at least 10 samples.
        int steps = Math.max(10, (int) (2 * Math.PI * r));
        for (int i = 0; i < steps; i++) {
            double a = 2 * Math.PI * i / steps;
            int x = cx + (int) Math.round(Math.cos(a) * r);
            int y = cy + (int) Math.round(Math.sin(a) * r);
            fill(g, x, y, x + 1, y + 1, color);
        }
    }

    // ── lines ────────────────────────────────────────────────────────────────

    /**
     * Rotates the pose so that +y runs from (x1,y1) towards (x2,y2), then lets {@code body} draw
     * along that axis with the segment length. Segments shorter than 2px are skipped.
     */
    private static void alongLine(class_332 g, int x1, int y1, int x2, int y2, LineBody body) {
        double dx = x2 - x1, dy = y2 - y1;
        double len = Math.hypot(dx, dy);
        // This also avoids taking the angle of a zero-length vector.
        if (len < 2) return;
        Matrix3x2fStack pose = g.method_51448();
        pose.pushMatrix();
        pose.translate(x1, y1);
        // atan2 measures from +x, while the body draws along +y, hence the 90° subtraction.
        pose.rotate((float) (Math.atan2(dy, dx) - Math.PI / 2));
        body.draw((int) Math.round(len));
        pose.popMatrix();
    }

    private interface LineBody {
        void draw(int length);
    }

    /** A solid 1px line at any angle. */
    static void line(class_332 g, int x1, int y1, int x2, int y2, int color) {
        int c = m(color);
        if (c >>> 24 == 0) return;
        // Once the pose is rotated, a 1px-wide fill from 0 to len along y becomes the line.
        alongLine(g, x1, y1, x2, y2, len -> g.method_25294(0, 0, 1, len, c));
    }

    /**
     * A thick line at any angle: a core of {@code thickness}px plus a 1px translucent halo on
     * each side when it is 2px or wider.
     */
    static void thickLine(class_332 g, int x1, int y1, int x2, int y2,
            int color, int thickness) {
        int c = m(color);
        if (c >>> 24 == 0) return;
        int t = Math.max(1, thickness);
        // The core spans lo..hi. t=3 gives -1..2 and t=4 gives -2..2, so for odd widths the extra
        // pixel goes on the positive side.
        int lo = -(t / 2);
        int hi = t - t / 2;
        // The halo uses a fifth of the colour's own alpha.
        int halo = t > 1 ? m(alpha(color, Math.max(1, (color >>> 24) / 5))) : 0;
        alongLine(g, x1, y1, x2, y2, len -> {
            if (halo != 0) g.method_25294(lo - 1, 0, hi + 1, len, halo);
            g.method_25294(lo, 0, hi, len, c);
        });
    }

    /**
     * A tracer: a 1px core over a 3px glow wash, both vertical gradients along the rotated axis,
     * fading from faint at the start to stronger towards the end.
     */
    static void tracer(class_332 g, int x1, int y1, int x2, int y2, int color) {
        int a = (color >>> 24) & 0xFF;
        // The gradient runs from the start point to the end point: the glow goes from a/20 to a/4
        // and the core from a/6 to a.
        int glowFar = m(alpha(color, a / 4));
        int glowNear = m(alpha(color, a / 20));
        int coreFar = m(alpha(color, a));
        int coreNear = m(alpha(color, a / 6));
        alongLine(g, x1, y1, x2, y2, len -> {
            // Wash spans 1px either side of the core.
            g.method_25296(-1, 0, 2, len, glowNear, glowFar);
            g.method_25296(0, 0, 1, len, coreNear, coreFar);
        });
    }

    // ── the grid ─────────────────────────────────────────────────────────────

    /**
     * Draws a {@code size}×{@code size} grid at ({@code gx},{@code gy}) with {@code cell}px cells,
     * from a packed {@code 0xAARRGGBB}-or-0 array ({@code size*size}, row-major).
     *
     * <p>Two passes: faint cells (alpha below 64) are merged into horizontal runs of plain fills,
     * then the stronger cells are drawn individually as small rounded squares.
     */
    static void cellGrid(class_332 g, int gx, int gy, int size, int cell, int[] cells) {
        for (int cz = 0; cz < size; cz++) {
            int runStart = -1, runColor = 0;
            // One sentinel cell flushes a run that reaches the right edge.
            for (int cx = 0; cx <= size; cx++) {
                // The sentinel cell is 0, which is never dim, so any open run flushes.
                int c = cx < size ? cells[cz * size + cx] : 0;
                boolean dim = c != 0 && (c >>> 24) < 64;
                // An equal dim colour extends the current run without drawing.
                if (dim && runStart >= 0 && c == runColor) continue;
                if (runStart >= 0) {
                    fill(g, gx + runStart * cell, gy + cz * cell,
                        gx + cx * cell, gy + cz * cell + cell, runColor);
                    runStart = -1;
                }
                if (dim) { runStart = cx; runColor = c; }
            }
        }
        for (int cz = 0; cz < size; cz++) {
            for (int cx = 0; cx < size; cx++) {
                int c = cells[cz * size + cx];
                // Cells with alpha 64 or more are drawn as squares 2px smaller than the cell,
                // leaving a 1px gap on each side.
                if (c == 0 || (c >>> 24) < 64) continue;
                roundedFill(g, gx + cx * cell + 1, gy + cz * cell + 1,
                    cell - 2, cell - 2, 1, c);
            }
        }
    }

    // ── compass ──────────────────────────────────────────────────────────────

    /** N/NE/E/SE/S/SW/W/NW from a planar offset, rounding the bearing into 45° octants. */
    static String compass(double dx, double dz) {
        // North is -z. An offset of dx=1, dz=0 gives 90, which maps to E.
        double bearing = Math.toDegrees(Math.atan2(dx, -dz)); // 0 = N, 90 = E
        int idx = (int) Math.round(bearing / 45.0);
        // Wraps negative octants. A bearing of -180 rounds to -4, which becomes 4 (S), the same as
        // +180.
        idx = ((idx % 8) + 8) % 8;
        return new String[] {"N", "NE", "E", "SE", "S", "SW", "W", "NW"}[idx];
    }
}
