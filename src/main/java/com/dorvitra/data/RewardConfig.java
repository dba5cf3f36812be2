/*
 * Holds the daily-reward setup in one shared instance: two tabs of 35 days each, tab names and
 * date ranges, streak timing, claim sound settings and footer text. All of it is saved as
 * pretty-printed JSON in config/dailyreward/rewards.json under the game directory. The constructor
 * fills both tabs with default days and then calls load, which writes a default file when none
 * exists. load and the two update methods overwrite only the keys they find, so absent keys keep
 * their current values. The update methods change memory only, so save must follow to persist
 * them, and save also passes the same text to BackupManager.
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/**
 * Singleton central. Sauvegarde dans :
 *   config/dailyreward/rewards.json  (contenu des récompenses et options)
 */
public class RewardConfig {

    /**
     * Created when the class is first used, so the directory creation and the first load happen
     * then, before init is ever called.
     */
    private static final RewardConfig INSTANCE = new RewardConfig();

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set once in the constructor; every load and save reads or writes this one file.
     */
    private final Path configFile;
    /**
     * The four date strings must match this pattern for getActiveTabForCurrentTime to parse them:
     * day before month, and hours on the 24-hour clock.
     */
    public static final DateTimeFormatter DATE_FMT =
            DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    private String tab1Name         = "Saison 1";
    private String tab2Name         = "Fidélité";
    private int    activeTab        = 0;
    /**
     * Blank means unset. Suffix 0 pairs with tab1Name and tab1Days, and suffix 1 with tab2Name and
     * tab2Days. A tab only counts as dated when both its start and its end are non-blank.
     */
    private String startDate0       = "";
    private String endDate0         = "";
    private String startDate1       = "";
    private String endDate1         = "";
    private int    streakWindowHours   = 24;
    private int    streakMilestoneEvery = 7;
    private String version             = "1.0.0";
    private String claimSound          = "minecraft:entity.player.levelup";
    private float  claimSoundVolume    = 1.0f;
    private float  claimSoundPitch     = 1.0f;

    /**
     * Day n of tab t lives at [t][n-1], so day 1 is index 0 and day 35 is index 34. Every slot is
     * filled in the constructor, and load edits these objects in place rather than replacing them.
     */
    private final RewardDayData[][] tabDays = new RewardDayData[2][35];

    /**
     * Default footer text, kept until load or updateOptionsFromJson finds a footerLines array.
     * That array replaces the whole footer, so a shorter list drops the extra lines.
     */
    private String[] footerLines = {
        "Event Period: Configure in admin panel",
        "Claim Period: Every 24 hours",
        "※ Collect your reward from the server!",
        "※ Check in every day for better rewards!"
    };

    private RewardConfig() {
        Path dir = FabricLoader.getInstance().getGameDir()
                .resolve("config").resolve("dailyreward");
        // A failure here is only printed, and construction carries on.
        try { Files.createDirectories(dir); } catch (IOException e) { e.printStackTrace(); }

        this.configFile = dir.resolve("rewards.json");

        // Every slot is filled before load, because load only edits days that already exist and
        // leaves alone the ones its file omits.
        for (int t = 0; t < 2; t++)
            for (int i = 0; i < 35; i++)
                tabDays[t][i] = new RewardDayData(i + 1);

        // With no file yet, load writes one holding these defaults.
        load();
    }

    public static RewardConfig get() { return INSTANCE; }

    /**
     * Reads the file again, so edits made to it on disk since construction are picked up; the
     * server argument is not used here.
     */
    public void init(MinecraftServer server) {
        load();
        System.out.println("[DailyReward] RewardConfig chargé.");
    }

    // ── Chargement ────────────────────────────────────────────────────────────

    public void load() {
        // A missing file is created from the current in-memory values instead of being read, so a
        // first run leaves a complete file with all 70 days.
        if (!Files.exists(configFile)) { save(); return; }

        try (Reader r = Files.newBufferedReader(configFile)) {
            JsonObject root = gson.fromJson(r, JsonObject.class);

            // Each key is optional; a missing one keeps whatever value the field already holds,
            // which after construction is the default above.
            if (root.has("tab1Name"))   tab1Name         = root.get("tab1Name").getAsString();
            if (root.has("tab2Name"))   tab2Name         = root.get("tab2Name").getAsString();
            if (root.has("activeTab"))  activeTab        = root.get("activeTab").getAsInt();
            if (root.has("startDate0")) startDate0       = root.get("startDate0").getAsString();
            if (root.has("endDate0"))   endDate0         = root.get("endDate0").getAsString();
            if (root.has("startDate1")) startDate1       = root.get("startDate1").getAsString();
            if (root.has("endDate1"))   endDate1         = root.get("endDate1").getAsString();
            if (root.has("streakWindowHours"))    streakWindowHours    = root.get("streakWindowHours").getAsInt();
            if (root.has("streakMilestoneEvery")) streakMilestoneEvery = root.get("streakMilestoneEvery").getAsInt();
            if (root.has("version"))          version     = root.get("version").getAsString();
            if (root.has("claimSound"))       claimSound  = root.get("claimSound").getAsString();
            if (root.has("claimSoundVolume")) claimSoundVolume = root.get("claimSoundVolume").getAsFloat();
            if (root.has("claimSoundPitch"))  claimSoundPitch  = root.get("claimSoundPitch").getAsFloat();

            if (root.has("footerLines")) {
                JsonArray arr = root.getAsJsonArray("footerLines");
                // Sized from the file, so an empty array leaves no footer lines at all.
                footerLines = new String[arr.size()];
                for (int i = 0; i < arr.size(); i++) footerLines[i] = arr.get(i).getAsString();
            }

            for (int t = 0; t < 2; t++) {
                // Tab index t is stored under a 1-based key: t = 0 reads tab1Days and t = 1 reads
                // tab2Days.
                String key = "tab" + (t+1) + "Days";
                if (!root.has(key)) continue;
                for (JsonElement el : root.getAsJsonArray(key)) {
                    JsonObject d = el.getAsJsonObject();
                    // Each entry needs "day"; without "special" the day keeps its flag, and without
                    // "items" it ends up with no items.
                    int n = d.get("day").getAsInt();
                    // Entries outside 1..35 are ignored rather than failing the load; a repeated
                    // day number is applied twice, so the later entry wins.
                    if (n < 1 || n > 35) continue;
                    RewardDayData day = tabDays[t][n-1];
                    if (d.has("special")) day.setSpecial(d.get("special").getAsBoolean());
                    // Built fresh for each entry and handed to setItems, so the day's whole item
                    // list is replaced rather than merged.
                    List<RewardItemData> items = new ArrayList<>();
                    if (d.has("items")) {
                        for (JsonElement ie : d.getAsJsonArray("items")) {
                            JsonObject io = ie.getAsJsonObject();
                            // itemId and count are required in every item object. A missing one
                            // throws, the catch below prints it, and fields and days applied
                            // earlier in the file stay applied.
                            items.add(new RewardItemData(
                                io.get("itemId").getAsString(), io.get("count").getAsInt()));
                        }
                    }
                    day.setItems(items);
                }
            }
        } catch (IOException | RuntimeException e) { e.printStackTrace(); }
    }

    // ── Sauvegarde ────────────────────────────────────────────────────────────

    public void save() {
        // The JSON text is built once, so the file and the backup receive identical content.
        try {
            String content = gson.toJson(buildJson());
            // Overwrites the whole file; every tab, day and option is written each time, not just
            // the changed ones.
            Files.writeString(configFile, content);
            // Reached only after the write succeeds, since an IOException from writeString jumps
            // straight to the catch.
            BackupManager.backup("rewards.json", content);
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Uses the same key names that load reads, so a save followed by a load round-trips every
     * field.
     */
    private JsonObject buildJson() {
        JsonObject root = new JsonObject();

        root.addProperty("tab1Name",           tab1Name);
        root.addProperty("tab2Name",           tab2Name);
        root.addProperty("activeTab",          activeTab);
        root.addProperty("startDate0",         startDate0);
        root.addProperty("endDate0",           endDate0);
        root.addProperty("startDate1",         startDate1);
        root.addProperty("endDate1",           endDate1);
        root.addProperty("streakWindowHours",       streakWindowHours);
        root.addProperty("streakMilestoneEvery",    streakMilestoneEvery);
        root.addProperty("version",                 version);
        root.addProperty("claimSound",              claimSound);
        root.addProperty("claimSoundVolume",        claimSoundVolume);
        root.addProperty("claimSoundPitch",         claimSoundPitch);

        JsonArray fl = new JsonArray();
        for (String s : footerLines) fl.add(s);
        root.add("footerLines", fl);

        for (int t = 0; t < 2; t++) {
            JsonArray da = new JsonArray();
            // Writes all 35 days of each tab, including days with no items, each with an explicit
            // special flag and an items array that may be empty.
            for (RewardDayData day : tabDays[t]) {
                JsonObject d = new JsonObject();
                d.addProperty("day",     day.getDay());
                d.addProperty("special", day.isSpecial());
                JsonArray ia = new JsonArray();
                for (RewardItemData item : day.getItems()) {
                    JsonObject io = new JsonObject();
                    io.addProperty("itemId", item.itemId());
                    io.addProperty("count",  item.count());
                    ia.add(io);
                }
                d.add("items", ia);
                da.add(d);
            }
            root.add("tab" + (t+1) + "Days", da);
        }
        return root;
    }

    /** Sérialise la config complète. */
    public String toJson() {
        // Returns the same pretty-printed text that save writes, without touching the disk.
        return gson.toJson(buildJson());
    }

    // ── Getters ───────────────────────────────────────────────────────────────

    public RewardDayData getDay(int day)          { return tabDays[activeTab][day-1]; }
    /**
     * Day numbers are 1-based: getDay(0, 7) returns tabDays[0][6], and the one-argument form does
     * the same on activeTab. A tab outside 0..1 or a day outside 1..35 throws
     * ArrayIndexOutOfBoundsException.
     */
    public RewardDayData getDay(int tab, int day) { return tabDays[tab][day-1]; }
    /**
     * Returns the live array, so element changes made by a caller show up in the next save.
     */
    public String[] getFooterLines()   { return footerLines; }
    public String   getTab1Name()      { return tab1Name; }
    public String   getTab2Name()      { return tab2Name; }
    public int      getActiveTab()     { return activeTab; }
    public String   getStartDate0()    { return startDate0; }
    public String   getEndDate0()      { return endDate0; }
    public String   getStartDate1()    { return startDate1; }
    public String   getEndDate1()      { return endDate1; }
    /**
     * Any value other than 0, including the -1 from getActiveTabForCurrentTime, yields tab2Name.
     */
    public String getTabName(int tab)     { return tab == 0 ? tab1Name : tab2Name; }
    public int    getStreakWindowHours()  { return streakWindowHours;  }
    public int    getStreakMilestoneEvery(){ return streakMilestoneEvery; }
    /**
     * The long constant keeps the product from overflowing int. For example, 24 h gives
     * 86,400,000 ms. In int arithmetic, anything above 596 h would wrap.
     */
    public long   getStreakWindowMs()    { return streakWindowHours * 3_600_000L; }
    public String getVersion()         { return version; }
    public String getClaimSound()      { return claimSound; }
    public float  getClaimSoundVolume(){ return claimSoundVolume; }
    public float  getClaimSoundPitch() { return claimSoundPitch; }

    /**
     * Retourne l'onglet qui doit être affiché selon les plages de dates configurées.
     * Retourne -1 si AUCUN onglet n'est dans sa plage actuellement.
     * Si aucune date n'est configurée, retourne activeTab (fallback).
     */
    public int getActiveTabForCurrentTime() {
        // Local clock time with no zone, compared against date strings that are also read as local
        // times.
        LocalDateTime now = LocalDateTime.now();
        boolean t0 = !startDate0.isBlank() && !endDate0.isBlank();
        boolean t1 = !startDate1.isBlank() && !endDate1.isBlank();
        if (!t0 && !t1) return activeTab; // aucune date : comportement manuel

        // Vérifie tab 0 en premier
        if (t0) {
            // A date that fails to parse is swallowed, and the tab is simply treated as out of
            // range.
            try {
                LocalDateTime s = LocalDateTime.parse(startDate0, DATE_FMT);
                LocalDateTime e = LocalDateTime.parse(endDate0,   DATE_FMT);
                // Both ends are inclusive: with a start of 10:00 and an end of 12:00 on the same
                // day, now = 12:00 still returns 0, while 12:01 does not. Because tab 0 is checked
                // first, it wins when the two ranges overlap.
                if (!now.isBefore(s) && !now.isAfter(e)) return 0;
            } catch (Exception ignored) {}
        }
        // Vérifie tab 1
        if (t1) {
            // Reached only when tab 0 is undated, unparseable or out of range. If only one tab is
            // dated and now falls outside it, the method ends with -1 rather than falling back to
            // activeTab.
            try {
                LocalDateTime s = LocalDateTime.parse(startDate1, DATE_FMT);
                LocalDateTime e = LocalDateTime.parse(endDate1,   DATE_FMT);
                if (!now.isBefore(s) && !now.isAfter(e)) return 1;
            } catch (Exception ignored) {}
        }
        // Aucune plage active maintenant
        return -1;
    }

    // ── Mise à jour individuelle ──────────────────────────────────────────────

    /** Met à jour un jour en mémoire, sans sauvegarder le fichier. */
    public void updateDayFromJson(String json) {
        try {
            JsonObject obj = new Gson().fromJson(json, JsonObject.class);
            // tab is optional and falls back to activeTab; any value outside 0..1 is forced to 0,
            // so a tab of 5 edits tab 0 rather than failing.
            int t = obj.has("tab") ? obj.get("tab").getAsInt() : activeTab;
            if (t < 0 || t > 1) t = 0;
            // Unlike load, both day and special are required here: a missing key throws before
            // anything changes, and the catch below only prints it.
            int n = obj.get("day").getAsInt();
            // An out-of-range day is dropped without any change.
            if (n < 1 || n > 35) return;
            RewardDayData day = tabDays[t][n-1];
            day.setSpecial(obj.get("special").getAsBoolean());
            // If an item lacks itemId or count, special has already been set but the old items are
            // kept.
            List<RewardItemData> items = new ArrayList<>();
            if (obj.has("items")) {
                for (JsonElement ie : obj.getAsJsonArray("items")) {
                    JsonObject io = ie.getAsJsonObject();
                    items.add(new RewardItemData(
                        io.get("itemId").getAsString(), io.get("count").getAsInt()));
                }
            }
            // Items are replaced as a whole, so a request without items clears the day.
            day.setItems(items);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /** Met à jour les options en mémoire, sans sauvegarder le fichier. */
    public void updateOptionsFromJson(String json) {
        try {
            // Accepts any subset of the option keys that load understands; days are not touched
            // here and go through updateDayFromJson.
            JsonObject obj = new Gson().fromJson(json, JsonObject.class);

            if (obj.has("tab1Name"))             tab1Name             = obj.get("tab1Name").getAsString();
            if (obj.has("tab2Name"))             tab2Name             = obj.get("tab2Name").getAsString();
            // Stored as given; getDay(int) and the fallback in getActiveTabForCurrentTime both use
            // it directly as the tab index.
            if (obj.has("activeTab"))            activeTab            = obj.get("activeTab").getAsInt();
            if (obj.has("startDate0"))           startDate0           = obj.get("startDate0").getAsString();
            if (obj.has("endDate0"))             endDate0             = obj.get("endDate0").getAsString();
            if (obj.has("startDate1"))           startDate1           = obj.get("startDate1").getAsString();
            if (obj.has("endDate1"))             endDate1             = obj.get("endDate1").getAsString();
            if (obj.has("streakWindowHours"))    streakWindowHours    = obj.get("streakWindowHours").getAsInt();
            if (obj.has("streakMilestoneEvery")) streakMilestoneEvery = obj.get("streakMilestoneEvery").getAsInt();
            if (obj.has("version"))          version          = obj.get("version").getAsString();
            if (obj.has("claimSound"))       claimSound       = obj.get("claimSound").getAsString();
            if (obj.has("claimSoundVolume")) claimSoundVolume = obj.get("claimSoundVolume").getAsFloat();
            if (obj.has("claimSoundPitch"))  claimSoundPitch  = obj.get("claimSoundPitch").getAsFloat();

            if (obj.has("footerLines")) {
                JsonArray arr = obj.getAsJsonArray("footerLines");
                // An array here replaces the footer wholesale, as in load.
                footerLines = new String[arr.size()];
                for (int i = 0; i < arr.size(); i++) footerLines[i] = arr.get(i).getAsString();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
