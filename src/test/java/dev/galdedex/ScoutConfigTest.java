/*
 * Checks that settings persist both ways. Each setter, run alone, must write its key to the
 * settings file. Loading a prepared file must fill the getters, with out-of-range values limited
 * and unreadable ones replaced by the caller's default.
 */
package dev.galdedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Settings: every setter saves the file, and load reads it, the old sensitivity key included. */
class ScoutConfigTest {
    @Test
    void everySetterSavesTheFile() throws IOException {
        // The saved values show the limits. Base sensitivity -1 is saved as 2, sus sensitivity 3
        // as 0, and sweep range 40 as 32. Keys set through setBool, setNum and setStr are saved
        // under an "opt." prefix.
        Map<Runnable, String> setters = Map.ofEntries(
                Map.entry(() -> ScoutConfig.setHudEnabled(false), "hud.enabled=false"),
                Map.entry(() -> ScoutConfig.setBaseFinderEnabled(false), "finder.base=false"),
                Map.entry(() -> ScoutConfig.setAmethystFinderEnabled(false), "finder.amethyst=false"),
                Map.entry(() -> ScoutConfig.setNetheriteFinderEnabled(true), "finder.netherite=true"),
                Map.entry(() -> ScoutConfig.setAmethystGrownOnly(false), "finder.amethyst.grown_only=false"),
                Map.entry(() -> ScoutConfig.setMarkersEnabled(false), "hud.markers=false"),
                Map.entry(() -> ScoutConfig.setBaseSensitivity(-1), "finder.sensitivity.base=2"),
                Map.entry(() -> ScoutConfig.setSusSensitivity(3), "finder.sensitivity.sus=0"),
                Map.entry(() -> ScoutConfig.setSweepRange(40), "finder.sweep_range=32"),
                Map.entry(() -> ScoutConfig.setBool("esp.names", false), "opt.esp.names=false"),
                Map.entry(() -> ScoutConfig.setNum("esp.range", 96), "opt.esp.range=96"),
                Map.entry(() -> ScoutConfig.setStr("death.pos", "1,2,3,x"), "opt.death.pos=1,2,3,x"));
        for (Map.Entry<Runnable, String> setter : setters.entrySet()) {
            // The file is reset before each setter so each check only sees that setter's own save.
            // Map.ofEntries gives no fixed order, so a setter cannot rely on an earlier one.
            Game.settings();
            setter.getKey().run();
            assertTrue(Game.settingsFile().contains(setter.getValue()), setter.getValue());
        }
    }

    @Test
    void loadReadsTheFileAndTheOldSingleSensitivityKey() {
        // The old finder.sensitivity=5 becomes base sensitivity 2, while the explicit sus key
        // gives 0. Sweep range 99 loads as 32, and the unreadable "many" for rows makes num fall
        // back to its default of 7.
        Game.settings("finder.sensitivity=5", "finder.sensitivity.sus=0", "hud.enabled=false",
                "finder.sweep_range=99", "opt.esp.range=40", "opt.hud.rows=many");
        assertEquals(2, ScoutConfig.getBaseSensitivity());
        assertEquals(0, ScoutConfig.getSusSensitivity());
        assertFalse(ScoutConfig.isHudEnabled());
        assertEquals(32, ScoutConfig.getSweepRange());
        assertEquals(40, ScoutConfig.num("esp.range", 64));
        assertEquals(7, ScoutConfig.num("hud.rows", 7));
    }
}
