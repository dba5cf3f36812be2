/*
 * Drives the mod's /daily and /dailyreward commands through Game.run console lines, mostly as the
 * local op Player, and checks what they leave in the reward configs, the saved player data, the
 * client's PlayerState and screen, and the last chat line a player received. Every test shares one
 * running game, so config singletons, config files and player files carry over from test to test.
 * That is why most tests join a player of their own name, and why the test that breaks the config
 * files writes the saved text back in a finally block.
 */
package com.dorvitra;

import com.dorvitra.client.DailyRewardEditorState;
import com.dorvitra.client.DailyRewardScreen;
import com.dorvitra.client.PlayerState;
import com.dorvitra.data.PermissionManager;
import com.dorvitra.data.PlayerDataManager;
import com.dorvitra.data.RewardConfig;
import com.dorvitra.data.RewardItemData;
import com.dorvitra.data.StreakRewardConfig;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CommandsTest {

    /**
     * Game.run() with no lines runs nothing; calling it makes the JVM initialise Game, whose
     * static block starts the launcher if no earlier test already has.
     */
    @BeforeAll
    static void start() { Game.run(); }

    /**
     * Any name other than the launcher's own joins as a non-local player with op level 0 (see
     * Launcher.console), so it can be a command target but not an admin.
     */
    private static class_3222 join(String name) {
        Game.run("join " + name);
        return Game.player(name);
    }

    /**
     * Goes through PlayerDataManager.load on every call, so tests call it again after a command
     * instead of keeping an earlier object.
     */
    private static PlayerDataManager.PlayerData data(class_3222 p) { return PlayerDataManager.get().load(p); }

    @Test
    void dailyOpensTheCalendarWithTheConfigAndThePlayersData() {
        // The item is set on the server config only. The assertion on DailyRewardEditorState then
        // expects /daily to have sent that config to the client.
        RewardConfig.get().getDay(0, 2).setItems(List.of(new RewardItemData("minecraft:emerald", 4)));
        Game.run("/dailyreward player Player setday 2", "/daily");
        assertInstanceOf(DailyRewardScreen.class, Game.LAUNCHER.client.field_1755);
        assertEquals("minecraft:emerald", DailyRewardEditorState.getDay(0, 2).getItems().get(0).itemId());
        assertEquals(2, PlayerState.getCurrentDay());
    }

    @Test
    void giveHandsOutTheDaysItemsAndRefusesADayOutside1To35() {
        // The second entry has an id that is not an item id. The sum below expects it to add
        // nothing while the 100 stone still arrive.
        RewardConfig.get().getDay(0, 5).setItems(List.of(
                new RewardItemData("minecraft:stone", 100), new RewardItemData("not an id", 1)));
        class_3222 bob = join("Giv");
        Game.run("/dailyreward give Giv 5");
        // Counts are summed over all stacks, so the check holds however the 100 stone are split
        // between stacks.
        assertEquals(100, bob.method_31548().stacks().stream().mapToInt(s -> s.method_7947()).sum());
        // 36 is over the integer argument's upper bound of 35, so the dispatcher answers with the
        // bound message and the command does not run.
        Game.run("/dailyreward give Giv 36");
        assertTrue(Game.lastChat(Game.local()).contains("must not be more than 35"));
        Game.run("/dailyreward give Nobody 5");
        assertEquals("No player was found", Game.lastChat(Game.local()));
    }

    @Test
    void theAdminTreeIsRefusedToAPlayerWhoIsNotAnOp() {
        class_3222 p = join("NotOp");
        // Player is deopped only for the one command and opped again, because later tests in the
        // shared game need Player as an op.
        Game.run("deop Player", "/dailyreward player NotOp setday 9", "op Player");
        // A node whose requirement fails does not match, so the line fails to parse instead of
        // giving a permission message.
        assertTrue(Game.lastChat(Game.local()).startsWith("Unknown or incomplete command"));
        // Day 1 is what a player has before any command changes it, so the setday 9 had no effect.
        assertEquals(1, data(p).currentDay);
    }

    @Test
    void reloadReadsTheEditedFile() throws Exception {
        // The file is not restored afterwards, so the tab name stays "Hiver" for the rest of the
        // run.
        String text = Files.readString(Game.config("rewards.json")).replace("\"Saison 1\"", "\"Hiver\"");
        Files.writeString(Game.config("rewards.json"), text);
        Game.run("/dailyreward reload");
        assertEquals("Hiver", RewardConfig.get().getTabName(0));
    }

    @Test
    void emptyOrBrokenFilesAreReadWithoutFailing() throws Exception {
        // The five current texts are kept in texts[] and written back in the finally block,
        // whatever the assertions do.
        String[] files = {"rewards.json", "streak_rewards.json", "return_rewards.json", "xhour_rewards.json", "permissions.json"};
        String[] texts = new String[files.length];
        for (int i = 0; i < files.length; i++) texts[i] = Files.readString(Game.config(files[i]));
        String day3 = "{\"day\":3,\"items\":[{\"itemId\":\"minecraft:apple\",\"count\":2}]}";
        // Only day 3 of tab1Days is given; the assertion below reads it back as getDay(0, 3), so
        // tab1Days fills tab index 0.
        Files.writeString(Game.config(files[0]), "{\"tab1Days\":[" + day3 + "]}");
        Files.writeString(Game.config(files[1]), "{\"days\":[" + day3 + "]}");
        // One file is empty and the next is cut off mid-array; reload is still expected to report
        // success.
        Files.writeString(Game.config(files[2]), "");
        Files.writeString(Game.config(files[3]), "{\"days\":[");
        // The groups object holds an empty group and a number where a group is expected. The
        // assertion below expects exactly default, vip and mvp afterwards, without elite.
        Files.writeString(Game.config(files[4]), "{\"groups\":{\"elite\":{},\"vip\":2.0}}");
        try {
            Game.run("/dailyreward reload");
            assertEquals("Config rechargée !", Game.lastChat(Game.local()));
            assertEquals("minecraft:apple", RewardConfig.get().getDay(0, 3).getItems().get(0).itemId());
            assertEquals("minecraft:apple", StreakRewardConfig.get().getDay(3).getItems().get(0).itemId());
            assertEquals(java.util.Set.of("default", "vip", "mvp"), PermissionManager.get().getGroups().keySet());
        } finally {
            for (int i = 0; i < files.length; i++) Files.writeString(Game.config(files[i]), texts[i]);
        }
        class_3222 p = join("Cut");
        Game.run("/dailyreward player Cut setday 4");
        try (var players = Files.list(Game.config("players"))) {
            // The player's file is the one whose name contains the player's UUID. It is
            // overwritten with JSON that stops after its first field.
            Files.writeString(players.filter(f -> f.toString().contains(p.method_5667().toString())).findFirst().orElseThrow(), "{\"currentDay\": 4,");
        }
        // A player file that cannot be read is expected to load as fresh data at day 1, not to
        // fail.
        assertEquals(1, data(p).currentDay);
    }

    @Test
    void resetallDeletesEveryPlayersFile() throws Exception {
        class_3222 p = join("Rst");
        // setday first, so the player has a saved file for resetall to delete.
        Game.run("/dailyreward player Rst setday 4");
        Game.run("/dailyreward resetall");
        try (var files = Files.list(Game.config("players"))) { assertEquals(0, files.count()); }
        assertEquals(1, data(p).currentDay);
    }

    @Test
    void statsAndBackupsAnswerInChat() {
        Game.run("/dailyreward stats");
        assertTrue(Game.lastChat(Game.local()).contains("Total claims"));
        Game.run("/dailyreward backups");
        // matches() tests the whole line, so the last chat line must be one backup entry: " -
        // rewards_", any text, then ".json".
        assertTrue(Game.lastChat(Game.local()).matches(" - rewards_.*\\.json"));
    }

    @Test
    void adminShowsTheTargetsCalendarToTheAdmin() {
        join("Tgt");
        Game.run("/dailyreward player Tgt setday 6", "/dailyreward admin Tgt");
        assertInstanceOf(DailyRewardScreen.class, Game.LAUNCHER.client.field_1755);
        // The day shown is the target's 6, not Player's own day, so the screen carries Tgt's data.
        assertEquals(6, PlayerState.getCurrentDay());
    }

    @Test
    void playerInfoSetdayAndSetdaytab1() {
        class_3222 p = join("Inf");
        // setday n marks the days before n as claimed. Day 5 gives claimedDays {1, 2, 3, 4}, and
        // setdaytab1 3 gives claimedDaysTab1 {1, 2}. info then shows the setday value as T1 and
        // the setdaytab1 value as T2.
        Game.run("/dailyreward player Inf setday 5", "/dailyreward player Inf setdaytab1 3", "/dailyreward player Inf info");
        PlayerDataManager.PlayerData d = data(p);
        assertEquals(5, d.currentDay);
        assertEquals(java.util.Set.of(1, 2, 3, 4), d.claimedDays);
        assertEquals(java.util.Set.of(1, 2), d.claimedDaysTab1);
        assertTrue(Game.lastChat(Game.local()).contains("T1: Jour 5 T2: Jour 3"));
    }

    @Test
    void playerResetUncooldownResetstreakAndResetxhour() {
        class_3222 p = join("Rs");
        PlayerDataManager.PlayerData d = data(p);
        // Every field gets a non-zero value and is saved, so each reset below can be seen clearing
        // only its own fields.
        d.currentDay = 8; d.lastClaimTime = 5; d.lastClaimTimeTab1 = 6; d.streak = 4; d.lastStreakTime = 7;
        d.xHourCurrentIndex = 3; d.lastXHourClaimTime = 8;
        PlayerDataManager.get().save(p, d);
        Game.run("/dailyreward player Rs uncooldown", "/dailyreward player Rs resetstreak", "/dailyreward player Rs resetxhour");
        d = data(p);
        // List.equals compares boxed values, so each expected entry must be a Long or an Integer
        // to match the type of its field. currentDay stays 8 because none of the three commands
        // touches it.
        assertEquals(List.of(0L, 0L, 0, 0L, 0, 0L, 8), List.of(d.lastClaimTime, d.lastClaimTimeTab1, d.streak,
                d.lastStreakTime, d.xHourCurrentIndex, d.lastXHourClaimTime, d.currentDay));
        // A full reset brings the day back to 1.
        Game.run("/dailyreward player Rs reset");
        assertEquals(1, data(p).currentDay);
    }

    @Test
    void playerExportThenImportAndItsErrorOnBadJson() {
        class_3222 p = join("Imp");
        Game.run("/dailyreward player Imp export");
        assertTrue(Game.lastChat(Game.local()).contains("\"currentDay\":1"));
        // The import JSON is taken from the rest of the line, spaces included.
        Game.run("/dailyreward player Imp import {\"currentDay\": 12, \"streak\": 3}");
        assertEquals(12, data(p).currentDay);
        assertEquals(3, data(p).streak);
        // This object has no currentDay. It is expected to be answered with "JSON invalide" and to
        // leave the saved data as it was, still day 12.
        Game.run("/dailyreward player Imp import {\"streak\": 3}");
        assertTrue(Game.lastChat(Game.local()).startsWith("JSON invalide"));
        assertEquals(12, data(p).currentDay);
    }

    @Test
    void playerSetgroupChangesTheMultiplier() {
        class_3222 p = join("Grp");
        Game.run("/dailyreward player Grp setgroup mvp");
        assertEquals("mvp", PermissionManager.get().getPlayerGroup(p));
        // The mvp group is expected to carry a multiplier of 3.0.
        assertEquals(3.0, PermissionManager.get().getMultiplier(p));
    }
}
