/*
 * Holds only an int tab under the id from "dailyreward" and "reset_all_days". CODEC pairs
 * field_49675 with tab via method_56434, the same layout as DailyClaimPacket but under a different
 * id.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ResetAllDaysPacket(int tab) implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "reset_all_days");
    public static final class_8710.class_9154<ResetAllDaysPacket> ID = new class_8710.class_9154<>(PACKET_ID);

    public static final class_9139<class_9129, ResetAllDaysPacket> CODEC = class_9139.method_56434(
            class_9135.field_49675, ResetAllDaysPacket::tab, ResetAllDaysPacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
