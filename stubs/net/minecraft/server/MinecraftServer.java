// Stand-in for the host (Minecraft 1.21): MinecraftServer, here the integrated server: its game thread's task queue,
// its ticks, its players and its commands. The launcher runs it; tests step it by hand.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class MinecraftServer implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private int ticks;

    /** Registers the commands, then fires SERVER_STARTING. */
    public void start() {
        for (CommandRegistrationCallback c : CommandRegistrationCallback.EVENT.listeners())
            c.register(dispatcher, new net.minecraft.class_7157() {}, class_2170.class_5364.field_25420);
        for (ServerLifecycleEvents.ServerStarting l : ServerLifecycleEvents.SERVER_STARTING.listeners())
            l.onServerStarting(this);
        System.out.println("[server] Server started");
    }

    /** Queues the task on the game thread; tasks run in the order they were queued. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks, and those they queue, on the calling (game) thread. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            try { task.run(); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /** One server tick: the tasks, the tick count, END_SERVER_TICK, then what it queued. */
    public void tick() {
        runTasks();
        ticks++;
        for (ServerTickEvents.EndTick l : ServerTickEvents.END_SERVER_TICK.listeners()) l.onEndTick(this);
        runTasks();
    }

    public int method_3780() { return ticks; }

    public class_3324 method_3760() { return playerManager; }

    /** A player logs in; JOIN fires once they can receive payloads. */
    public class_3222 join(String name, boolean hasModClient, int opLevel) {
        class_3222 player = new class_3222(this, name, hasModClient, opLevel);
        player.field_13987 = new class_3244(player);
        playerManager.method_14571().add(player);
        System.out.println("[server] " + name + " joined the game");
        for (ServerPlayConnectionEvents.Join l : ServerPlayConnectionEvents.JOIN.listeners())
            l.onPlayReady(player.field_13987, new PacketSender() {}, this);
        return player;
    }

    /** A player leaves (or is kicked); DISCONNECT fires. */
    public void leave(class_3222 player) {
        if (player.method_14239()) return;
        player.markDisconnected();
        playerManager.method_14571().remove(player);
        System.out.println("[server] " + player.method_5477().getString() + " left the game");
        for (ServerPlayConnectionEvents.Disconnect l : ServerPlayConnectionEvents.DISCONNECT.listeners())
            l.onPlayDisconnect(player.field_13987, this);
    }

    /** The game stops its integrated server: each player still online leaves first, then their tasks run. */
    public void stop() {
        java.util.List.copyOf(playerManager.method_14571()).forEach(this::leave);
        runTasks();
    }

    /** Runs a typed command (without its '/'); an error reaches the source as an error line. */
    public void runCommand(class_3222 player, String line) {
        class_2168 source = new class_2168(this, player);
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }
}
