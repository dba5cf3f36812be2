/*
 * Packs player data, serialized as JSON text, into a custom payload under
 * "dailyreward:sync_player_data".
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SyncPlayerDataPacket(String playerDataJson) implements class_8710 {

    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "sync_player_data");
    public static final class_9154<SyncPlayerDataPacket> ID = new class_9154<>(PACKET_ID);
    /**
     * One string codec handles the whole player record, so any change to the data's shape lives
     * inside the JSON, not in this wire format.
     */
    public static final class_9139<class_9129, SyncPlayerDataPacket> CODEC = class_9139.method_56434(
        class_9135.field_48554, SyncPlayerDataPacket::playerDataJson,
        SyncPlayerDataPacket::new
    );

    public class_9154<? extends class_8710> method_56479() { return ID; }
}
