package com.dorvitra;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Launcher;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_8710;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** The project started once per test JVM by the launcher's path, in a fresh game folder. */
final class Game {
    static final Path DIR;
    static final Launcher LAUNCHER;

    static {
        try {
            DIR = Files.createTempDirectory("game");
            LAUNCHER = Launcher.start(DIR, "Player");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static Path config(String file) { return DIR.resolve("config/dailyreward").resolve(file); }

    static JsonObject json(String file) throws Exception {
        return JsonParser.parseString(Files.readString(config(file))).getAsJsonObject();
    }

    /** Console lines, each run as the launcher runs it. */
    static void run(String... lines) { for (String line : lines) LAUNCHER.console(line); }

    /** A payload from the local player's client, as a screen sends it. */
    static void send(class_8710 payload) {
        ClientPlayNetworking.send(payload);
        LAUNCHER.server.runTasks();
    }

    static void open(class_437 screen) {
        LAUNCHER.client.method_1507(screen);
        LAUNCHER.server.runTasks();
    }

    static class_437 screen() { return LAUNCHER.client.field_1755; }

    /** What the open screen draws in one frame. */
    static List<class_332.Drawn> frame() {
        class_332 context = new class_332();
        screen().method_25394(context, -1, -1, 0f);
        return context.drawn;
    }

    static List<String> texts() { return frame().stream().map(class_332.Drawn::text).toList(); }

    /** Clicks the n-th (from 0) place where the open screen draws this text, as a player does with `click X Y`. */
    static void click(String label, int n) {
        class_332.Drawn d = frame().stream().filter(t -> t.text().equals(label)).skip(n).findFirst()
                .orElseThrow(() -> new AssertionError("no \"" + label + "\" on " + screen().getClass().getSimpleName() + ": " + texts()));
        run("click " + d.x() + " " + d.y());
    }

    static void click(String label) { click(label, 0); }

    /** In an open item picker: searches, selects the first match, sets its quantity with "+" and "-", adds it to the list. */
    static void pick(String search, int plus, int minus) {
        var field = frame().stream().filter(t -> t.text().equals("Recherche :")).findFirst().orElseThrow();
        run("click " + (field.x() - 20) + " " + (field.y() + 12), "type " + search);
        var first = frame().stream().filter(t -> t.kind().equals("item")).findFirst().orElseThrow();
        run("click " + first.x() + " " + first.y());
        for (int i = 0; i < plus; i++) click("+");
        for (int i = 0; i < minus; i++) click("-");
        click("+ Ajouter à la liste");
    }

    static class_3222 player(String name) { return LAUNCHER.server.method_3760().byName(name); }

    static class_3222 local() { return player("Player"); }

    static String lastChat(class_3222 p) { List<String> c = p.chat; return c.isEmpty() ? "" : c.get(c.size() - 1); }
}
