// Stand-in for the Fabric Loader's FabricLoader: the game directory and its config folder.
// Host stub written for this project; not FabricMC's code.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public void setGameDir(Path gameDir) { this.gameDir = gameDir; }

    public Path getGameDir() { return gameDir; }

    public Path getConfigDir() { return gameDir.resolve("config"); }
}
