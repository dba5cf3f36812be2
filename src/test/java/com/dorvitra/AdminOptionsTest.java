/*
 * Checks the admin options screen: editing its text fields, dates and counters and saving them to
 * rewards.json, exporting to and importing from the clipboard, and opening the five other admin
 * screens and coming back. Every test starts from /daily, then "Admin", then "Options". The
 * helpers clickLast and retype find the shown widget by its label, which depends on the labels
 * staying unique or ordered as the tests expect.
 */
package com.dorvitra;

import com.dorvitra.client.*;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AdminOptionsTest {

    @BeforeEach
    void openOptions() {
        Game.run("/daily");
        Game.click("Admin");
        Game.click("Options");
    }

    /**
     * Counts how many shown texts equal the label and clicks the last of them; with two "+ Définir
     * une date" labels on screen it clicks index 1.
     */
    private static void clickLast(String label) {
        Game.click(label, (int) Game.texts().stream().filter(label::equals).count() - 1);
    }

    /**
     * Focuses the field by its current text, sends key 259 once per character of that text, then
     * types the new value, so the shown text must match the field's content exactly.
     */
    private static void retype(String shown, String text) {
        Game.click(shown);
        for (int i = 0; i < shown.length(); i++) Game.run("key 259");
        Game.run("type " + text);
    }

    @Test
    void theOptionsScreenEditsAndSavesTheOptions() throws Exception {
        retype("Event Period: Configure in admin panel", "Du 1er au 35e jour");
        retype("1.0.0", "2.1");
        retype("Fidélité", "Hiver");
        retype("minecraft:entity.player.levelup", "minecraft:block.note_block.bell");
        // Choosing "Onglet 2" is expected to save activeTab as "1", counting tabs from 0.
        Game.click("Onglet 2");
        // Two dates are set through the picker, then "✖" clears one; the save must leave
        // startDate0 as an empty string and endDate0 in the dd/dd/dddd dd:dd form.
        Game.click("+ Définir une date");
        clickLast("+ Définir une date");
        Game.click("Confirmer");
        Game.click("+ Définir une date");
        clickLast("+ Définir une date");
        clickLast("+");
        Game.click("Confirmer");
        Game.click("✖");
        Game.click("+", 0);
        Game.click("-", 1);
        Game.click("Sauvegarder");
        JsonObject r = Game.json("rewards.json");
        assertEquals("Du 1er au 35e jour", r.getAsJsonArray("footerLines").get(0).getAsString());
        // Every field is read with getAsString, so the numeric fields are compared as text such as
        // "25".
        assertEquals(List.of("2.1", "Hiver", "minecraft:block.note_block.bell", "1", "25", "6"), List.of(r.get("version").getAsString(),
                r.get("tab2Name").getAsString(), r.get("claimSound").getAsString(), r.get("activeTab").getAsString(),
                r.get("streakWindowHours").getAsString(), r.get("streakMilestoneEvery").getAsString()));
        assertEquals("", r.get("startDate0").getAsString());
        assertTrue(r.get("endDate0").getAsString().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
    }

    @Test
    void theOptionsExportToTheClipboardAndImportFromIt() {
        Game.click("📋 Exporter");
        // The export is checked on the text returned by method_1460, which must contain the
        // tab1Name pair written with no space after the colon.
        assertTrue(Game.LAUNCHER.client.field_1774.method_1460().contains("\"tab1Name\":\"Saison 1\""));
        // The imported JSON carries only two keys, and the screen must show both new values right
        // after the import.
        Game.run("clipboard {\"tab1Name\":\"Printemps\",\"version\":\"3.0\"}");
        Game.click("📥 Importer");
        assertTrue(Game.texts().contains("Printemps"));
        assertTrue(Game.texts().contains("3.0"));
        Game.click("Retour");
        assertInstanceOf(DailyAdminScreen.class, Game.screen());
    }

    @Test
    void theOptionsOpenTheFiveOtherAdminScreens() {
        // Each pair holds a button label and the screen class it must open; key 256 must then
        // return to the options screen, and the label is named in the failure message.
        for (var target : List.of(List.of("🔥 Calendrier Série", DailyAdminStreakScreen.class), List.of("🎉 Bonus Retour", DailyAdminReturnScreen.class),
                List.of("📊 Dashboard", DailyAdminDashboardScreen.class), List.of("Stats", DailyAdminStatsScreen.class),
                List.of("Calendrier joueurs", DailyAdminPlayerListScreen.class))) {
            Game.click((String) target.get(0));
            assertInstanceOf((Class<?>) target.get(1), Game.screen());
            Game.run("key 256");
            assertInstanceOf(DailyAdminOptionsScreen.class, Game.screen(), target.get(0) + " goes back");
        }
    }
}
