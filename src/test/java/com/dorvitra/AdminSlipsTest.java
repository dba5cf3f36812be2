/*
 * Checks edge cases of the admin screens: a click on the edge of two buttons, the hourly seconds
 * counter, resetting a special day, removing an item inside the picker of each of the four
 * editors, the streak grid's icons after an edit, and how icons are laid out in the picker. Before
 * each test every editor's first day gets the same two items, and tab 1 day 8 gets them too, so a
 * removal or a stray reset shows up as a change in the number of items.
 */
package com.dorvitra;

import com.dorvitra.client.*;
import com.dorvitra.data.RewardConfig;
import com.dorvitra.data.RewardItemData;
import com.dorvitra.data.ReturnRewardConfig;
import com.dorvitra.data.StreakRewardConfig;
import com.dorvitra.data.XHourRewardConfig;
import com.google.gson.JsonArray;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AdminSlipsTest {
    /**
     * One immutable list of two items is shared by all five configs, so the tests can count items
     * against 2 and 1.
     */
    private static final List<RewardItemData> TWO = List.of(new RewardItemData("minecraft:diamond", 3), new RewardItemData("minecraft:bread", 5));

    /** The editors hold what the server has when the admin side opens. */
    @BeforeEach
    void configure() {
        Game.run();
        RewardConfig.get().getDay(0, 1).setItems(TWO);
        RewardConfig.get().getDay(0, 8).setItems(TWO);
        StreakRewardConfig.get().getDay(1).setItems(TWO);
        ReturnRewardConfig.get().getDay(1).setItems(TWO);
        XHourRewardConfig.get().getDay(1).setItems(TWO);
        Game.run("leave Player", "join Player", "/daily");
        Game.click("Admin");
    }

    private static JsonArray items(String file, String daysKey, int day) throws Exception {
        return Game.json(file).getAsJsonArray(daysKey).get(day - 1).getAsJsonObject().getAsJsonArray("items");
    }

    @Test
    void aClickOnTheLeftEdgeOfSauvegarderSavesTheDayAndResetsNothing() throws Exception {
        Game.click("1");
        // 598 is logical x 349: inside Sauvegarder, and inside Reset tout while they overlapped.
        Game.run("click 598 425");
        // Returning to the calendar shows the save ran, and day 8 still holding both items shows
        // "Reset tout" did not.
        assertInstanceOf(DailyAdminScreen.class, Game.screen());
        assertEquals(2, items("rewards.json", "tab1Days", 8).size());
    }

    @Test
    void theSecondsPlusRaisesTheSecondsAndLeavesTheSpecialFlag() {
        Game.run("key 256", "/daily");
        Game.click("⏰ Horaire");
        Game.click("Admin");
        Game.click("1");
        // The third "+" is the seconds one; the seconds value is expected two texts after the "s"
        // label, and "Standard" must still be shown, so the special flag did not change.
        Game.click("+", 2);
        List<String> texts = Game.texts();
        assertEquals("1", texts.get(texts.indexOf("s") + 2));
        assertTrue(texts.contains("Standard"));
    }

    @Test
    void resettingDay7SendsItSpecial() throws Exception {
        Game.click("7");
        // After the reset, day 7 must be special both on screen and in the saved file.
        Game.click("Réinitialiser");
        assertTrue(Game.texts().contains("★ Jour spécial"));
        assertTrue(Game.json("rewards.json").getAsJsonArray("tab1Days").get(6).getAsJsonObject().get("special").getAsBoolean());
    }

    /** In an open picker that lists the day's two items: removes the first, then confirms. */
    private static void removeTheFirstAndConfirm() {
        Game.click("✖");
        Game.click("Confirmer");
    }

    @Test
    void anItemRemovedInThePickerLeavesTheDay() throws Exception {
        Game.click("1");
        Game.click("+ Ajouter item");
        removeTheFirstAndConfirm();
        assertEquals(1, items("rewards.json", "tab1Days", 1).size());

        Game.click("Retour");
        Game.click("Options");
        Game.click("🔥 Calendrier Série");
        Game.click("1");
        Game.click("+ Ajouter item");
        removeTheFirstAndConfirm();
        assertEquals(1, items("streak_rewards.json", "days", 1).size());

        Game.click("Retour");
        // Key 256 leaves the return editor's parent for the options screen, where the return
        // button is found.
        Game.run("key 256");
        Game.click("🎉 Bonus Retour");
        Game.click("1");
        Game.click("+ Ajouter item");
        removeTheFirstAndConfirm();
        assertEquals(1, items("return_rewards.json", "days", 1).size());

        Game.run("/daily");
        Game.click("⏰ Horaire");
        Game.click("Admin");
        Game.click("1");
        Game.click("+ Ajouter item");
        removeTheFirstAndConfirm();
        assertEquals(1, items("xhour_rewards.json", "days", 1).size());
    }

    @Test
    void savingAStreakDayShowsItsNewIconOnTheGrid() {
        Game.click("Options");
        Game.click("🔥 Calendrier Série");
        Game.click("5");
        Game.click("+ Ajouter item");
        Game.pick("nether_star", 1, 0);
        Game.click("Confirmer");
        Game.click("Sauvegarder");
        // A drawn item icon reads as "<count> <id>", so the saved streak day must show a stack of
        // 2 on the grid.
        assertTrue(Game.frame().stream().anyMatch(d -> d.text().equals("2 minecraft:nether_star")));
        Game.click("6");
        Game.click("+ Ajouter item");
        Game.pick("nether_star", 2, 0);
        Game.click("Confirmer");
        // Day 6 leaves with "Retour" and no save click, yet the grid must still show its stack of
        // 3.
        Game.click("Retour");
        assertTrue(Game.frame().stream().anyMatch(d -> d.text().equals("3 minecraft:nether_star")));
    }

    /** In an open picker: selects the first item of the full grid, then no icon may cover another. */
    private static void selectTheFirstAndCheckTheIcons() {
        // Only draws of kind "item" count as icons; the first one is clicked at its drawn position
        // to select it.
        var first = Game.frame().stream().filter(d -> d.kind().equals("item")).findFirst().orElseThrow();
        Game.run("click " + first.x() + " " + first.y());
        List<net.minecraft.class_332.Drawn> icons = Game.frame().stream().filter(d -> d.kind().equals("item")).toList();
        // The grid's pitch is taken as the x gap between the first two icons, which must sit side
        // by side in one row.
        int slot = icons.get(1).x() - icons.get(0).x();
        for (int i = 0; i < icons.size(); i++)
            for (int j = i + 1; j < icons.size(); j++)
                assertFalse(Math.abs(icons.get(i).x() - icons.get(j).x()) < slot * 4 / 5 && Math.abs(icons.get(i).y() - icons.get(j).y()) < slot * 4 / 5,
                        icons.get(i) + " over " + icons.get(j));
    }

    @Test
    void theSelectedItemIsDrawnBelowTheGrid() {
        Game.click("1");
        Game.click("+ Ajouter item");
        selectTheFirstAndCheckTheIcons();
        Game.run("/daily");
        Game.click("Admin");
        Game.click("Options");
        Game.click("🎉 Bonus Retour");
        Game.click("1");
        Game.click("+ Ajouter item");
        selectTheFirstAndCheckTheIcons();
    }
}
