// Stand-in for the host (Minecraft 1.21): PlayerManager, the players online.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324 {
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    public class_3222 byName(String name) {
        for (class_3222 p : players) if (p.method_5477().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    public List<class_3222> method_14571() { return players; }
    public int method_14574() { return players.size(); }
    /**
     * The maximum player count is fixed at 20 in this stub, unlike the game, where it comes from
     * the server's configured limit.
     */
    public int method_14592() { return 20; }
}
