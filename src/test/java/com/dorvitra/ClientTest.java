/*
 * Tests the player screens from the client side: the calendar's two tabs and its claim, the
 * buttons leading to the other screens, the Admin button shown to ops only, the history with its
 * popup and scrolling, the player options, the hourly strip and its countdown, and the claim sound
 * with the HUD animation. Before each test the daily and hourly progress are reset, the 36 slots
 * cleared, day 1 of each tab given its own items, and /daily opened. Assertions read drawn texts
 * and item icons, where an icon reads as "<count> <id>".
 */
package com.dorvitra;

import com.dorvitra.client.DailyRewardHistoryScreen;
import com.dorvitra.client.DailyRewardPlayerOptionsScreen;
import com.dorvitra.client.DailyRewardScreen;
import com.dorvitra.client.DailyRewardXHourScreen;
import com.dorvitra.data.PlayerDataManager;
import com.dorvitra.data.RewardConfig;
import com.dorvitra.data.RewardItemData;
import com.dorvitra.data.XHourRewardConfig;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ClientTest {
    private final class_3222 player = Game.local();

    @BeforeEach
    void freshPlayerAndCalendar() {
        Game.run("/dailyreward player Player reset", "/dailyreward player Player resetxhour");
        for (int i = 0; i < 36; i++) player.method_31548().setStack(i, class_1799.field_8037);
        RewardConfig.get().getDay(0, 1).setItems(List.of(new RewardItemData("minecraft:diamond", 3)));
        RewardConfig.get().getDay(1, 1).setItems(List.of(new RewardItemData("minecraft:emerald", 2)));
        Game.run("/daily");
    }

    /**
     * Sums the stack sizes over all inventory stacks, whatever the item.
     */
    private int stacks() { return Game.local().method_31548().stacks().stream().mapToInt(class_1799::method_7947).sum(); }

    @Test
    void theCalendarShowsBothTabsAndClaimsTheShownTab() {
        assertTrue(Game.frame().stream().anyMatch(d -> d.text().equals("3 minecraft:diamond")));
        Game.click("⭐ Fidélité");
        assertTrue(Game.frame().stream().anyMatch(d -> d.text().equals("2 minecraft:emerald")));
        // The claim pays the tab on show, so only the 2 emeralds arrive, and the tab's countdown
        // is expected to start from just under 24 hours.
        Game.click("Réclamer");
        assertEquals(2, stacks());
        List<String> texts = Game.texts();
        assertTrue(texts.contains("✔"));
        assertTrue(texts.stream().anyMatch(t -> t.matches("\\[Fidélité] 23h 59m \\d+s")), texts.toString());
        // The last sound is recorded as "id volume pitch".
        assertEquals("minecraft:entity.player.levelup 1.0 1.0", Game.LAUNCHER.client.field_1724.lastSound);
    }

    @Test
    void itsButtonsOpenTheOtherScreensAndFermerAndEscapeClose() {
        Game.click("Historique");
        assertInstanceOf(DailyRewardHistoryScreen.class, Game.screen());
        Game.click("Retour");
        Game.click("Options");
        assertInstanceOf(DailyRewardPlayerOptionsScreen.class, Game.screen());
        Game.click("Retour");
        Game.click("⏰ Horaire");
        assertInstanceOf(DailyRewardXHourScreen.class, Game.screen());
        Game.click("Fermer");
        assertNull(Game.screen());
        // Key 256 must close the calendar just as "Fermer" does.
        Game.run("/daily", "key 256");
        assertNull(Game.screen());
        Game.run("/daily");
        Game.click("Fermer");
        assertNull(Game.screen());
    }

    @Test
    void theAdminButtonIsShownToAnOpOnly() {
        assertTrue(Game.texts().contains("Admin"));
        // The screen opened while not an op must lack "Admin"; op is given back within the same
        // run.
        Game.run("deop Player", "/daily", "op Player");
        assertFalse(Game.texts().contains("Admin"));
    }

    @Test
    void historyListsClaimsAndStreaksWithItsItemPopupAndScrolls() {
        PlayerDataManager.PlayerData d = PlayerDataManager.get().load(player);
        // 14 entries for days 1 to 14, with day N holding N diamonds, so the newest one shows a
        // stack of 14.
        for (int day = 1; day <= 14; day++) d.addHistory(day, 0, "diamond x" + day);
        d.addStreakHistory(3, "cake x1", true);
        PlayerDataManager.get().save(player, d);
        Game.run("/daily");
        Game.click("Historique");
        // The first "J." label must be day 14, so the history lists the newest entry first.
        assertEquals("J.14", Game.texts().stream().filter(t -> t.startsWith("J.")).findFirst().orElseThrow());
        Game.click("👁 Voir");
        assertTrue(Game.frame().stream().anyMatch(t -> t.text().equals("14 minecraft:diamond")));
        Game.run("key 256");
        var first = Game.frame().stream().filter(t -> t.text().equals("J.14")).findFirst().orElseThrow();
        // Scrolling by -1 over the first row moves the list down by one entry, so J.13 must come
        // first.
        Game.run("scroll " + first.x() + " " + first.y() + " -1");
        assertEquals("J.13", Game.texts().stream().filter(t -> t.startsWith("J.")).findFirst().orElseThrow());
        Game.click("🔥 Série");
        assertTrue(Game.texts().contains("cake x1"));
        Game.click("Retour");
        assertInstanceOf(DailyRewardScreen.class, Game.screen());
    }

    @Test
    void playerOptionsAreSavedToThePlayersFile() {
        Game.click("Options");
        // This toggle must set useMenuPopup false while showPopup stays true.
        Game.click("Titre discret");
        Game.click("Sauvegarder");
        PlayerDataManager.PlayerData d = PlayerDataManager.get().load(player);
        assertTrue(d.showPopup);
        assertFalse(d.useMenuPopup);
        Game.click("Options");
        // The button shows the setting's current state, here ON, and clicking it must turn
        // showPopup off.
        Game.click("Notifier quand une récompense est disponible : ON");
        Game.click("Sauvegarder");
        assertFalse(PlayerDataManager.get().load(player).showPopup);
    }

    @Test
    void theHourlyStripScrollsAndClaimsThenCountsDown() {
        // Nine slots hold 1 to 9 coal, each with a one-hour delay; rejoining before /daily must
        // bring them to the client.
        for (int slot = 1; slot <= 9; slot++) {
            XHourRewardConfig.get().getDay(slot).setItems(List.of(new RewardItemData("minecraft:coal", slot)));
            XHourRewardConfig.get().getDay(slot).setDelayHours(1);
        }
        Game.run("leave Player", "join Player", "/daily");
        Game.click("⏰ Horaire");
        assertFalse(Game.texts().contains("x9"));
        // Two presses of "▶" must scroll the strip far enough to show the ninth slot.
        Game.click("▶");
        Game.click("▶");
        assertTrue(Game.texts().contains("x9"));
        var strip = Game.frame().stream().filter(t -> t.text().equals("x9")).findFirst().orElseThrow();
        // A scroll of +1 over the strip moves it back so the ninth slot is hidden again.
        Game.run("scroll " + strip.x() + " " + strip.y() + " 1");
        assertFalse(Game.texts().contains("x9"));
        Game.click("Réclamer");
        assertEquals(1, stacks());
        // Slot 1 pays 1 coal, and slot 2's one-hour delay must show as 0h 59m 59s.
        assertTrue(Game.texts().contains("Disponible dans 0h 59m 59s"), Game.texts().toString());
    }

    @Test
    void theClaimSoundAndTheHudAnimation() {
        Game.send(new com.dorvitra.network.SaveOptionsPacket("{\"claimSound\":\"minecraft:block.note_block.pling\"}"));
        Game.run("/daily");
        Game.click("Réclamer");
        assertEquals("minecraft:block.note_block.pling 1.0 1.0", Game.LAUNCHER.client.field_1724.lastSound);
        Game.click("Fermer");
        // Each hud call draws one frame: this call is frame 1, the loop draws frames 2 to 79, and
        // frame 80 must draw nothing.
        assertTrue(Game.LAUNCHER.hud().texts().contains("✔ Récompense réclamée !"));
        for (int frame = 2; frame < 80; frame++) Game.LAUNCHER.hud();
        assertTrue(Game.LAUNCHER.hud().drawn.isEmpty());

        // An id that names no sound is expected to fall back to minecraft:entity.player.levelup.
        Game.send(new com.dorvitra.network.SaveOptionsPacket("{\"claimSound\":\"minecraft:no.such.sound\"}"));
        Game.run("/dailyreward player Player reset", "/daily");
        Game.click("Réclamer");
        assertEquals("minecraft:entity.player.levelup 1.0 1.0", Game.LAUNCHER.client.field_1724.lastSound);
    }
}
