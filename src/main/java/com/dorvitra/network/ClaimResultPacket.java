package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Résultat d'une réclamation de récompense.
 *
 * @param success      {@code true} si la réclamation a réussi
 * @param message      message à afficher au joueur
 * @param streak       série du joueur
 * @param streakBonus  {@code true} si un bonus de série est inclus
 */
public record ClaimResultPacket(boolean success, String message, int streak, boolean streakBonus) implements class_8710 {
    /**
     * The id "dailyreward:claim_result" must match on both sides.
     */
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "claim_result");
    public static final class_8710.class_9154<ClaimResultPacket> ID = new class_8710.class_9154<>(PACKET_ID);

    /**
     * Uses the four-field form, one pair more than the three-field packets. The pairs follow
     * record order and end with the constructor.
     */
    public static final class_9139<class_9129, ClaimResultPacket> CODEC = class_9139.method_56905(
            class_9135.field_48547, ClaimResultPacket::success,
            class_9135.field_48554, ClaimResultPacket::message,
            class_9135.field_49675,    ClaimResultPacket::streak,
            class_9135.field_48547, ClaimResultPacket::streakBonus,
            ClaimResultPacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
