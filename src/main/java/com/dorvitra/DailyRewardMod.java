/*
 * Registers the mod's packet types in both directions and wires the server side around them. Admin
 * packets answer or save only when the sender's method_5687(2) is true, while the hourly claim
 * handler walks the XHourRewardConfig slots and advances the player's saved index and claim time.
 * Server start initialises the config and data singletons. Joining sends a ModRequiredPacket,
 * synced data and an optional popup. The end-of-tick loop expires unanswered handshakes, opens
 * delayed popups and sends hourly reminders. The three static maps are shared by the join,
 * disconnect, claim and tick code.
 */
package com.dorvitra;

import com.dorvitra.data.PermissionManager;
import com.dorvitra.data.PlayerDataManager;
import com.dorvitra.data.ReturnRewardConfig;
import com.dorvitra.data.RewardConfig;
import com.dorvitra.data.RewardItemData;
import com.dorvitra.data.StatsManager;
import com.dorvitra.data.StreakRewardConfig;
import com.dorvitra.data.XHourRewardConfig;
import com.dorvitra.network.AddItemToAllDaysPacket;
import com.dorvitra.network.AdminActionPacket;
import com.dorvitra.network.ClaimResultPacket;
import com.dorvitra.network.DailyClaimPacket;
import com.dorvitra.network.DashboardResponsePacket;
import com.dorvitra.network.ModRequiredPacket;
import com.dorvitra.network.OpenAdminRequestPacket;
import com.dorvitra.network.OpenAdminScreenPacket;
import com.dorvitra.network.OpenDailyScreenPacket;
import com.dorvitra.network.OpenReturnAdminPacket;
import com.dorvitra.network.OpenStreakAdminPacket;
import com.dorvitra.network.OpenXHourScreenPacket;
import com.dorvitra.network.PlayerListResponsePacket;
import com.dorvitra.network.RequestDashboardPacket;
import com.dorvitra.network.RequestPlayerListPacket;
import com.dorvitra.network.RequestStatsPacket;
import com.dorvitra.network.ResetAllDaysPacket;
import com.dorvitra.network.SaveDayConfigPacket;
import com.dorvitra.network.SaveOptionsPacket;
import com.dorvitra.network.SavePermissionsPacket;
import com.dorvitra.network.SavePlayerOptionsPacket;
import com.dorvitra.network.SaveReturnConfigPacket;
import com.dorvitra.network.SaveStreakConfigPacket;
import com.dorvitra.network.SaveXHourConfigPacket;
import com.dorvitra.network.ShowTitlePacket;
import com.dorvitra.network.StatsResponsePacket;
import com.dorvitra.network.SyncPlayerDataPacket;
import com.dorvitra.network.XHourClaimPacket;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class DailyRewardMod implements ModInitializer {

    public static final String MOD_ID = "dailyreward";

    /**
     * Maps a player UUID to the join time plus 5,000 ms. An entry is removed when the client
     * answers with ModRequiredPacket, when the player disconnects, or by the tick loop once it
     * times out.
     */
    private static final java.util.Map<java.util.UUID, Long>    pendingHandshake  = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Maps a player UUID to the server tick number at which that player's delayed daily screen is
     * opened by the tick loop.
     */
    private static final java.util.Map<java.util.UUID, Integer> pendingPopups     = new java.util.concurrent.ConcurrentHashMap<>();
    // Suivi des notifications horaires — uuid → xHourCurrentIndex au dernier rappel
    private static final java.util.Map<java.util.UUID, Integer> lastNotifiedXHour = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Counted from the stored value, which already includes the 5,000 ms offset added on join, so
     * an unanswered entry is dropped about 35 s after joining.
     */
    private static final long HANDSHAKE_TIMEOUT_MS = 30_000;

    @Override
    public void onInitialize() {

        // Each payload type is registered here before any handler sends it. The registrations run
        // once, inside onInitialize.
        PayloadTypeRegistry.playS2C().register(OpenDailyScreenPacket.ID,    OpenDailyScreenPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenAdminScreenPacket.ID,    OpenAdminScreenPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncPlayerDataPacket.ID,     SyncPlayerDataPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(PlayerListResponsePacket.ID, PlayerListResponsePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(ModRequiredPacket.ID,        ModRequiredPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(ClaimResultPacket.ID,        ClaimResultPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(ShowTitlePacket.ID,          ShowTitlePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(StatsResponsePacket.ID,       StatsResponsePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenStreakAdminPacket.ID,     OpenStreakAdminPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenReturnAdminPacket.ID,     OpenReturnAdminPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(DashboardResponsePacket.ID,   DashboardResponsePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(com.dorvitra.network.ClaimAnimationPacket.ID, com.dorvitra.network.ClaimAnimationPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenXHourScreenPacket.ID, OpenXHourScreenPacket.CODEC);

        PayloadTypeRegistry.playC2S().register(DailyClaimPacket.ID,       DailyClaimPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(OpenAdminRequestPacket.ID, OpenAdminRequestPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(SaveDayConfigPacket.ID,    SaveDayConfigPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(SaveOptionsPacket.ID,      SaveOptionsPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(ResetAllDaysPacket.ID,     ResetAllDaysPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(AddItemToAllDaysPacket.ID, AddItemToAllDaysPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestPlayerListPacket.ID,RequestPlayerListPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(AdminActionPacket.ID,      AdminActionPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(SavePlayerOptionsPacket.ID,SavePlayerOptionsPacket.CODEC);
        // ModRequiredPacket is also registered as a client-to-server type because the client's
        // reply is the same payload, and the receiver below consumes that reply.
        PayloadTypeRegistry.playC2S().register(ModRequiredPacket.ID,      ModRequiredPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestStatsPacket.ID,    RequestStatsPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(SaveStreakConfigPacket.ID,SaveStreakConfigPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(SaveReturnConfigPacket.ID,SaveReturnConfigPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestDashboardPacket.ID,RequestDashboardPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(SavePermissionsPacket.ID, SavePermissionsPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(XHourClaimPacket.ID,      XHourClaimPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(SaveXHourConfigPacket.ID, SaveXHourConfigPacket.CODEC);

        // The reply needs no content: receiving it only removes the player's pending entry, so the
        // tick loop never acts on it.
        ServerPlayNetworking.registerGlobalReceiver(ModRequiredPacket.ID,
                (payload, context) -> pendingHandshake.remove(context.player().method_5667()));

        // ── Stats serveur ────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(RequestStatsPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                // Returns without any response when method_5687(2) is false, so the client
                // receives nothing rather than an error.
                if (!context.player().method_5687(2)) return;
                ServerPlayNetworking.send(context.player(),
                        new StatsResponsePacket(StatsManager.get().toJson()));
            });
        });

        // ── Dashboard ───────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(RequestDashboardPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                // The dashboard JSON is built on the server thread at request time, so the player
                // counts reflect the moment of the request.
                if (!context.player().method_5687(2)) return;
                ServerPlayNetworking.send(context.player(),
                        new DashboardResponsePacket(buildDashboardJson(context.server())));
            });
        });

        // ── Ouverture GUI admin générale ────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(OpenAdminRequestPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                // On success this sends three packets in a row, carrying the daily, streak and
                // return configs as JSON.
                if (!context.player().method_5687(2)) return;
                ServerPlayNetworking.send(context.player(),
                        new OpenAdminScreenPacket(RewardConfig.get().toJson()));
                ServerPlayNetworking.send(context.player(),
                        new OpenStreakAdminPacket(StreakRewardConfig.get().toJson()));
                ServerPlayNetworking.send(context.player(),
                        new OpenReturnAdminPacket(ReturnRewardConfig.get().toJson()));
            });
        });

        // ── Sauvegarde streaks ───────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(SaveStreakConfigPacket.ID, (p, c) -> {
            c.server().execute(() -> {
                // The streak JSON string is handed to updateFromJson exactly as received in the
                // packet.
                if (!c.player().method_5687(2)) return;
                StreakRewardConfig.get().updateFromJson(p.streakJson());
            });
        });

        // ── Sauvegarde retour ───────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(SaveReturnConfigPacket.ID, (p, c) -> {
            c.server().execute(() -> {
                if (!c.player().method_5687(2)) return;
                ReturnRewardConfig.get().updateFromJson(p.json());
            });
        });

        // ── Sauvegarde permissions ───────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(SavePermissionsPacket.ID, (p, c) -> {
            c.server().execute(() -> {
                if (!c.player().method_5687(2)) return;
                PermissionManager.get().updateFromJson(p.json());
            });
        });

        // ── Sauvegarde config horaire ────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(SaveXHourConfigPacket.ID, (p, c) -> {
            c.server().execute(() -> {
                if (!c.player().method_5687(2)) return;
                XHourRewardConfig.get().updateFromJson(p.json());
            });
        });

        // This handler has no method_5687 check. It reloads the player's record, overwrites only
        // the two popup flags and saves it, so every other field is written back with its loaded
        // value.
        ServerPlayNetworking.registerGlobalReceiver(SavePlayerOptionsPacket.ID, (p, c) -> {
            c.server().execute(() -> {
                PlayerDataManager.PlayerData data = PlayerDataManager.get().load(c.player());
                data.showPopup   = p.showPopup();
                data.useMenuPopup = p.useMenuPopup();
                PlayerDataManager.get().save(c.player(), data);
            });
        });

        // ── Réclamation horaire ──────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(XHourClaimPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                PlayerDataManager.PlayerData data = PlayerDataManager.get().load(player);
                XHourRewardConfig cfg = XHourRewardConfig.get();

                // A disabled hourly config is rejected before the player's index or claim time are
                // read or changed.
                if (!cfg.isEnabled()) {
                    ServerPlayNetworking.send(player, new ClaimResultPacket(false, "§cRécompenses horaires désactivées.", 0, false));
                    return;
                }

                int total = 0;
                // The last configured slot among 1 to 35, so with slots 1 and 3 configured
                // xHourCurrentIndex 0 to 2 may claim; the reminder loop counts the same way and
                // both must stay in step.
                for (int i = 1; i <= 35; i++) if (cfg.getDay(i).isConfigured()) total = i;

                // Once the index reaches the last configured slot, nothing is left to claim. For
                // example, with total 3 and index 3, the player gets the "all claimed" message.
                if (data.xHourCurrentIndex >= total) {
                    ServerPlayNetworking.send(player, new ClaimResultPacket(false, "§6Toutes les récompenses réclamées !", 0, false));
                    return;
                }

                // Empty slots are stepped over, so a gap in the config never stops the sequence.
                while (!cfg.getDay(data.xHourCurrentIndex + 1).isConfigured()) data.xHourCurrentIndex++;
                // The stepping loop above must reach a configured slot by slot total at the
                // latest, because index < total was checked and slot total is configured.
                // rewardDay is therefore 1-based, and index 0 gives slot 1.
                int rewardDay = data.xHourCurrentIndex + 1; // slot #1 au départ
                XHourRewardConfig.XHourDayData rewardData = cfg.getDay(rewardDay);
                // The wait that applies is the delay of the slot about to be claimed, not the
                // delay of the slot claimed before it.
                long delayMs = rewardData.getDelayMs();

                // Vérifier le délai précis entre CHAQUE réclamation
                if (data.lastXHourClaimTime > 0 && delayMs > 0) {
                    if (System.currentTimeMillis() - data.lastXHourClaimTime < delayMs) {
                        long left = delayMs - (System.currentTimeMillis() - data.lastXHourClaimTime);
                        // The remaining milliseconds are split into hours, minutes and seconds.
                        // For example, left = 5,025,000 gives h = 1, m = 1,425,000 / 60,000 = 23
                        // and s = 45,000 / 1,000 = 45, so the text reads "1h 23m 45s".
                        long h = left / 3_600_000, m = (left % 3_600_000) / 60_000, s = (left % 60_000) / 1_000;
                        ServerPlayNetworking.send(player, new ClaimResultPacket(false, "§cProchaine récompense dans " + h + "h " + m + "m " + s + "s", 0, false));
                        return;
                    }
                }

                // Refuses when method_31548().method_7376() returns -1. This happens before any
                // item is given, so the index and claim time stay unchanged.
                if (player.method_31548().method_7376() == -1) {
                    ServerPlayNetworking.send(player, new ClaimResultPacket(false, "§cInventaire plein !", 0, false));
                    return;
                }

                // Not reached while the empty slots are stepped over above.
                if (!rewardData.isConfigured()) {
                    ServerPlayNetworking.send(player, new ClaimResultPacket(false, "§eAucune récompense configurée.", 0, false));
                    return;
                }

                // The player's multiplier from PermissionManager scales every item count in this
                // slot.
                double multiplier = PermissionManager.get().getMultiplier(player);
                List<String> desc = new ArrayList<>();
                for (RewardItemData item : rewardData.getItems()) {
                    try {
                        // Each item id is resolved through the registry. An entry whose lookup
                        // gives null or class_1802.field_8162 is skipped and left out of the chat
                        // summary.
                        class_1792 reg = class_7923.field_41178.method_10223(class_2960.method_60654(item.itemId()));
                        if (reg == null || reg == class_1802.field_8162) continue;
                        // The scaled count is truncated and floored at 1. Count 3 × 1.5 = 4.5
                        // gives 4, and count 2 × 0.2 = 0.4 gives 1.
                        int count = (int) Math.max(1, item.count() * multiplier);
                        class_1799 stack = new class_1799(reg, count);
                        // When method_7394 returns false, the same stack is passed to method_7328
                        // instead, so the item is never simply lost from this loop.
                        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
                        // The summary strips the "minecraft:" prefix. Ids from other namespaces
                        // keep their full form.
                        desc.add(item.itemId().replace("minecraft:", "") + " x" + count);
                    } catch (Exception e) { e.printStackTrace(); }
                }

                // desc lists only the items that were actually handed out, joined with commas.
                player.method_43496(class_2561.method_43470("§b⏰ [" + cfg.getName() + "] Récompense #" + rewardDay + " réclamée ! §7" + String.join(", ", desc)));

                // Progress and claim time advance only after the items are given, progress past
                // any empty slot, and the new time starts the delay for the next slot.
                data.xHourCurrentIndex++;
                while (data.xHourCurrentIndex < total && !cfg.getDay(data.xHourCurrentIndex + 1).isConfigured()) data.xHourCurrentIndex++;
                data.lastXHourClaimTime = System.currentTimeMillis();
                // Réarmer la notification pour le prochain créneau
                lastNotifiedXHour.remove(player.method_5667());
                // Progress is persisted before the packets are sent, so the synced JSON and the
                // saved record match.
                PlayerDataManager.get().save(player, data);

                // Envoyer les données joueur avant l'ouverture du screen
                ServerPlayNetworking.send(player, new SyncPlayerDataPacket(data.toJson()));
                // The hourly screen is reopened with the refreshed player data, and the result
                // message is sent last.
                ServerPlayNetworking.send(player,
                        new OpenXHourScreenPacket(cfg.toJson(), data.toJson(), player.method_5687(2)));
                ServerPlayNetworking.send(player, new ClaimResultPacket(true, "§a✔ Récompense horaire réclamée !", 0, false));
            });
        });

        // Commands, daily claims and the remaining admin packets are registered by these helper
        // classes.
        DailyCommands.register();
        DailyClaimHandler.register();
        AdminOpenHandler.register();
        AdminSaveHandler.register();
        AdminPlayerListHandler.register();

        // ClaimLogger is initialised once at mod load, before any server lifecycle event.
        ClaimLogger.init();

        // Each config and data singleton is initialised with the server before players can join.
        // PermissionManager and StatsManager are loaded without a server argument.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            RewardConfig.get().init(server);
            PlayerDataManager.get().init(server);
            StreakRewardConfig.get().init(server);
            ReturnRewardConfig.get().init(server);
            XHourRewardConfig.get().init(server);
            PermissionManager.get().load();
            StatsManager.get().load();
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            server.execute(() -> {
                // The joining player is the class_3222 held in handler.field_14140. It is read
                // inside server.execute, so all of the join work runs on the server thread.
                class_3222 p = handler.field_14140;

                // 1. Mod requis (toujours, op ou non)
                ServerPlayNetworking.send(p, new ModRequiredPacket());
                // Stores the join time plus 5,000 ms. The tick loop drops the entry once 30,000 ms
                // more have passed, so a client that never replies is handled about 35 s after
                // joining.
                pendingHandshake.put(p.method_5667(), System.currentTimeMillis() + 5_000);

                // 2. Reset retour bonus + envoi données au client
                PlayerDataManager.PlayerData data = PlayerDataManager.get().load(p);
                // The return bonus flag is cleared and saved on every join, before the data is
                // synced, so the client never sees the old value.
                data.returnBonusClaimed = false;
                PlayerDataManager.get().save(p, data);
                ServerPlayNetworking.send(p, new SyncPlayerDataPacket(data.toJson()));
                // The hourly screen packet also goes out on join, carrying the current config and
                // the freshly reset data.
                ServerPlayNetworking.send(p, new OpenXHourScreenPacket(
                        XHourRewardConfig.get().toJson(), data.toJson(), p.method_5687(2)));

                // 3. Popup récompense — avec option showPopup/menu
                if (data.canClaim() && data.currentDay <= 35 && data.showPopup) {
                    if (data.useMenuPopup) {
                        // Différé 80 ticks (~4s) via pendingPopups
                        pendingPopups.put(p.method_5667(), server.method_3780() + 80);
                    } else {
                        ServerPlayNetworking.send(p,
                                new ShowTitlePacket("§6⭐ Récompense dispo", "§7/daily pour la réclamer"));
                    }
                }
            });
        });

        // The three maps are cleared straight away, so no timeout, popup or reminder acts on a
        // player who has left.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            pendingHandshake.remove(handler.field_14140.method_5667());
            pendingPopups.remove(handler.field_14140.method_5667());
            lastNotifiedXHour.remove(handler.field_14140.method_5667());
            // Sauvegarder la dernière connexion sur le thread serveur
            server.execute(() -> {
                try {
                    PlayerDataManager.PlayerData data = PlayerDataManager.get().load(handler.field_14140);
                    // The last-seen time is written on the server thread, after the map cleanup
                    // above has run.
                    data.lastSeenTime = System.currentTimeMillis();
                    PlayerDataManager.get().save(handler.field_14140, data);
                } catch (Exception ignored) {}
            });
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Handshake timeouts and hourly delays use wall-clock milliseconds, while popups use
            // the server's tick counter.
            long now = System.currentTimeMillis();
            int tick = server.method_3780();

            // ── Handshake timeout ────────────────────────────────
            pendingHandshake.entrySet().removeIf(entry -> {
                // An entry stays until now − stored value ≥ 30,000. For example, joining at T
                // stores T + 5,000, and the entry is removed at T + 35,000 or later.
                if (now - entry.getValue() < HANDSHAKE_TIMEOUT_MS) return false;
                try {
                    class_3222 p = server.method_3760().method_14602(entry.getKey());
                    // The missing-mod message is sent through field_13987.method_52396 only if the
                    // player is still found, method_14239 is false and field_13987 is non-null.
                    // The entry is removed either way.
                    if (p != null && !p.method_14239() && p.field_13987 != null)
                        p.field_13987.method_52396(class_2561.method_43470("§cMod manquant : §6DailyReward\n§7Ce serveur requiert ce mod pour jouer."));
                } catch (Exception ignored) {}
                return true;
            });

            // ── Popup différé (showPopup=true, useMenuPopup=true) ──
            pendingPopups.entrySet().removeIf(entry -> {
                // A due popup entry is removed whether or not the player is still online, so each
                // one fires at most once.
                if (tick < entry.getValue()) return false;
                try {
                    class_3222 p = server.method_3760().method_14602(entry.getKey());
                    if (p != null) {
                        // The player data is reloaded when the popup fires, so the screen reflects
                        // any claim made during the 80-tick wait.
                        PlayerDataManager.PlayerData data = PlayerDataManager.get().load(p);
                        ServerPlayNetworking.send(p,
                                new OpenDailyScreenPacket(p.method_5687(2), RewardConfig.get().toJson(), data.toJson()));
                    }
                } catch (Exception ignored) {}
                return true;
            });

            // ── Rappel réclamation horaire (toutes les 60s) ──────────────────
            if (tick % 1200 == 0) {
                XHourRewardConfig xCfg = XHourRewardConfig.get();
                if (xCfg.isEnabled()) {
                    int total = 0;
                    // The total is computed exactly as in the claim handler, so the reminder and
                    // the claim agree on when every slot is done.
                    for (int i = 1; i <= 35; i++) if (xCfg.getDay(i).isConfigured()) total = i;
                    for (class_3222 p : server.method_3760().method_14571()) {
                        try {
                            PlayerDataManager.PlayerData pData = PlayerDataManager.get().load(p);
                            if (pData.xHourCurrentIndex >= total) continue; // tout réclamé
                            int nextSlot = pData.xHourCurrentIndex + 1;
                            XHourRewardConfig.XHourDayData nextDay = xCfg.getDay(nextSlot);
                            long delayMs = nextDay.getDelayMs();
                            // Availability repeats the claim handler's delay test for the next
                            // slot, so a reminder is sent only when a claim would pass that test.
                            boolean available = pData.lastXHourClaimTime == 0L || delayMs <= 0
                                    || System.currentTimeMillis() - pData.lastXHourClaimTime >= delayMs;
                            if (!available) continue;
                            // A reminder is sent once per index. Suppose index 2 was already
                            // notified: no repeat follows until a claim clears the entry and moves
                            // the player to index 3. The default of −1 means a new session can be
                            // reminded about index 0.
                            int notified = lastNotifiedXHour.getOrDefault(p.method_5667(), -1);
                            if (notified != pData.xHourCurrentIndex) {
                                lastNotifiedXHour.put(p.method_5667(), pData.xHourCurrentIndex);
                                p.method_43496(class_2561.method_43470("§b⏰ §6" + xCfg.getName() + " §fdisponible ! §7Tapez §e/daily §7et cliquez sur §b⏰ Horaire §7pour la réclamer."));
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
        });
    }

    // ── Dashboard JSON ────────────────────────────────────────
    private static String buildDashboardJson(MinecraftServer server) {
        // Starts with the online and maximum player counts, then copies every top-level stats
        // entry after them.
        JsonObject obj = new JsonObject();
        obj.addProperty("onlinePlayers", server.method_3760().method_14574());
        obj.addProperty("maxPlayers",    server.method_3760().method_14592());

        try {
            JsonObject stats = new Gson().fromJson(StatsManager.get().toJson(), JsonObject.class);
            // A stats key named "onlinePlayers" or "maxPlayers" would replace that count, because
            // JsonObject.add overwrites an existing member.
            stats.entrySet().forEach(e -> obj.add(e.getKey(), e.getValue()));
        } catch (Exception ignored) {}

        return obj.toString();
    }
}
