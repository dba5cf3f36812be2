/*
 * An empty record identified by "dailyreward" and "request_stats". Its CODEC is method_56431 over
 * one fixed instance, and method_56479 returns ID, which wraps PACKET_ID.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RequestStatsPacket() implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "request_stats");
    public static final class_8710.class_9154<RequestStatsPacket> ID = new class_8710.class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, RequestStatsPacket> CODEC =
            class_9139.method_56431(new RequestStatsPacket());
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
