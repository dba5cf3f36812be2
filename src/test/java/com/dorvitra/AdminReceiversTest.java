/*
 * Sends the admin packets straight to the server without going through screens, then checks the
 * JSON files, the config singletons and the client-side editor states they update. Game.run()
 * starts the game once for the whole class, so the tests share one server and its config and must
 * not depend on each other's order. Each packet is given the JSON string it would carry from the
 * client, including partial and malformed maps, to show what the receivers keep and what they
 * drop.
 */
package com.dorvitra;

import com.dorvitra.client.DailyAdminScreen;
import com.dorvitra.client.ReturnEditorState;
import com.dorvitra.client.StreakEditorState;
import com.dorvitra.data.PermissionManager;
import com.dorvitra.data.PlayerDataManager;
import com.dorvitra.data.ReturnRewardConfig;
import com.dorvitra.data.RewardItemData;
import com.dorvitra.data.StreakRewardConfig;
import com.dorvitra.network.*;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AdminReceiversTest {

    @BeforeAll
    static void start() { Game.run(); }

    /**
     * tabKey picks the array, for example "tab2Days", and day is 1-based, so day 35 reads index
     * 34.
     */
    private static JsonObject day(String file, String tabKey, int day) throws Exception {
        return Game.json(file).getAsJsonArray(tabKey).get(day - 1).getAsJsonObject();
    }

    @Test
    void theOpenAdminRequestLoadsThreeEditorsAndItIsRefusedToANonOp() {
        // The server config is changed first so the editor states filled by the open request can
        // be told apart from their defaults.
        StreakRewardConfig.get().getDay(3).setItems(List.of(new RewardItemData("minecraft:cake", 1)));
        ReturnRewardConfig.get().setEnabled(false);
        Game.send(new OpenAdminRequestPacket());
        assertInstanceOf(DailyAdminScreen.class, Game.screen());
        assertEquals("minecraft:cake", StreakEditorState.getDay(3).items.get(0).itemId());
        assertFalse(ReturnEditorState.isEnabled());

        // Closing the screen first means a screen found after the second request could only have
        // come from that request.
        Game.open(null);
        Game.run("deop Player");
        Game.send(new OpenAdminRequestPacket());
        // Op is given back before the assertion so the later tests still run as an op even if this
        // one fails.
        Game.run("op Player");
        assertNull(Game.screen());
    }

    @Test
    void saveDayResetAllAndAddItemToAllDaysReachRewardsJson() throws Exception {
        // The packet's tab 1 and the JSON's "tab":1 land in "tab2Days", and day 4 in index 3 of
        // that array.
        Game.send(new SaveDayConfigPacket(1, "{\"tab\":1,\"day\":4,\"special\":true,\"items\":[{\"itemId\":\"minecraft:bread\",\"count\":7}]}"));
        assertEquals(7, day("rewards.json", "tab2Days", 4).getAsJsonArray("items").get(0).getAsJsonObject().get("count").getAsInt());
        assertTrue(day("rewards.json", "tab2Days", 4).get("special").getAsBoolean());

        // Day 4 already holds bread, so it must still have one entry after the add, while day 35
        // gains a bread entry of count 2.
        Game.send(new AddItemToAllDaysPacket(1, "minecraft:bread", 2));
        assertEquals(1, day("rewards.json", "tab2Days", 4).getAsJsonArray("items").size());
        assertEquals(2, day("rewards.json", "tab2Days", 35).getAsJsonArray("items").get(0).getAsJsonObject().get("count").getAsInt());

        Game.send(new ResetAllDaysPacket(1));
        assertEquals(0, day("rewards.json", "tab2Days", 35).getAsJsonArray("items").size());
    }

    @Test
    void saveOptionsReachesRewardsJson() throws Exception {
        // Only three keys are sent, and each must reach rewards.json with the value and size it
        // was given.
        Game.send(new SaveOptionsPacket("{\"tab2Name\":\"Été\",\"streakMilestoneEvery\":5,\"footerLines\":[\"a\"]}"));
        JsonObject r = Game.json("rewards.json");
        assertEquals("Été", r.get("tab2Name").getAsString());
        assertEquals(5, r.get("streakMilestoneEvery").getAsInt());
        assertEquals(1, r.getAsJsonArray("footerLines").size());
    }

    @Test
    void streakReturnAndHourlyConfigsAndPermissionsAreSaved() throws Exception {
        // One entry for day 2, which sits at index 1 of "days"; the replace calls put "enabled" or
        // "name" in front of "days" for the return and hourly configs.
        String dayJson = "{\"days\":[{\"day\":2,\"special\":false,\"items\":[{\"itemId\":\"minecraft:arrow\",\"count\":16}]}]}";
        Game.send(new SaveStreakConfigPacket(dayJson));
        Game.send(new SaveReturnConfigPacket(dayJson.replace("{\"days\"", "{\"enabled\":false,\"days\"")));
        Game.send(new SaveXHourConfigPacket(dayJson.replace("{\"days\"", "{\"name\":\"Bonus\",\"days\"")));
        Game.send(new SavePermissionsPacket("{\"groups\":{\"default\":{\"multiplier\":1.0},\"elite\":{\"multiplier\":4.0}},\"players\":{}}"));
        assertEquals(16, Game.json("streak_rewards.json").getAsJsonArray("days").get(1).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().get("count").getAsInt());
        assertFalse(Game.json("return_rewards.json").get("enabled").getAsBoolean());
        assertEquals("Bonus", Game.json("xhour_rewards.json").get("name").getAsString());
        assertEquals(java.util.Set.of("default", "elite"), Game.json("permissions.json").getAsJsonObject("groups").keySet());
        // The "default" group is sent with no multiplier, and the local player's multiplier is
        // expected to be 1.0 afterward.
        Game.send(new SavePermissionsPacket("{\"groups\":{\"default\":{},\"vip\":{\"multiplier\":2.0},\"mvp\":{\"multiplier\":3.0}}}"));
        assertEquals(1.0, PermissionManager.get().getMultiplier(Game.local()));
        // A map in which "vip" is a bare number instead of an object is expected to leave the
        // groups from the previous save in place.
        Game.send(new SavePermissionsPacket("{\"groups\":{\"elite\":{\"multiplier\":4.0},\"vip\":2.0}}"));
        assertEquals(java.util.Set.of("default", "vip", "mvp"), PermissionManager.get().getGroups().keySet());
    }

    @Test
    void savePlayerOptionsChangesOnlyTheSendersFlags() {
        // The first argument is expected to set showPopup and the second useMenuPopup in the
        // sender's own player file.
        Game.send(new SavePlayerOptionsPacket(false, true));
        PlayerDataManager.PlayerData d = PlayerDataManager.get().load(Game.local());
        assertFalse(d.showPopup);
        assertTrue(d.useMenuPopup);
    }
}
