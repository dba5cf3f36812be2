// Stand-in for the host (Minecraft 1.21): ServerPlayerEntity, a player connected to the server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    public final MinecraftServer server;
    /** true for the player whose client runs the mod (the local player); others have a vanilla client. */
    public final boolean hasModClient;
    public int opLevel;
    private boolean disconnected;

    public class_3222(MinecraftServer server, String name, boolean hasModClient, int opLevel) {
        super(name);
        this.server = server;
        this.hasModClient = hasModClient;
        this.opLevel = opLevel;
    }

    @Override public boolean method_5687(int level) { return opLevel >= level; }

    public boolean method_14239() { return disconnected; }

    public void markDisconnected() { disconnected = true; }
}
