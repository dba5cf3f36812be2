// Stand-in for the host (Minecraft 1.21): Entity, here only a named thing with a UUID.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class class_1297 {
    private final String name;
    private final UUID uuid;
    /** What was said to this entity, in order (§ codes removed). */
    public final java.util.List<String> chat = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The UUID comes from the name, as on an offline-mode server, so a name keeps its UUID across runs. */
    protected class_1297(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID method_5667() { return uuid; }

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public boolean method_5687(int level) { return false; }

    /** A chat line to this entity, printed as it happens. */
    public void method_43496(class_2561 message) {
        chat.add(class_2561.plain(message.getString()));
        System.out.println("[chat → " + name + "] " + class_2561.plain(message.getString()));
    }
}
