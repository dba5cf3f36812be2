/*
 * Carries a title and subtitle as a custom payload under "dailyreward:show_title". Both are plain
 * strings, not formatted text components.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ShowTitlePacket(String title, String subtitle) implements class_8710 {

    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "show_title");
    public static final class_9154<ShowTitlePacket> ID = new class_9154<>(PACKET_ID);
    /**
     * The title is encoded before the subtitle and decoded in that order. Swapping the two lines
     * would silently exchange them, since both use the same string codec.
     */
    public static final class_9139<class_9129, ShowTitlePacket> CODEC = class_9139.method_56435(
        class_9135.field_48554, ShowTitlePacket::title,
        class_9135.field_48554, ShowTitlePacket::subtitle,
        ShowTitlePacket::new
    );

    public class_9154<? extends class_8710> method_56479() { return ID; }
}
