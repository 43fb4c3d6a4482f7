/*
 * Drives the mod's player tools through the test host. Each test joins a world built from spec
 * strings, switches on a module or setting, and advances whole ticks with Game.ticks. It then
 * checks the chat and sound lines, the selected slot, key states read from the options, or pixels
 * in a drawn frame. The helpers read the local player and options from Game.MC, so the assertions
 * see the same objects the tick handlers change. Game.output returns only the lines printed since
 * it was last read, so each check covers just the ticks run before it.
 */
package dev.galdedex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_315;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The player tools, run by the mod's tick handlers on the local player. */
class PlayerToolsTest {
    private static class_746 player() {
        return Game.MC.field_1724;
    }

    private static class_315 keys() {
        return Game.MC.field_1690;
    }

    /**
     * Reads the selected slot index from the player's inventory. This is the value the tools
     * switch and must put back; it is 0 after joining.
     */
    private static int slot() {
        return player().method_31548().method_67532();
    }

    @Test
    void aPlayerEnteringTheRangeIsAnnouncedOnceAndLeavingWhenSet() {
        // Alex starts 100 blocks from the player along z, out of range, so the first 20 ticks
        // print nothing. Moving him to 20, 64, 8 puts him 12 blocks along +x from the player at 8,
        // 64, 8, which the chat line gives as "12 blocks away E".
        Game.join("player 8 64 8", "other Alex 8 64 108 ping 30");
        ScoutConfig.setBool("alert.leave", true);
        Game.ticks(20);
        assertEquals("", Game.output());
        class_742 alex = Game.MC.field_1687.method_18456().stream().filter(p -> p != player()).findFirst().orElseThrow();
        alex.moveTo(20, 64, 8);
        Game.ticks(10);
        assertEquals("[CHAT] §d[Galdedex]§r Alex is 12 blocks away E\n[SOUND] minecraft:entity.experience_orb.pickup\n",
                Game.output());
        // This leave message appears only because alert.leave was turned on above.
        alex.moveTo(8, 64, 108);
        Game.ticks(10);
        assertEquals("[CHAT] §d[Galdedex]§r Alex left your range\n", Game.output());
        alex.moveTo(20, 64, 8);
        Game.ticks(10);
        assertEquals("", Game.output());                  // 30 s cooldown per player
    }

    @Test
    void autoEatPicksTheBestFoodEatsAndRestoresTheSlot() {
        // Food starts at 10. Bread restores 5 and cooked beef 8, so with autoeat.best on, the beef
        // in slot 2 is picked first.
        Game.join("player 8 64 8 food 10", "slot 1 bread 3 food 5 6.0", "slot 2 cooked_beef 2 food 8 12.8");
        Modules.toggle("player.autoeat");
        Game.ticks(1);
        assertEquals(2, slot());
        assertTrue(keys().field_1904.method_1434());
        Game.ticks(32);
        // One beef eaten after 32 ticks: 10 + 8 = 18.
        assertEquals(18, player().method_7344().method_7586());
        // A second item is finished 33 ticks later. Whichever food it was, 18 + 5 or 18 + 8 is
        // over 20, so the level reads 20. The slot then goes back to 0 and field_1904 is released.
        Game.ticks(33);
        assertEquals(20, player().method_7344().method_7586());
        assertEquals(0, slot());
        assertFalse(keys().field_1904.method_1434());

        // At 15 the player is above the threshold of 14, so nothing is eaten. At 14, with
        // autoeat.best off, the bread in slot 1 is picked instead of the beef.
        player().method_7344().method_7580(15);
        Game.ticks(5);
        assertEquals(0, slot());                          // above "Hungry (14)"
        ScoutConfig.setBool("autoeat.best", false);
        player().method_7344().method_7580(14);
        Game.ticks(1);
        assertEquals(1, slot());
    }

    @Test
    void autoToolPicksTheFastestToolThatIsNotAboutToBreakAndSwitchesBack() {
        // The diamond pickaxe is faster (speed 8), but it has only 1561 - 1550 = 11 uses left.
        // With autotool.protect on, the iron pickaxe in slot 1 wins. With protection off, slot 2
        // is chosen, and releasing the button brings back slot 0.
        Game.join("player 8 64 8", "look 8 63 12", "slot 0 stick 1",
                "slot 1 iron_pickaxe 1 damage 10/250 speed 6", "slot 2 diamond_pickaxe 1 damage 1550/1561 speed 8");
        Modules.toggle("player.autotool");
        Main.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        Game.ticks(1);
        assertEquals(1, slot());
        ScoutConfig.setBool("autotool.protect", false);
        Game.ticks(1);
        assertEquals(2, slot());
        Main.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
        Game.ticks(1);
        assertEquals(0, slot());
    }

    @Test
    void antiAfkPulsesJumpSneakAndSwingEveryInterval() {
        Game.join("player 8 64 8");
        Modules.toggle("player.antiafk");
        // With interval setting 0, the first pulse lands exactly on tick 400: nothing at 399, all
        // three actions at 400. Both keys are let go again within 6 ticks.
        ScoutConfig.setNum("player.antiafk.interval", 0);
        ScoutConfig.setBool("afk.sneak", true);
        Game.ticks(399);
        assertFalse(keys().field_1903.method_1434());
        Game.ticks(1);
        assertTrue(keys().field_1903.method_1434());
        assertTrue(keys().field_1832.method_1434());
        assertTrue(player().field_6252);
        Game.ticks(6);
        assertFalse(keys().field_1903.method_1434());
        assertFalse(keys().field_1832.method_1434());
    }

    @Test
    void autoSprintAndAutoWalkDriveTheMovementKeys() {
        Game.join("player 8 64 8");
        Modules.toggle("player.sprint");
        // Sprint only follows while field_1894 is pressed. Turning on sprint.water and putting the
        // player in water then releases it.
        keys().field_1894.method_23481(true);
        Game.ticks(1);
        assertTrue(keys().field_1867.method_1434());
        ScoutConfig.setBool("sprint.water", true);
        player().touchingWater = true;
        Game.ticks(1);
        assertFalse(keys().field_1867.method_1434());

        keys().field_1894.method_23481(false);
        Modules.toggle("player.autowalk");
        // With field_5976 set, autowalk presses both field_1894 and field_1903. Taking damage
        // switches the module off and releases both keys.
        player().field_5976 = true;
        Game.ticks(1);
        assertTrue(keys().field_1894.method_1434());
        assertTrue(keys().field_1903.method_1434());
        player().damage(1f);
        Game.ticks(1);
        assertFalse(Modules.on("player.autowalk"));
        assertFalse(keys().field_1894.method_1434());
        assertFalse(keys().field_1903.method_1434());
    }

    @Test
    void durabilityAlertWarnsOncePerMinutePerItem() {
        // The helmet has 15 of 165 durability left and the sword 240 of 250, so only the helmet
        // warns. It plays one break sound in the first 20 ticks and none in the next 40, because
        // each item is warned once a minute.
        Game.join("player 8 64 8", "armor head iron_helmet damage 150/165", "slot 0 iron_sword 1 damage 10/250");
        Game.ticks(20);
        assertEquals("[SOUND] minecraft:entity.item.break\n", Game.output());
        Game.ticks(40);
        assertEquals("", Game.output());
    }

    @Test
    void deathIsRecordedInChatDrawnInItsDimensionAndForgotten() {
        // The death point is stored per dimension, so the nether has none. After the player is
        // revived and moved 12 blocks away, the marker point 8.5, 65, 8.5 is projected to the
        // screen. A small box around it must have more than 20 painted pixels.
        Game.join("player 8 64 8 yaw 180");
        player().method_6033(0f);
        Game.ticks(1);
        assertEquals("[CHAT] §d[Galdedex]§r You died at 8 64 8\n", Game.output());
        assertArrayEquals(new int[] {8, 64, 8}, PlayerTools.deathPoint("minecraft:overworld"));
        assertNull(PlayerTools.deathPoint("minecraft:the_nether"));

        player().method_6033(20f);
        player().moveTo(8, 64, 20);
        Game.ticks(1);
        double[] at = new Projector(Game.MC, player(), 1f, Main.WIDTH, Main.HEIGHT).project(8.5, 65, 8.5);
        assertTrue(Game.painted(Game.frame(), (int) at[0] - 3, (int) at[1] - 3, (int) at[0] + 3, (int) at[1] + 3) > 20);
        PlayerTools.clearDeathPoint();
        assertNull(PlayerTools.deathPoint("minecraft:overworld"));
    }
}
