/*
 * Drives the menu screen with real input on the display: Game.click and xdotool send pointer and
 * key events, and the tests read back module states, binds, ScoutConfig values and the clipboard.
 * Clicks go to fixed screen positions that follow the layout in the class comment, so a change to
 * the layout moves them. open and close wrap the screen's animations, drawing frames and ticking
 * so a fade has finished before the screen is checked. Each test joins first, and most close the
 * menu at the end.
 */
package dev.galdedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The menu screen, clicked and typed into on the Xvfb display. The panel opens centred at 330, 120;
 * the sidebar rows sit at x 418, the module rows and options from y 220 and 320, 32 apart.
 */
class MenuTest {
    /**
     * Sidebar row y positions for the Player and Settings pages.
     */
    private static final int PLAYER = 286;
    private static final int SETTINGS = 438;

    private static void open() {
        // Presses Right Shift only when no screen is open, since on an open menu it would start
        // closing it.
        if (Game.MC.field_1755 == null) {
            Game.tap(GLFW.GLFW_KEY_RIGHT_SHIFT);
            Game.ticks(1);
        }
        assertInstanceOf(GaldeDexScreen.class, Game.MC.field_1755);
        // The frames let the opening animation finish before any click lands.
        Game.frames(3);
    }

    private static void close() {
        // Escape starts the close; the frames finish the fade and the tick then clears the screen.
        Game.tap(GLFW.GLFW_KEY_ESCAPE);
        Game.frames(3);
        Game.ticks(1);
        assertNull(Game.MC.field_1755);
    }

    private static boolean button(int state) {
        // Compares GLFW's own button state, so xdotool waits until the window has seen the press
        // or release.
        return GLFW.glfwGetMouseButton(Main.window(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == state;
    }

    private static void key(String name) {
        Game.xdotool("key", name);
    }

    @Test
    void rightShiftOpensTheMenuAndClosesItWithItsAnimation() {
        Game.join("player 8 64 8");
        open();
        // A second Right Shift starts the close, and one frame later the screen is still fading
        // out.
        Game.tap(GLFW.GLFW_KEY_RIGHT_SHIFT);
        Game.ticks(1);
        Game.frame();
        assertInstanceOf(GaldeDexScreen.class, Game.MC.field_1755);    // still fading out
        Game.frames(3);
        Game.ticks(1);
        assertNull(Game.MC.field_1755);

        open();
        Game.click(418, PLAYER);
        Game.click(832, 234);                                          // Player Alert's key
        // While the key slot waits for input, Right Shift becomes the bind instead of closing the
        // menu.
        Game.tap(GLFW.GLFW_KEY_RIGHT_SHIFT);                           // becomes its key
        Game.ticks(1);
        assertInstanceOf(GaldeDexScreen.class, Game.MC.field_1755);
        assertEquals(GLFW.GLFW_KEY_RIGHT_SHIFT, Binds.get("player.alert"));
        // Clears the bind so that Right Shift does not toggle Player Alert in later tests.
        Binds.clear("player.alert");
        Game.click(926, 144);                                          // the close button
        Game.frames(3);
        Game.ticks(1);
        assertNull(Game.MC.field_1755);
    }

    @Test
    void sidebarRowsAndOptionsSwitchModulesAndChangeSettings() {
        Game.join("player 8 64 8");
        open();
        Game.click(418, PLAYER);
        // Player Alert starts on, so clicking its switch turns it off.
        Game.click(908, 234);                                          // Player Alert's switch
        assertFalse(Modules.on("player.alert"));
        Game.click(600, 234);                                          // its options
        Game.click(600, 414);                                          // Sound: toggle
        assertFalse(ScoutConfig.bool("alert.sound", true));
        Game.click(600, 382);                                          // Alert Style: cycle
        assertEquals(0, ScoutConfig.num("alert.style", 2));
        // Pressing on the Alert Range track sets the value from where it lands, taking it from the
        // default 48 to 104.
        Game.xdotool(() -> button(GLFW.GLFW_PRESS), "mousemove", "722", "353", "mousedown", "1");
        Game.frame();
        assertEquals(104, ScoutConfig.num("alert.range", 48));         // Alert Range: click the track
        // Dragging right to x 940 takes the value to 200 before the button is let go.
        Game.xdotool("mousemove", "940", "353");
        Game.frame();
        Game.xdotool(() -> button(GLFW.GLFW_RELEASE), "mouseup", "1");
        Game.frame();
        assertEquals(200, ScoutConfig.num("alert.range", 48));         // and drag it

        Game.click(538, 192);                                          // back to the list
        Game.click(600, 490);                                          // Death Point's options
        // Sets a death point so the action has one to forget; forgetting leaves an empty string,
        // not the default passed to str.
        ScoutConfig.setStr("death.pos", "1,2,3,minecraft:overworld");
        Game.click(600, 398);                                          // Forget Death Point: action
        assertEquals("", ScoutConfig.str("death.pos", "?"));

        // Adds a find so that forgetting all finds has one to remove.
        FindStore.upsert(FindStore.Type.SUS, "minecraft:overworld", 9, 9, 150, 64, 150, 9.0, 0, 0, "glass");
        Game.click(418, 386);                                          // Overview
        Game.click(830, 330);                                          // Forget all finds
        assertTrue(FindStore.all().isEmpty());
        close();
    }

    @Test
    void theSearchBoxFiltersTheModuleList() {
        Game.join("player 8 64 8");
        open();
        Game.click(418, PLAYER);
        Game.xdotool("type", "walk");                                 // Auto Sprint says "walk forward"
        // Only matching modules stay listed, and the click on the second row reaches Auto Walk and
        // leaves Auto Sprint alone.
        Game.click(908, 266);
        assertTrue(Modules.on("player.autowalk"));
        assertFalse(Modules.on("player.sprint"));
        // Four backspaces clear "walk", so the full list returns with Player Alert in the first
        // row.
        for (int i = 0; i < 4; i++) key("BackSpace");
        Game.click(908, 234);
        assertFalse(Modules.on("player.alert"));
        close();
    }

    @Test
    void chunkViewsListClustersToCopyOrForgetAndTheContentScrolls() {
        Game.join("player 8 64 8", "block -20 30 8 amethyst_cluster", "fill 40 64 8 45 64 8 glass");
        Game.ticks(60);
        open();
        Game.click(418, 208);                                          // Scout
        Game.click(600, 298);                                          // Amethyst Finder's options
        // Copy puts the cluster's block position in the clipboard as "x y z".
        Game.click(897, 431);                                          // Copy
        assertEquals("-20 30 8", GLFW.glfwGetClipboardString(Main.window()));
        Game.click(923, 431);                                          // forget it
        assertEquals(0, FindStore.count(FindStore.Type.AMETHYST));

        // Sets the sus sensitivity before the Sus Chunks view is opened, so its list is built with
        // that setting.
        ScoutConfig.setSusSensitivity(2);
        Game.click(538, 192);
        Game.click(600, 234);                                          // Sus Chunks' options
        Game.frames(1);
        // Four wheel-down clicks (button 5) scroll the content until the first cluster row reaches
        // y 495.
        for (int i = 0; i < 4; i++) Game.xdotool("mousemove", "700", "400", "click", "5");
        Game.frames(3);
        Game.click(897, 495);                                          // the first row, scrolled into view
        assertEquals("43 64 8", GLFW.glfwGetClipboardString(Main.window()));
        close();
    }

    @Test
    void thePanelCanBeDraggedAndItsPlaceIsSaved() {
        Game.join("player 8 64 8");
        open();
        // Presses the header at (500, 140), drags by (100, 60) and lets go, so the saved place
        // moves from 330, 120 to 430, 180.
        Game.xdotool(() -> button(GLFW.GLFW_PRESS), "mousemove", "500", "140", "mousedown", "1");
        Game.frame();
        Game.xdotool("mousemove", "600", "200");
        Game.frame();
        Game.xdotool(() -> button(GLFW.GLFW_RELEASE), "mouseup", "1");
        Game.frame();
        assertEquals(430, ScoutConfig.num("menu.x", 0));
        assertEquals(180, ScoutConfig.num("menu.y", 0));
        // The Settings row has moved by the same 100, 60.
        Game.click(518, 498);                                          // Settings, moved
        Game.click(830, 576);                                          // Reset menu position
        // The reset value is Integer.MIN_VALUE, not the default 0 passed to num.
        assertEquals(Integer.MIN_VALUE, ScoutConfig.num("menu.x", 0));
        close();
    }

    @Test
    void moduleKeysToggleOrHoldAModuleOnlyOutsideScreens() {
        Game.join("player 8 64 8");
        open();
        Game.click(418, PLAYER);
        Game.click(832, 362);                                          // Auto Sprint's key
        // While the key slot waits, "k" becomes the bind and is not typed into the search box.
        key("k");
        assertEquals(GLFW.GLFW_KEY_K, Binds.get("player.sprint"));
        Game.click(908, 234);                                          // Player Alert, no "k" in it
        assertFalse(Modules.on("player.alert"));                       // still listed: the search took no "k"
        Game.hold("k", GLFW.GLFW_KEY_K);
        Game.ticks(1);
        assertFalse(Modules.on("player.sprint"));                      // a screen is open
        Game.release("k", GLFW.GLFW_KEY_K);
        close();

        // Outside screens, a toggle bind flips the module on each press: on after the first press,
        // still on after the release, off after the second.
        Game.hold("k", GLFW.GLFW_KEY_K);
        Game.ticks(1);
        assertTrue(Modules.on("player.sprint"));
        Game.release("k", GLFW.GLFW_KEY_K);
        Game.ticks(1);
        assertTrue(Modules.on("player.sprint"));
        Game.hold("k", GLFW.GLFW_KEY_K);
        Game.ticks(1);
        Game.release("k", GLFW.GLFW_KEY_K);
        Game.ticks(1);
        assertFalse(Modules.on("player.sprint"));

        // In hold mode the module is on only while the key is down.
        ScoutConfig.setBool("bindmode.player.sprint", true);
        Game.hold("k", GLFW.GLFW_KEY_K);
        Game.ticks(1);
        assertTrue(Modules.on("player.sprint"));
        Game.release("k", GLFW.GLFW_KEY_K);
        Game.ticks(1);
        assertFalse(Modules.on("player.sprint"));
        Game.hold("k", GLFW.GLFW_KEY_K);
        Game.ticks(1);
        // The key is let go while the menu is open, and the module must still be off once the menu
        // has closed.
        open();
        Game.release("k", GLFW.GLFW_KEY_K);                           // let go while the menu is open
        Game.ticks(1);
        close();
        Game.ticks(1);
        assertFalse(Modules.on("player.sprint"));

        open();
        Game.click(418, PLAYER);
        Game.click(832, 362);
        Game.xdotool("click", "2");                      // the middle button
        // Mouse buttons are stored offset by Binds.MOUSE.
        assertEquals(Binds.MOUSE + 2, Binds.get("player.sprint"));
        Game.click(832, 362);
        // BackSpace in a waiting key slot clears the bind.
        key("BackSpace");
        assertEquals(Binds.NONE, Binds.get("player.sprint"));
        Binds.set("player.autoeat", GLFW.GLFW_KEY_J);
        Game.click(418, SETTINGS);
        // Removing all module keys clears binds set outside the menu as well.
        Game.click(614, 516);                                          // Remove all module keys
        assertEquals(Binds.NONE, Binds.get("player.autoeat"));
        close();
    }

    @Test
    void theMainKeysCanBeRebound() throws IOException {
        Game.join("player 8 64 8");
        open();
        Game.click(418, SETTINGS);
        Game.click(874, 280);                                          // Freecam's key
        key("F7");
        // Rebinding a main key writes the game's options file at once.
        assertTrue(Files.readString(Game.DIR.resolve("options.txt")).contains("key_key.donut_scout.freecam:key.keyboard.f7"));
        close();
        Game.tap(GLFW.GLFW_KEY_F7);
        Game.ticks(1);
        assertEquals(CameraControl.Mode.FREECAM, CameraControl.mode());
        // F4 no longer starts or ends freecam, so the mode stays FREECAM.
        Game.tap(GLFW.GLFW_KEY_F4);
        Game.ticks(1);
        assertEquals(CameraControl.Mode.FREECAM, CameraControl.mode());
        // Puts freecam's bind back on F4 and calls class_304.method_1426, so later tests can use
        // F4 again.
        GaldeDexClient.freecamKey.method_1422(class_3675.class_307.field_1668.method_1447(GLFW.GLFW_KEY_F4));
        class_304.method_1426();
    }
}
