package dev.galdedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Find alerts: chat, toast, sound, clipboard, the shared cooldown, spawn and the quiet start. */
class NotifierTest {
    private static final String SOUND = "[SOUND] minecraft:entity.experience_orb.pickup";

    @BeforeEach
    void waitOutTheSharedCooldown() throws InterruptedException {
        Thread.sleep(4100);
    }

    /** A world past its quiet first 100 ticks, with the world markers off so the top is clear. */
    private static void joinQuietly() {
        Game.join("player 8 64 8");
        Game.ticks(110);
        ScoutConfig.setMarkersEnabled(false);
    }

    /** The server sends chunk cx, 0 with a base in it. */
    private static String baseArrives(int cx) {
        Game.fill(cx * 16, 64, 0, cx * 16 + 5, 64, 0, "chest");
        Game.fill(cx * 16, 64, 2, cx * 16, 64, 2, "barrel");
        Game.output();
        Game.load(cx, 0);
        Game.ticks(1);
        return Game.output();
    }

    private static int toastPixels() throws InterruptedException {
        Thread.sleep(300);
        return Game.painted(Game.frame(), 560, 8, 720, 40);
    }

    @Test
    void aNewFindIsAnnouncedInChatByToastAndSoundWithItsCoordinatesCopied() throws InterruptedException {
        joinQuietly();
        ScoutConfig.setBool("alert.find.copy", true);
        String out = baseArrives(2);
        assertTrue(out.contains("[CHAT] §d[Galdedex]§r Possible base at 32 64 2  §7(6 chest · 1 barrel)"), out);
        assertTrue(out.contains(SOUND));
        assertEquals("32 64 2", GLFW.glfwGetClipboardString(Main.window()));
        assertTrue(toastPixels() > 100);
    }

    @Test
    void quietStartSpawnSwitchStyleAndCooldownDecideWhatIsAnnounced() throws InterruptedException {
        Game.join("player 8 64 8");
        assertEquals("", baseArrives(2));                 // the first 100 ticks are quiet
        Game.ticks(110);
        Game.load(2, 0);
        Game.ticks(1);
        assertEquals("", Game.output());                  // already remembered

        ScoutConfig.setNum("spawn.ignore", 1000);
        assertEquals("", baseArrives(-3));
        ScoutConfig.setNum("spawn.ignore", 0);
        ScoutConfig.setBool("opt.notify", false);
        assertEquals("", baseArrives(3));
        ScoutConfig.setBool("opt.notify", true);
        ScoutConfig.setMarkersEnabled(false);

        ScoutConfig.setNum("alert.find.style", 1);        // pop-up only
        assertEquals(SOUND + "\n", baseArrives(-2));
        assertTrue(toastPixels() > 100);
        assertEquals("", baseArrives(-1));                // within 4 s of the last alert
    }
}
