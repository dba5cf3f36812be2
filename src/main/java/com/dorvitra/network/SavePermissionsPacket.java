/*
 * Sends a permissions JSON string as a custom payload with the id "dailyreward:save_permissions".
 * The codec does not look at the string's contents, so malformed JSON still decodes.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SavePermissionsPacket(String json) implements class_8710 {

    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "save_permissions");
    public static final class_9154<SavePermissionsPacket> ID = new class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, SavePermissionsPacket> CODEC = class_9139.method_56434(
        class_9135.field_48554, SavePermissionsPacket::json,
        SavePermissionsPacket::new
    );

    /**
     * Returns the shared static id, which the networking layer uses to match this payload to its
     * codec.
     */
    public class_9154<? extends class_8710> method_56479() { return ID; }
}
