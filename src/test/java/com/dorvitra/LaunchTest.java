/*
 * Checks that starting the game writes the four reward files and a permissions.json with the three
 * groups default, vip and mvp. Game.config's first use starts the launcher.
 */
package com.dorvitra;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LaunchTest {

    @Test
    void startingByTheLauncherWritesTheConfigFiles() throws Exception {
        for (String f : new String[]{"rewards.json", "streak_rewards.json", "return_rewards.json", "xhour_rewards.json"})
            assertTrue(Files.exists(Game.config(f)), f);
        assertEquals(Set.of("default", "vip", "mvp"), Game.json("permissions.json").getAsJsonObject("groups").keySet());
    }
}
