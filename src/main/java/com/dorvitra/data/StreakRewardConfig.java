/*
 * Stores a separate set of 35 streak reward days, each with a special flag and an item list, in
 * config/dailyreward/streak_rewards.json under the game directory. The constructor creates the
 * directory, fills every day and loads the file, writing a default one if it is missing.
 * updateFromJson applies incoming day entries and saves right away, while toJson returns the same
 * day layout as compact text. Days are addressed by their own number, not by a zero-based index.
 */
package com.dorvitra.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/** Récompenses de streak personnalisées par jour (35 jours). */
public class StreakRewardConfig {

    private static final StreakRewardConfig INSTANCE = new StreakRewardConfig();

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path configFile;
    /**
     * Slot 0 is never filled, so getDay(n) uses n directly: getDay(1) is the first day, getDay(0)
     * returns null and getDay(36) throws.
     */
    private final StreakDayData[] days = new StreakDayData[36]; // index 1-35

    private StreakRewardConfig() {
        Path dir = FabricLoader.getInstance().getGameDir()
                .resolve("config").resolve("dailyreward");
        try { Files.createDirectories(dir); } catch (IOException e) { e.printStackTrace(); }
        this.configFile = dir.resolve("streak_rewards.json");

        // Every day exists before load runs, since load only edits days found in the file.
        for (int i = 1; i <= 35; i++) days[i] = new StreakDayData(i);
        load();
    }

    public static StreakRewardConfig get() { return INSTANCE; }

    public void init(MinecraftServer server) { load(); }

    public void load() {
        // On a first run this writes 35 empty, non-special days and skips reading.
        if (!Files.exists(configFile)) { save(); return; }
        try (Reader r = Files.newBufferedReader(configFile)) {
            JsonObject root = gson.fromJson(r, JsonObject.class);
            // A file without a days array leaves every day as it is.
            if (!root.has("days")) return;
            for (JsonElement el : root.getAsJsonArray("days")) {
                JsonObject d = el.getAsJsonObject();
                int n = d.get("day").getAsInt();
                // Out-of-range day numbers are skipped; a repeated number overwrites the earlier
                // entry.
                if (n < 1 || n > 35) continue;
                // "day" is required in each entry; without "special" the day is not special, as
                // streak days start, unlike RewardDayData.
                days[n].setSpecial(d.has("special") && d.get("special").getAsBoolean());
                List<RewardItemData> items = new ArrayList<>();
                if (d.has("items")) {
                    for (JsonElement ie : d.getAsJsonArray("items")) {
                        JsonObject io = ie.getAsJsonObject();
                        items.add(new RewardItemData(
                                io.get("itemId").getAsString(),
                                io.get("count").getAsInt()));
                    }
                }
                // Replaces the whole list, so an entry without items clears that day.
                days[n].setItems(items);
            }
        } catch (IOException | RuntimeException e) { e.printStackTrace(); }
    }

    public void save() {
        // The writer replaces the file's contents, and try-with-resources closes it, so the text
        // is flushed before save returns.
        try (Writer w = Files.newBufferedWriter(configFile)) {
            JsonObject root = new JsonObject();
            JsonArray da = new JsonArray();
            // All 35 days are written every time, empty ones included, in the same shape that load
            // reads back.
            for (int i = 1; i <= 35; i++) {
                JsonObject d = new JsonObject();
                d.addProperty("day",     days[i].getDay());
                d.addProperty("special", days[i].isSpecial());
                JsonArray ia = new JsonArray();
                for (RewardItemData item : days[i].getItems()) {
                    JsonObject io = new JsonObject();
                    io.addProperty("itemId", item.itemId());
                    io.addProperty("count",  item.count());
                    ia.add(io);
                }
                d.add("items", ia);
                da.add(d);
            }
            root.add("days", da);
            gson.toJson(root, w);
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Takes the 1-based day number itself, unlike RewardConfig.getDay, which subtracts one.
     */
    public StreakDayData getDay(int day) { return days[day]; }

    /**
     * Same structure as the saved file, but compact rather than pretty-printed.
     */
    public String toJson() {
        JsonObject root = new JsonObject();
        JsonArray da = new JsonArray();
        for (int i = 1; i <= 35; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("day",     days[i].getDay());
            d.addProperty("special", days[i].isSpecial());
            JsonArray ia = new JsonArray();
            for (RewardItemData item : days[i].getItems()) {
                JsonObject io = new JsonObject();
                io.addProperty("itemId", item.itemId());
                io.addProperty("count",  item.count());
                ia.add(io);
            }
            d.add("items", ia);
            da.add(d);
        }
        root.add("days", da);
        return root.toString();
    }

    public void updateFromJson(String json) {
        try {
            // Expects an object with a days array; other top-level keys are ignored.
            JsonObject root = new Gson().fromJson(json, JsonObject.class);
            if (!root.has("days")) return;
            for (JsonElement el : root.getAsJsonArray("days")) {
                JsonObject d = el.getAsJsonObject();
                int n = d.get("day").getAsInt();
                if (n < 1 || n > 35) continue;
                // Here special is required in every entry. A missing one throws, the catch prints
                // it, earlier entries stay applied in memory, and save is skipped.
                days[n].setSpecial(d.get("special").getAsBoolean());
                List<RewardItemData> items = new ArrayList<>();
                if (d.has("items")) {
                    for (JsonElement ie : d.getAsJsonArray("items")) {
                        JsonObject io = ie.getAsJsonObject();
                        items.add(new RewardItemData(
                                io.get("itemId").getAsString(),
                                io.get("count").getAsInt()));
                    }
                }
                days[n].setItems(items);
            }
            // Runs only after every entry has been applied without an exception.
            save();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Unlike RewardDayData, no day starts special, and setItems stores the given list itself
     * rather than a copy.
     */
    public static class StreakDayData {
        private final int day;
        private boolean special = false;
        private List<RewardItemData> items = new ArrayList<>();

        public StreakDayData(int day) { this.day = day; }
        public int getDay() { return day; }
        public boolean isSpecial() { return special; }
        public void setSpecial(boolean s) { special = s; }
        public List<RewardItemData> getItems() { return items; }
        public void setItems(List<RewardItemData> i) { items = i; }
        public boolean isConfigured() { return !items.isEmpty(); }
    }
}
