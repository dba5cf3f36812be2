/*
 * A single-field record holding a tab number, identified by "dailyreward" and "daily_claim". Its
 * CODEC uses method_56434 with one field and accessor pair, field_49675 for the int tab, and
 * method_56479 returns ID, which wraps PACKET_ID.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

// ── Packets C2S ──────────────────────────────────────────────────────────────

/** Demande au serveur de réclamer la récompense du jour. */
public record DailyClaimPacket(int tab) implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "daily_claim");
    public static final class_8710.class_9154<DailyClaimPacket> ID = new class_8710.class_9154<>(PACKET_ID);

    public static final class_9139<class_9129, DailyClaimPacket> CODEC = class_9139.method_56434(
            class_9135.field_49675, DailyClaimPacket::tab, DailyClaimPacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
