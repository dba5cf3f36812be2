/*
 * Drives the admin calendar, the day editor, its item picker, the player list, the stats screen
 * and the dashboard, and checks both the screens and the files they save. Before each test the
 * player's progress is reset and the admin side is opened from /daily. The helpers items and
 * itemAt read a 1-based day's items back from a file, and fileOf reads the three progress fields
 * from a player's own file. Where the server config is changed directly, reopen must run before
 * clicking so the editors show the change.
 */
package com.dorvitra;

import com.dorvitra.client.*;
import com.dorvitra.data.PlayerDataManager;
import com.dorvitra.data.RewardConfig;
import com.dorvitra.data.RewardItemData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AdminScreensTest {

    /** The admin side as an op opens it: /daily, then "Admin". */
    @BeforeEach
    void openAdmin() {
        // Game.run takes several commands and runs them in the given order, so the reset happens
        // before the calendar opens.
        Game.run("/dailyreward player Player reset", "/daily");
        Game.click("Admin");
    }

    private static JsonArray items(String file, String daysKey, int day) throws Exception {
        return Game.json(file).getAsJsonArray(daysKey).get(day - 1).getAsJsonObject().getAsJsonArray("items");
    }

    private static String itemAt(JsonArray items, int i) {
        JsonObject o = items.get(i).getAsJsonObject();
        return o.get("itemId").getAsString() + " x" + o.get("count").getAsInt();
    }

    @Test
    void theAdminCalendarShowsBothTabsAndOpensADay() {
        assertInstanceOf(DailyAdminScreen.class, Game.screen());
        // The day screen's title must name both the day and the tab, and two presses of "Retour"
        // must lead back to the player calendar.
        Game.click("Fidélité");
        Game.click("3");
        assertInstanceOf(DailyAdminDayScreen.class, Game.screen());
        assertTrue(Game.texts().contains("Jour 3 — Fidélité"));
        Game.click("Retour");
        Game.click("Retour");
        assertInstanceOf(DailyRewardScreen.class, Game.screen());
    }

    @Test
    void addToAllDaysThroughThePickerAndResetAll() throws Exception {
        Game.click("+ Tous les jours");
        assertInstanceOf(DailyAdminItemPickerScreen.class, Game.screen());
        // The search "totem" is expected to save minecraft:totem_of_undying with a count of 3, on
        // both the first and the last of the 35 days.
        Game.pick("totem", 2, 0);
        Game.click("Confirmer");
        assertEquals("minecraft:totem_of_undying x3", itemAt(items("rewards.json", "tab1Days", 1), 0));
        assertEquals("minecraft:totem_of_undying x3", itemAt(items("rewards.json", "tab1Days", 35), 0));
        Game.click("Reset tout");
        assertEquals(0, items("rewards.json", "tab1Days", 35).size());
    }

    /** Reopens the admin side so the client's editors hold what the server has now. */
    private static void reopen() {
        Game.run("/daily");
        Game.click("Admin");
    }

    @Test
    void theDayScreenEditsTheDayAndSavesIt() throws Exception {
        // Tab 0 day 2 is written to index 1 of "tab1Days", which is where the saved day is read
        // back below.
        RewardConfig.get().getDay(0, 2).setItems(List.of(new RewardItemData("minecraft:diamond", 3), new RewardItemData("minecraft:bread", 5)));
        reopen();
        Game.click("2");
        // Clicking the label flips the day to special, so the label must change to "★ Jour
        // spécial".
        Game.click("Jour standard");
        assertTrue(Game.texts().contains("★ Jour spécial"));
        Game.click("✖");
        assertFalse(Game.texts().contains("diamond x3"));

        // Inside the picker the cookie is added and removed again, and "Annuler" must return to
        // the day screen with nothing added.
        Game.click("+ Ajouter item");
        Game.pick("cookie", 3, 1);
        assertTrue(Game.texts().contains("cookie x3"));
        Game.click("✖", 1);
        assertFalse(Game.texts().contains("cookie x3"));
        Game.click("Annuler");
        assertInstanceOf(DailyAdminDayScreen.class, Game.screen());

        Game.click("+ Ajouter item");
        Game.pick("cookie", 1, 0);
        Game.click("Confirmer");
        assertTrue(Game.texts().contains("cookie x2"));
        Game.click("Sauvegarder");
        assertInstanceOf(DailyAdminScreen.class, Game.screen());
        JsonObject day = Game.json("rewards.json").getAsJsonArray("tab1Days").get(1).getAsJsonObject();
        assertTrue(day.get("special").getAsBoolean());
        // The saved order keeps the bread that was already there, then the cookie added after it,
        // and the removed diamond is gone.
        assertEquals(List.of("minecraft:bread x5", "minecraft:cookie x2"),
                List.of(itemAt(day.getAsJsonArray("items"), 0), itemAt(day.getAsJsonArray("items"), 1)));

        Game.click("2");
        // The file is read right after "Réinitialiser" with no save click, so the reset must reach
        // the server on its own.
        Game.click("Réinitialiser");
        assertEquals(0, items("rewards.json", "tab1Days", 2).size());
        Game.click("Retour");
        assertInstanceOf(DailyAdminScreen.class, Game.screen());
    }

    /** currentDay, currentDayTab1 and lastClaimTime in the player's file. */
    private static List<Long> fileOf(String name) throws Exception {
        // The UUID is derived with nameUUIDFromBytes from "OfflinePlayer:" plus the name, and the
        // file is named "<name>_<uuid>.json" under players.
        var uuid = java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        JsonObject o = Game.json("players/" + name + "_" + uuid + ".json");
        return List.of(o.get("currentDay").getAsLong(), o.get("currentDayTab1").getAsLong(), o.get("lastClaimTime").getAsLong());
    }

    @Test
    void thePlayerListActsOnAnOnlineAndAnOfflinePlayer() throws Exception {
        // Both players are set to day 5; Boff then leaves, so the list covers one online and one
        // offline player.
        Game.run("join Aon", "join Boff", "/dailyreward player Aon setday 5", "/dailyreward player Boff setday 5", "leave Boff");
        PlayerDataManager.PlayerData aon = PlayerDataManager.get().load(Game.player("Aon"));
        aon.lastClaimTime = System.currentTimeMillis();
        PlayerDataManager.get().save(Game.player("Aon"), aon);
        Game.click("Options");
        Game.click("Calendrier joueurs");
        List<String> texts = Game.texts();
        // The rows are expected in the order Aon, Boff, Player, and the texts are printed on
        // failure.
        assertTrue(texts.indexOf("Aon") < texts.indexOf("Boff") && texts.indexOf("Boff") < texts.indexOf("Player"), texts.toString());

        // As the assertions show, each row carries two of each day button, so index 0 acts on
        // Aon's currentDay while 2 and 3 act on Boff's currentDay and currentDayTab1; "CDdown"
        // sets Aon's lastClaimTime to 0.
        Game.click("+J", 0);
        Game.click("CDdown", 0);
        Game.click("-J", 2);
        Game.click("+J", 3);
        assertEquals(List.of(6L, 1L, 0L), fileOf("Aon"));
        assertEquals(List.of(4L, 2L), fileOf("Boff").subList(0, 2));
        assertTrue(Game.texts().contains("6/35"));
        // "Reset" on the second row sends Boff back to day 1, and "Actualiser" must drop the stale
        // "4/35" from the screen.
        Game.click("Reset", 1);
        Game.click("Actualiser");
        assertEquals(1L, fileOf("Boff").get(0));
        assertFalse(Game.texts().contains("4/35"));
    }

    @Test
    void statsAndDashboardShowTheClaimsAndRefresh() {
        RewardConfig.get().getDay(0, 1).setItems(List.of(new RewardItemData("minecraft:apple", 1)));
        Game.send(new com.dorvitra.network.DailyClaimPacket(0));
        Game.click("Options");
        Game.click("Stats");
        assertTrue(Game.texts().contains("Total claims :    1"), Game.texts().toString());
        // The reset between claims lets the next claim through, which would otherwise be refused
        // by the cooldown.
        Game.run("/dailyreward player Player reset");
        Game.send(new com.dorvitra.network.DailyClaimPacket(0));
        Game.click("Actualiser");
        assertTrue(Game.texts().contains("Total claims :    2"));
        Game.click("Fermer");
        Game.click("📊 Dashboard");
        List<String> texts = Game.texts();
        // The dashboard shows the value as a separate text right after its "Aujourd'hui: " label.
        assertEquals("2", texts.get(texts.indexOf("Aujourd'hui: ") + 1));
        Game.run("/dailyreward player Player reset");
        Game.send(new com.dorvitra.network.DailyClaimPacket(0));
        Game.click("Actualiser");
        texts = Game.texts();
        assertEquals("3", texts.get(texts.indexOf("Aujourd'hui: ") + 1));
    }
}
