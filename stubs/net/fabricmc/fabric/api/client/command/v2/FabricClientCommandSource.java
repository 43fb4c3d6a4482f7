// Stand-in for Fabric API's FabricClientCommandSource: feedback prints as a chat line.
// Host stub written for this project; not FabricMC's code.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public interface FabricClientCommandSource {
    default void sendFeedback(class_2561 message) { System.out.println("[CHAT] " + message.getString()); }

    class_310 getClient();
}
