/*
 * Registers the server receivers that let an admin screen write reward settings, plus one that
 * stores a player's own display options. Each handler queues its work with the server's execute.
 * All but the player-options receiver require method_5687(2) on the sender and drop the packet
 * otherwise. The day-reward receivers change RewardConfig and then call its save. The streak,
 * return and permission receivers pass their JSON to the matching updateFromJson, with no save
 * call made here.
 */
package com.dorvitra;

import com.dorvitra.data.PermissionManager;
import com.dorvitra.data.PlayerDataManager;
import com.dorvitra.data.ReturnRewardConfig;
import com.dorvitra.data.RewardConfig;
import com.dorvitra.data.RewardDayData;
import com.dorvitra.data.RewardItemData;
import com.dorvitra.data.StreakRewardConfig;
import com.dorvitra.network.AddItemToAllDaysPacket;
import com.dorvitra.network.ResetAllDaysPacket;
import com.dorvitra.network.SaveDayConfigPacket;
import com.dorvitra.network.SaveOptionsPacket;
import com.dorvitra.network.SavePermissionsPacket;
import com.dorvitra.network.SavePlayerOptionsPacket;
import com.dorvitra.network.SaveReturnConfigPacket;
import com.dorvitra.network.SaveStreakConfigPacket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class AdminSaveHandler {

    public static void register() {

        ServerPlayNetworking.registerGlobalReceiver(SaveDayConfigPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                if (!context.player().method_5687(2)) return;
                RewardConfig.get().updateDayFromJson(payload.dayConfigJson());
                RewardConfig.get().save();
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SaveOptionsPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                if (!context.player().method_5687(2)) return;
                RewardConfig.get().updateOptionsFromJson(payload.optionsJson());
                RewardConfig.get().save();
            });
        });

        // Each of days 1 to 35 on the given tab gets a new empty item list, and the config is
        // saved once after the loop.
        ServerPlayNetworking.registerGlobalReceiver(ResetAllDaysPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                if (!context.player().method_5687(2)) return;
                int tab = payload.tab();
                for (int day = 1; day <= 35; day++) {
                    RewardConfig.get().getDay(tab, day).setItems(new java.util.ArrayList<>());
                }
                RewardConfig.get().save();
            });
        });

        // Each day's items are copied, any entry with the same itemId is removed, and the new one
        // is appended. Each day therefore ends with exactly one entry for that item, at the end of
        // the list, with the packet's count. A day holding the item at count 3 ends with it at 5
        // when the packet count is 5.
        ServerPlayNetworking.registerGlobalReceiver(AddItemToAllDaysPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                if (!context.player().method_5687(2)) return;
                int tab = payload.tab();
                for (int day = 1; day <= 35; day++) {
                    RewardDayData d = RewardConfig.get().getDay(tab, day);
                    java.util.List<RewardItemData> items = new java.util.ArrayList<>(d.getItems());
                    items.removeIf(i -> i.itemId().equals(payload.itemId()));
                    items.add(new RewardItemData(payload.itemId(), payload.count()));
                    d.setItems(items);
                }
                RewardConfig.get().save();
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SaveStreakConfigPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                if (!context.player().method_5687(2)) return;
                StreakRewardConfig.get().updateFromJson(payload.streakJson());
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SaveReturnConfigPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                if (!context.player().method_5687(2)) return;
                ReturnRewardConfig.get().updateFromJson(payload.json());
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(
                SavePermissionsPacket.ID, (payload, context) -> {
                    context.server().execute(() -> {
                        if (!context.player().method_5687(2)) return;
                        PermissionManager.get().updateFromJson(payload.json());
                    });
                });

        // There is no method_5687 check here: any player may set showPopup and useMenuPopup, and
        // only on their own data taken from context.player().
        ServerPlayNetworking.registerGlobalReceiver(SavePlayerOptionsPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                PlayerDataManager.PlayerData data = PlayerDataManager.get().load(context.player());
                data.showPopup = payload.showPopup();
                data.useMenuPopup = payload.useMenuPopup();
                PlayerDataManager.get().save(context.player(), data);
            });
        });
    }
}
