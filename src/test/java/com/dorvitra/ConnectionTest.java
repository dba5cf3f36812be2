/*
 * Checks what the mod does around a player's connection. On join it clears the return bonus, syncs
 * it to the client and shows a title. With the menu popup on, it opens the calendar 80 ticks
 * later. It kicks a player whose client never answers its handshake, and it sends a chat reminder
 * every 1200 ticks. rejoinWith resets the local player, sets flags in the saved data and rejoins,
 * so the join code runs on known data. The kick test reaches the mod's private pendingHandshake
 * map by reflection to backdate an entry.
 */
package com.dorvitra;

import com.dorvitra.client.DailyRewardScreen;
import com.dorvitra.client.PlayerState;
import com.dorvitra.data.PlayerDataManager;
import com.dorvitra.data.RewardItemData;
import com.dorvitra.data.XHourRewardConfig;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class ConnectionTest {

    @BeforeAll
    static void start() { Game.run(); }

    /** Rejoins the local player after setting their popup flags, with the return bonus marked claimed. */
    private static void rejoinWith(boolean useMenuPopup) {
        // The reset comes first so the flags below are set on fresh data, not on what earlier
        // tests left.
        Game.run("/dailyreward player Player reset");
        PlayerDataManager.PlayerData d = PlayerDataManager.get().load(Game.local());
        d.useMenuPopup = useMenuPopup;
        d.returnBonusClaimed = true;
        PlayerDataManager.get().save(Game.local(), d);
        // Any open screen is closed first, so the popup test can see no screen before the 80th
        // tick.
        Game.open(null);
        Game.run("leave Player", "join Player");
    }

    @SuppressWarnings("unchecked")
    private static Map<UUID, Long> pendingHandshakes() throws Exception {
        // pendingHandshake is read as a static field (get(null)) mapping UUIDs to millisecond
        // times, the form the kick test writes into it.
        var field = DailyRewardMod.class.getDeclaredField("pendingHandshake");
        field.setAccessible(true);
        return (Map<UUID, Long>) field.get(null);
    }

    @Test
    void joinClearsTheReturnBonusSyncsAndShowsTheTitle() throws Exception {
        rejoinWith(false);
        // rejoinWith(false) leaves the popup off, so the join shows this title on the HUD.
        assertEquals("§6⭐ Récompense dispo", Game.LAUNCHER.client.field_1705.title);
        // The flag was saved as true just before rejoining; both the server data and the client's
        // copy are expected false.
        assertFalse(PlayerDataManager.get().load(Game.local()).returnBonusClaimed);
        assertFalse(PlayerState.isReturnBonusClaimed());
        assertFalse(pendingHandshakes().containsKey(Game.local().method_5667()), "the mod's client answered the handshake");
    }

    @Test
    void withTheMenuPopupTheCalendarOpens80TicksAfterJoining() {
        rejoinWith(true);
        // 79 ticks after the join no screen is open yet; the 80th opens the calendar.
        Game.run("tick 79");
        assertNull(Game.screen());
        Game.run("tick 1");
        assertInstanceOf(DailyRewardScreen.class, Game.screen());
    }

    @Test
    void aPlayerWithoutTheModIsKickedWhenTheHandshakeTimesOut() throws Exception {
        // Vanilla is not the launcher's own name, so it joins as a non-local player whose client
        // does not answer the handshake.
        Game.run("join Vanilla");
        class_3222 vanilla = Game.player("Vanilla");
        Map<UUID, Long> pending = pendingHandshakes();
        // One tick passes with the entry still recent, and the player is expected to stay online.
        Game.run("tick 1");
        assertNotNull(Game.player("Vanilla"));
        // Backdating the entry by 30 seconds is enough for the timeout check on the next tick to
        // kick the player.
        pending.put(vanilla.method_5667(), System.currentTimeMillis() - 30_000);
        Game.run("tick 1");
        assertNull(Game.player("Vanilla"));
        assertTrue(vanilla.method_14239());
        assertTrue(PlayerDataManager.get().load(vanilla).lastSeenTime > 0, "disconnect saved lastSeenTime");
        assertNotNull(Game.local());
    }

    @Test
    void theHourlyReminderComesEvery1200Ticks() {
        XHourRewardConfig.get().getDay(1).setItems(java.util.List.of(new RewardItemData("minecraft:coal", 1)));
        Game.run("/dailyreward player Player resetxhour", "join Remi");
        class_3222 remi = Game.player("Remi");
        // Example: if method_3780 returns 250, ticking 949 times brings it to 1199, one tick
        // before the next multiple of 1200.
        int ticks = Game.LAUNCHER.server.method_3780();
        Game.run("tick " + (1199 - ticks % 1200));
        assertTrue(remi.chat.isEmpty());
        Game.run("tick 1");
        // Remi and Player both receive the reminder on the same tick.
        assertTrue(Game.lastChat(remi).contains("disponible !"));
        assertTrue(Game.lastChat(Game.local()).contains("disponible !"));
    }
}
