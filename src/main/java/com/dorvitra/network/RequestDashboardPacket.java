/*
 * An empty record with the id from "dailyreward" and "request_dashboard". With nothing to encode,
 * CODEC is built by method_56431 from one fixed instance, and ID wraps PACKET_ID for method_56479.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

// ── Stats & Dashboard packets ─────────────────────────────────────────────────

public record RequestDashboardPacket() implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "request_dashboard");
    public static final class_8710.class_9154<RequestDashboardPacket> ID = new class_8710.class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, RequestDashboardPacket> CODEC =
            class_9139.method_56431(new RequestDashboardPacket());
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
