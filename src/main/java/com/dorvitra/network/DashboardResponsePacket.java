/*
 * Carries one JSON string under the id from "dailyreward" and "dashboard_response". CODEC uses
 * method_56434 with field_48554 for that string. The record neither parses nor checks the text, so
 * its content is whatever the creator passed in.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

// ── Dashboard packets ─────────────────────────────────────────────────────────

public record DashboardResponsePacket(String json) implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "dashboard_response");
    public static final class_8710.class_9154<DashboardResponsePacket> ID = new class_8710.class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, DashboardResponsePacket> CODEC =
            class_9139.method_56434(class_9135.field_48554, DashboardResponsePacket::json, DashboardResponsePacket::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
