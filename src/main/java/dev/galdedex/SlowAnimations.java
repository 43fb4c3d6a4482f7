package dev.galdedex;

import net.minecraft.class_1309;
import net.minecraft.class_310;

/**
 * Player ▸ Animation Speed: slows the arm swing of the local player, or of everyone when
 * "slowanim.everyone" is set.
 */
final class SlowAnimations {

    static final String MOD_KEY = "mod.player.slowanim";

    private SlowAnimations() {}

    /**
     * Clamping to 10..100 keeps the divisor below non-zero. The default is 50.
     */
    static int speedPercent() {
        return Math.max(10, Math.min(100, ScoutConfig.num("slowanim.speed", 50)));
    }

    /** The arm-swing duration the renderer actually reads (class_1309#method_6028). */
    static int swingDuration(int base, class_1309 entity) {
        if (!ScoutConfig.bool(MOD_KEY, false)) return base;
        if (!ScoutConfig.bool("slowanim.everyone", false)
                && entity != class_310.method_1551().field_1724) return base;
        // Worked example: a base of 6 at 50% gives 12, and at 10% gives 60.
        int speed = speedPercent();
        if (speed >= 100) return base;
        // stretch the duration by 100/speed, never making it shorter than the original.
        return Math.max(base, Math.round(base * 100f / speed));
    }
}
