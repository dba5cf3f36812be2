/*
 * Holds a statistics JSON string as a custom payload with the id "dailyreward:stats_response".
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record StatsResponsePacket(String statsJson) implements class_8710 {

    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "stats_response");
    public static final class_9154<StatsResponsePacket> ID = new class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, StatsResponsePacket> CODEC = class_9139.method_56434(
        class_9135.field_48554, StatsResponsePacket::statsJson,
        StatsResponsePacket::new
    );

    /**
     * Every instance returns the same static ID, so all values of this record share one payload
     * channel.
     */
    public class_9154<? extends class_8710> method_56479() { return ID; }
}
