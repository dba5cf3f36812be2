// Stand-in for the host (Fabric loader): FabricLoader, which knows the game folder; the launcher sets it before any mod class loads.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() { return GameDir.INSTANCE; }

    Path getGameDir();

    final class GameDir implements FabricLoader {
        private static final GameDir INSTANCE = new GameDir();
        private static Path gameDir = Path.of("run");

        public static void set(Path dir) { gameDir = dir.toAbsolutePath(); }

        @Override public Path getGameDir() { return gameDir; }
    }
}
