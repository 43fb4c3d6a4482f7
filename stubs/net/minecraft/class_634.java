// Stand-in for Minecraft's ClientPlayNetworkHandler: the server's player list.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class class_634 {
    private final Map<UUID, class_640> players = new HashMap<>();

    public void addPlayer(GameProfile profile, int latency) { players.put(profile.id(), new class_640(profile, latency)); }

    public class_640 method_2871(UUID id) { return players.get(id); }
}
