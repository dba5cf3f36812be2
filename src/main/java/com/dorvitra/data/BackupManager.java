/*
 * Writes timestamped copies of a config file's content into config/dailyreward/backups under the
 * game directory and keeps at most ten per base name. backup writes the copy and then calls prune,
 * while listBackups returns the matching file names newest first. Both rely on the zero-padded
 * timestamp, which makes string order match time order.
 */
package com.dorvitra.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;

public class BackupManager {
    private static final int MAX_BACKUPS = 10;
    /**
     * Every field is zero-padded and runs from largest unit to smallest, so sorting the names as
     * strings sorts them by time within one base name.
     */
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    private static Path getBackupDir() {
        return FabricLoader.getInstance().getGameDir()
            .resolve("config").resolve("dailyreward").resolve("backups");
    }

    public static void backup(String filename, String content) {
        try {
            Path dir = getBackupDir();
            Files.createDirectories(dir);
            String ts   = LocalDateTime.now().format(FMT);
            // For example, "rewards.json" becomes "rewards_<timestamp>.json". Two backups within
            // the same second get the same name, and the second one overwrites the first.
            String name = filename.replace(".json", "") + "_" + ts + ".json";
            Files.writeString(dir.resolve(name), content);
            prune(dir, filename);
            System.out.println("[DailyReward] Backup créé : " + name);
        } catch (IOException e) { e.printStackTrace(); }
    }

    private static void prune(Path dir, String original) {
        try {
            String base = original.replace(".json", "");
            List<Path> list;
            // A depth of 1 also yields the directory itself, but the ".json" suffix check filters
            // it out.
            try (var files = Files.walk(dir, 1)) { list = files
                .filter(p -> p.getFileName().toString().startsWith(base)
                    && p.getFileName().toString().endsWith(".json"))
                .sorted((a, b) -> b.getFileName().toString()
                    .compareTo(a.getFileName().toString()))
                .collect(Collectors.toList()); }
            // The list is sorted newest first, so everything after the first ten is deleted. With
            // 12 files, the two oldest are removed.
            for (int i = MAX_BACKUPS; i < list.size(); i++)
                Files.deleteIfExists(list.get(i));
        } catch (IOException e) { e.printStackTrace(); }
    }

    public static List<String> listBackups(String filename) {
        try {
            Path dir = getBackupDir();
            // A missing directory or an IOException both produce an empty list instead of an
            // error.
            if (!Files.exists(dir)) return List.of();
            String base = filename.replace(".json", "");
            try (var files = Files.walk(dir, 1)) { return files
                .filter(p -> p.getFileName().toString().startsWith(base))
                .map(p -> p.getFileName().toString())
                .sorted((a, b) -> b.compareTo(a))
                .collect(Collectors.toList()); }
        } catch (IOException e) { return List.of(); }
    }
}
