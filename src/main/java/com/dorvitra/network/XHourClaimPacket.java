/*
 * An empty payload under "dailyreward:xhour_claim". It has no fields, so its arrival alone is the
 * signal.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record XHourClaimPacket() implements class_8710 {

    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "xhour_claim");
    public static final class_9154<XHourClaimPacket> ID = new class_9154<>(PACKET_ID);
    /**
     * The unit codec writes no bytes and decodes to the one instance given here.
     */
    public static final class_9139<class_9129, XHourClaimPacket> CODEC = class_9139.method_56431(new XHourClaimPacket());

    public class_9154<? extends class_8710> method_56479() { return ID; }
}
