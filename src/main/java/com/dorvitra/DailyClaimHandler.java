/*
 * Handles a client's daily-claim request on the server for one of two reward calendars (tabs). It
 * checks the tab, its date window, calendar progress, cooldown, configured rewards and inventory
 * space, then updates the streak. It hands out the day's items, a streak-day reward and a one-time
 * return bonus, then logs, records stats, advances the tab's day, saves and syncs the client. Each
 * early rejection sends a failed ClaimResultPacket and returns before the loaded PlayerData is
 * changed, and every change is persisted by the single save near the end.
 */
package com.dorvitra;

import com.dorvitra.data.PermissionManager;
import com.dorvitra.data.PlayerDataManager;
import com.dorvitra.data.ReturnRewardConfig;
import com.dorvitra.data.RewardConfig;
import com.dorvitra.data.RewardDayData;
import com.dorvitra.data.RewardItemData;
import com.dorvitra.data.StatsManager;
import com.dorvitra.data.StreakRewardConfig;
import com.dorvitra.network.ClaimAnimationPacket;
import com.dorvitra.network.ClaimResultPacket;
import com.dorvitra.network.DailyClaimPacket;
import com.dorvitra.network.SyncPlayerDataPacket;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class DailyClaimHandler {

    /**
     * Format for the configured start and end dates: day/month/year, then hour:minute on a 24-hour
     * clock.
     */
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(DailyClaimPacket.ID, (payload, context) -> {
            // The work is posted to the server thread, so loading data, touching the inventory and
            // saving happen there rather than on the networking thread.
            context.server().execute(() -> {
                class_3222 player = context.player();
                PlayerDataManager pdm = PlayerDataManager.get();
                PlayerDataManager.PlayerData data = pdm.load(player);

                int tab = payload.tab();
                // Only tabs 0 and 1 exist, matching currentDay and currentDayTab1 below; any other
                // value is dropped with no reply to the client.
                if (tab < 0 || tab > 1) return;

                // Event actif ?
                if (!isTabActive(tab)) {
                    ServerPlayNetworking.send(player, new ClaimResultPacket(false, "§cCet event n'est pas actif !", data.streak, false));
                    return;
                }

                int currentDay = data.getCurrentDayForTab(tab);
                // Each calendar has 35 days, so a current day of 36 or more means the calendar is
                // finished.
                if (currentDay > 35) {
                    ServerPlayNetworking.send(player, new ClaimResultPacket(false, "§6Calendrier " + RewardConfig.get().getTabName(tab) + " complété !", data.streak, false));
                    return;
                }
                if (!data.canClaimForTab(tab)) {
                    long ms = data.millisUntilNextClaimForTab(tab);
                    // The remaining cooldown is split into whole hours and minutes, and seconds
                    // are truncated: 5,400,000 ms gives h = 1 and m = 30, shown as "1h 30m".
                    long h = ms / 3_600_000L, m = (ms % 3_600_000L) / 60_000L;
                    ServerPlayNetworking.send(player, new ClaimResultPacket(false, "§c[" + RewardConfig.get().getTabName(tab) + "] Encore " + h + "h " + m + "m", data.streak, false));
                    return;
                }

                RewardDayData dayData = RewardConfig.get().getDay(tab, currentDay);
                if (!dayData.isConfigured()) {
                    ServerPlayNetworking.send(player, new ClaimResultPacket(false, "§eAucune récompense configurée pour le jour " + currentDay, data.streak, false));
                    return;
                }
                // A result of -1 from method_7376 rejects the claim before the streak or the day
                // changes. Items granted later that do not fit are passed to method_7328 instead
                // of being lost.
                if (player.method_31548().method_7376() == -1) {
                    player.method_43496(class_2561.method_43470("§cVotre inventaire est plein !"));
                    ServerPlayNetworking.send(player, new ClaimResultPacket(false, "§cVotre inventaire est plein !", data.streak, false));
                    ClaimLogger.logFail(player, currentDay, "Inventaire plein");
                    return;
                }

                // ── Streak ────────────────────────────────────────────────
                if (data.lastStreakTime > 0 && data.isStreakAlive()) {
                    data.streak++;
                } else {
                    if (data.lastStreakTime > 0 && !data.isStreakAlive()) {
                        player.method_43496(class_2561.method_43470("§c💔 Votre série a été perdue !"));
                    }
                    data.streak = 1;
                }
                // The milestone is tested on the streak after it has been incremented or reset, so
                // it reflects this claim. lastStreakTime is overwritten only after isStreakAlive
                // has been read for this claim.
                boolean streakBonus = data.isStreakMilestone();
                data.lastStreakTime = System.currentTimeMillis();

                // ── Rewards ───────────────────────────────────────────────
                double multiplier = PermissionManager.get().getMultiplier(player);
                List<String> itemDescriptions = new ArrayList<>();

                for (RewardItemData item : dayData.getItems()) {
                    try {
                        class_1792 reg = class_7923.field_41178.method_10223(class_2960.method_60654(item.itemId()));
                        // Unknown ids and the empty item are skipped and left out of the
                        // description. Any exception is printed and the loop moves on to the next
                        // item.
                        if (reg == null || reg == class_1802.field_8162) continue;
                        // The minimum of 1 applies before the milestone bonus. For example, count
                        // 3 with multiplier 1.5 gives 4.5, which truncates to 4, or 5 on a
                        // milestone. Count 0 still yields 1.
                        int count = (int) Math.max(1, item.count() * multiplier) + (streakBonus ? 1 : 0);
                        class_1799 stack = new class_1799(reg, count);
                        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
                        // The multiplier is shown only when above 1 and rounded by %.0f, so 1.5 is
                        // displayed as "x2" while the actual count used the exact value.
                        itemDescriptions.add(item.itemId().replace("minecraft:", "") + " x" + count + (multiplier > 1 ? " §6(x" + String.format("%.0f", multiplier) + ")" : ""));
                    } catch (Exception e) { e.printStackTrace(); }
                }

                String tabName = RewardConfig.get().getTabName(tab);
                String itemsStr = String.join(", ", itemDescriptions);
                player.method_43496(class_2561.method_43470("§a✔ [" + tabName + "] Jour " + currentDay + " réclamé !" + (streakBonus ? " §6🔥 Série x" + data.streak + " — Palier !" : "")));
                // The streak line is shown only from the second consecutive day onward.
                if (data.streak > 1) player.method_43496(class_2561.method_43470("§c🔥 Série : §f" + data.streak + " jours consécutifs !"));

                // ── StreakReward ──────────────────────────────────────────
                if (data.streak >= 1 && data.streak <= 35) {
                    StreakRewardConfig.StreakDayData sd = StreakRewardConfig.get().getDay(data.streak);
                    if (sd.isConfigured()) {
                        List<String> sDesc = new ArrayList<>();
                        for (RewardItemData si : sd.getItems()) {
                            try {
                                class_1792 reg = class_7923.field_41178.method_10223(class_2960.method_60654(si.itemId()));
                                if (reg == null || reg == class_1802.field_8162) continue;
                                int count = (int) Math.max(1, si.count() * multiplier);
                                class_1799 stack = new class_1799(reg, count);
                                if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
                                String nm = si.itemId().replace("minecraft:", "");
                                sDesc.add(nm + " x" + count);
                                player.method_43496(class_2561.method_43470("§6🏆 §e[Série " + data.streak + "j] §6Vous avez gagné §f" + nm + " x" + count + " §6en bonus !" + (sd.isSpecial() ? " §d★ Spéciale !" : "")));
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        // The streak history entry is written whenever the day is configured, even
                        // if every item was skipped and the description is empty.
                        data.addStreakHistory(data.streak, String.join(", ", sDesc), sd.isSpecial());
                    }
                }

                // ── Bonus retour ──────────────────────────────────────────
                if (!data.returnBonusClaimed && ReturnRewardConfig.get().isEnabled()) {
                    int daysAbsent = data.getDaysAbsent();
                    if (daysAbsent >= 1) {
                        ReturnRewardConfig.ReturnDayData rd = ReturnRewardConfig.get().getBestRewardForAbsence(daysAbsent);
                        if (rd != null) {
                            List<String> rDesc = new ArrayList<>();
                            for (RewardItemData ri : rd.getItems()) {
                                try {
                                    class_1792 reg = class_7923.field_41178.method_10223(class_2960.method_60654(ri.itemId()));
                                    if (reg == null || reg == class_1802.field_8162) continue;
                                    class_1799 stack = new class_1799(reg, ri.count());
                                    if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
                                    String nm = ri.itemId().replace("minecraft:", "");
                                    rDesc.add(nm + " x" + ri.count());
                                    player.method_43496(class_2561.method_43470("§b🎉 §fBonus retour (" + daysAbsent + "j d'absence) : §e" + nm + " x" + ri.count() + (rd.isSpecial() ? " §d★" : "")));
                                } catch (Exception e) { e.printStackTrace(); }
                            }
                            // The flag is set once a reward is found, even if all of its items
                            // were skipped. The RETOUR text is appended only when something was
                            // given.
                            data.returnBonusClaimed = true;
                            if (!rDesc.isEmpty()) itemsStr += " + RETOUR[" + String.join(",", rDesc) + "]";
                        }
                    }
                }

                // ── Animation côté client ─────────────────────────────────
                ServerPlayNetworking.send(player, new ClaimAnimationPacket(itemsStr, data.streak > 1, data.streak));

                // ── Log + Stats ───────────────────────────────────────────
                ClaimLogger.logClaim(player, currentDay, streakBonus, data.streak);
                StatsManager.get().recordClaim(player, currentDay);

                // ── Historique + sauvegarde ───────────────────────────────
                data.addHistory(currentDay, tab, itemsStr);
                // The claimed day is recorded before the tab's day counter is incremented. Tab 0
                // advances currentDay and tab 1 advances currentDayTab1. setLastClaimForTab then
                // starts the cooldown checked by canClaimForTab.
                data.getClaimedForTab(tab).add(currentDay);
                if (tab == 0) data.currentDay++; else data.currentDayTab1++;
                data.setLastClaimForTab(tab, System.currentTimeMillis());
                data.lastSeenTime = System.currentTimeMillis();
                // Saving happens before the sync and success packets, so the client is sent the
                // state that was persisted.
                pdm.save(player, data);

                ServerPlayNetworking.send(player, new SyncPlayerDataPacket(data.toJson()));
                ServerPlayNetworking.send(player, new ClaimResultPacket(true, "§a✔ Récompense réclamée !", data.streak, streakBonus));
            });
        });
    }

    /**
     * A blank start or end date leaves the tab always active, and a date that fails to parse also
     * counts as active. Both bounds are inclusive, so the exact start and end minutes are allowed.
     */
    private static boolean isTabActive(int tab) {
        String sd = tab == 0 ? RewardConfig.get().getStartDate0() : RewardConfig.get().getStartDate1();
        String ed = tab == 0 ? RewardConfig.get().getEndDate0() : RewardConfig.get().getEndDate1();
        if (sd.isBlank() || ed.isBlank()) return true;
        try {
            LocalDateTime now = LocalDateTime.now();
            return !now.isBefore(LocalDateTime.parse(sd, DATE_FMT)) && !now.isAfter(LocalDateTime.parse(ed, DATE_FMT));
        } catch (Exception e) { return true; }
    }
}
