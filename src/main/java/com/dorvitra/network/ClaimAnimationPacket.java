/*
 * Holds an items text string, a streak flag and a streak day number under the id from
 * "dailyreward" and "claim_animation". CODEC pairs field_48554, field_48547 and field_49675 with
 * those three components in order, and method_56479 reports ID, which wraps PACKET_ID.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ClaimAnimationPacket(String itemsText, boolean isStreak, int streakDay) implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "claim_animation");
    public static final class_8710.class_9154<ClaimAnimationPacket> ID = new class_8710.class_9154<>(PACKET_ID);

    public static final class_9139<class_9129, ClaimAnimationPacket> CODEC = class_9139.method_56436(
            class_9135.field_48554, ClaimAnimationPacket::itemsText,
            class_9135.field_48547, ClaimAnimationPacket::isStreak,
            class_9135.field_49675, ClaimAnimationPacket::streakDay,
            ClaimAnimationPacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
