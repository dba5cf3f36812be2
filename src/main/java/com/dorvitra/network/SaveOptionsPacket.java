/*
 * Wraps a single options JSON string as a custom payload under the "dailyreward:save_options" id.
 * The text is moved as-is and is not parsed here.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SaveOptionsPacket(String optionsJson) implements class_8710 {

    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "save_options");
    public static final class_9154<SaveOptionsPacket> ID = new class_9154<>(PACKET_ID);
    /**
     * Single-field codec: the string is written, then read back and passed straight to the record
     * constructor.
     */
    public static final class_9139<class_9129, SaveOptionsPacket> CODEC = class_9139.method_56434(
        class_9135.field_48554, SaveOptionsPacket::optionsJson,
        SaveOptionsPacket::new
    );

    public class_9154<? extends class_8710> method_56479() { return ID; }
}
