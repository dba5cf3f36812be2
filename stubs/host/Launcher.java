// Stand-in for the host: the launcher. It does what the Fabric loader does with fabric.mod.json (creates the
// entrypoints and initialises them), starts the stand-in integrated server, logs the local player in with the
// mod's client, then runs the game loop at 20 ticks a second and takes a player's input from the console.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Launcher {
    public final MinecraftServer server = new MinecraftServer();
    public final class_310 client = new class_310(server);
    private int mouseX = -1, mouseY = -1;

    /** java host.Launcher [gameDir] [playerName] */
    public static void main(String[] args) throws Exception {
        Launcher launcher = start(Path.of(args.length > 0 ? args[0] : "run"), args.length > 1 ? args[1] : "Player");
        Thread console = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) launcher.lines.add(line);
            } catch (java.io.IOException ignored) {}
            launcher.lines.add("quit");
        }, "Console");
        console.setDaemon(true);
        console.start();
        launcher.loop();
        System.exit(0);
    }

    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    /** 20 ticks a second on the game thread (this one); console lines are handed to it and run between ticks. */
    private void loop() {
        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) if (!console(line)) return;
            server.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try { Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L)); } catch (InterruptedException e) { return; }
            } else next = System.nanoTime();
        }
    }

    /** The game folder is set first: the mod's data classes fix their paths when they first load. */
    public static Launcher start(Path gameDir, String playerName) throws Exception {
        FabricLoader.GameDir.set(gameDir);
        Launcher launcher = new Launcher();
        JsonObject mod;
        try (Reader r = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Each entry is read as a plain class name. Fabric's loader also accepts objects with an
        // adapter and Class::member references.
        for (JsonElement e : entrypoints.getAsJsonArray("main"))
            ((ModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        for (JsonElement e : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        launcher.server.start();
        launcher.client.field_1724 = new class_746(playerName);
        launcher.server.join(playerName, true, 4);
        launcher.server.runTasks();
        return launcher;
    }

    /** One console line; false for quit. What it starts is run before it returns. */
    public boolean console(String line) {
        String[] w = line.strip().split(" +");
        String rest = line.strip().contains(" ") ? line.strip().substring(line.strip().indexOf(' ') + 1) : "";
        class_437 screen = client.field_1755;
        try {
            switch (w[0]) {
                case "quit" -> { server.stop(); return false; }
                case "" -> {}
                case "console" -> server.runCommand(null, rest.replaceFirst("^/", ""));
                case "join" -> {
                    boolean local = w[1].equals(client.field_1724.method_5477().getString());
                    server.join(w[1], local, local ? 4 : 0);
                }
                case "leave" -> server.leave(player(w[1]));
                case "op", "deop" -> {
                    player(w[1]).opLevel = w[0].equals("op") ? 4 : 0;
                    System.out.println("[server] " + w[1] + (w[0].equals("op") ? " is now an operator" : " is no longer an operator"));
                }
                case "tick" -> { for (int i = 0; i < Integer.parseInt(w[1]); i++) server.tick(); }
                case "inventory" -> {
                    System.out.println("[inventory " + w[1] + "]");
                    for (class_1799 s : player(w[1]).method_31548().stacks()) System.out.println("  " + s);
                }
                case "screen" -> {
                    if (screen == null) { System.out.println("[screen] none"); break; }
                    System.out.println("[screen] " + screen.getClass().getSimpleName());
                    frame(screen).drawn.forEach(d -> System.out.println("  " + d));
                }
                case "click", "scroll" -> {
                    mouseX = Integer.parseInt(w[1]);
                    mouseY = Integer.parseInt(w[2]);
                    if (screen == null) break;
                    frame(screen);
                    if (w[0].equals("click")) screen.method_25402(mouseX, mouseY, 0);
                    else screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(w[3]));
                }
                case "key" -> { if (screen != null) { frame(screen); screen.method_25404(Integer.parseInt(w[1]), 0, 0); } }
                case "type" -> { if (screen != null) for (char c : rest.toCharArray()) { frame(screen); screen.method_25400(c, 0); } }
                case "hud" -> {
                    System.out.println("[hud]");
                    hud().drawn.forEach(d -> System.out.println("  " + d));
                }
                case "clipboard" -> {
                    if (!rest.isEmpty()) client.field_1774.method_1455(rest);
                    else System.out.println("[clipboard] " + client.field_1774.method_1460());
                }
                default -> {
                    if (line.strip().startsWith("/")) server.runCommand(player(client.field_1724.method_5477().getString()), line.strip().substring(1));
                    else System.out.println("Unknown verb: " + w[0]);
                }
            }
        } catch (RuntimeException e) {
            System.out.println("Error: " + e);
        }
        server.runTasks();
        return true;
    }

    /** One HUD frame. */
    public class_332 hud() {
        class_332 frame = new class_332();
        for (HudRenderCallback c : HudRenderCallback.EVENT.listeners()) c.onHudRender(frame, () -> 1f);
        return frame;
    }

    /** One frame of the screen, drawn with the mouse where the player left it (the screens hit-test what they last drew). */
    private class_332 frame(class_437 screen) {
        class_332 frame = new class_332();
        screen.method_25394(frame, mouseX, mouseY, 0f);
        return frame;
    }

    private class_3222 player(String name) {
        class_3222 p = server.method_3760().byName(name);
        if (p == null) throw new IllegalArgumentException("No player named " + name + " is online");
        return p;
    }
}
