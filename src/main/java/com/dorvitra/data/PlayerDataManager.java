/*
 * Stores per-player reward progress as one pretty-printed JSON file per player under
 * config/dailyreward/players in the game directory, shared through a single instance. load finds
 * or migrates the player's file, reads each field with a default for any missing key, and builds a
 * PlayerData. save writes that object back through buildJson to the same path. PlayerData holds
 * two separate claim tracks (tab 0 and tab 1), a streak, a timed reward index and capped
 * histories, and its helpers compare stored millisecond timestamps with the current clock. Callers
 * should load before saving, since load is what moves an older file to the current name.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PlayerDataManager {

    /**
     * Created when the class loads, so the directory is made once and every caller of get shares
     * the same path and Gson.
     */
    private static final PlayerDataManager INSTANCE = new PlayerDataManager();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path  dataDir;

    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It serves both as the claim
     * cooldown and as the length of one day of absence.
     */
    private static final long COOLDOWN_MS = 24L * 60 * 60 * 1000;

    private PlayerDataManager() {
        dataDir = FabricLoader.getInstance().getGameDir()
                .resolve("config").resolve("dailyreward").resolve("players");
        // A failure here is only printed. Later reads then fall back to defaults, and writes fail
        // and are printed the same way.
        try { Files.createDirectories(dataDir); } catch (IOException e) { e.printStackTrace(); }
    }

    public static PlayerDataManager get() { return INSTANCE; }

    /**
     * Only logs a message, since the constructor already set up the directory; the server argument
     * is not read.
     */
    public void init(MinecraftServer server) {
        System.out.println("[DailyReward] PlayerDataManager prêt.");
    }

    private Path getFile(class_3222 player) {
        // Nom du joueur nettoyé + UUID
        String safeName = player.method_5477().getString().replaceAll("[^a-zA-Z0-9_\\-]", "_");
        // Every character other than a letter, digit, underscore or hyphen becomes an underscore,
        // so a name text "A.b c" gives "A_b_c_<method_5667 value>.json". The file name changes
        // whenever the name text does, which is what the migration in load handles.
        return dataDir.resolve(safeName + "_" + player.method_5667() + ".json");
    }

    public PlayerData load(class_3222 player) {
        Path file = getFile(player);
        // Migration depuis l'ancien format UUID seul
        if (!Files.exists(file)) {
            // The first candidate is the file named by the method_5667 value alone.
            Path old = dataDir.resolve(player.method_5667() + ".json");
            // After a name change, the file kept under the earlier name and the same UUID moves too.
            if (!Files.exists(old)) try (var s = Files.list(dataDir)) {
                // Files.list does not descend into subfolders and does not fix an order, so if
                // several names share the suffix, which one is taken is not fixed. With no match,
                // old stays the id-only path and fails the exists check below.
                old = s.filter(p -> p.getFileName().toString().endsWith("_" + player.method_5667() + ".json")).findFirst().orElse(old);
            } catch (IOException e) { e.printStackTrace(); }
            if (Files.exists(old)) {
                // The found file is renamed to the current name. If the move fails, the read below
                // finds no file, throws, and the catch returns defaults.
                try { Files.move(old, file); } catch (IOException e) { e.printStackTrace(); }
            } else {
                // Nothing is on disk for this player, so fresh defaults are returned without
                // writing a file; a file appears only when save is called.
                return newData();
            }
        }
        try (Reader r = Files.newBufferedReader(file)) {
            // Gson returns null for an empty file, so the first obj.has then throws and the catch
            // returns defaults.
            JsonObject obj = gson.fromJson(r, JsonObject.class);
            // Every key is optional. Both day indexes start at 1, other counters at 0, and
            // timestamps at 0 meaning never. showPopup and useMenuPopup default to true and
            // returnBonusClaimed to false, matching newData.
            int currentDay = obj.has("currentDay") ? obj.get("currentDay").getAsInt() : 1;
                    int currentDayTab1 = obj.has("currentDayTab1") ? obj.get("currentDayTab1").getAsInt() : 1;
                    long lastClaim = obj.has("lastClaimTime") ? obj.get("lastClaimTime").getAsLong() : 0L;
                    long lastClaimTab1 = obj.has("lastClaimTimeTab1") ? obj.get("lastClaimTimeTab1").getAsLong() : 0L;
                    long lastStreak = obj.has("lastStreakTime") ? obj.get("lastStreakTime").getAsLong() : 0L;
            long lastSeen = obj.has("lastSeenTime") ? obj.get("lastSeenTime").getAsLong() : 0L;
            boolean showPopup = !obj.has("showPopup") || obj.get("showPopup").getAsBoolean();
            boolean menuPopup = !obj.has("useMenuPopup") || obj.get("useMenuPopup").getAsBoolean();
            int streak = obj.has("streak") ? obj.get("streak").getAsInt() : 0;
            boolean returnBonus = obj.has("returnBonusClaimed") && obj.get("returnBonusClaimed").getAsBoolean();
                    int xHourIdx = obj.has("xHourCurrentIndex") ? obj.get("xHourCurrentIndex").getAsInt() : 0;
                    long lastXHour = obj.has("lastXHourClaimTime") ? obj.get("lastXHourClaimTime").getAsLong() : 0L;

            // Day sets are rebuilt as HashSets, so duplicate entries in the file collapse to one
            // and the stored order is not kept.
            Set<Integer> claimed = new HashSet<>();
                    Set<Integer> claimedTab1 = new HashSet<>();
                    if (obj.has("claimedDays")) {
                for (JsonElement e : obj.getAsJsonArray("claimedDays")) claimed.add(e.getAsInt());
            }
                    if (obj.has("claimedDaysTab1")) {
                        for (JsonElement e : obj.getAsJsonArray("claimedDaysTab1")) claimedTab1.add(e.getAsInt());
                    }

            List<ClaimRecord> hist = new ArrayList<>();
            List<StreakRecord> streakHist = new ArrayList<>();

            if (obj.has("history")) {
                for (JsonElement e : obj.getAsJsonArray("history")) {
                    JsonObject h = e.getAsJsonObject();
                    // day and timestamp are required in each history entry: a missing one makes
                    // get return null and the getAs call throw, so one bad entry sends the whole
                    // load to the defaults. items falls back to empty text and tab to 0.
                    hist.add(new ClaimRecord(
                            h.get("day").getAsInt(),
                            h.get("timestamp").getAsLong(),
                            h.has("items") ? h.get("items").getAsString() : "",
                            h.has("tab") ? h.get("tab").getAsInt() : 0
                    ));
                }
            }

            if (obj.has("streakHistory")) {
                for (JsonElement e : obj.getAsJsonArray("streakHistory")) {
                    JsonObject h = e.getAsJsonObject();
                    // Same rule as the claim history: streakDay and timestamp are required, and
                    // special is false when absent.
                    streakHist.add(new StreakRecord(
                            h.get("streakDay").getAsInt(),
                            h.get("timestamp").getAsLong(),
                            h.has("items") ? h.get("items").getAsString() : "",
                            h.has("special") && h.get("special").getAsBoolean()
                    ));
                }
            }

            return new PlayerData(currentDay, currentDayTab1, lastClaim, lastClaimTab1, lastStreak, lastSeen,
                    claimed, claimedTab1, showPopup, menuPopup, streak, returnBonus, xHourIdx, lastXHour, hist, streakHist);
        } catch (IOException | RuntimeException e) {
            // I/O and parse errors are caught here. A failure yields defaults and leaves the file
            // unchanged.
            e.printStackTrace();
            return newData();
        }
    }

    private PlayerData newData() {
        // Arguments follow the constructor's order: both current days 1, all timestamps 0, empty
        // sets and lists, both popup flags on, streak 0, bonus unclaimed and timed index 0.
        return new PlayerData(1, 1, 0, 0, 0, 0, new HashSet<>(), new HashSet<>(), true, true, 0, false, 0, 0, new ArrayList<>(), new ArrayList<>());
    }

    public void save(class_3222 player, PlayerData data) {
        // The path comes from the current name, so a save after a name change goes to a new file
        // unless load has already moved the old one.
        Path file = getFile(player);
        // The file is replaced as a whole with the current state; I/O errors are printed and not
        // passed to the caller.
        try (Writer w = Files.newBufferedWriter(file)) {
            gson.toJson(buildJson(data), w);
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Writes the same keys that load reads, so a saved file loads back to equal values.
     * PlayerData.toJson builds the same structure as compact text.
     */
    private JsonObject buildJson(PlayerData d) {
        JsonObject obj = new JsonObject();
        obj.addProperty("currentDay",         d.currentDay);
        obj.addProperty("currentDayTab1",    d.currentDayTab1);
        obj.addProperty("lastClaimTime",      d.lastClaimTime);
        obj.addProperty("lastClaimTimeTab1",  d.lastClaimTimeTab1);
        obj.addProperty("lastStreakTime",     d.lastStreakTime);
        obj.addProperty("lastSeenTime",      d.lastSeenTime);
        obj.addProperty("showPopup",         d.showPopup);
        obj.addProperty("useMenuPopup",      d.useMenuPopup);
        obj.addProperty("streak",            d.streak);
        obj.addProperty("returnBonusClaimed", d.returnBonusClaimed);
        obj.addProperty("xHourCurrentIndex",  d.xHourCurrentIndex);
        obj.addProperty("lastXHourClaimTime", d.lastXHourClaimTime);

        // Sets are written in their iteration order, which for a HashSet is not sorted.
        JsonArray a0 = new JsonArray(); for (int day : d.claimedDays) a0.add(day);
                JsonArray a1 = new JsonArray(); for (int day : d.claimedDaysTab1) a1.add(day);
        obj.add("claimedDays", a0);
                obj.add("claimedDaysTab1", a1);

        JsonArray hist = new JsonArray();
        // History is written in list order, newest first as addHistory keeps it.
        for (ClaimRecord cr : d.history) {
            JsonObject h = new JsonObject();
            h.addProperty("day",        cr.day());
            h.addProperty("timestamp",  cr.timestamp());
            h.addProperty("items",      cr.items());
            h.addProperty("tab",        cr.tab());
            hist.add(h);
        }
        obj.add("history", hist);

        JsonArray sh = new JsonArray();
        for (StreakRecord sr : d.streakHistory) {
            JsonObject h = new JsonObject();
            h.addProperty("streakDay", sr.streakDay());
            h.addProperty("timestamp", sr.timestamp());
            h.addProperty("items",     sr.items());
            h.addProperty("special",   sr.special());
            sh.add(h);
        }
        obj.add("streakHistory", sh);

        return obj;
    }

    /**
     * Files.walk descends into subfolders, so it deletes every .json file under the players
     * directory and leaves the directories in place. A failed delete is printed and the walk
     * continues. Data already loaded in memory is untouched, and a later save recreates that
     * player's file.
     */
    public void resetAll(MinecraftServer server) {
        try {
            if (Files.exists(dataDir)) {
                try (var files = Files.walk(dataDir)) { files
                        .filter(p -> p.toString().endsWith(".json"))
                        .forEach(p -> { try { Files.delete(p); } catch (IOException e) { e.printStackTrace(); } }); }
            }
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Entries for the two history lists. tab is the value passed to addHistory, and items is free
     * text stored as given.
     */
    public record ClaimRecord(int day, long timestamp, String items, int tab) {}
    public record StreakRecord(int streakDay, long timestamp, String items, boolean special) {}

    /**
     * A mutable holder with public fields that callers change directly before handing it back to
     * save.
     */
    public static class PlayerData {
        /** Jour Tab0 courant */
        public int  currentDay;
        /** Jour Tab1 courant */
        public int  currentDayTab1;
        /** Last claim Tab0 */
        public long lastClaimTime;
        /** Last claim Tab1 */
        public long lastClaimTimeTab1;

        public long lastStreakTime; // dernière réclamation de n'importe quel jour (pour streak)
        /**
         * Zero means never recorded, which getDaysAbsent treats as no absence.
         */
        public long lastSeenTime;
        public Set<Integer> claimedDays;    // jours Tab0 réclamés
        public Set<Integer> claimedDaysTab1;
        public boolean showPopup;
        public boolean useMenuPopup;
        public int  streak;
        public boolean returnBonusClaimed;
        /**
         * A zero-based index: the next timed reward looked up is this value plus one.
         */
        public int  xHourCurrentIndex;
        public long lastXHourClaimTime;
        public List<ClaimRecord>  history;
        public List<StreakRecord> streakHistory;

        public PlayerData(int currentDay, int currentDayTab1, long lastClaimTime, long lastClaimTimeTab1, long lastStreakTime, long lastSeenTime,
                          Set<Integer> claimed, Set<Integer> claimedTab1,
                          boolean showPopup, boolean useMenuPopup, int streak, boolean returnBonusClaimed,
                          int xHourCurrentIndex, long lastXHourClaimTime,
                          List<ClaimRecord> hist, List<StreakRecord> streakHist) {
            this.currentDay         = currentDay;
            this.currentDayTab1     = currentDayTab1;
            this.lastClaimTime      = lastClaimTime;
            this.lastClaimTimeTab1  = lastClaimTimeTab1;
            this.lastStreakTime     = lastStreakTime;
            this.lastSeenTime      = lastSeenTime;
            this.claimedDays       = claimed;
            this.claimedDaysTab1   = claimedTab1;
            this.showPopup         = showPopup;
            this.useMenuPopup      = useMenuPopup;
            this.streak            = streak;
            this.returnBonusClaimed = returnBonusClaimed;
            this.xHourCurrentIndex  = xHourCurrentIndex;
            this.lastXHourClaimTime = lastXHourClaimTime;
            this.history           = hist;
            this.streakHistory     = streakHist;
        }

        // ── Tab-aware helpers ─────────────────────────────────────────────────────
        public long getLastClaimForTab(int tab) {
            // Any tab other than 0 reads the Tab1 fields, so tab 2 behaves like tab 1; the setter
            // below follows the same rule.
            return tab == 0 ? lastClaimTime : lastClaimTimeTab1;
        }

        public void setLastClaimForTab(int tab, long time) {
            if (tab == 0) lastClaimTime = time;
            else          lastClaimTimeTab1 = time;
        }

        public boolean canClaimForTab(int tab) {
            // With a last claim of 0, the difference is the whole current epoch time, far above
            // 86,400,000, so a first claim passes.
            return System.currentTimeMillis() - getLastClaimForTab(tab) >= COOLDOWN_MS;
        }

        // Tab0 par défaut
        public boolean canClaim()             { return canClaimForTab(0); }

        public long millisUntilNextClaimForTab(int tab) {
            // Example: with the last claim at T and now at T + 20 h, the result is T + 24 h − (T +
            // 20 h) = 14,400,000 ms. Once the cooldown has passed, the result is clamped to 0.
            return Math.max(0, (getLastClaimForTab(tab) + COOLDOWN_MS) - System.currentTimeMillis());
        }

        public long millisUntilNextClaim()    { return millisUntilNextClaimForTab(0); }

        public boolean isStreakAlive() {
            // A zero time means no streak claim yet, so the streak counts as lost; otherwise it is
            // alive while the elapsed time is under the configured window.
            if (lastStreakTime == 0) return false;
            return System.currentTimeMillis() - lastStreakTime < RewardConfig.get().getStreakWindowMs();
        }

        public long millisUntilStreakLost() {
            // Returns 0 both when no streak exists and when the window has already passed.
            if (lastStreakTime == 0) return 0;
            return Math.max(0, (lastStreakTime + RewardConfig.get().getStreakWindowMs()) - System.currentTimeMillis());
        }

        public boolean isStreakMilestone() {
            int every = RewardConfig.get().getStreakMilestoneEvery();
            // An every of 0 or less turns milestones off and also avoids a modulo by zero. With
            // every 7, streaks 7 and 14 are milestones and 0 is not.
            return streak > 0 && every > 0 && (streak % every == 0);
        }

        public int getCurrentDayForTab(int tab) {
            return tab == 0 ? currentDay : currentDayTab1;
        }

        public Set<Integer> getClaimedForTab(int tab) {
            return tab == 0 ? claimedDays : claimedDaysTab1;
        }

        public int getDaysAbsent() {
            if (lastSeenTime == 0) return 0;
            // Integer division truncates: 50 hours since lastSeenTime gives 180,000,000 /
            // 86,400,000 = 2 days.
            return (int) ((System.currentTimeMillis() - lastSeenTime) / COOLDOWN_MS);
        }

        // ── Pour la recompense horaire: calculer si on peut réclamer (basé sur le délai du prochain jour) ──────────────
        public boolean canClaimXHour() {
            // Si jamais réclamée, on peut réclamer immédiatement
            if (lastXHourClaimTime == 0) return true;
            
            // Prochain jour est xHourCurrentIndex + 1
            int nextDay = xHourCurrentIndex + 1;
            // Timed rewards are numbered 1 to 35, so an index of 35 or more leaves nothing to
            // claim, and a negative index is refused too.
            if (nextDay < 1 || nextDay > 35) return false;
            
            // The wait comes from the reward to be claimed next, not the one already taken: with
            // index 2, day 3's delay is measured from lastXHourClaimTime.
            long delayMs = XHourRewardConfig.get().getDay(nextDay).getDelayMs();
            // Si pas de délai configuré, toujours réclamable
            if (delayMs <= 0) return true;
            
            // Vérifier si le délai est écoulé
            return System.currentTimeMillis() - lastXHourClaimTime >= delayMs;
        }

        public long millisUntilNextXHour() {
            // Si jamais réclamée, 0 (réclamable immédiatement)
            if (lastXHourClaimTime == 0) return 0;
            
            // Prochain jour est xHourCurrentIndex + 1
            int nextDay = xHourCurrentIndex + 1;
            // An out-of-range index gives 0 here while canClaimXHour gives false, so callers see
            // no wait but still cannot claim.
            if (nextDay < 1 || nextDay > 35) return 0;
            
            long delayMs = XHourRewardConfig.get().getDay(nextDay).getDelayMs();
            if (delayMs <= 0) return 0;
            
            return Math.max(0, (lastXHourClaimTime + delayMs) - System.currentTimeMillis());
        }

        public void addHistory(int day, int tab, String items) {
            // New records go to the front, so index 0 is always the most recent claim.
            history.add(0, new ClaimRecord(day, System.currentTimeMillis(), items, tab));
            // Only the 35 newest are kept: the 36th add drops the oldest entry.
            if (history.size() > 35) history = history.subList(0, 35);
        }

        public void addStreakHistory(int sd, String items, boolean special) {
            streakHistory.add(0, new StreakRecord(sd, System.currentTimeMillis(), items, special));
            // Streak history keeps up to the 50 newest entries in the same way.
            if (streakHistory.size() > 50) streakHistory = streakHistory.subList(0, 50);
        }

        /**
         * Uses the same keys and nesting as buildJson but returns one compact string instead of
         * pretty-printed output.
         */
        public String toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("currentDay",         currentDay);
            o.addProperty("currentDayTab1",    currentDayTab1);
            o.addProperty("lastClaimTime",      lastClaimTime);
            o.addProperty("lastClaimTimeTab1",  lastClaimTimeTab1);
            o.addProperty("lastStreakTime",     lastStreakTime);
            o.addProperty("lastSeenTime",  lastSeenTime);
            o.addProperty("showPopup",    showPopup);
            o.addProperty("useMenuPopup", useMenuPopup);
            o.addProperty("streak",       streak);
            o.addProperty("returnBonusClaimed", returnBonusClaimed);
            o.addProperty("xHourCurrentIndex",  xHourCurrentIndex);
            o.addProperty("lastXHourClaimTime", lastXHourClaimTime);
            JsonArray da = new JsonArray();
            for (int d : claimedDays) da.add(d);
            o.add("claimedDays", da);
                    JsonArray da1 = new JsonArray();
                    for (int d : claimedDaysTab1) da1.add(d);
                    o.add("claimedDaysTab1", da1);
            JsonArray ha = new JsonArray();
            for (ClaimRecord cr : history) {
                JsonObject ro = new JsonObject();
                ro.addProperty("day",       cr.day());
                ro.addProperty("timestamp", cr.timestamp());
                ro.addProperty("items",     cr.items());
                ro.addProperty("tab",       cr.tab());
                ha.add(ro);
            }
            o.add("history", ha);
            JsonArray sa = new JsonArray();
            for (StreakRecord sr : streakHistory) {
                JsonObject so = new JsonObject();
                so.addProperty("streakDay", sr.streakDay());
                so.addProperty("timestamp", sr.timestamp());
                so.addProperty("items",     sr.items());
                so.addProperty("special",   sr.special());
                sa.add(so);
            }
            o.add("streakHistory", sa);
            return o.toString();
        }
    }
}
