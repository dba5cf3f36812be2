/*
 * Holds the return rewards for 1 to 35 days of absence plus an on/off flag, stored in
 * config/dailyreward/return_rewards.json and shared through one instance. The constructor fills a
 * default slot for each day and then loads, writing the defaults if no file exists. load and
 * updateFromJson overwrite slots from JSON. save writes every slot back and passes the same text
 * to BackupManager. getBestRewardForAbsence picks the reward that matches a given number of days
 * away.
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

public class ReturnRewardConfig {

    private static final ReturnRewardConfig INSTANCE = new ReturnRewardConfig();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path configFile;
    /**
     * Sized 36 so that day numbers index the array directly; slot 0 stays null, and getDay(0)
     * returns it.
     */
    private final ReturnDayData[] days = new ReturnDayData[36];
    private boolean enabled = true;

    private ReturnRewardConfig() {
        Path dir = FabricLoader.getInstance().getGameDir()
                .resolve("config").resolve("dailyreward");
        try { Files.createDirectories(dir); } catch (IOException e) { e.printStackTrace(); }
        configFile = dir.resolve("return_rewards.json");
        for (int i = 1; i <= 35; i++) days[i] = new ReturnDayData(i);
        load();
    }

    public static ReturnRewardConfig get() { return INSTANCE; }

    public void init(MinecraftServer server) { load(); }

    public void load() {
        // A missing file is created from the current in-memory state, which on first start is 35
        // empty days.
        if (!Files.exists(configFile)) { save(); return; }
        try (Reader r = Files.newBufferedReader(configFile)) {
            JsonObject root = gson.fromJson(r, JsonObject.class);
            enabled = !root.has("enabled") || root.get("enabled").getAsBoolean();
            if (root.has("days")) {
                for (JsonElement dayEl : root.getAsJsonArray("days")) {
                    JsonObject dayObj = dayEl.getAsJsonObject();
                    int day = dayObj.get("day").getAsInt();
                    // Out-of-range days are skipped. Days absent from the file keep their earlier
                    // items and flag instead of being cleared.
                    if (day < 1 || day > 35) continue;
                    days[day].setSpecial(dayObj.has("special") && dayObj.get("special").getAsBoolean());
                    List<RewardItemData> items = new ArrayList<>();
                    if (dayObj.has("items"))
                        for (JsonElement ie : dayObj.getAsJsonArray("items")) {
                            JsonObject io = ie.getAsJsonObject();
                            // itemId and count are required: a missing one throws and is printed,
                            // and days read before it stay updated.
                            items.add(new RewardItemData(
                                    io.get("itemId").getAsString(),
                                    io.get("count").getAsInt()));
                        }
                    days[day].setItems(items);
                }
            }
        } catch (IOException | RuntimeException e) { e.printStackTrace(); }
    }

    public void save() {
        try (Writer w = Files.newBufferedWriter(configFile)) {
            gson.toJson(buildJson(), w);
            // buildJson runs a second time to produce the text handed to BackupManager.backup
            // along with the file name.
            BackupManager.backup("return_rewards.json", gson.toJson(buildJson()));
        } catch (IOException e) { e.printStackTrace(); }
    }

    private JsonObject buildJson() {
        JsonObject root = new JsonObject();
        root.addProperty("enabled", enabled);
        JsonArray da = new JsonArray();
        // All 35 days are written, empty ones included, so a saved file always lists every slot.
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
        return root;
    }

    public String toJson() { return gson.toJson(buildJson()); }

    /**
     * There is no bounds check: day must be 0 to 35, or the array access throws.
     */
    public ReturnDayData getDay(int day)  { return days[day]; }
    public boolean isEnabled()            { return enabled; }
    public void setEnabled(boolean v)     { this.enabled = v; }

    public ReturnDayData getBestRewardForAbsence(int daysAbsent) {
        ReturnDayData best = null;
        // The last configured day not above the absence wins: away 10 days with days 3 and 7
        // configured gives day 7. Away 0 days, or with none configured in range, gives null.
        // Absences over 35 are capped at 35.
        for (int i = 1; i <= Math.min(daysAbsent, 35); i++)
            if (days[i].isConfigured()) best = days[i];
        return best;
    }

    // ─── ReturnDayData ────────────────────────────────────────────────────────

    public static class ReturnDayData {
        private final int day;
        private boolean special = false;
        private List<RewardItemData> items = new ArrayList<>();

        public ReturnDayData(int day) { this.day = day; }

        public int getDay()     { return day; }
        public boolean isSpecial() { return special; }
        public void setSpecial(boolean v) { this.special = v; }
        public List<RewardItemData> getItems() { return items; }
        public void setItems(List<RewardItemData> items) { this.items = items; }
        /**
         * A day counts as configured only when it has at least one item; the special flag alone
         * does not count.
         */
        public boolean isConfigured() { return !items.isEmpty(); }
    }

    public void updateFromJson(String json) {
        try {
            // Parses with a plain Gson under the same rules as load, then saves. On any exception,
            // save is skipped, but days handled before the failure keep their new values in
            // memory.
            JsonObject root = new Gson().fromJson(json, JsonObject.class);
            this.enabled = !root.has("enabled") || root.get("enabled").getAsBoolean();
            if (root.has("days")) {
                for (JsonElement de : root.getAsJsonArray("days")) {
                    JsonObject dayObj = de.getAsJsonObject();
                    int day = dayObj.get("day").getAsInt();
                    if (day < 1 || day > 35) continue;
                    days[day].setSpecial(dayObj.has("special") && dayObj.get("special").getAsBoolean());
                    List<RewardItemData> items = new ArrayList<>();
                    if (dayObj.has("items")) {
                        for (JsonElement ie : dayObj.getAsJsonArray("items")) {
                            JsonObject io = ie.getAsJsonObject();
                            items.add(new RewardItemData(
                                io.get("itemId").getAsString(), io.get("count").getAsInt()));
                        }
                    }
                    days[day].setItems(items);
                }
            }
            save(); // Persiste les modifications sur le disque
        } catch (Exception e) { e.printStackTrace(); }
    }
}
