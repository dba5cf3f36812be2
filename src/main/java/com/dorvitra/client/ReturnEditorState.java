/*
 * Keeps an editable configuration of return-bonus rewards for days 1 to 35, each with a list of
 * item id and count pairs and a special flag, plus a global enabled switch, all in static state.
 * loadFromJson rebuilds every day from a JSON object and toJson writes all 35 days back. Reading
 * toJson's output with loadFromJson therefore restores the same configuration.
 */
package com.dorvitra.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ReturnEditorState {

    @Environment(EnvType.CLIENT)
    public static class ItemEntry {
        public final String itemId;
        public final int count;
        public ItemEntry(String i, int c) { itemId = i; count = c; }
        public String itemId() { return itemId; }
        public int count() { return count; }
    }

    @Environment(EnvType.CLIENT)
    public static class DayState {
        public boolean special = false;
        public List<ItemEntry> items = new ArrayList<>();
        /**
         * A day counts as configured only when it has at least one item; the special flag alone
         * does not count.
         */
        public boolean isConfigured() { return !items.isEmpty(); }
        public boolean isSpecial()    { return special; }
        public List<ItemEntry> getItems() { return items; }
    }

    /**
     * Slot 0 is never filled, so getDay(0) returns null and indexes past 35 throw.
     */
    private static final DayState[] days = new DayState[36];
    private static boolean enabled = true;

    static { for (int d = 1; d <= 35; d++) days[d] = new DayState(); }

    /**
     * Returns the live DayState, so editing it edits the configuration.
     */
    public static DayState getDay(int day) { return days[day]; }
    public static boolean isEnabled()      { return enabled; }
    public static void setEnabled(boolean e) { enabled = e; }

    public static boolean hasAnyConfigured() {
        for (int d = 1; d <= 35; d++) if (days[d].isConfigured()) return true;
        return false;
    }

    public static void loadFromJson(String json) {
        try {
            com.google.gson.JsonObject root = new com.google.gson.Gson()
                    .fromJson(json, com.google.gson.JsonObject.class);
            // The switch defaults to on when the key is absent.
            enabled = !root.has("enabled") || root.get("enabled").getAsBoolean();
            // Réinitialiser
            for (int d = 1; d <= 35; d++) days[d] = new DayState();
            // All days were just reset, so a document without "days" leaves every day empty.
            if (!root.has("days")) return;
            for (com.google.gson.JsonElement el : root.getAsJsonArray("days")) {
                com.google.gson.JsonObject obj = el.getAsJsonObject();
                int n = obj.get("day").getAsInt();
                // Day numbers outside 1 to 35 are skipped; a repeated day number replaces the
                // earlier entry's items and flag.
                if (n < 1 || n > 35) continue;
                DayState ds = days[n];
                ds.special = obj.has("special") && obj.get("special").getAsBoolean();
                ds.items.clear();
                if (obj.has("items"))
                    for (com.google.gson.JsonElement ie : obj.getAsJsonArray("items")) {
                        com.google.gson.JsonObject io = ie.getAsJsonObject();
                        ds.items.add(new ItemEntry(io.get("itemId").getAsString(), io.get("count").getAsInt()));
                    }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static String toJson() {
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();
        root.addProperty("enabled", enabled);
        com.google.gson.JsonArray da = new com.google.gson.JsonArray();
        // Writes empty days too, so every day from 1 to 35 appears in the output.
        for (int d = 1; d <= 35; d++) {
            DayState ds = days[d];
            com.google.gson.JsonObject obj = new com.google.gson.JsonObject();
            obj.addProperty("day", d);
            obj.addProperty("special", ds.special);
            com.google.gson.JsonArray ia = new com.google.gson.JsonArray();
            for (ItemEntry e : ds.items) {
                com.google.gson.JsonObject io = new com.google.gson.JsonObject();
                io.addProperty("itemId", e.itemId);
                io.addProperty("count",  e.count);
                ia.add(io);
            }
            obj.add("items", ia);
            da.add(obj);
        }
        root.add("days", da);
        return root.toString();
    }

    /**
     * Puts in a new object, so references taken earlier from getDay no longer reach the stored
     * day.
     */
    public static void resetDay(int day) { days[day] = new DayState(); }
    public static void resetAll() { for (int d = 1; d <= 35; d++) days[d] = new DayState(); }
}
