package dev.galdedex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * The aurora toast rail. One shared visual idiom used for feedback in the client: a frosted
 * pill at the top-center, a tone dot with a soft halo, title + optional sub, and a shrinking
 * accent tick that runs out the lifetime.
 *
 * Long-running work updates in place by title instead of stacking new pills.
 */
final class Toasts {

    /**
     * Lifetime in milliseconds, including the fade-in and fade-out.
     */
    private static final long LIFE = 2400;
    private static final int MAX = 4;

    private record Toast(String title, String sub, int color, long born) {}

    /**
     * LIVE and SLOT are parallel lists, so every add or remove on one must be mirrored on the
     * other. Index 0 is the newest toast, shown on top.
     */
    private static final List<Toast> LIVE = new ArrayList<>();
    /** Smoothed vertical slot per toast — the rail eases up/out when one expires. */
    private static final List<Float> SLOT = new ArrayList<>();

    private Toasts() {}

    static boolean enabled() {
        return ScoutConfig.bool("ui.toasts", true);
    }

    /** Push a fresh toast. */
    static void push(String title, String sub, int color) {
        if (!enabled()) return;
        LIVE.add(0, new Toast(title, sub == null ? "" : sub, color, System.currentTimeMillis()));
        // -1 marks a slot not yet placed; render() starts it 0.6 above its target so it slides in.
        SLOT.add(0, -1f);
        // The oldest toasts are dropped from the tail once there are more than MAX.
        while (LIVE.size() > MAX) {
            LIVE.remove(LIVE.size() - 1);
            SLOT.remove(SLOT.size() - 1);
        }
    }

    /** Update the sub-line of the existing toast with this title (live progress), or push new. */
    static void update(String title, String sub, int color) {
        if (!enabled()) return;
        for (int i = 0; i < LIVE.size(); i++) {
            if (LIVE.get(i).title().equals(title)) {
                // re-born in place so the progress pill stays alive while it runs
                long born = System.currentTimeMillis() - 260; // skip the in-anim, keep motion smooth
                LIVE.set(i, new Toast(title, sub == null ? "" : sub, color, born));
                return;
            }
        }
        push(title, sub, color);
    }

    /** A module was toggled — the little aurora tick. */
    static void module(String name, boolean on) {
        push(name, on ? "Enabled" : "Disabled", on ? 0xFF8D5FC5 : GlassUi.RED);
    }

    static void render(class_332 g, float dt) {
        if (LIVE.isEmpty()) return;
        class_327 font = class_310.method_1551().field_1772;
        long now = System.currentTimeMillis();
        // The global alpha multiplier is restored in finally, so a throw mid-draw can't leave
        // other UI faded.
        float old = GlassUi.mul;
        try {
            for (int i = 0; i < LIVE.size(); i++) {
                Toast t = LIVE.get(i);
                long age = now - t.born();
                if (age > LIFE) {
                    LIVE.remove(i);
                    SLOT.remove(i);
                    // Step back after removing, or the toast that shifted into index i would be
                    // skipped this frame.
                    i--;
                    continue;
                }
                // ease the slot toward its index (slide up as older ones expire)
                float target = i;
                float slot = SLOT.get(i) == -1f ? target - 0.6f : SLOT.get(i);
                // Exponential approach. The factor is capped at 1 so a long frame snaps to the
                // target instead of overshooting; at dt 0.016 about 19% of the gap closes per
                // frame.
                slot += (target - slot) * Math.min(1f, dt * 12f);
                SLOT.set(i, slot);

                float in = GlassUi.easeOut(GlassUi.clamp01(age / 260f));
                // Fades out over the last 320 ms of LIFE.
                float out = GlassUi.easeOut(GlassUi.clamp01((LIFE - age) / 320f));
                float a = Math.min(in, out);
                GlassUi.mul = old * a;

                // 34 px of padding leaves room for the dot and the margins around the wider of the
                // two lines.
                int w = Math.max(GlassUi.tw(font, GlassUi.W.SEMI, t.title()), GlassUi.tw(font, GlassUi.W.SMALL, t.sub())) + 34;
                int h = t.sub().isEmpty() ? 20 : 30;
                int x = g.method_51421() / 2 - w / 2;
                // Rows are 34 px apart. During the fade-in the pill starts 10 px higher and drops
                // into place.
                int y = 8 + Math.round(slot * 34f) - Math.round((1f - in) * 10f);

                GlassUi.card(g, x, y, w, h, GlassUi.HUD_BG, GlassUi.alpha(t.color(), 0x80));
                // tone dot with halo
                GlassUi.disc(g, x + 11, y + h / 2, 3, t.color());
                GlassUi.disc(g, x + 11, y + h / 2, 6, GlassUi.alpha(t.color(), 0x30));
                GlassUi.text(g, font, GlassUi.W.SEMI, t.title(), x + 22, t.sub().isEmpty() ? GlassUi.ty(y, h) : y + 6, GlassUi.WHITE);
                if (!t.sub().isEmpty())
                    GlassUi.text(g, font, GlassUi.W.SMALL, t.sub(), x + 22, y + 17, GlassUi.lerpColor(GlassUi.MUTED, t.color(), 0.5f));

                // shrinking aurora tick that runs out the lifetime
                float life = 1f - GlassUi.clamp01(age / (float) LIFE);
                GlassUi.fill(g, x + 8, y + h - 2, x + 8 + Math.round((w - 16) * life), y + h - 1, GlassUi.alpha(t.color(), 0x90));
            }
        } finally {
            GlassUi.mul = old;
        }
    }
}
