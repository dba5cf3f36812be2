/*
 * Holds the client's copy of the daily reward configuration in static fields shared by the client
 * receivers and the reward screens. Two tabs each hold 35 day slots, and each slot keeps a special
 * flag plus an item list. loadFromJson overwrites this state from the server's JSON, reading one
 * key at a time. dayToJson serialises a single slot back to JSON for sending. Every other member
 * is a plain getter or setter over the shared fields.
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
public class DailyRewardEditorState {

    /**
     * Item id and count pair with public final fields plus record-style accessors.
     */
    @Environment(EnvType.CLIENT)
    public static class ItemEntry {
        public final String itemId;
        public final int count;
        public ItemEntry(String i, int c) { itemId = i; count = c; }
        public String itemId() { return itemId; }
        public int count()     { return count; }
    }

    /**
     * Mutable day slot; loadFromJson sets configured from whether items is non-empty, but direct
     * edits to items or configured do not keep the two in step.
     */
    @Environment(EnvType.CLIENT)
    public static class DayState {
        public boolean configured = false;
        public boolean special = false;
        public List<ItemEntry> items = new ArrayList<>();
        public boolean isConfigured()   { return configured; }
        public boolean isSpecial()      { return special; }
        public List<ItemEntry> getItems() { return items; }
    }

    /**
     * Indexed as [tab][day] with tab 0 or 1 and day 1 to 35; column 0 is never filled and stays
     * null.
     */
    private static final DayState[][] days = new DayState[2][36];
    /**
     * Starts as four empty lines, but a load replaces the whole array, so its length follows the
     * JSON.
     */
    private static String[] footerLines = {"", "", "", ""};
    private static String tab1Name = "Saison 1", tab2Name = "Fidélité";
    private static int activeTab = 0;
    private static String startDate0 = "", endDate0 = "", startDate1 = "", endDate1 = "";
    private static int streakWindowHours = 24, streakMilestoneEvery = 7;
    private static String version = "1.0.0";

    static {
        // Fills every valid slot so getDay never returns null for days 1 to 35 before the first
        // load.
        for (int t = 0; t < 2; t++)
            for (int d = 1; d <= 35; d++)
                days[t][d] = new DayState();
    }

    /**
     * Expects tab 0–1 and day 1–35; day 0 yields null and anything outside the array throws.
     */
    public static DayState getDay(int tab, int day) { return days[tab][day]; }
    /**
     * Any tab other than 0 gets the second tab's name.
     */
    public static String getTabName(int tab)        { return tab == 0 ? tab1Name : tab2Name; }
    /**
     * Returns true as soon as one of days 1 to 35 in that tab is configured, false for a tab with
     * none.
     */
    public static boolean hasConfiguredDays(int tab) {
        for (int d = 1; d <= 35; d++) if (days[tab][d].configured) return true;
        return false;
    }

    /**
     * An exception anywhere, such as bad JSON or a day entry lacking "day" or "special", is
     * printed and ends the load part-way, leaving fields read before it already updated.
     */
    public static void loadFromJson(String json) {
        try {
            JsonObject root = new Gson().fromJson(json, JsonObject.class);
            // A missing key keeps the field's current value instead of resetting it to its
            // default.
            if (root.has("tab1Name"))       tab1Name       = root.get("tab1Name").getAsString();
            if (root.has("tab2Name"))       tab2Name       = root.get("tab2Name").getAsString();
            if (root.has("activeTab"))      activeTab      = root.get("activeTab").getAsInt();
            if (root.has("startDate0"))     startDate0     = root.get("startDate0").getAsString();
            if (root.has("endDate0"))       endDate0       = root.get("endDate0").getAsString();
            if (root.has("startDate1"))     startDate1     = root.get("startDate1").getAsString();
            if (root.has("endDate1"))       endDate1       = root.get("endDate1").getAsString();
            if (root.has("streakWindowHours"))    streakWindowHours    = root.get("streakWindowHours").getAsInt();
            if (root.has("streakMilestoneEvery")) streakMilestoneEvery = root.get("streakMilestoneEvery").getAsInt();
            if (root.has("version"))        version        = root.get("version").getAsString();
            if (root.has("claimSound"))     claimSound     = root.get("claimSound").getAsString();
            if (root.has("claimSoundVolume")) claimSoundVolume = root.get("claimSoundVolume").getAsFloat();
            if (root.has("claimSoundPitch"))  claimSoundPitch  = root.get("claimSoundPitch").getAsFloat();
            if (root.has("footerLines")) {
                JsonArray arr = root.getAsJsonArray("footerLines");
                footerLines = new String[arr.size()];
                for (int i = 0; i < arr.size(); i++) footerLines[i] = arr.get(i).getAsString();
            }
            for (int t = 0; t < 2; t++) {
                // Both tabs are cleared on every load, so JSON without a tab's days key leaves
                // that tab with no configured days.
                for (int d = 1; d <= 35; d++) days[t][d] = new DayState();
                String key = "tab" + (t + 1) + "Days";
                if (root.has(key)) {
                    for (JsonElement el : root.getAsJsonArray(key)) {
                        JsonObject obj = el.getAsJsonObject();
                        int n = obj.get("day").getAsInt();
                        // Day numbers outside 1 to 35 are skipped; a repeated day number
                        // overwrites the earlier entry's flag and items.
                        if (n < 1 || n > 35) continue;
                        DayState ds = days[t][n];
                        ds.special = obj.get("special").getAsBoolean();
                        ds.items.clear();
                        if (obj.has("items"))
                            for (JsonElement ie : obj.getAsJsonArray("items")) {
                                JsonObject io = ie.getAsJsonObject();
                                ds.items.add(new ItemEntry(io.get("itemId").getAsString(), io.get("count").getAsInt()));
                            }
                        // A day counts as configured only when it has at least one item, whatever
                        // its special flag.
                        ds.configured = !ds.items.isEmpty();
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Produces e.g. {"tab":0,"day":3,"special":false,"items":[{"itemId":"x","count":2}]}; the
     * configured flag is not written.
     */
    public static String dayToJson(int tab, int day) {
        DayState ds = days[tab][day];
        JsonObject obj = new JsonObject();
        obj.addProperty("tab", tab); obj.addProperty("day", day); obj.addProperty("special", ds.special);
        JsonArray ia = new JsonArray();
        for (ItemEntry e : ds.items) {
            JsonObject io = new JsonObject();
            io.addProperty("itemId", e.itemId); io.addProperty("count", e.count);
            ia.add(io);
        }
        obj.add("items", ia);
        return obj.toString();
    }

    /**
     * Swapping in a new DayState leaves any reference an earlier caller holds pointing to the old
     * slot.
     */
    public static void resetDay(int tab, int day) { days[tab][day] = new DayState(); }
    public static void resetAllDays(int tab) { for (int d = 1; d <= 35; d++) days[tab][d] = new DayState(); }

    /**
     * Hands out the stored array itself, so changes a caller makes to its elements change the
     * shared footer.
     */
    public static String[] getFooterLines()          { return footerLines; }
    public static void setFooterLines(String[] l)    { footerLines = l; }
    public static String getTab1Name()               { return tab1Name; }
    public static void setTab1Name(String n)         { tab1Name = n; }
    public static String getTab2Name()               { return tab2Name; }
    public static void setTab2Name(String n)         { tab2Name = n; }
    public static int getActiveTab()                 { return activeTab; }
    public static void setActiveTab(int t)           { activeTab = t; }
    public static String getStartDate0()             { return startDate0; }
    public static void setStartDate0(String d)       { startDate0 = d; }
    public static String getEndDate0()               { return endDate0; }
    public static void setEndDate0(String d)         { endDate0 = d; }
    public static String getStartDate1()             { return startDate1; }
    public static void setStartDate1(String d)       { startDate1 = d; }
    public static String getEndDate1()               { return endDate1; }
    public static void setEndDate1(String d)         { endDate1 = d; }
    public static int getStreakWindowHours()          { return streakWindowHours; }
    public static void setStreakWindowHours(int h)   { streakWindowHours = h; }
    public static int getStreakMilestoneEvery()       { return streakMilestoneEvery; }
    public static void setStreakMilestoneEvery(int m)  { streakMilestoneEvery = m; }
    public static String getVersion()                { return version; }
    public static void setVersion(String v)          { version = v; }

    // Son de réclamation
    private static String claimSound         = "minecraft:entity.player.levelup";
    /**
     * These defaults stay in effect until a loaded config carries the claim sound keys.
     */
    private static float claimSoundVolume    = 1.0f;
    private static float claimSoundPitch     = 1.0f;
    public static String getClaimSound()               { return claimSound; }
    public static void   setClaimSound(String s)       { claimSound = s; }
    public static float  getClaimSoundVolume()         { return claimSoundVolume; }
    public static void   setClaimSoundVolume(float v)  { claimSoundVolume = v; }
    public static float  getClaimSoundPitch()          { return claimSoundPitch; }
    public static void   setClaimSoundPitch(float p)   { claimSoundPitch = p; }
}
