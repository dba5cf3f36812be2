/*
 * An empty record with the id from "dailyreward" and "open_admin_request". Since there are no
 * fields to carry, CODEC comes from method_56431 around one shared instance, and method_56479
 * returns ID, which wraps PACKET_ID.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

// ── Open admin request ────────────────────────────────────────────────────────

/** Demande au serveur l'ouverture de l'écran d'administration. */
public record OpenAdminRequestPacket() implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "open_admin_request");
    public static final class_8710.class_9154<OpenAdminRequestPacket> ID = new class_8710.class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, OpenAdminRequestPacket> CODEC =
            class_9139.method_56431(new OpenAdminRequestPacket());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
