/*
 * Carries a tab number and a day-configuration JSON string as one custom network payload,
 * identified by the "dailyreward:save_day_config" id.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SaveDayConfigPacket(int tab, String dayConfigJson) implements class_8710 {

    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "save_day_config");
    public static final class_9154<SaveDayConfigPacket> ID = new class_9154<>(PACKET_ID);
    /**
     * The tab is written before the JSON and read back in that same order into the constructor, so
     * swapping one pair without the other breaks decoding.
     */
    public static final class_9139<class_9129, SaveDayConfigPacket> CODEC = class_9139.method_56435(
        class_9135.field_49675, SaveDayConfigPacket::tab,
        class_9135.field_48554, SaveDayConfigPacket::dayConfigJson,
        SaveDayConfigPacket::new
    );

    public class_9154<? extends class_8710> method_56479() { return ID; }
}
