/*
 * Carries a single streakJson string under the id from "dailyreward" and "open_streak_admin".
 * CODEC pairs field_48554 with that component via method_56434, and the record stores the text
 * without parsing it.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record OpenStreakAdminPacket(String streakJson) implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "open_streak_admin");
    public static final class_8710.class_9154<OpenStreakAdminPacket> ID = new class_8710.class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, OpenStreakAdminPacket> CODEC = class_9139.method_56434(
            class_9135.field_48554, OpenStreakAdminPacket::streakJson, OpenStreakAdminPacket::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
