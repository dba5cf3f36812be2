/*
 * Keeps the same 35-day client state as the streak editor, and adds a per-day activation delay in
 * hours, minutes and seconds plus a global enabled flag and display name. loadFromJson fills in
 * defaults for absent keys: special false, a 4h 0m 0s delay, enabled true, and the default name.
 * toJson writes every key for all 35 days. DayState turns its delay into milliseconds and a short
 * label, and getConfiguredCount reports the highest day that has items.
 */
package com.dorvitra.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * État client de l'éditeur de récompenses X heures.
 * Chaque jour additionnel possède ses propres items ET son propre délai d'activation.
 */
@Environment(EnvType.CLIENT)
public class XHourEditorState {

    @Environment(EnvType.CLIENT)
    public static class ItemEntry {
        public final String itemId;
        public final int    count;
        public ItemEntry(String id, int amount) { this.itemId = id; this.count = amount; }
        public String itemId() { return itemId; }
        public int    count()  { return count; }
    }

    @Environment(EnvType.CLIENT)
    public static class DayState {
        public boolean special = false;
        /** Délai propre à CE jour */
        public int delayHours   = 4;
        /**
         * A delay of 0h 0m 0s is shown as immediate by getDelayLabel.
         */
        public int delayMinutes = 0;
        public int delaySeconds = 0;
        public List<ItemEntry> items = new ArrayList<>();

        public boolean isConfigured() { return !items.isEmpty(); }
        public boolean isSpecial()    { return special; }
        public List<ItemEntry> getItems() { return items; }

        public int  getDelayHours()   { return delayHours; }
        public int  getDelayMinutes() { return delayMinutes; }
        public int  getDelaySeconds() { return delaySeconds; }

        public long getDelayMs() {
            // The long literals promote the arithmetic before it can overflow. For example, 4h 0m
            // 30s gives 14430 s, which is 14,430,000 ms. Negative fields are not rejected and
            // reduce the total.
            long total = delayHours * 3600L + delayMinutes * 60L + delaySeconds;
            return total * 1000L;
        }

        public String getDelayLabel() {
            if (delayHours == 0 && delayMinutes == 0 && delaySeconds == 0)
                return "Immédiat";
            StringBuilder sb = new StringBuilder("Dans ");
            if (delayHours   > 0) sb.append(delayHours).append("h");
            if (delayMinutes > 0) sb.append(delayMinutes).append("m");
            // Seconds are shown only when there are no hours: 1h 0m 30s gives "Dans 1h", while 0h
            // 5m 30s gives "Dans 5m30s". Zero parts are left out, so 2h 0m 0s gives "Dans 2h".
            if (delaySeconds > 0 && delayHours == 0) sb.append(delaySeconds).append("s");
            return sb.toString();
        }
    }

    /**
     * Index 0 is unused and stays null; valid days are 1..35.
     */
    private static final DayState[] days = new DayState[36];
    /**
     * Unlike the delays, enabled and name are global and not stored per day. They survive
     * resetAll.
     */
    private static boolean enabled = true;
    private static String  name    = "Récompenses Horaires";

    static { for (int d = 1; d <= 35; d++) days[d] = new DayState(); }

    public static DayState getDay(int day)           { return days[day]; }
    public static boolean isEnabled()                { return enabled; }
    public static void    setEnabled(boolean v)      { enabled = v; }
    public static String  getName()                  { return name; }
    public static void    setName(String v)          { name = v; }

    /**
     * The last day with at least one item, as the server counts; special-only days are not
     * counted.
     */
    public static int getConfiguredCount() {
        int count = 0;
        // Returns the highest day number that has items, not a count of configured days. With
        // items on days 2 and 7 it returns 7, and with no items anywhere it returns 0.
        for (int d = 1; d <= 35; d++) if (days[d].isConfigured()) count = d;
        return count;
    }

    public static void loadFromJson(String json) {
        try {
            JsonObject root = new Gson().fromJson(json, JsonObject.class);
            // An absent "enabled" key means enabled. A failure on this line or the next happens
            // before the reset below, so the previous days are kept.
            enabled = !root.has("enabled") || root.get("enabled").getAsBoolean();
            name    = root.has("name") ? root.get("name").getAsString() : "Récompenses Horaires";
            for (int d = 1; d <= 35; d++) days[d] = new DayState();
            if (root.has("days")) {
                for (JsonElement el : root.getAsJsonArray("days")) {
                    JsonObject obj = el.getAsJsonObject();
                    int day = obj.get("day").getAsInt();
                    if (day < 1 || day > 35) continue;
                    DayState ds = days[day];
                    // These keys are optional here, but "day", "itemId" and "count" are still
                    // required; a missing one throws and ends the load.
                    ds.special      = obj.has("special")      && obj.get("special").getAsBoolean();
                    // The default of 4 hours matches the field initializer, so a day with no delay
                    // keys loads the same as a fresh DayState.
                    ds.delayHours   = obj.has("delayHours")   ? obj.get("delayHours").getAsInt()   : 4;
                    ds.delayMinutes = obj.has("delayMinutes") ? obj.get("delayMinutes").getAsInt() : 0;
                    ds.delaySeconds = obj.has("delaySeconds") ? obj.get("delaySeconds").getAsInt() : 0;
                    ds.items.clear();
                    if (obj.has("items"))
                        for (JsonElement ie : obj.getAsJsonArray("items")) {
                            JsonObject io = ie.getAsJsonObject();
                            ds.items.add(new ItemEntry(io.get("itemId").getAsString(), io.get("count").getAsInt()));
                        }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static String toJson() {
        JsonObject root = new JsonObject();
        // The root always carries enabled, name and a 35-entry days array, so loadFromJson never
        // needs its defaults for this output.
        root.addProperty("enabled", enabled);
        root.addProperty("name", name);
        JsonArray da = new JsonArray();
        for (int d = 1; d <= 35; d++) {
            DayState ds = days[d];
            JsonObject obj = new JsonObject();
            obj.addProperty("day",          d);
            obj.addProperty("special",      ds.special);
            obj.addProperty("delayHours",   ds.delayHours);
            obj.addProperty("delayMinutes", ds.delayMinutes);
            obj.addProperty("delaySeconds", ds.delaySeconds);
            JsonArray ia = new JsonArray();
            for (ItemEntry e : ds.items) {
                JsonObject io = new JsonObject();
                io.addProperty("itemId", e.itemId); io.addProperty("count", e.count);
                ia.add(io);
            }
            obj.add("items", ia);
            da.add(obj);
        }
        root.add("days", da);
        return root.toString();
    }

    /**
     * The fresh DayState also resets the delay to 4h 0m 0s.
     */
    public static void resetDay(int day) { days[day] = new DayState(); }
    public static void resetAll()        { for (int d = 1; d <= 35; d++) days[d] = new DayState(); }
}
