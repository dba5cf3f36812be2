/*
 * Carries a single rewardConfigJson string under the id from "dailyreward" and
 * "open_admin_screen". CODEC pairs field_48554 with that component through method_56434, and the
 * string is held as given, with no parsing in this record.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Ouvre le Screen d'administration. */
public record OpenAdminScreenPacket(String rewardConfigJson) implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "open_admin_screen");
    public static final class_8710.class_9154<OpenAdminScreenPacket> ID = new class_8710.class_9154<>(PACKET_ID);
    public static final class_9139<class_9129, OpenAdminScreenPacket> CODEC = class_9139.method_56434(
            class_9135.field_48554, OpenAdminScreenPacket::rewardConfigJson, OpenAdminScreenPacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
