// Stand-in for the host (Fabric loader): ClientModInitializer, the "client" entrypoint of a mod.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
