// Stand-in for the host (Minecraft 1.21): ServerCommandSource, who runs a command: a player or the server console.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;

import java.util.function.Supplier;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    /** player is null for the console, which has op level 4. */
    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean method_9259(int level) { return player == null ? level <= 4 : player.method_5687(level); }

    public MinecraftServer method_9211() { return server; }

    /** Feedback to the player's chat, or printed for the console; with broadcastToOps, echoed to the other ops. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        class_2561 text = feedback.get();
        send(text);
        if (!broadcastToOps) return;
        String name = player == null ? "Server" : player.method_5477().getString();
        for (class_3222 op : server.method_3760().method_14571())
            if (op != player && op.method_5687(2))
                op.method_43496(class_2561.method_43470("§7§o[" + name + ": " + text.getString() + "§7§o]"));
    }

    public void method_9213(class_2561 error) {
        send(class_2561.method_43470("§c" + error.getString()));
    }

    private void send(class_2561 text) {
        if (player != null) player.method_43496(text);
        else System.out.println("[console] " + class_2561.plain(text.getString()));
    }
}
