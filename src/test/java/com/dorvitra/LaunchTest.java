package com.dorvitra;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Launcher;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LaunchTest {

    @Test
    void startingByTheLauncherWritesTheConfigFiles() throws Exception {
        Path game = Files.createTempDirectory("game");
        Launcher.start(game, "Player");

        Path dir = game.resolve("config/dailyreward");
        for (String f : new String[]{"rewards.json", "streak_rewards.json", "return_rewards.json", "xhour_rewards.json"})
            assertTrue(Files.exists(dir.resolve(f)), f);
        JsonObject groups = JsonParser.parseString(Files.readString(dir.resolve("permissions.json")))
                .getAsJsonObject().getAsJsonObject("groups");
        assertEquals(java.util.Set.of("default", "vip", "mvp"), groups.keySet());
    }
}
