/*
 * Wraps a streak-configuration JSON string in a custom payload with the id
 * "dailyreward:save_streak_config".
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SaveStreakConfigPacket(String streakJson) implements class_8710 {

    /**
     * The namespace and path together form the payload id. Both ends must register the same pair
     * for this record to be decoded.
     */
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "save_streak_config");
    public static final class_9154<SaveStreakConfigPacket> ID = new class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, SaveStreakConfigPacket> CODEC = class_9139.method_56434(
        class_9135.field_48554, SaveStreakConfigPacket::streakJson,
        SaveStreakConfigPacket::new
    );

    public class_9154<? extends class_8710> method_56479() { return ID; }
}
