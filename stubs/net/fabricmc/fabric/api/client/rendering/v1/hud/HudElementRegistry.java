// Stand-in for Fabric API's HudElementRegistry: HUD layers in the order the host draws them.
// Host stub written for this project; not FabricMC's code.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_2960;

public final class HudElementRegistry {
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {}

    public static void addLast(class_2960 id, HudElement element) { ELEMENTS.add(element); }

    public static List<HudElement> elements() { return Collections.unmodifiableList(ELEMENTS); }
}
