/*
 * Tests the server's claim logic by sending claim packets and checking the inventory, the player's
 * file and the synced client state. The daily claim must pay the day's items times the group
 * multiplier and record the claim, and must be refused during the cooldown or when the inventory
 * is full. Streak milestones, the return bonus after an absence and the hourly slots with their
 * delays are checked the same way. Before each test the player is reset, put in the default group
 * and given 36 cleared slots, and tab 0 day 1 is set to 3 diamonds.
 */
package com.dorvitra;

import com.dorvitra.client.PlayerState;
import com.dorvitra.data.PlayerDataManager;
import com.dorvitra.data.ReturnRewardConfig;
import com.dorvitra.data.RewardConfig;
import com.dorvitra.data.RewardItemData;
import com.dorvitra.data.StreakRewardConfig;
import com.dorvitra.data.XHourRewardConfig;
import com.dorvitra.network.DailyClaimPacket;
import com.dorvitra.network.XHourClaimPacket;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ClaimTest {
    /**
     * JUnit makes a new instance for each test, so this field is read again each time.
     */
    private final class_3222 player = Game.local();

    @BeforeEach
    void freshPlayer() {
        Game.run("/dailyreward player Player reset", "/dailyreward player Player setgroup default");
        // Each of the first 36 slots is set to class_1799.field_8037 so count starts from zero for
        // every item.
        for (int i = 0; i < 36; i++) player.method_31548().setStack(i, class_1799.field_8037);
        RewardConfig.get().getDay(0, 1).setItems(List.of(new RewardItemData("minecraft:diamond", 3)));
    }

    private PlayerDataManager.PlayerData data() { return PlayerDataManager.get().load(player); }

    /**
     * Resolves the id to an item and sums the stack sizes of every inventory stack holding that
     * item.
     */
    private int count(String id) {
        var item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        return player.method_31548().stacks().stream().filter(s -> s.method_7909() == item).mapToInt(class_1799::method_7947).sum();
    }

    @Test
    void dailyClaimGivesTheItemsTimesTheGroupsMultiplierAndRecordsIt() throws Exception {
        Game.run("/dailyreward player Player setgroup vip");
        Game.send(new DailyClaimPacket(0));
        // The vip group is expected to double the day's 3 diamonds to 6.
        assertEquals(6, count("minecraft:diamond"));
        PlayerDataManager.PlayerData d = data();
        assertEquals(2, d.currentDay);
        assertEquals(java.util.Set.of(1), d.claimedDays);
        assertEquals(1, d.history.size());
        // The client-side PlayerState must already show the new day, so the claim is synced back
        // to the client.
        assertEquals(2, PlayerState.getCurrentDay());
        assertTrue(Files.readString(Game.config("claims.log")).contains("Player (UUID: " + player.method_5667() + ") — Jour 1"));
        // The check uses >= because stats.json keeps counting claims from the other tests.
        assertTrue(Game.json("stats.json").get("totalClaims").getAsInt() >= 1);
    }

    @Test
    void aSecondClaimWithinTheCooldownAndAClaimWithAFullInventoryAreRefused() {
        Game.send(new DailyClaimPacket(0));
        Game.send(new DailyClaimPacket(0));
        // The second claim is refused, so the count stays at the first claim's 3 and the day at 2.
        assertEquals(3, count("minecraft:diamond"));
        assertEquals(2, data().currentDay);

        Game.run("/dailyreward player Player reset");
        var stone = class_7923.field_41178.method_10223(class_2960.method_60654("minecraft:stone"));
        // All 36 slots hold full stacks of 64 stone, so the day's diamonds have no room.
        for (int i = 0; i < 36; i++) player.method_31548().setStack(i, new class_1799(stone, 64));
        Game.send(new DailyClaimPacket(0));
        assertEquals("Votre inventaire est plein !", Game.lastChat(player));
        assertEquals(1, data().currentDay);
    }

    @Test
    void aMilestoneAddsOneAndTheStreakDayRewardIsGiven() {
        PlayerDataManager.PlayerData d = data();
        d.streak = 6;
        // The last streak claim was an hour ago (3_600_000 ms), so this claim is expected to
        // extend the streak from 6 to 7.
        d.lastStreakTime = System.currentTimeMillis() - 3_600_000L;
        PlayerDataManager.get().save(player, d);
        StreakRewardConfig.get().getDay(7).setItems(List.of(new RewardItemData("minecraft:gold_ingot", 2)));
        Game.send(new DailyClaimPacket(0));
        // 4 diamonds is the day's 3 plus one more for the milestone, and the streak day 7 reward
        // adds the 2 gold ingots.
        assertEquals(4, count("minecraft:diamond"));
        assertEquals(2, count("minecraft:gold_ingot"));
        assertEquals(7, data().streak);
        assertEquals(7, data().streakHistory.get(0).streakDay());
    }

    @Test
    void theReturnBonusIsPaidOnceAfterAnAbsence() {
        PlayerDataManager.PlayerData d = data();
        // The last visit is set three days back (3 * 86_400_000 ms), and return day 2's 5 emeralds
        // are expected to be paid.
        d.lastSeenTime = System.currentTimeMillis() - 3 * 86_400_000L;
        PlayerDataManager.get().save(player, d);
        ReturnRewardConfig.get().setEnabled(true);
        ReturnRewardConfig.get().getDay(2).setItems(List.of(new RewardItemData("minecraft:emerald", 5)));
        Game.send(new DailyClaimPacket(0));
        assertEquals(5, count("minecraft:emerald"));
        assertTrue(data().returnBonusClaimed);
        // The history records the bonus as "RETOUR[emerald x5]", with the id shown without its
        // namespace.
        assertTrue(data().history.get(0).items().contains("RETOUR[emerald x5]"));
    }

    @Test
    void hourlyClaimGivesTheSlotsItemsThenWaitsForItsDelay() {
        XHourRewardConfig.XHourDayData slot = XHourRewardConfig.get().getDay(1);
        slot.setItems(List.of(new RewardItemData("minecraft:iron_ingot", 2)));
        XHourRewardConfig.get().getDay(2).setItems(List.of(new RewardItemData("minecraft:coal", 1)));
        XHourRewardConfig.get().getDay(2).setDelayHours(1);
        Game.send(new XHourClaimPacket());
        assertEquals(2, count("minecraft:iron_ingot"));
        // The index moves from 0 to 1 on the server, and the client's PlayerState must show it
        // too.
        assertEquals(1, data().xHourCurrentIndex);
        assertEquals(1, PlayerState.getXHourCurrentIndex());
        // Slot 2 waits one hour after the previous claim, so an immediate second claim must pay no
        // coal and leave the index at 1.
        Game.send(new XHourClaimPacket());
        assertEquals(0, count("minecraft:coal"));
        assertEquals(1, data().xHourCurrentIndex);
    }

    @Test
    void anEmptyHourlySlotIsSteppedOver() {
        Game.run("/dailyreward player Player resetxhour");
        XHourRewardConfig.get().getDay(1).setItems(List.of(new RewardItemData("minecraft:iron_ingot", 2)));
        XHourRewardConfig.get().getDay(2).setItems(List.of());
        XHourRewardConfig.get().getDay(3).setItems(List.of(new RewardItemData("minecraft:coal", 1)));
        XHourRewardConfig.get().getDay(3).setDelayHours(0);
        // The first claim pays slot 1; the second must skip the empty slot 2 and pay slot 3, whose
        // delay is 0, leaving the index at 3.
        Game.send(new XHourClaimPacket());
        Game.send(new XHourClaimPacket());
        assertEquals(1, count("minecraft:coal"));
        assertEquals(3, data().xHourCurrentIndex);
    }
}
