// Stand-in for the Fabric Loader's ClientModInitializer: a client entrypoint.
// Host stub written for this project; not FabricMC's code.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
