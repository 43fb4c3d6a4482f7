// Stand-in for Minecraft's PlayerListEntry: a listed player's profile and latency.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_640(GameProfile profile, int latency) {
    public GameProfile method_2966() { return profile; }

    public int method_2959() { return latency; }
}
