/*
 * Registers the server's daily-reward chat commands through the Fabric command callback. Any
 * player can run /daily, which sends that player a packet with the reward config and their saved
 * progress so the client can open the calendar. Operators get the /dailyreward tree: reloading
 * configs, granting a day's items, viewing stats and backups, and reading or editing one player's
 * stored progress. The commands that edit progress save the new PlayerData through
 * PlayerDataManager and then send the target a SyncPlayerDataPacket, so the saved record and the
 * client view match.
 */
package com.dorvitra;

import com.dorvitra.data.BackupManager;
import com.dorvitra.data.PermissionManager;
import com.dorvitra.data.PlayerDataManager;
import com.dorvitra.data.ReturnRewardConfig;
import com.dorvitra.data.RewardConfig;
import com.dorvitra.data.RewardItemData;
import com.dorvitra.data.StatsManager;
import com.dorvitra.data.StreakRewardConfig;
import com.dorvitra.data.XHourRewardConfig;
import com.dorvitra.network.OpenDailyScreenPacket;
import com.dorvitra.network.SyncPlayerDataPacket;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Holds no state; the whole command tree is built inside the callback that register adds.
 */
public class DailyCommands {

    /**
     * Nothing is built when this runs. The lambda runs each time the callback fires with a
     * dispatcher, so the tree is rebuilt on every firing. Each call to register adds one more
     * listener, so calling it twice registers every command twice.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {

            // /daily has no permission check, so any player may run it. The executing source must
            // be a player, because the packet is sent to that player.
            dispatcher.register(class_2170.method_9247("daily")
                    .executes(ctx -> {
                        // The player is taken from the command source, so running /daily from the
                        // console fails with a command error instead of sending anything.
                        class_3222 player = ctx.getSource().method_9207();
                        // Loads the caller's own record. The packet then carries the full reward
                        // config and this record, both serialized to JSON.
                        PlayerDataManager.PlayerData data = PlayerDataManager.get().load(player);
                        // The first packet field tells whether the caller holds permission level
                        // 2, the same level that gates /dailyreward. The admin subcommand below
                        // always puts true in this field.
                        ServerPlayNetworking.send(player, new OpenDailyScreenPacket(
                                player.method_5687(2),
                                RewardConfig.get().toJson(),
                                data.toJson()));
                        return 1;
                    })
            );

            // The level-2 requirement sits on the root literal, so it applies to every subcommand
            // beneath it without being repeated.
            dispatcher.register(class_2170.method_9247("dailyreward")
                    .requires(src -> src.method_9259(2))

                    .then(class_2170.method_9247("reload")
                            .executes(ctx -> {
                                // Reloads the five config sources one after another. Player data
                                // is not reloaded here, because it is loaded per player on demand.
                                RewardConfig.get().load();
                                StreakRewardConfig.get().load();
                                ReturnRewardConfig.get().load();
                                PermissionManager.get().load();
                                XHourRewardConfig.get().load();
                                // The true flag also relays the confirmation to other operators,
                                // unlike the read-only listings below, which pass false.
                                ctx.getSource().method_9226(() ->
                                        class_2561.method_43470("§aConfig rechargée !"), true);
                                return 1;
                            }))

                    .then(class_2170.method_9247("resetall")
                            .executes(ctx -> {
                                // Passes the server taken from the command source to resetAll,
                                // which does the reset for all players.
                                PlayerDataManager.get().resetAll(ctx.getSource().method_9211());
                                ctx.getSource().method_9226(() ->
                                        class_2561.method_43470("§aTous réinitialisés !"), true);
                                return 1;
                            }))

                    .then(class_2170.method_9247("stats")
                            .executes(ctx -> {
                                // Read-only: it only reports the StatsManager totals and the
                                // reward config version, and sends them to the caller without
                                // broadcasting.
                                StatsManager s = StatsManager.get();
                                ctx.getSource().method_9226(() ->
                                        class_2561.method_43470(
                                                "§6=== Stats DailyReward ===\n" +
                                                        "§7Total claims : §f" + s.getTotalClaims() + "\n" +
                                                        "§7Joueurs uniques : §f" + s.getUniquePlayers() + "\n" +
                                                        "§7Jour le + claim : §fJour " + s.getMostClaimedDay() + "\n" +
                                                        "§7Version : §f" + RewardConfig.get().getVersion()), false);
                                return 1;
                            }))

                    .then(class_2170.method_9247("give")
                            .then(class_2170.method_9244("player", class_2186.method_9305())
                                    .then(class_2170.method_9244("day", IntegerArgumentType.integer(1, 35))
                                            .executes(ctx -> {
                                                // Resolves exactly one online player. The integer
                                                // argument rejects any day outside 1–35 before this
                                                // executor runs.
                                                class_3222 target = class_2186.method_9315(ctx, "player");
                                                int day = IntegerArgumentType.getInteger(ctx, "day");
                                                // Iterates the configured items for the chosen day.
                                                // Granting does not touch the target's PlayerData,
                                                // so their claimed days, current day and cooldowns
                                                // stay as they were.
                                                for (RewardItemData item
                                                        : RewardConfig.get().getDay(day).getItems()) {
                                                    // The try sits inside the loop, so a malformed item
                                                    // id only skips that item and the remaining items
                                                    // are still given.
                                                    try {
                                                        // Parses the configured id string into an identifier
                                                        // and looks it up in the item registry. An id with
                                                        // no registered item resolves to air, and the next
                                                        // check skips it.
                                                        class_1792 reg = class_7923.field_41178.method_10223(
                                                                class_2960.method_60654(item.itemId()));
                                                        if (reg != null && reg != class_1802.field_8162) {
                                                            // Builds one stack with the configured count. For
                                                            // example, an item with count 16 becomes a single
                                                            // stack of 16.
                                                            class_1799 stack = new class_1799(reg, item.count());
                                                            // When the inventory cannot take the whole stack,
                                                            // whatever remains in it is dropped into the world
                                                            // at the target instead of being lost.
                                                            if (!target.method_31548().method_7394(stack))
                                                                target.method_7328(stack, false);
                                                        }
                                                    } catch (Exception e) { e.printStackTrace(); }
                                                }
                                                ctx.getSource().method_9226(() ->
                                                        class_2561.method_43470("§aJour " + day + " donné à "
                                                                + target.method_5477().getString()), true);
                                                return 1;
                                            }))))

                    .then(class_2170.method_9247("admin")
                            .then(class_2170.method_9244("target", class_2186.method_9305())
                                    .executes(ctx -> {
                                        // Runs the command as a player. The calendar packet is
                                        // sent to the admin, not the target, but it carries the
                                        // target's saved data.
                                        class_3222 admin = ctx.getSource().method_9207();
                                        class_3222 target = class_2186.method_9315(ctx, "target");
                                        // Loads the target's record only to display it. Any edit
                                        // has to go through the player subcommands, which save and
                                        // sync.
                                        PlayerDataManager.PlayerData data = PlayerDataManager.get().load(target);
                                        ServerPlayNetworking.send(admin, new OpenDailyScreenPacket(
                                                true, RewardConfig.get().toJson(), data.toJson()));
                                        ctx.getSource().method_9226(() ->
                                                class_2561.method_43470("§aCalendrier de "
                                                        + target.method_5477().getString()), false);
                                        return 1;
                                    })))

                    .then(class_2170.method_9247("backups")
                            .executes(ctx -> {
                                // Lists backups for rewards.json only. An empty list prints a
                                // single line. Otherwise a header with the count comes first, then
                                // one line per entry; for example, three backups print "Backups
                                // (3) :" followed by three lines.
                                List<String> list = BackupManager.listBackups("rewards.json");
                                if (list.isEmpty())
                                    ctx.getSource().method_9226(() ->
                                            class_2561.method_43470("§7Aucun backup trouvé."), false);
                                else {
                                    ctx.getSource().method_9226(() ->
                                            class_2561.method_43470("§6Backups (" + list.size() + ") :"), false);
                                    list.forEach(b -> ctx.getSource().method_9226(() ->
                                            class_2561.method_43470("§7 - " + b), false));
                                }
                                return 1;
                            }))

                    .then(class_2170.method_9247("player")
                            .then(class_2170.method_9244("target", class_2186.method_9305())

                                    .then(class_2170.method_9247("info")
                                            .executes(ctx -> {
                                                class_3222 target = class_2186.method_9315(ctx, "target");
                                                PlayerDataManager.PlayerData data = PlayerDataManager.get().load(target);
                                                // Splits the remaining streak time into whole hours
                                                // and leftover minutes. For example, 5,400,000 ms
                                                // gives sh = 1 and sm = 30, shown as "1h30m".
                                                // Seconds are dropped.
                                                long sMs = data.millisUntilStreakLost();
                                                long sh = sMs / 3_600_000L, sm = (sMs % 3_600_000L) / 60_000L;
                                                // The group name and reward multiplier come from
                                                // PermissionManager, not from PlayerData, so they
                                                // appear here even though they are not part of the
                                                // exported JSON.
                                                String group = PermissionManager.get().getPlayerGroup(target);
                                                double mult = PermissionManager.get().getMultiplier(target);
                                                // The label T1 shows currentDay and T2 shows
                                                // currentDayTab1, matching setday and setdaytab1
                                                // below. The expiry time is shown only while
                                                // isStreakAlive is true. The multiplier is formatted
                                                // with one decimal in the default locale, so 1.5
                                                // prints as x1.5, or as x1,5 under a French locale.
                                                ctx.getSource().method_9226(() ->
                                                        class_2561.method_43470(
                                                                "§6" + target.method_5477().getString()
                                                                        + "\n§7T1: §fJour " + data.currentDay
                                                                        + " §7T2: §fJour " + data.currentDayTab1
                                                                        + "\n§7Série: §c" + data.streak
                                                                        + (data.isStreakAlive()
                                                                        ? " §7(expire §f" + sh + "h" + sm + "m§7)"
                                                                        : " §8(inactive)")
                                                                        + "\n§7Horaire: §fRécompense #" + data.xHourCurrentIndex
                                                                        + "\n§7Groupe: §e" + group + " §7(x" + String.format("%.1f", mult) + ")"),
                                                        false);
                                                return 1;
                                            }))

                                    .then(class_2170.method_9247("reset")
                                            .executes(ctx -> {
                                                class_3222 target = class_2186.method_9315(ctx, "target");
                                                // Builds a brand-new record without loading the old
                                                // one. The argument order is the one the import
                                                // builder spells out: both days are 1, all four
                                                // timestamps are 0, both claimed-day sets are empty,
                                                // the two flags are true, the streak is 0, the
                                                // following flag is false, the hourly index and its
                                                // time are 0, and both lists are empty.
                                                PlayerDataManager.PlayerData fresh = new PlayerDataManager.PlayerData(1, 1, 0, 0, 0, 0,
                                                        new HashSet<>(), new HashSet<>(), true, true, 0, false,
                                                        0, 0, new ArrayList<>(), new ArrayList<>());
                                                // Saving replaces the stored record outright. The
                                                // sync that follows pushes the same values to the
                                                // target's client.
                                                PlayerDataManager.get().save(target, fresh);
                                                ServerPlayNetworking.send(target, new SyncPlayerDataPacket(fresh.toJson()));
                                                ctx.getSource().method_9226(() ->
                                                        class_2561.method_43470("§a" + target.method_5477().getString() + " réinitialisé !"), true);
                                                return 1;
                                            }))

                                    .then(class_2170.method_9247("setday")
                                            .then(class_2170.method_9244("day", IntegerArgumentType.integer(1, 35))
                                                    .executes(ctx -> {
                                                        class_3222 target = class_2186.method_9315(ctx, "target");
                                                        int day = IntegerArgumentType.getInteger(ctx, "day");
                                                        PlayerDataManager.PlayerData data = PlayerDataManager.get().load(target);
                                                        // Rebuilds claimedDays from scratch so it holds
                                                        // exactly the days before the new current day. For
                                                        // example, day 5 gives {1, 2, 3, 4}, and day 1 gives
                                                        // an empty set. Claim timestamps are left alone, so
                                                        // any cooldown still applies.
                                                        data.currentDay = day; data.claimedDays.clear();
                                                        for (int i = 1; i < day; i++) data.claimedDays.add(i);
                                                        PlayerDataManager.get().save(target, data);
                                                        ServerPlayNetworking.send(target, new SyncPlayerDataPacket(data.toJson()));
                                                        ctx.getSource().method_9226(() ->
                                                                class_2561.method_43470("§aJour T1 de "
                                                                        + target.method_5477().getString() + " → " + day), true);
                                                        return 1;
                                                    })))

                                    .then(class_2170.method_9247("setdaytab1")
                                            .then(class_2170.method_9244("day", IntegerArgumentType.integer(1, 35))
                                                    .executes(ctx -> {
                                                        class_3222 target = class_2186.method_9315(ctx, "target");
                                                        int day = IntegerArgumentType.getInteger(ctx, "day");
                                                        PlayerDataManager.PlayerData data = PlayerDataManager.get().load(target);
                                                        // Does the same rebuild for the second track's
                                                        // fields, currentDayTab1 and claimedDaysTab1. The
                                                        // first track is not touched.
                                                        data.currentDayTab1 = day; data.claimedDaysTab1.clear();
                                                        for (int i = 1; i < day; i++) data.claimedDaysTab1.add(i);
                                                        PlayerDataManager.get().save(target, data);
                                                        ServerPlayNetworking.send(target, new SyncPlayerDataPacket(data.toJson()));
                                                        ctx.getSource().method_9226(() ->
                                                                class_2561.method_43470("§aJour T2 de "
                                                                        + target.method_5477().getString() + " → " + day), true);
                                                        return 1;
                                                    })))

                                    .then(class_2170.method_9247("uncooldown")
                                            .executes(ctx -> {
                                                class_3222 target = class_2186.method_9315(ctx, "target");
                                                PlayerDataManager.PlayerData data = PlayerDataManager.get().load(target);
                                                // Reset de tous les cooldowns sans toucher à claimedDays
                                                data.lastClaimTime      = 0;
                                                data.lastClaimTimeTab1  = 0;
                                                data.lastXHourClaimTime = 0;
                                                // The streak, the hourly index and both claimed-day
                                                // sets keep their values; only the three claim
                                                // timestamps were cleared.
                                                PlayerDataManager.get().save(target, data);
                                                ServerPlayNetworking.send(target, new SyncPlayerDataPacket(data.toJson()));
                                                ctx.getSource().method_9226(() ->
                                                        class_2561.method_43470("§aCooldowns de "
                                                                + target.method_5477().getString() + " retirés !"), true);
                                                return 1;
                                            }))

                                    .then(class_2170.method_9247("resetstreak")
                                            .executes(ctx -> {
                                                class_3222 target = class_2186.method_9315(ctx, "target");
                                                PlayerDataManager.PlayerData data = PlayerDataManager.get().load(target);
                                                // Clears the streak count and its timestamp
                                                // together, so the info view then shows the streak
                                                // as inactive. Days and cooldowns are unchanged.
                                                data.streak = 0; data.lastStreakTime = 0;
                                                PlayerDataManager.get().save(target, data);
                                                ServerPlayNetworking.send(target, new SyncPlayerDataPacket(data.toJson()));
                                                ctx.getSource().method_9226(() ->
                                                        class_2561.method_43470("§aSérie de "
                                                                + target.method_5477().getString() + " réinitialisée !"), true);
                                                return 1;
                                            }))

                                    .then(class_2170.method_9247("resetxhour")
                                            .executes(ctx -> {
                                                class_3222 target = class_2186.method_9315(ctx, "target");
                                                PlayerDataManager.PlayerData data = PlayerDataManager.get().load(target);
                                                // Puts the hourly reward sequence back to its first
                                                // entry and clears its timestamp. The daily tracks
                                                // are not changed.
                                                data.xHourCurrentIndex = 0;
                                                data.lastXHourClaimTime = 0;
                                                PlayerDataManager.get().save(target, data);
                                                ServerPlayNetworking.send(target, new SyncPlayerDataPacket(data.toJson()));
                                                ctx.getSource().method_9226(() ->
                                                        class_2561.method_43470("§aRécompenses horaires de "
                                                                + target.method_5477().getString() + " réinitialisées !"), true);
                                                return 1;
                                            }))

                                    .then(class_2170.method_9247("export")
                                            .executes(ctx -> {
                                                class_3222 target = class_2186.method_9315(ctx, "target");
                                                PlayerDataManager.PlayerData data = PlayerDataManager.get().load(target);
                                                // Prints the record's JSON only to the command
                                                // source, with no broadcast. That text can then be
                                                // given to the import subcommand.
                                                ctx.getSource().method_9226(() ->
                                                        class_2561.method_43470("§6Export de "
                                                                + target.method_5477().getString() + ":\n§f" + data.toJson()), false);
                                                return 1;
                                            }))

                                    .then(class_2170.method_9247("import")
                                            .then(class_2170.method_9244("json", StringArgumentType.greedyString())
                                                    .executes(ctx -> {
                                                        // greedyString takes the rest of the input line, so
                                                        // JSON containing spaces arrives as one argument.
                                                        class_3222 target = class_2186.method_9315(ctx, "target");
                                                        String json = StringArgumentType.getString(ctx, "json");
                                                        try {
                                                            // Malformed JSON, or input that is not a JSON
                                                            // object, throws here and lands in the catch below
                                                            // before anything is saved.
                                                            JsonObject obj = new Gson().fromJson(json, JsonObject.class);
                                                            // currentDay is the only required key; any other
                                                            // missing key falls back to its default. For
                                                            // example, {"currentDay":3,"streak":2} gives day 3
                                                            // on the first track, day 1 on the second, a streak
                                                            // of 2 and all timestamps at 0. Both claimed-day
                                                            // sets always start empty, whatever the input holds.
                                                            if (!obj.has("currentDay")) throw new Exception("JSON invalide");
                                                            PlayerDataManager.PlayerData fresh = new PlayerDataManager.PlayerData(
                                                                    obj.has("currentDay") ? obj.get("currentDay").getAsInt() : 1,
                                                                    obj.has("currentDayTab1") ? obj.get("currentDayTab1").getAsInt() : 1,
                                                                    obj.has("lastClaimTime") ? obj.get("lastClaimTime").getAsLong() : 0,
                                                                    obj.has("lastClaimTimeTab1") ? obj.get("lastClaimTimeTab1").getAsLong() : 0,
                                                                    obj.has("lastStreakTime") ? obj.get("lastStreakTime").getAsLong() : 0,
                                                                    obj.has("lastSeenTime") ? obj.get("lastSeenTime").getAsLong() : 0,
                                                                    new HashSet<>(), new HashSet<>(), true, true,
                                                                    obj.has("streak") ? obj.get("streak").getAsInt() : 0,
                                                                    false,
                                                                    obj.has("xHourCurrentIndex") ? obj.get("xHourCurrentIndex").getAsInt() : 0,
                                                                    obj.has("lastXHourClaimTime") ? obj.get("lastXHourClaimTime").getAsLong() : 0,
                                                                    new ArrayList<>(), new ArrayList<>());
                                                            // Reached only after every field has been read. A
                                                            // value of the wrong type, such as a string for
                                                            // streak, throws first, so a failed import leaves
                                                            // the stored record as it was.
                                                            PlayerDataManager.get().save(target, fresh);
                                                            ServerPlayNetworking.send(target, new SyncPlayerDataPacket(fresh.toJson()));
                                                            ctx.getSource().method_9226(() ->
                                                                    class_2561.method_43470("§aImport réussi pour "
                                                                            + target.method_5477().getString() + " !"), true);
                                                        } catch (Exception e) {
                                                            // Sends the error only to the caller, with the
                                                            // exception message appended. The executor still
                                                            // returns 1 afterwards.
                                                            ctx.getSource().method_9213(
                                                                    class_2561.method_43470("§cJSON invalide : " + e.getMessage()));
                                                        }
                                                        return 1;
                                                    })))
                                    .then(class_2170.method_9247("setgroup")
                                            .then(class_2170.method_9244("group", StringArgumentType.word())
                                                    .executes(ctx -> {
                                                        // Stores the group under the target's UUID string.
                                                        // The group word is passed on as typed, and since
                                                        // PlayerData is not loaded, saved or synced, the
                                                        // target's client gets no update from this command.
                                                        class_3222 target = class_2186.method_9315(ctx, "target");
                                                        String group = StringArgumentType.getString(ctx, "group");
                                                        PermissionManager.get().setPlayerGroup(
                                                                target.method_5667().toString(), group);
                                                        ctx.getSource().method_9226(() ->
                                                                class_2561.method_43470("§aGroupe de "
                                                                        + target.method_5477().getString() + " → §e" + group), true);
                                                        return 1;
                                                    }))))
                    )
            );
        });
    }
}
