/*
 * Serves two admin requests over Fabric play networking: one returns a JSON summary of every
 * stored player file, the other changes one player's progress and then returns that summary again.
 * Each receiver queues its work with the server's execute and does nothing unless the sender
 * passes method_5687(2). A connected target is changed through PlayerDataManager and sent a
 * SyncPlayerDataPacket. A target who is not connected has its JSON file under
 * config/dailyreward/players edited directly. The summary is always rebuilt from those files, with
 * the online flag taken from the connected player list.
 */
package com.dorvitra;

import com.dorvitra.data.PlayerDataManager;
import com.dorvitra.network.AdminActionPacket;
import com.dorvitra.network.PlayerListResponsePacket;
import com.dorvitra.network.RequestPlayerListPacket;
import com.dorvitra.network.SyncPlayerDataPacket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public class AdminPlayerListHandler {

    public static void register() {

        // ── Demande de liste complète des joueurs ────────────────────
        ServerPlayNetworking.registerGlobalReceiver(
                RequestPlayerListPacket.ID, (payload, context) -> {
                    context.server().execute(() -> {
                        // A sender that fails method_5687(2) gets no reply at all, not an error
                        // packet.
                        if (!context.player().method_5687(2)) return;
                        ServerPlayNetworking.send(context.player(),
                                new PlayerListResponsePacket(buildListJson(context.server())));
                    });
                });

        // ── Action admin sur un joueur ───────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(
                AdminActionPacket.ID, (payload, context) -> {
                    context.server().execute(() -> {
                        if (!context.player().method_5687(2)) return;

                        // The target is found by comparing each connected player's method_5667()
                        // string with targetUuid. The match must be exact; anything else leaves
                        // target null and sends the action down the file path.
                        class_3222 target = null;
                        for (class_3222 p : context.server().method_3760().method_14571()) {
                            if (p.method_5667().toString().equals(payload.targetUuid())) {
                                target = p;
                                break;
                            }
                        }

                        // A connected target goes through load, in-place change, save, then a sync
                        // to that player's client. Whichever branch runs, the admin is sent a
                        // fresh list afterwards, even when no file matched.
                        if (target != null) {
                            PlayerDataManager  pdm  = PlayerDataManager.get();
                            PlayerDataManager.PlayerData data = pdm.load(target);
                            applyAction(payload, data);
                            pdm.save(target, data);
                            ServerPlayNetworking.send(target, new SyncPlayerDataPacket(data.toJson()));
                        } else {
                            // Joueur hors-ligne
                            applyActionOffline(payload);
                        }

                        // Renvoie la liste mise à jour
                        ServerPlayNetworking.send(context.player(),
                                new PlayerListResponsePacket(buildListJson(context.server())));
                    });
                });
    }

    // ── Logique des actions ──────────────────────────────────────────

    private static void applyAction(AdminActionPacket payload, PlayerDataManager.PlayerData data) {
        // An action string that matches no case leaves data untouched, though the caller still
        // saves and syncs it.
        switch (payload.action()) {
            // Reset puts both tabs back on day 1 with empty claimed sets and a lastClaimTime of 0,
            // which the list view reports as claimable at once.
            case "reset" -> {
                data.currentDay        = 1;
                data.currentDayTab1    = 1;
                data.lastClaimTime     = 0;
                data.lastClaimTimeTab1 = 0;
                data.claimedDays.clear();
                data.claimedDaysTab1.clear();
            }
            case "uncooldown" -> {
                data.lastClaimTime     = 0;
                data.lastClaimTimeTab1 = 0;
            }
            case "setday" -> {
                // Value packs tab and day as tab*100+day. 112 gives tab 1, day 12, and 7 gives tab
                // 0, day 7. Any tab other than 1 targets the main tab. The day is clamped to
                // 1..35, so 140 becomes tab 1, day 35, and a negative value becomes day 1.
                int tab = payload.value() / 100;
                int day = payload.value() % 100;
                day = Math.max(1, Math.min(35, day));
                if (tab == 1) {
                    data.currentDayTab1 = day;
                    data.claimedDaysTab1.clear();
                    // The claimed set is rebuilt as every day before the new one: day 12 gives
                    // 1..11, and day 1 gives an empty set.
                    for (int i = 1; i < day; i++) data.claimedDaysTab1.add(i);
                } else {
                    data.currentDay = day;
                    data.claimedDays.clear();
                    for (int i = 1; i < day; i++) data.claimedDays.add(i);
                }
            }
        }
    }

    /**
     * Repeats applyAction on raw JSON for a player who is not connected, then writes the result
     * back pretty-printed. Files are found by a recursive walk. An exception on any one file is
     * printed and the walk moves on to the next.
     */
    private static void applyActionOffline(AdminActionPacket payload) {
        // Cherche le fichier JSON du joueur hors-ligne et le modifie directement
        var dir = net.fabricmc.loader.api.FabricLoader.getInstance()
                .getGameDir().resolve("config").resolve("dailyreward").resolve("players");
        try {
            if (!java.nio.file.Files.exists(dir)) return;
            try (var files = java.nio.file.Files.walk(dir)) { files
                    .filter(p -> p.toString().endsWith(".json"))
                    .forEach(file -> {
                        try {
                            String content = java.nio.file.Files.readString(file);
                            com.google.gson.JsonObject obj = new com.google.gson.Gson()
                                    .fromJson(content, com.google.gson.JsonObject.class);
                            // A file is only changed if its file name contains targetUuid, so a
                            // name-plus-UUID file name matches.
                            if (!file.getFileName().toString().contains(payload.targetUuid())) return;
                            switch (payload.action()) {
                                case "reset" -> {
                                    obj.addProperty("currentDay", 1);
                                    obj.addProperty("currentDayTab1", 1);
                                    obj.addProperty("lastClaimTime", 0L);
                                    obj.addProperty("lastClaimTimeTab1", 0L);
                                    obj.add("claimedDays",     new com.google.gson.JsonArray());
                                    obj.add("claimedDaysTab1", new com.google.gson.JsonArray());
                                }
                                case "uncooldown" -> {
                                    obj.addProperty("lastClaimTime", 0L);
                                    obj.addProperty("lastClaimTimeTab1", 0L);
                                }
                                // Uses the same tab*100+day decoding and 1..35 clamp as the online
                                // setday, and replaces the claimed array with 1..day-1.
                                case "setday" -> {
                                    int tab = payload.value() / 100;
                                    int day = Math.max(1, Math.min(35, payload.value() % 100));
                                    String key = tab == 1 ? "currentDayTab1" : "currentDay";
                                    String claimKey = tab == 1 ? "claimedDaysTab1" : "claimedDays";
                                    obj.addProperty(key, day);
                                    com.google.gson.JsonArray arr = new com.google.gson.JsonArray();
                                    for (int i = 1; i < day; i++) arr.add(i);
                                    obj.add(claimKey, arr);
                                }
                            }
                            // The file is rewritten even when the action matched no case, which
                            // leaves its keys unchanged but reformats it.
                            java.nio.file.Files.writeString(file,
                                    new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(obj));
                        } catch (Exception e) { e.printStackTrace(); }
                    }); }
        } catch (Exception e) { e.printStackTrace(); }
    }

    // ── Construction de la liste JSON ────────────────────────────────

    private static String buildListJson(net.minecraft.server.MinecraftServer server) {
        // Returns a JSON array with one summary object per readable .json file, sorted by file
        // name. It returns "[]" when the players directory is missing. A file that fails to read
        // or parse is printed and skipped, so the list can be shorter than the file count.
        com.google.gson.JsonArray arr = new com.google.gson.JsonArray();
        var dir = net.fabricmc.loader.api.FabricLoader.getInstance()
                .getGameDir().resolve("config").resolve("dailyreward").resolve("players");

        // Connected players are keyed by their method_5667() string, so each file's UUID needs
        // just one map lookup.
        java.util.Map<String, class_3222> onlinePlayers = new java.util.HashMap<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            onlinePlayers.put(p.method_5667().toString(), p);
        }

        try {
            if (!java.nio.file.Files.exists(dir)) return arr.toString();
            try (var files = java.nio.file.Files.walk(dir)) { files
                    .filter(p -> p.toString().endsWith(".json"))
                    .sorted(java.util.Comparator.comparing(p -> p.getFileName().toString()))
                    .forEach(file -> {
                        try {
                            String content = java.nio.file.Files.readString(file);
                            com.google.gson.JsonObject data = new com.google.gson.Gson()
                                    .fromJson(content, com.google.gson.JsonObject.class);

                            String fileName = file.getFileName().toString().replace(".json", "");
                            // The code reads the file name as a name, one separator and a
                            // 36-character UUID. For ab_cd plus a separator and a UUID (42 chars),
                            // uuid is the last 36 chars and name is the first 5, shown as "ab cd".
                            // At exactly 36 chars the whole string is both uuid and name; at 37,
                            // name stays the full string.
                            String uuid     = fileName.length() >= 36 ? fileName.substring(fileName.length() - 36) : fileName;
                            String name     = fileName.length() > 37 ? fileName.substring(0, fileName.length() - 37) : fileName;

                            // Vérifie si joueur en ligne
                            boolean isOnline = onlinePlayers.containsKey(uuid);

                            com.google.gson.JsonObject obj = new com.google.gson.JsonObject();
                            obj.addProperty("uuid", uuid);
                            obj.addProperty("name", name.replace("_", " "));
                            obj.addProperty("online", isOnline);
                            // Missing keys default to day 1 and streak 0, so partial files are
                            // still listed.
                            obj.addProperty("currentDay", data.has("currentDay") ? data.get("currentDay").getAsInt() : 1);
                            obj.addProperty("currentDayTab1", data.has("currentDayTab1") ? data.get("currentDayTab1").getAsInt() : 1);
                            obj.addProperty("streak", data.has("streak") ? data.get("streak").getAsInt() : 0);

                            // Only the main tab's lastClaimTime drives this. Cooldown is
                            // 86,400,000 ms; with 5,400,000 ms left, hoursLeft is 1 and
                            // minutesLeft 30. A lastClaimTime of 0 means claimable with 0 left.
                            long lastClaimTime = data.has("lastClaimTime") ? data.get("lastClaimTime").getAsLong() : 0L;
                            long COOLDOWN = 24 * 60 * 60 * 1000L;
                            boolean canClaim = System.currentTimeMillis() - lastClaimTime >= COOLDOWN;
                            long ms = Math.max(0, lastClaimTime + COOLDOWN - System.currentTimeMillis());
                            obj.addProperty("canClaim", canClaim);
                            obj.addProperty("hoursLeft", ms / 3_600_000);
                            obj.addProperty("minutesLeft", (ms % 3_600_000) / 60_000);

                            arr.add(obj);
                        } catch (Exception e) { e.printStackTrace(); }
                    }); }
        } catch (Exception e) { e.printStackTrace(); }

        return arr.toString();
    }
}
