/*
 * Holds two JSON strings, xHourConfigJson and playerDataJson, plus an admin flag, under the id
 * from "dailyreward" and "open_xhour_screen". Here the flag comes last, unlike
 * OpenDailyScreenPacket, and CODEC follows that same order. Both string pairs use field_48554, so
 * only their position keeps them apart.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

// ── X-Hour packets ────────────────────────────────────────────────────────────

public record OpenXHourScreenPacket(String xHourConfigJson, String playerDataJson, boolean isAdmin) implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "open_xhour_screen");
    public static final class_8710.class_9154<OpenXHourScreenPacket> ID = new class_8710.class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, OpenXHourScreenPacket> CODEC = class_9139.method_56436(
            class_9135.field_48554, OpenXHourScreenPacket::xHourConfigJson,
            class_9135.field_48554, OpenXHourScreenPacket::playerDataJson,
            class_9135.field_48547, OpenXHourScreenPacket::isAdmin,
            OpenXHourScreenPacket::new
    );
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
