/*
 * Holds the client's copy of the player's reward progress in static fields: two daily tabs with
 * their own current day, claimed-day set and last claim time, plus a streak, a return bonus flag,
 * an X Hour sequence position and claim/streak histories. loadFromJson replaces the whole state
 * from a JSON object. The query methods compare the stored timestamps with
 * System.currentTimeMillis. Streak timing comes from DailyRewardEditorState's window in hours, and
 * X Hour timing from the delay of the next slot in XHourEditorState.
 */
package com.dorvitra.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class PlayerState {

    /**
     * Fields ending in Tab1 belong to tab 1, the others to tab 0.
     */
    private static int currentDay = 1;
    private static int currentDayTab1 = 1;
    private static long lastClaimTime = 0;
    private static long lastClaimTimeTab1 = 0;
    private static long lastStreakTime = 0;
    private static long lastSeenTime = 0L;  // pour les jours absents
    private static boolean showPopup = true;
    private static boolean useMenuPopup = true; // true = popup menu
    private static int streak = 0;
    private static boolean returnBonusClaimed = false;

    // X Hour
    private static int xHourCurrentIndex = 0;   // index actuel dans la séquence (0 = pas encore cliqué)
    private static long lastXHourClaimTime = 0; // timestamp du dernier claim X Hour

    private static final java.util.Set<Integer> claimedDays = new java.util.HashSet<>();      // tab 0 Daily
    private static final java.util.Set<Integer> claimedDaysTab1 = new java.util.HashSet<>(); // tab 1
    private static final List<ClaimRecord> history = new ArrayList<>();
    private static final List<StreakRecord> streakHistory = new ArrayList<>();

    /**
     * 24 h = 86,400,000 ms between claims on the same tab.
     */
    private static final long COOLDOWN_MS      = 24 * 60 * 60 * 1000L;
    private PlayerState() {}

    /**
     * Missing keys fall back to defaults: popups on, bonus not claimed, day 1, times 0. Any
     * exception is caught and printed, so fields assigned before the failing key keep their new
     * values and later ones keep their old values.
     */
    public static void loadFromJson(String json) {
        try {
            com.google.gson.JsonObject obj = new com.google.gson.Gson()
                .fromJson(json, com.google.gson.JsonObject.class);
            currentDay         = obj.has("currentDay")         ? obj.get("currentDay").getAsInt()        : 1;
            currentDayTab1     = obj.has("currentDayTab1")     ? obj.get("currentDayTab1").getAsInt()    : 1;
            lastClaimTime      = obj.has("lastClaimTime")      ? obj.get("lastClaimTime").getAsLong()    : 0L;
            lastClaimTimeTab1  = obj.has("lastClaimTimeTab1")  ? obj.get("lastClaimTimeTab1").getAsLong(): 0L;
            lastStreakTime     = obj.has("lastStreakTime")     ? obj.get("lastStreakTime").getAsLong()   : 0L;
            lastSeenTime      = obj.has("lastSeenTime") ? obj.get("lastSeenTime").getAsLong() : 0L;
            showPopup          = !obj.has("showPopup")         || obj.get("showPopup").getAsBoolean();
            useMenuPopup       = !obj.has("useMenuPopup")      || obj.get("useMenuPopup").getAsBoolean();
            streak             = obj.has("streak")             ? obj.get("streak").getAsInt()            : 0;
            returnBonusClaimed = obj.has("returnBonusClaimed") && obj.get("returnBonusClaimed").getAsBoolean();
            xHourCurrentIndex  = obj.has("xHourCurrentIndex")  ? obj.get("xHourCurrentIndex").getAsInt() : 0;
            lastXHourClaimTime = obj.has("lastXHourClaimTime") ? obj.get("lastXHourClaimTime").getAsLong() : 0L;

            // Sets and lists are cleared before refilling, so an absent array leaves them empty
            // rather than stale.
            claimedDays.clear();
            if (obj.has("claimedDays"))
                for (com.google.gson.JsonElement e : obj.getAsJsonArray("claimedDays"))
                    claimedDays.add(e.getAsInt());

            claimedDaysTab1.clear();
            if (obj.has("claimedDaysTab1"))
                for (com.google.gson.JsonElement e : obj.getAsJsonArray("claimedDaysTab1"))
                    claimedDaysTab1.add(e.getAsInt());

            history.clear();
            if (obj.has("history"))
                for (com.google.gson.JsonElement e : obj.getAsJsonArray("history")) {
                    com.google.gson.JsonObject h = e.getAsJsonObject();
                    // "day" and "timestamp" are required; if either is missing the exception ends
                    // the load, and entries not yet read are lost. "tab" defaults to 0.
                    history.add(new ClaimRecord(
                        h.get("day").getAsInt(),
                        h.get("timestamp").getAsLong(),
                        h.has("items") ? h.get("items").getAsString() : "",
                        h.has("tab") ? h.get("tab").getAsInt() : 0
                    ));
                }

            streakHistory.clear();
            if (obj.has("streakHistory"))
                for (com.google.gson.JsonElement e : obj.getAsJsonArray("streakHistory")) {
                    com.google.gson.JsonObject h = e.getAsJsonObject();
                    streakHistory.add(new StreakRecord(
                        h.get("streakDay").getAsInt(),
                        h.get("timestamp").getAsLong(),
                        h.has("items")   ? h.get("items").getAsString()   : "",
                        h.has("special") && h.get("special").getAsBoolean()
                    ));
                }
        } catch (Exception e) { e.printStackTrace(); }
    }



    /**
     * Example: a 36-hour window gives 129,600,000 ms.
     */
    private static long getStreakWindowMs() { return DailyRewardEditorState.getStreakWindowHours() * 3600_000L; }

    private static long getLastClaimForTab(int tab) {
        // Any tab other than 0 reads tab 1's time.
        return tab == 0 ? lastClaimTime : lastClaimTimeTab1;
    }

    // Accesseurs
    public static int getCurrentDay()         { return currentDay; }
    public static int getCurrentDayTab1()     { return currentDayTab1; }
    public static int getCurrentDayForTab(int tab) { return tab == 0 ? currentDay : currentDayTab1; }
    public static boolean isClaimed(int day)  { return claimedDays.contains(day); }
    public static boolean isClaimedForTab(int tab, int day) {
        return tab == 0 ? claimedDays.contains(day) : claimedDaysTab1.contains(day);
    }
    public static boolean canClaim()          { return canClaimForTab(0); }
    public static boolean canClaimForTab(int tab) {
        // A last claim time of 0 makes this true, since the elapsed time is then the whole clock
        // value.
        return System.currentTimeMillis() - getLastClaimForTab(tab) >= COOLDOWN_MS;
    }
    public static long millisUntilNextClaim() { return millisUntilNextClaimForTab(0); }
    public static long millisUntilNextClaimForTab(int tab) {
        // Example: a claim made 20 h ago leaves 4 h, 14,400,000 ms; past the cooldown the result
        // is clamped to 0.
        return Math.max(0, getLastClaimForTab(tab) + COOLDOWN_MS - System.currentTimeMillis());
    }
    public static int getStreak()             { return streak; }
    /**
     * A streak time of 0 means no streak yet and counts as not alive.
     */
    public static boolean isStreakAlive()    { return lastStreakTime > 0 && (System.currentTimeMillis() - lastStreakTime) < getStreakWindowMs(); }
    public static long millisUntilStreakLost(){ return Math.max(0, lastStreakTime + getStreakWindowMs() - System.currentTimeMillis()); }
    public static boolean isShowPopup()             { return showPopup; }
    public static void setShowPopup(boolean v)      { showPopup = v; }
    public static boolean isUseMenuPopup()        { return useMenuPopup; }
    public static void setUseMenuPopup(boolean v) { useMenuPopup = v; }
    public static boolean isReturnBonusClaimed()    { return returnBonusClaimed; }
    /** Retourne le nombre de periodes de 24 h ecoulees depuis la derniere connexion, 0 si inconnue */
    public static int getDaysAbsent() {
        if (lastSeenTime == 0) return 0;
        // Integer division rounds down, so 47 h away gives 1.
        return (int) ((System.currentTimeMillis() - lastSeenTime) / (24L * 60 * 60 * 1000));
    }
    /**
     * Both getters return the live lists, so changes made by callers alter this state.
     */
    public static List<ClaimRecord> getHistory()   { return history; }
    public static List<StreakRecord> getStreakHistory() { return streakHistory; }

    // ── ClaimRecord ────────────────────────────────────────────────────────
    @Environment(EnvType.CLIENT)
    public record ClaimRecord(int day, long timestamp, String items, int tab) {}

    // ── StreakRecord ────────────────────────────────────────────────────────
    @Environment(EnvType.CLIENT)
    public record StreakRecord(int streakDay, long timestamp, String items, boolean special) {}

    // ── X Hour ────────────────────────────────────────────────────────────
    public static int getXHourCurrentIndex() { return xHourCurrentIndex; }

    /** Retourne true si le prochain slot X Hour est disponible (delai respecte) */
    public static boolean canClaimXHour() {
        // Before the first X Hour claim, slot 1 is available at once, whatever its delay.
        if (lastXHourClaimTime == 0) return true; // premier claim
        int nextSlot = xHourCurrentIndex + 1;
        // Past slot 35 nothing further can be claimed.
        if (nextSlot < 1 || nextSlot > 35) return false;
        XHourEditorState.DayState ds = XHourEditorState.getDay(nextSlot);
        long delayMs = ds.getDelayMs();
        if (delayMs <= 0) return true;
        // The delay is measured from the previous claim, using the next slot's own delay.
        return System.currentTimeMillis() - lastXHourClaimTime >= delayMs;
    }

    /** Ms restantes avant le prochain claim X Hour (0 si disponible) */
    public static long millisUntilNextXHour() {
        // Also returns 0 when the sequence is finished, so a 0 here does not by itself mean
        // canClaimXHour is true.
        if (lastXHourClaimTime == 0) return 0;
        int nextSlot = xHourCurrentIndex + 1;
        if (nextSlot < 1 || nextSlot > 35) return 0;
        XHourEditorState.DayState ds = XHourEditorState.getDay(nextSlot);
        long delayMs = ds.getDelayMs();
        if (delayMs <= 0) return 0;
        return Math.max(0, lastXHourClaimTime + delayMs - System.currentTimeMillis());
    }

}
