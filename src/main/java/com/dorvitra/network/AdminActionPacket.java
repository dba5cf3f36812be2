/*
 * A record of two strings and an int, identified by "dailyreward" and "admin_action". CODEC lists
 * the components in declaration order, using field_48554 for both strings and field_49675 for the
 * int, and ends with the canonical constructor. ID wraps PACKET_ID and is what method_56479
 * returns.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Packet générique pour les actions admin simples : une action nommée,
 * l'UUID du joueur ciblé et une valeur entière.
 */
public record AdminActionPacket(String action, String targetUuid, int value) implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "admin_action");
    public static final class_8710.class_9154<AdminActionPacket> ID = new class_8710.class_9154<>(PACKET_ID);

    public static final class_9139<class_9129, AdminActionPacket> CODEC = class_9139.method_56436(
            class_9135.field_48554, AdminActionPacket::action,
            class_9135.field_48554, AdminActionPacket::targetUuid,
            class_9135.field_49675, AdminActionPacket::value,
            AdminActionPacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
