/*
 * A singleton holds permission groups (a label, a reward multiplier and a conditionalTab number)
 * and the group name assigned to each player key. They are saved as pretty-printed JSON in
 * config/dailyreward/permissions.json. The constructor loads the file when the class is first used
 * and writes three default groups if the file is absent. load and updateFromJson each build new
 * maps and swap them in only after the whole input has parsed. save and toJson produce the same
 * JSON shape. Lookups fall back to the "default" group and to a multiplier of 1.0.
 */
package com.dorvitra.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

public class PermissionManager {
    /**
     * Created eagerly, so the first access to the class reads or creates the file.
     */
    private static final PermissionManager INSTANCE = new PermissionManager();
    private final Gson gson;
    private final Path configFile;
    /**
     * LinkedHashMap keeps groups in file order, so a load followed by a save preserves that order;
     * the players map has no defined order.
     */
    private final Map<String, GroupData>  groups       = new LinkedHashMap<>();
    private final Map<String, String>     playerGroups = new HashMap<>();

    public record GroupData(String label, double multiplier, int conditionalTab) {}

    private PermissionManager() {
        this.gson = new GsonBuilder().setPrettyPrinting().create();
        Path dir = FabricLoader.getInstance().getGameDir().resolve("config").resolve("dailyreward");
        this.configFile = dir.resolve("permissions.json");
        load();
    }

    public static PermissionManager get() { return INSTANCE; }

    public void load() {
        // When the file is missing, the three default groups are added to the current maps without
        // clearing them, then everything is saved.
        if (!Files.exists(configFile)) { createDefault(); return; }
        try (Reader r = Files.newBufferedReader(configFile)) {
            JsonObject root = gson.fromJson(r, JsonObject.class);
            // The maps are replaced only after the whole file has been read, so a read or parse
            // error keeps the previous contents.
            Map<String, GroupData> newGroups = new LinkedHashMap<>(); Map<String, String> newPlayers = new HashMap<>();
            if (root.has("groups")) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("groups").entrySet()) {
                    JsonObject g = e.getValue().getAsJsonObject();
                    newGroups.put(e.getKey(), new GroupData(
                        g.has("label")          ? g.get("label").getAsString()         : e.getKey(),
                        g.has("multiplier")     ? g.get("multiplier").getAsDouble()    : 1.0,
                        g.has("conditionalTab") ? g.get("conditionalTab").getAsInt()   : -1));
                }
            }
            if (root.has("players"))
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("players").entrySet())
                    newPlayers.put(e.getKey(), e.getValue().getAsString());
            groups.clear(); groups.putAll(newGroups); playerGroups.clear(); playerGroups.putAll(newPlayers);
        } catch (IOException | RuntimeException e) { e.printStackTrace(); }
    }

    private void createDefault() {
        groups.put("default", new GroupData("Default", 1.0, -1));
        groups.put("vip",     new GroupData("VIP",     2.0, -1));
        groups.put("mvp",     new GroupData("MVP",     3.0, -1));
        save();
    }

    public void save() {
        try {
            // The parent directory is created first so the writer below does not fail on first
            // run; the writer replaces the whole file.
            Files.createDirectories(configFile.getParent());
            JsonObject root = new JsonObject();
            JsonObject gObj = new JsonObject();
            for (Map.Entry<String, GroupData> e : groups.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("label",          e.getValue().label());
                g.addProperty("multiplier",     e.getValue().multiplier());
                g.addProperty("conditionalTab", e.getValue().conditionalTab());
                gObj.add(e.getKey(), g);
            }
            root.add("groups", gObj);
            JsonObject pObj = new JsonObject();
            playerGroups.forEach(pObj::addProperty);
            root.add("players", pObj);
            try (Writer w = Files.newBufferedWriter(configFile)) { gson.toJson(root, w); }
        } catch (IOException e) { e.printStackTrace(); }
    }

    public String getPlayerGroup(class_3222 player) {
        // Players with no entry are in "default", keyed by the string form of
        // player.method_5667().
        return playerGroups.getOrDefault(player.method_5667().toString(), "default");
    }

    public void setPlayerGroup(String uuid, String group) {
        // The group name is not checked against the groups map, and every call rewrites the whole
        // file.
        playerGroups.put(uuid, group);
        save();
    }

    public double getMultiplier(class_3222 player) {
        // With the default file, a player mapped to "vip" gets 2.0, while a player mapped to a
        // group that no longer exists gets 1.0.
        GroupData g = groups.get(getPlayerGroup(player));
        return g != null ? g.multiplier() : 1.0;
    }

    /**
     * These return the live maps, so a caller's edits take effect immediately but reach disk only
     * on the next save.
     */
    public Map<String, GroupData>  getGroups()       { return groups; }
    public Map<String, String>     getPlayerGroups() { return playerGroups; }

    /**
     * Produces the same pretty-printed structure that save writes to disk.
     */
    public String toJson() { return gson.toJson(buildJson()); }

    private JsonObject buildJson() {
        JsonObject root = new JsonObject();
        JsonObject gObj = new JsonObject();
        groups.forEach((k, v) -> {
            JsonObject g = new JsonObject();
            g.addProperty("label",          v.label());
            g.addProperty("multiplier",     v.multiplier());
            g.addProperty("conditionalTab", v.conditionalTab());
            gObj.add(k, g);
        });
        root.add("groups", gObj);
        JsonObject pObj = new JsonObject();
        playerGroups.forEach(pObj::addProperty);
        root.add("players", pObj);
        return root;
    }

    public void updateFromJson(String json) {
        try {
            JsonObject root = new Gson().fromJson(json, JsonObject.class);
            // This is a full replacement: groups and players absent from the JSON are dropped. If
            // an entry fails to parse, the maps and the file keep their previous content.
            Map<String, GroupData> newGroups = new LinkedHashMap<>(); Map<String, String> newPlayers = new HashMap<>();
            if (root.has("groups")) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("groups").entrySet()) {
                    JsonObject g = e.getValue().getAsJsonObject();
                    newGroups.put(e.getKey(), new GroupData(
                        g.has("label")          ? g.get("label").getAsString()       : e.getKey(),
                        g.has("multiplier")     ? g.get("multiplier").getAsDouble()  : 1.0,
                        g.has("conditionalTab") ? g.get("conditionalTab").getAsInt() : -1));
                }
            }
            if (root.has("players"))
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("players").entrySet())
                    newPlayers.put(e.getKey(), e.getValue().getAsString());
            groups.clear(); groups.putAll(newGroups); playerGroups.clear(); playerGroups.putAll(newPlayers);
            // Saving happens only after a successful swap, so a parse error leaves both the maps
            // and the file unchanged.
            save();
        } catch (Exception e) { e.printStackTrace(); }
    }
}
