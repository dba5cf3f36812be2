// Stand-in for the host (Fabric loader): ModInitializer, the "main" entrypoint of a mod.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
