/*
 * Carries an xhour configuration JSON string as a custom payload under
 * "dailyreward:save_xhour_config".
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SaveXHourConfigPacket(String json) implements class_8710 {

    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "save_xhour_config");
    public static final class_9154<SaveXHourConfigPacket> ID = new class_9154<>(PACKET_ID);
    /**
     * The string codec writes the text as length-prefixed UTF-8 and reads it back into the
     * record's json field.
     */
    public static final class_9139<class_9129, SaveXHourConfigPacket> CODEC = class_9139.method_56434(
        class_9135.field_48554, SaveXHourConfigPacket::json,
        SaveXHourConfigPacket::new
    );

    public class_9154<? extends class_8710> method_56479() { return ID; }
}
