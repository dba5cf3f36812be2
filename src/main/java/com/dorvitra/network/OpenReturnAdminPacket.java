/*
 * Carries one JSON string under the id from "dailyreward" and "open_return_admin". Its CODEC, from
 * method_56434, pairs field_48554 with json, and method_56479 returns ID, which wraps PACKET_ID.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record OpenReturnAdminPacket(String json) implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "open_return_admin");
    public static final class_8710.class_9154<OpenReturnAdminPacket> ID = new class_8710.class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, OpenReturnAdminPacket> CODEC = class_9139.method_56434(
            class_9135.field_48554, OpenReturnAdminPacket::json, OpenReturnAdminPacket::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
