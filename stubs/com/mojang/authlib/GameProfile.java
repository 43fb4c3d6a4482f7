// Stand-in for authlib's GameProfile: a player's id and name.
// Host stub written for this project; not Mojang's code.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
