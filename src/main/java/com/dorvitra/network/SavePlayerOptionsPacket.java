/*
 * Carries two per-player flags as a custom payload under "dailyreward:save_player_options":
 * whether to show a popup and whether to use the menu popup.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SavePlayerOptionsPacket(boolean showPopup, boolean useMenuPopup) implements class_8710 {

    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "save_player_options");
    public static final class_9154<SavePlayerOptionsPacket> ID = new class_9154<>(PACKET_ID);
    /**
     * Both flags use the same boolean codec, so the order here (showPopup, then useMenuPopup) is
     * the only thing that tells them apart on the wire.
     */
    public static final class_9139<class_9129, SavePlayerOptionsPacket> CODEC = class_9139.method_56435(
        class_9135.field_48547, SavePlayerOptionsPacket::showPopup,
        class_9135.field_48547, SavePlayerOptionsPacket::useMenuPopup,
        SavePlayerOptionsPacket::new
    );

    public class_9154<? extends class_8710> method_56479() { return ID; }
}
