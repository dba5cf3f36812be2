/*
 * Keeps one shared set of settings for 35 numbered days, plus an overall enabled flag and display
 * name, and mirrors it to config/dailyreward/xhour_rewards.json under the game directory. Each day
 * has a special flag, an hours/minutes/seconds delay and a list of item ids with counts. The
 * constructor fills every day slot and then reads the file. load and updateFromJson write onto the
 * same days array, and updateFromJson then calls save, which writes the file and passes the same
 * text to BackupManager. buildJson produces the format that both save and toJson emit.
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

public class XHourRewardConfig {

    /**
     * Created eagerly when the class is initialized, so the first get() call already creates the
     * folder and reads the file.
     */
    private static final XHourRewardConfig INSTANCE = new XHourRewardConfig();

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path configFile;

    private boolean            enabled = true;
    private String             name    = "Récompenses Horaires";
    /**
     * Slot 0 is never filled and stays null. Slots 1 to 35 each get an XHourDayData before load
     * runs, so load can assign into them without null checks.
     */
    private final XHourDayData[] days  = new XHourDayData[36]; // index 1-35

    private XHourRewardConfig() {
        Path dir = FabricLoader.getInstance().getGameDir().resolve("config").resolve("dailyreward");
        try { Files.createDirectories(dir); } catch (IOException e) { e.printStackTrace(); }
        configFile = dir.resolve("xhour_rewards.json");
        for (int i = 1; i <= 35; i++) days[i] = new XHourDayData(i);
        load();
    }

    public static XHourRewardConfig get() { return INSTANCE; }

    /**
     * The server argument is not used. This re-reads the file, so values on disk replace the
     * in-memory values for the days listed there.
     */
    public void init(MinecraftServer server) { load(); }

    // ── Chargement / sauvegarde ───────────────────────────────────────────────

    public void load() {
        // With no file yet, the current default values for all 35 days are written out instead of
        // read.
        if (!Files.exists(configFile)) { save(); return; }
        try (Reader r = Files.newBufferedReader(configFile)) {
            JsonObject root = gson.fromJson(r, JsonObject.class);
            // An absent key keeps the feature on; only an explicit false turns it off.
            enabled = !root.has("enabled") || root.get("enabled").getAsBoolean();
            name    = root.has("name") ? root.get("name").getAsString() : "Récompenses Horaires";

            if (root.has("days")) {
                // Only days present in the array are touched, and days missing from the file keep
                // their current values. A repeated day number lets its last entry win, and numbers
                // outside 1 to 35 are skipped.
                for (JsonElement el : root.getAsJsonArray("days")) {
                    JsonObject d = el.getAsJsonObject();
                    int n = d.get("day").getAsInt();
                    if (n < 1 || n > 35) continue;
                    days[n].setSpecial(d.has("special") && d.get("special").getAsBoolean());
                    // Inside a listed day, absent fields fall back to defaults rather than to the
                    // old values. For example, {"day":3,"delayMinutes":10} leaves day 3 not
                    // special, with a 4h10m0s delay and no items.
                    days[n].setDelayHours(d.has("delayHours") ? d.get("delayHours").getAsInt() : 4);
                    days[n].setDelayMinutes(d.has("delayMinutes") ? d.get("delayMinutes").getAsInt() : 0);
                    days[n].setDelaySeconds(d.has("delaySeconds") ? d.get("delaySeconds").getAsInt() : 0);
                    List<RewardItemData> items = new ArrayList<>();
                    if (d.has("items")) {
                        for (JsonElement ie : d.getAsJsonArray("items")) {
                            JsonObject io = ie.getAsJsonObject();
                            // itemId and count are required. A missing one throws, and the catch
                            // below absorbs it, leaving earlier days already changed and the rest
                            // of the array unread.
                            items.add(new RewardItemData(io.get("itemId").getAsString(), io.get("count").getAsInt()));
                        }
                    }
                    days[n].setItems(items);
                }
            }
        } catch (IOException | RuntimeException e) { e.printStackTrace(); }
    }

    public void save() {
        // Only IOException is caught. The JSON is built twice: once for the file and once as the
        // string handed to BackupManager.backup.
        try (Writer w = Files.newBufferedWriter(configFile)) {
            gson.toJson(buildJson(), w);
            BackupManager.backup("xhour_rewards.json", gson.toJson(buildJson()));
        } catch (IOException e) { e.printStackTrace(); }
    }

    private JsonObject buildJson() {
        JsonObject root = new JsonObject();
        root.addProperty("enabled", enabled);
        root.addProperty("name", name);
        JsonArray da = new JsonArray();
        // Every day from 1 to 35 is written in order, even days with no items, so a saved file
        // lists each day with all its fields.
        for (int i = 1; i <= 35; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("day", days[i].getDay());
            d.addProperty("special", days[i].isSpecial());
            d.addProperty("delayHours", days[i].getDelayHours());
            d.addProperty("delayMinutes", days[i].getDelayMinutes());
            d.addProperty("delaySeconds", days[i].getDelaySeconds());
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
     * There is no bounds check. Day 0 returns the unused null slot, and values outside 0 to 35
     * throw ArrayIndexOutOfBoundsException.
     */
    public XHourDayData getDay(int day) { return days[day]; }
    public boolean isEnabled() { return enabled; }
    public String getName() { return name; }

    /**
     * Applies the same rules as load to a JSON string and saves only if every entry parsed. On any
     * exception, days handled before the failure stay changed in memory while the file keeps its
     * previous contents until the next save.
     */
    public void updateFromJson(String json) {
        try {
            JsonObject root = new Gson().fromJson(json, JsonObject.class);
            enabled = !root.has("enabled") || root.get("enabled").getAsBoolean();
            name    = root.has("name") ? root.get("name").getAsString() : "Récompenses Horaires";
            if (root.has("days")) {
                for (JsonElement el : root.getAsJsonArray("days")) {
                    JsonObject d = el.getAsJsonObject();
                    int n = d.get("day").getAsInt();
                    if (n < 1 || n > 35) continue;
                    days[n].setSpecial(d.has("special") && d.get("special").getAsBoolean());
                    days[n].setDelayHours(d.has("delayHours") ? d.get("delayHours").getAsInt() : 4);
                    days[n].setDelayMinutes(d.has("delayMinutes") ? d.get("delayMinutes").getAsInt() : 0);
                    days[n].setDelaySeconds(d.has("delaySeconds") ? d.get("delaySeconds").getAsInt() : 0);
                    List<RewardItemData> items = new ArrayList<>();
                    if (d.has("items")) {
                        for (JsonElement ie : d.getAsJsonArray("items")) {
                            JsonObject io = ie.getAsJsonObject();
                            items.add(new RewardItemData(io.get("itemId").getAsString(), io.get("count").getAsInt()));
                        }
                    }
                    days[n].setItems(items);
                }
            }
            save();
        } catch (Exception e) { e.printStackTrace(); }
    }

    // ── XHourDayData ──────────────────────────────────────────────────────────

    public static class XHourDayData {
        private final int         day;
        private       boolean     special      = false;
        private       int         delayHours   = 4;
        private       int         delayMinutes = 0;
        private       int         delaySeconds = 0;
        /**
         * getItems hands out this list itself, and setItems stores the given list without copying,
         * so changes through either reference affect this day.
         */
        private       List<RewardItemData> items = new ArrayList<>();

        public XHourDayData(int day) { this.day = day; }

        public int getDay() { return day; }
        public boolean isSpecial() { return special; }
        public void setSpecial(boolean s) { this.special = s; }
        public int getDelayHours() { return delayHours; }
        public void setDelayHours(int h) { this.delayHours = h; }
        public int getDelayMinutes() { return delayMinutes; }
        public void setDelayMinutes(int m) { this.delayMinutes = m; }
        public int getDelaySeconds() { return delaySeconds; }
        public void setDelaySeconds(int s) { this.delaySeconds = s; }
        public List<RewardItemData> getItems() { return items; }
        public void setItems(List<RewardItemData> i) { this.items = i; }
        /**
         * A day counts as configured only when it has at least one item; the delay and the special
         * flag play no part.
         */
        public boolean isConfigured() { return !items.isEmpty(); }

        public long getDelayMs() {
            // Each part is widened to long before multiplying, so large values do not overflow
            // int. For example, 4h 30m 15s gives 16215 seconds, returned as 16215000 ms.
            long total = (long) delayHours * 3600 + (long) delayMinutes * 60 + delaySeconds;
            return total * 1000L;
        }

        public String getDelayLabel() {
            if (delayHours == 0 && delayMinutes == 0 && delaySeconds == 0) return "Immédiat";
            StringBuilder sb = new StringBuilder("Dans ");
            if (delayHours > 0)   sb.append(delayHours).append("h");
            if (delayMinutes > 0) sb.append(delayMinutes).append("m");
            // Seconds are shown only when hours is zero: 0h5m30s gives "Dans 5m30s", while 1h0m30s
            // gives "Dans 1h".
            if (delaySeconds > 0 && delayHours == 0) sb.append(delaySeconds).append("s");
            return sb.toString();
        }
    }
}
