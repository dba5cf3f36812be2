/*
 * Holds an admin flag and two JSON strings under the id from "dailyreward" and
 * "open_daily_screen". CODEC lists field_48547 and then field_48554 twice, in component order.
 * Swapping the two string accessors would still compile but exchange their contents, so the pairs
 * must stay matched to the constructor order.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

// ── Screen opening ────────────────────────────────────────────────────────────

public record OpenDailyScreenPacket(boolean isAdmin, String rewardConfigJson, String playerDataJson) implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "open_daily_screen");
    public static final class_8710.class_9154<OpenDailyScreenPacket> ID = new class_8710.class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, OpenDailyScreenPacket> CODEC = class_9139.method_56436(
            class_9135.field_48547, OpenDailyScreenPacket::isAdmin,
            class_9135.field_48554, OpenDailyScreenPacket::rewardConfigJson,
            class_9135.field_48554, OpenDailyScreenPacket::playerDataJson,
            OpenDailyScreenPacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
