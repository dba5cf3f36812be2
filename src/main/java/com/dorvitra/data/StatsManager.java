/*
 * Counts reward claims and keeps the tallies in config/dailyreward/stats.json under the game
 * directory. recordClaim bumps the total, adds the player's string key to a set, increments the
 * per-reward-day and per-calendar-date counters, and saves the file at once. The constructor only
 * resolves the path, so load must be called separately to restore earlier tallies; until then
 * counting starts from zero. toJson turns the raw counters into a summary with today, yesterday
 * and seven-day totals.
 */
package com.dorvitra.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

public class StatsManager {

    private static final StatsManager INSTANCE = new StatsManager();

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path statsFile;
    /**
     * Keys of claimsPerDate are built with this pattern on both write and lookup, so they match as
     * plain strings.
     */
    private static final DateTimeFormatter DAY_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private int totalClaims = 0;
    /**
     * Holds one string per distinct player, so repeat claims by the same player don't raise
     * getUniquePlayers.
     */
    private final Set<String> uniquePlayers = new HashSet<>();
    // jour de récompense → nombre de réclamations ce jour
    private final Map<Integer, Integer> claimsPerDay = new LinkedHashMap<>();
    // date ISO (yyyy-MM-dd) → nombre de réclamations ce jour calendaire
    private final Map<String, Integer> claimsPerDate = new LinkedHashMap<>();

    private StatsManager() {
        statsFile = FabricLoader.getInstance().getGameDir()
                .resolve("config").resolve("dailyreward").resolve("stats.json");
    }

    public static StatsManager get() { return INSTANCE; }

    public void load() {
        // With no file, the in-memory counters are left as they are and no file is created; the
        // first recordClaim writes one.
        if (!Files.exists(statsFile)) return;
        try (Reader r = Files.newBufferedReader(statsFile)) {
            JsonObject obj = gson.fromJson(r, JsonObject.class);
            totalClaims = obj.has("totalClaims") ? obj.get("totalClaims").getAsInt() : 0;
            // Each collection is cleared before it is refilled, so load replaces the current
            // counts rather than adding to them.
            uniquePlayers.clear();
            if (obj.has("uniquePlayers"))
                for (JsonElement e : obj.getAsJsonArray("uniquePlayers"))
                    uniquePlayers.add(e.getAsString());
            claimsPerDay.clear();
            // JSON object keys are strings, so reward-day keys are parsed back to Integer. A
            // non-numeric key throws, the catch prints it, and the totals and players already read
            // stay loaded.
            if (obj.has("claimsPerDay"))
                for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject("claimsPerDay").entrySet())
                    claimsPerDay.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt());
            claimsPerDate.clear();
            if (obj.has("claimsPerDate"))
                for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject("claimsPerDate").entrySet())
                    claimsPerDate.put(e.getKey(), e.getValue().getAsInt());
        } catch (Exception e) { e.printStackTrace(); }
    }

    public void save() {
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("totalClaims", totalClaims);
            JsonArray up = new JsonArray(); uniquePlayers.forEach(up::add); obj.add("uniquePlayers", up);
            JsonObject cpd = new JsonObject();
            // Integer keys become strings here, matching the parse in load.
            claimsPerDay.forEach((k, v) -> cpd.addProperty(String.valueOf(k), v));
            obj.add("claimsPerDay", cpd);
            JsonObject cpdate = new JsonObject();
            claimsPerDate.forEach(cpdate::addProperty);
            obj.add("claimsPerDate", cpdate);
            Files.writeString(statsFile, gson.toJson(obj));
        } catch (IOException e) { e.printStackTrace(); }
    }

    public void recordClaim(class_3222 player, int day) {
        totalClaims++;
        // The stored key is the string form of method_5667(), and the same value from two claims
        // counts only once.
        uniquePlayers.add(player.method_5667().toString());
        // merge starts a missing key at 1 and otherwise adds 1; for example, a third claim of day
        // 7 takes its count from 2 to 3.
        claimsPerDay.merge(day, 1, Integer::sum);
        // Stocke la date du jour calendaire
        String today = LocalDate.now().format(DAY_FMT);
        claimsPerDate.merge(today, 1, Integer::sum);
        // Every claim rewrites the whole file.
        save();
    }

    public int getTotalClaims()   { return totalClaims;   }
    public int getUniquePlayers() { return uniquePlayers.size(); }

    /**
     * Returns the reward day with the highest count, or -1 when nothing has been recorded. On a
     * tie, the day that comes first in map order is kept, which is insertion order, or file order
     * after load.
     */
    public int getMostClaimedDay() {
        return claimsPerDay.entrySet().stream()
                .max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(-1);
    }

    public String toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("totalClaims",   totalClaims);
        // Only the number of players is exposed, not their keys.
        obj.addProperty("uniquePlayers", uniquePlayers.size());
        JsonObject cpd = new JsonObject();
        claimsPerDay.forEach((k, v) -> cpd.addProperty(String.valueOf(k), v));
        obj.add("claimsPerDay", cpd);
        // Stats par date calendaire
        String today     = LocalDate.now().format(DAY_FMT);
        String yesterday = LocalDate.now().minusDays(1).format(DAY_FMT);
        obj.addProperty("claimsToday",     claimsPerDate.getOrDefault(today,     0));
        obj.addProperty("claimsYesterday", claimsPerDate.getOrDefault(yesterday, 0));
        obj.addProperty("mostClaimedDay",  getMostClaimedDay());
        // Total des réclamations sur les 7 derniers jours calendaires
        Set<String> activeDates = new HashSet<>();
        // Covers today and the six days before it: i = 0..6 gives seven dates.
        for (int i = 0; i < 7; i++) activeDates.add(LocalDate.now().minusDays(i).format(DAY_FMT));
        // Dates with no claims are absent from the map and add nothing; older dates stay stored
        // but fall outside the set.
        int active7 = claimsPerDate.entrySet().stream()
                .filter(e -> activeDates.contains(e.getKey()))
                .mapToInt(Map.Entry::getValue).sum();
        obj.addProperty("claimsLast7Days", active7);
        // Compact output, unlike the pretty-printed file.
        return obj.toString();
    }
}
