/*
 * Holds the client-side editing state for 35 numbered days, each with a special flag and a list of
 * item id and count entries, in one static array that every caller shares. loadFromJson rebuilds
 * every day from a document shaped as {"days":[{day, special, items:[{itemId, count}]}]}. toJson
 * writes all 35 days back in that same shape, and dayToJson wraps a single day in the same outer
 * structure. resetDay and resetAll put fresh DayState objects in place, so a DayState fetched
 * earlier through getDay no longer reflects the stored day.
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

@Environment(EnvType.CLIENT)
public class StreakEditorState {

    @Environment(EnvType.CLIENT)
    public static class ItemEntry {
        public final String itemId; public final int count;
        public ItemEntry(String id, int amount) { this.itemId = id; this.count = amount; }
        public String itemId() { return itemId; } public int count() { return count; }
    }

    @Environment(EnvType.CLIENT)
    public static class DayState {
        public boolean special = false;
        public List<ItemEntry> items = new ArrayList<>();
        /**
         * A day counts as configured only when it has items; a day that is marked special but has
         * no items is not configured.
         */
        public boolean isConfigured() { return !items.isEmpty(); }
        public boolean isSpecial()    { return special; }
        public List<ItemEntry> getItems() { return items; }
    }

    /**
     * Slot 0 is never filled and stays null, so getDay(0) returns null and any index outside 0..35
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final DayState[] days = new DayState[36]; // index 1-35
    static { for (int d=1;d<=35;d++) days[d] = new DayState(); }

    /**
     * Returns the live object, so edits to it show up in the next toJson or dayToJson.
     */
    public static DayState getDay(int day) { return days[day]; }
    public static boolean hasAnyConfigured() {
        for (int d=1;d<=35;d++) if(days[d].isConfigured()) return true;
        return false;
    }

    public static void loadFromJson(String json) {
        try {
            // If parsing throws here, the previous days are kept. Once the reset below has run, a
            // later failure leaves the days reset and only partly filled.
            JsonObject root = new Gson().fromJson(json, JsonObject.class);
            // Reset tous les jours
            for (int d=1;d<=35;d++) days[d] = new DayState();
            if (!root.has("days")) return;
            for (JsonElement el : root.getAsJsonArray("days")) {
                JsonObject obj = el.getAsJsonObject();
                // A missing "day" or "special" key throws and ends the whole load, so later
                // entries stay at their defaults.
                int day = obj.get("day").getAsInt();
                // Out-of-range entries are skipped without any message. If the same day appears
                // twice, the later entry wins, because the special flag is overwritten and the
                // items are cleared below.
                if (day < 1 || day > 35) continue;
                DayState ds = days[day];
                ds.special  = obj.get("special").getAsBoolean();
                ds.items.clear();
                if (obj.has("items")) {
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
        JsonArray da = new JsonArray();

        // All 35 days are written in day order, including unconfigured ones, so the array always
        // holds 35 entries.
        for (int d=1;d<=35;d++) {
            DayState ds = days[d];
            JsonObject obj = new JsonObject();
            obj.addProperty("day",     d);
            obj.addProperty("special", ds.special);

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

    /** Retourne le JSON d'un seul jour. */
    public static String dayToJson(int day) {
        // Passing this output to loadFromJson would reset every other day, because that method
        // resets all days before it fills any in.
        DayState ds = days[day];
        JsonObject obj = new JsonObject();
        obj.addProperty("day", day);
        obj.addProperty("special", ds.special);
        JsonArray ia = new JsonArray();
        for (ItemEntry e : ds.items) {
            JsonObject io = new JsonObject();
            io.addProperty("itemId", e.itemId); io.addProperty("count", e.count);
            ia.add(io);
        }
        obj.add("items", ia);
        JsonObject root = new JsonObject();
        JsonArray da = new JsonArray();
        da.add(obj);
        root.add("days", da);
        return root.toString();
    }

    /**
     * Replacing the object instead of clearing it detaches any DayState a caller still holds from
     * getDay.
     */
    public static void resetDay(int day)  { days[day] = new DayState(); }
    public static void resetAll()          { for (int d=1;d<=35;d++) days[d] = new DayState(); }
}
