/*
 * Drives the streak, return and hourly admin editors through on-screen clicks, then reads the
 * saved JSON files back to check what reached the server. Every test starts from the player
 * calendar opened by /daily and walks from there to the editor it needs. The helpers day and
 * firstItem turn a 1-based day of a file's "days" array into the compact "id xcount" form the
 * assertions compare against.
 */
package com.dorvitra;

import com.dorvitra.client.*;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AdminBonusScreensTest {

    @BeforeEach
    void openDaily() {
        Game.run("/daily");
    }

    /**
     * Days are 1-based, so day 4 reads index 3 of "days"; a day past the array's end makes
     * JsonArray.get throw and fails the test.
     */
    private static JsonObject day(String file, int day) throws Exception {
        return Game.json(file).getAsJsonArray("days").get(day - 1).getAsJsonObject();
    }

    /**
     * Only the first entry of "items" is read, and it is formatted as in "minecraft:nether_star
     * x2" so one string assertion covers both the id and the count.
     */
    private static String firstItem(JsonObject day) {
        JsonObject o = day.getAsJsonArray("items").get(0).getAsJsonObject();
        return o.get("itemId").getAsString() + " x" + o.get("count").getAsInt();
    }

    @Test
    void theStreakScreensSaveAStreakDay() throws Exception {
        Game.click("Admin");
        Game.click("Options");
        Game.click("🔥 Calendrier Série");
        Game.click("4");
        assertInstanceOf(DailyAdminStreakDayScreen.class, Game.screen());
        // Clicking the "Standard" label flips the day to special, which the saved "special" flag
        // must show as true.
        Game.click("Standard");
        Game.click("+ Ajouter item");
        assertInstanceOf(DailyAdminStreakItemPickerScreen.class, Game.screen());
        // With this argument of 1 the test expects the saved count to be 2, just as 0 yields x1
        // for elytra and 4 yields x5 for experience bottles below.
        Game.pick("nether_star", 1, 0);
        Game.click("Confirmer");
        Game.click("Sauvegarder");
        assertInstanceOf(DailyAdminStreakScreen.class, Game.screen());
        assertEquals("minecraft:nether_star x2", firstItem(day("streak_rewards.json", 4)));
        assertTrue(day("streak_rewards.json", 4).get("special").getAsBoolean());
    }

    @Test
    void theReturnScreensToggleAndSaveAReturnDay() throws Exception {
        Game.click("Admin");
        Game.click("Options");
        Game.click("🎉 Bonus Retour");
        // After the click the button must read "Inactif", and the file saved later must hold
        // enabled false.
        Game.click("Actif");
        assertTrue(Game.texts().contains("Inactif"));
        Game.click("3");
        assertInstanceOf(DailyAdminReturnDayScreen.class, Game.screen());
        Game.click("+ Ajouter item");
        assertInstanceOf(DailyAdminReturnItemPickerScreen.class, Game.screen());
        Game.pick("elytra", 0, 0);
        Game.click("Confirmer");
        Game.click("Sauvegarder");
        assertInstanceOf(DailyAdminReturnScreen.class, Game.screen());
        assertEquals("minecraft:elytra x1", firstItem(day("return_rewards.json", 3)));
        assertFalse(Game.json("return_rewards.json").get("enabled").getAsBoolean());
    }

    @Test
    void theHourlyScreensSaveTheNameTheToggleAndASlotWithItsDelay() throws Exception {
        Game.click("⏰ Horaire");
        Game.click("Admin");
        assertInstanceOf(DailyAdminXHourScreen.class, Game.screen());
        Game.click("Récompenses Horaires");
        // Key 259 is sent once per character of the current name, so the field must hold only
        // "Coffres" once the type command runs, as the saved name confirms.
        for (int i = 0; i < "Récompenses Horaires".length(); i++) Game.run("key 259");
        Game.run("type Coffres");
        Game.click("1");
        Game.click("Retour");
        Game.click("Actif");
        Game.click("Sauvegarder");
        assertInstanceOf(DailyRewardXHourScreen.class, Game.screen());
        assertEquals("Coffres", Game.json("xhour_rewards.json").get("name").getAsString());
        assertFalse(Game.json("xhour_rewards.json").get("enabled").getAsBoolean());
        Game.click("Admin");
        Game.click("2");
        assertInstanceOf(DailyAdminXHourDayScreen.class, Game.screen());
        // The first "-" and two presses of the second "+" must leave the slot at 3h 2m 0s, which
        // both the preview line and the three saved delay fields check.
        Game.click("-", 0);
        Game.click("+", 1);
        Game.click("+", 1);
        Game.click("+ Ajouter item");
        assertInstanceOf(DailyAdminXHourItemPickerScreen.class, Game.screen());
        Game.pick("experience_bottle", 4, 0);
        Game.click("Confirmer");
        // The full list of shown texts is passed as the failure message so a wrong preview can be
        // read from the report.
        assertTrue(Game.texts().contains("→ Dans 3h2m après la récompense précédente"), Game.texts().toString());
        Game.click("Sauvegarder");
        assertInstanceOf(DailyAdminXHourScreen.class, Game.screen());
        JsonObject slot = day("xhour_rewards.json", 2);
        // The three delay fields are compared as one list so a failure shows hours, minutes and
        // seconds together.
        assertEquals(List.of(3, 2, 0), List.of(slot.get("delayHours").getAsInt(), slot.get("delayMinutes").getAsInt(), slot.get("delaySeconds").getAsInt()));
        assertEquals("minecraft:experience_bottle x5", firstItem(slot));
    }
}
