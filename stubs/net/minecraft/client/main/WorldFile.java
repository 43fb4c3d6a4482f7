// Host stand-in: builds the client world, the local player and the player list from a world file
// (format in the README). Part of the launcher that plays Minecraft here; not Mojang's code.
package net.minecraft.client.main;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1429;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4174;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * Parses a world file into a new client world, local player and player list, then sets all three
 * on the client only at the end. Text after # is dropped, blank lines are skipped and each line is
 * split on whitespace. A first pass keeps the last dim line, and a second pass applies every other
 * entry in file order. The player is added to the world after that pass. Chunks are requested for
 * every placed entity and for a 7 by 7 area around the player's chunk. A malformed line stops
 * loading with the parse or index exception it raises.
 */
final class WorldFile {
    private WorldFile() {}

    /** Reads the file into the client: world, player, player list and crosshair target. */
    static void load(class_310 client, String text) {
        List<String[]> lines = text.lines().map(l -> l.replaceAll("#.*", "").trim()).filter(l -> !l.isEmpty())
                .map(l -> l.split("\\s+")).toList();
        class_5321<class_1937> dim = class_1937.field_25179;
        for (String[] w : lines) if (w[0].equals("dim")) dim = class_5321.of(class_2960.method_60654(w[1]));
        class_638 world = new class_638(dim);
        class_746 player = new class_746("Player", uuid("Player"));
        class_634 handler = new class_634();
        handler.addPlayer(new GameProfile(player.method_5667(), "Player"), 0);
        client.field_1765 = null;
        for (String[] w : lines) {
            switch (w[0]) {
                case "dim" -> { }
                case "biome" -> world.setBiome(w[1]);
                case "player" -> {
                    place(world, player, w, 1);
                    player.method_36456(opt(w, "yaw", 0f));
                    player.method_36457(opt(w, "pitch", 0f));
                    player.method_6033(opt(w, "health", 20f));
                    player.method_7344().method_7580((int) opt(w, "food", 20f));
                }
                case "fill" -> {
                    class_2680 state = state(w[7]);
                    for (int x = Math.min(i(w[1]), i(w[4])); x <= Math.max(i(w[1]), i(w[4])); x++)
                        for (int y = Math.min(i(w[2]), i(w[5])); y <= Math.max(i(w[2]), i(w[5])); y++)
                            for (int z = Math.min(i(w[3]), i(w[6])); z <= Math.max(i(w[3]), i(w[6])); z++)
                                world.method_8501(new class_2338(x, y, z), state);
                }
                case "block" -> world.method_8501(new class_2338(i(w[1]), i(w[2]), i(w[3])), state(w[4]));
                case "other" -> {
                    class_742 other = new class_742(w[1], uuid(w[1]));
                    other.invisible = has(w, "invisible");
                    other.spectator = has(w, "spectator");
                    place(world, other, w, 2);
                    handler.addPlayer(new GameProfile(other.method_5667(), w[1]), (int) opt(w, "ping", 0f));
                }
                case "mob" -> place(world, w[5].equals("hostile") ? new class_1588(name(w[1])) : new class_1429(name(w[1])), w, 2);
                case "item" -> {
                    class_1799 stack = stack(w[1], i(w[2]), w);
                    if (has(w, "rarity")) {
                        stack.rarity = Arrays.stream(class_1814.values()).filter(r -> r.toString().equals(word(w, "rarity")))
                                .findFirst().orElseThrow();
                    }
                    place(world, new class_1542(stack), w, 3);
                }
                case "slot" -> player.method_31548().method_5447(i(w[1]), stack(w[2], i(w[3]), w));
                case "armor" -> player.method_5673(Arrays.stream(class_1304.values())
                        .filter(slot -> slot.method_5923().equals(w[1])).findFirst().orElseThrow(), stack(w[2], 1, w));
                case "look" -> client.field_1765 = new class_3965(new class_2338(i(w[1]), i(w[2]), i(w[3])));
                default -> throw new IllegalArgumentException("Unknown world file entry: " + String.join(" ", w));
            }
        }
        world.addEntity(player);
        int pcx = player.method_24515().method_10263() >> 4, pcz = player.method_24515().method_10260() >> 4;
        for (int cx = pcx - 3; cx <= pcx + 3; cx++) for (int cz = pcz - 3; cz <= pcz + 3; cz++) world.chunk(cx, cz);
        client.field_1687 = world;
        client.field_1724 = player;
        client.setNetworkHandler(handler);
    }

    private static void place(class_638 world, class_1297 entity, String[] w, int at) {
        entity.method_5814(d(w[at]), d(w[at + 1]), d(w[at + 2]));
        world.addEntity(entity);
        world.chunk(entity.method_24515().method_10263() >> 4, entity.method_24515().method_10260() >> 4);
    }

    /** A stack with the options of a slot, armor or item entry. */
    private static class_1799 stack(String id, int count, String[] w) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)), count);
        for (int k = 0; k < w.length; k++) {
            switch (w[k]) {
                case "food" -> stack.method_57379(class_9334.field_50075, new class_4174(i(w[k + 1]), Float.parseFloat(w[k + 2])));
                case "damage" -> {
                    stack.damage = i(w[k + 1].split("/")[0]);
                    stack.maxDamage = i(w[k + 1].split("/")[1]);
                }
                case "speed" -> stack.miningSpeed = Float.parseFloat(w[k + 1]);
                case "enchanted" -> stack.enchanted = true;
                default -> { }
            }
        }
        return stack;
    }

    /** A block state from ID[prop=value,...]. */
    private static class_2680 state(String spec) {
        int bracket = spec.indexOf('[');
        String id = bracket < 0 ? spec : spec.substring(0, bracket);
        class_2680 state = class_7923.field_41175.method_10223(class_2960.method_60654(id)).method_9564();
        if (bracket >= 0) {
            for (String pair : spec.substring(bracket + 1, spec.length() - 1).split(",")) {
                String[] kv = pair.split("=");
                state = state.with(kv[0], kv[1]);
            }
        }
        return state;
    }

    private static String name(String id) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)), 1).method_7964().getString();
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean has(String[] w, String key) { return Arrays.asList(w).contains(key); }

    private static String word(String[] w, String key) { return w[Arrays.asList(w).indexOf(key) + 1]; }

    private static float opt(String[] w, String key, float def) { return has(w, key) ? Float.parseFloat(word(w, key)) : def; }

    private static int i(String s) { return Integer.parseInt(s); }

    private static double d(String s) { return Double.parseDouble(s); }
}
