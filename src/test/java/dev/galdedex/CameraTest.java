/*
 * Drives the camera features on a joined test world by sending keys and mouse input through Main
 * and Game, then reading the results back through Hooks, ScoutConfig and the client's fields.
 * Freecam flight depends on real time between two Hooks.advance calls, so distance checks use
 * ranges rather than exact values. Game.join resets settings at the start of each test, so values
 * set here only hold within that test.
 */
package dev.galdedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1294;
import net.minecraft.class_1293;
import net.minecraft.class_243;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Freecam, freelook, zoom, fullbright and slow animations, through their keys and through Hooks. */
class CameraTest {
    /**
     * Reads the player from the client on every call, since Game.join replaces the world and its
     * player.
     */
    private static class_746 player() {
        return Game.MC.field_1724;
    }

    /** Freecam flight over one advance, with smoothing off: how far the camera moved along z. */
    private static double flownZ(long millis) throws InterruptedException {
        // The first advance settles the camera, so the distance measured next covers only the
        // sleep.
        Hooks.advance();
        double z = Hooks.z();
        // Flight is time based, and a sleep can run longer than asked, so the result has a lower
        // bound but no exact value.
        Thread.sleep(millis);
        Hooks.advance();
        return Hooks.z() - z;
    }

    @Test
    void freecamFliesFromTheEyesWithThePlayerPinnedUntilHit() throws InterruptedException {
        Game.join("player 8 64 8");
        // Puts one option binding into its pressed state and holds the left mouse button before
        // F4, so the checks after the tick show whether entering freecam clears both.
        Game.MC.field_1690.field_1894.method_23481(true);
        Main.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        Game.tap(GLFW.GLFW_KEY_F4);
        Game.ticks(1);
        assertTrue(Hooks.overridesPosition());
        // Freecam starts at the player's eye height, not at the feet.
        assertEquals(player().method_33571().field_1351, Hooks.y());
        assertFalse(Game.MC.field_1730);
        assertFalse(Game.MC.field_1690.field_1894.method_1434());
        assertFalse(Game.MC.field_1690.field_1886.method_1434());
        assertFalse(Game.MC.field_1690.field_1886.method_1436());

        // With smoothing 0 the speed is constant, so the distance is simply speed times elapsed
        // time.
        ScoutConfig.setNum("cam.smooth", 0);
        Game.hold("w", GLFW.GLFW_KEY_W);
        double z = flownZ(50);
        Game.release("w", GLFW.GLFW_KEY_W);
        // At 16 blocks/s, 50 ms gives 0.8 blocks; the upper bound of 1.6 allows the sleep and the
        // advances to overrun to 100 ms.
        assertTrue(z >= 16 * 0.05 && z <= 16 * 0.1, "flew " + z);    // 16 blocks/s towards yaw 0, +z
        // The player stays pinned at z 8 while the camera moves.
        assertEquals(8.0, player().method_23321());

        // In freecam the scroll is consumed and raises the speed from the default 16 to 18.
        assertTrue(Hooks.scroll(1));
        assertEquals(18, ScoutConfig.num("cam.speed_bps", 16));

        // Damage ends freecam on the next tick and gives the view back to the player.
        player().damage(1f);
        Game.ticks(1);
        assertFalse(Hooks.overridesPosition());
        assertTrue(Game.MC.field_1730);
        // Releases the held button so it does not carry into the next test.
        Main.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
    }

    @Test
    void freecamSpeedFollowsCtrlBoostAndSmoothing() throws InterruptedException {
        Game.join("player 8 64 8");
        // Records a view at (1, 2, 3) facing yaw 90 and pitch 10, so freecam can be seen to start
        // from it instead of from the player's eyes.
        Hooks.record(new class_243(1, 2, 3), 90f, 10f);
        CameraControl.toggleFreecam(Game.MC);
        assertEquals(3.0, Hooks.z());                       // starts from the recorded view
        assertEquals(90f, Hooks.yaw());

        ScoutConfig.setNum("cam.smooth", 0);
        Game.hold("w", GLFW.GLFW_KEY_W);
        Game.hold("Control_L", GLFW.GLFW_KEY_LEFT_CONTROL);
        // Only settles the camera: yaw 90 flies along -x, so the z result is ignored and x is
        // measured instead.
        flownZ(0);
        double x = Hooks.x();
        Thread.sleep(50);
        Hooks.advance();
        double boosted = x - Hooks.x();                      // yaw 90 flies towards -x
        Game.release("Control_L", GLFW.GLFW_KEY_LEFT_CONTROL);
        // Holding Control triples the speed to 48 blocks/s, which covers at least 2.4 blocks in 50
        // ms.
        assertTrue(boosted >= 48 * 0.05, "boosted " + boosted);

        ScoutConfig.setNum("cam.smooth", 3);
        // Toggling off and on again restarts flight from rest under the new smoothing.
        CameraControl.toggleFreecam(Game.MC);
        CameraControl.toggleFreecam(Game.MC);
        long start = System.nanoTime();
        Hooks.advance();
        x = Hooks.x();
        Thread.sleep(50);
        Hooks.advance();
        // start is taken before the first advance, so most bounds the unsmoothed distance: 16
        // blocks/s times the elapsed time capped at 0.1 s, at most 1.6 blocks.
        double eased = x - Hooks.x(), most = 16 * Math.min(0.1, (System.nanoTime() - start) / 1e9);
        Game.release("w", GLFW.GLFW_KEY_W);
        assertTrue(eased > 0 && eased < most / 2, "eased " + eased);   // Heavy starts slowly
        // Leaves freecam so the mode does not carry into other tests.
        CameraControl.toggleFreecam(Game.MC);
    }

    @Test
    void freelookTurnsTheCameraAndNotThePlayerWhileHeld() {
        Game.join("player 8 64 8 yaw 30 pitch 5");
        Main.key(GLFW.GLFW_KEY_LEFT_ALT, 0, GLFW.GLFW_PRESS, 0);
        Game.ticks(1);
        // A mouse delta of (100, 20) turns the view by 0.15 degrees per unit: yaw 30 + 15 = 45 and
        // pitch 5 + 3 = 8.
        assertTrue(Hooks.look(100, 20));
        assertEquals(45f, Hooks.yaw());
        assertEquals(8f, Hooks.pitch());
        assertFalse(Hooks.overridesPosition());

        ScoutConfig.setNum("look.sens", 50);
        ScoutConfig.setBool("look.invert", true);
        // Sensitivity 50 halves the step to 0.075 per unit and invert flips only the pitch: 45 +
        // 7.5 = 52.5 and 8 - 1.5 = 6.5.
        assertTrue(Hooks.look(100, 20));
        assertEquals(52.5f, Hooks.yaw());
        assertEquals(6.5f, Hooks.pitch());

        Main.key(GLFW.GLFW_KEY_LEFT_ALT, 0, GLFW.GLFW_RELEASE, 0);
        Game.ticks(1);
        // Once Alt is up, look input is no longer taken, and the player's own yaw is still the 30
        // it joined with.
        assertFalse(Hooks.look(100, 20));
        assertEquals(30f, player().method_36454());
    }

    @Test
    void zoomScalesTheFovScrollsFurtherAndAppliesTheCinematicCamera() {
        Game.join("player 8 64 8");
        // Smooth zoom off makes the FOV reach its target at once, so exact values can be checked.
        ScoutConfig.setBool("zoom.smooth", false);
        ScoutConfig.setBool("zoom.cinematic", true);
        // Without the zoom key the FOV passes through unchanged.
        assertEquals(70f, Hooks.zoomFov(70f));
        Main.key(GLFW.GLFW_KEY_C, 0, GLFW.GLFW_PRESS, 0);
        Game.ticks(1);
        assertEquals(20f, Hooks.zoomFov(70f), 0.01f);
        assertTrue(Game.MC.field_1690.field_1914);
        // A scroll while zoomed is consumed and narrows the view further, from 20 to 17.
        assertTrue(Hooks.scroll(1));
        assertEquals(17f, Hooks.zoomFov(70f), 0.01f);

        Main.key(GLFW.GLFW_KEY_C, 0, GLFW.GLFW_RELEASE, 0);
        Game.ticks(1);
        assertEquals(70f, Hooks.zoomFov(70f));
        assertFalse(Game.MC.field_1690.field_1914);
        // After release, the zoom no longer takes the scroll.
        assertFalse(Hooks.scroll(1));

        ScoutConfig.setBool("zoom.smooth", true);
        CameraControl.setZoomSticky(true);
        Game.ticks(1);
        float first = Hooks.zoomFov(70f);
        // With smoothing on, a single tick leaves the FOV between the zoomed 20 and the normal 70.
        assertTrue(first > 20f && first < 70f, "eases in: " + first);
        // Turns sticky zoom off and ends with smoothing off, so the next test does not start
        // zoomed.
        CameraControl.setZoomSticky(false);
        Game.ticks(1);
        ScoutConfig.setBool("zoom.smooth", false);
        Hooks.zoomFov(70f);
    }

    @Test
    void fullbrightGrantsOnlyItsOwnNightVisionOrRaisesTheGamma() {
        Game.join("player 8 64 8");
        // In the default mode, B adds night vision and a second press removes it.
        Game.tap(GLFW.GLFW_KEY_B);
        Game.ticks(1);
        assertTrue(player().method_6059(class_1294.field_5925));
        Game.tap(GLFW.GLFW_KEY_B);
        Game.ticks(1);
        assertFalse(player().method_6059(class_1294.field_5925));

        // A 600-tick night vision from elsewhere is given first; turning fullbright on and off
        // must not remove an effect it did not add.
        player().method_6092(new class_1293(class_1294.field_5925, 600, 0, false, true, true));
        Game.tap(GLFW.GLFW_KEY_B);
        Game.ticks(1);
        Game.tap(GLFW.GLFW_KEY_B);
        Game.ticks(1);
        assertTrue(player().method_6059(class_1294.field_5925));   // a potion's effect stays

        // Mode 1 raises the gamma instead: 1.0 while on, and back to 0.5 when off.
        ScoutConfig.setNum("bright.mode", 1);
        Game.tap(GLFW.GLFW_KEY_B);
        Game.ticks(1);
        assertEquals(1.0, Game.MC.field_1690.method_42473().method_41753());
        Game.tap(GLFW.GLFW_KEY_B);
        Game.ticks(1);
        assertEquals(0.5, Game.MC.field_1690.method_42473().method_41753());
    }

    @Test
    void slowAnimationsStretchTheSwingOfThePlayerOrEveryone() {
        Game.join("player 8 64 8", "mob zombie 4 64 4 hostile");
        // Takes the first class_1588 entity within 10 blocks of the player's box, which is the
        // zombie the world was joined with.
        var zombie = Game.MC.field_1687.method_8390(net.minecraft.class_1588.class, player().method_5829().method_1014(10), e -> true).get(0);
        assertEquals(6, Hooks.swingDuration(6, player()));
        Modules.toggle("player.slowanim");
        // Slow animation doubles the base swing of 6 to 12 for the player only, and the zombie
        // keeps 6.
        assertEquals(12, Hooks.swingDuration(6, player()));
        assertEquals(6, Hooks.swingDuration(6, zombie));
        ScoutConfig.setBool("slowanim.everyone", true);
        ScoutConfig.setNum("slowanim.speed", 10);
        // With everyone set and speed 10, the zombie's swing becomes 60, ten times the base.
        assertEquals(60, Hooks.swingDuration(6, zombie));
    }
}
