/*
 * Sends a return-configuration JSON string as a custom payload identified by
 * "dailyreward:save_return_config".
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SaveReturnConfigPacket(String json) implements class_8710 {

    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "save_return_config");
    public static final class_9154<SaveReturnConfigPacket> ID = new class_9154<>(PACKET_ID);
    /**
     * Encodes only the one string field, and decoding rebuilds the record from it. Adding a record
     * component means switching this to a tuple codec with more fields.
     */
    public static final class_9139<class_9129, SaveReturnConfigPacket> CODEC = class_9139.method_56434(
        class_9135.field_48554, SaveReturnConfigPacket::json,
        SaveReturnConfigPacket::new
    );

    public class_9154<? extends class_8710> method_56479() { return ID; }
}
