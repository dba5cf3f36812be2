/*
 * Appends one readable line for each claim or failed claim to claims.log under config/dailyreward,
 * stamped with the local time. init must run first to create the directory and set the path; until
 * then both log methods return without writing. Each call opens the file in append mode, creating
 * it if it is absent, writes its line and closes the file, so nothing is buffered between calls.
 */
package com.dorvitra;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

public class ClaimLogger {

    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static Path logFile;

    public static void init() {
        Path dir = FabricLoader.getInstance().getGameDir()
                .resolve("config").resolve("dailyreward");
        // A failure to create the directory is only printed; logFile is still set, and each later
        // write then fails and prints its own stack trace.
        try { Files.createDirectories(dir); } catch (IOException e) { e.printStackTrace(); }
        logFile = dir.resolve("claims.log");
    }

    public static void logClaim(class_3222 player, int day, boolean streakBonus, int streak) {
        if (logFile == null) return;
        String line = String.format("[%s] %s (UUID: %s) — Jour %d | Streak: %d%s%n",
                LocalDateTime.now().format(FMT),
                player.method_5477().getString(),
                player.method_5667(),
                day,
                streak,
                streakBonus ? " 🔥 STREAK BONUS!" : "");
        try (BufferedWriter w = Files.newBufferedWriter(logFile,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            w.write(line);
        } catch (IOException e) { e.printStackTrace(); }
    }

    public static void logFail(class_3222 player, int day, String reason) {
        if (logFile == null) return;
        String line = String.format("[%s] %s — Échec claim jour %d : %s%n",
                LocalDateTime.now().format(FMT),
                player.method_5477().getString(),
                day, reason);
        try (BufferedWriter w = Files.newBufferedWriter(logFile,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            w.write(line);
        } catch (IOException e) { e.printStackTrace(); }
    }
}
