// Stand-in for the host (Minecraft 1.21): ServerPlayNetworkHandler, one player's connection to the server.
package net.minecraft;

public class class_3244 {
    public class_3222 field_14140;

    public class_3244(class_3222 player) { this.field_14140 = player; }

    /** Kicks the player with the reason (printed) and removes them from the server. */
    public void method_52396(class_2561 reason) {
        System.out.println("[server] " + field_14140.method_5477().getString() + " was kicked: "
                + class_2561.plain(reason.getString()).replace("\n", " / "));
        field_14140.server.leave(field_14140);
    }
}
