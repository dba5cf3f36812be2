// Stand-in for the host (Minecraft 1.21): MinecraftClient, the one client: its window, open screen, HUD, player,
// text renderer and clipboard. Its tasks run on the game thread it shares with the integrated server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instance;

    public final class_329 field_1705 = new class_329();
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774 = new class_309();
    /** 1920×1080 pixels at GUI scale 2: 960×540 scaled. */
    private final class_1041 window = new class_1041(1920, 1080, 2);
    /** The integrated server this client plays on. */
    public final MinecraftServer server;

    public class_310(MinecraftServer server) {
        this.server = server;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return window; }

    /** Opens the screen (null goes back to the game): the screen gets this client and the scaled size, then its init. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    @Override public void execute(Runnable task) { server.execute(task); }
}
