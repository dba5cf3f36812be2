/*
 * An empty record under the id from "dailyreward" and "mod_required". Having no components, its
 * CODEC is built by method_56431 from one fixed instance. Unlike every other shown packet, its
 * buffer type is class_2540 rather than class_9129.
 */
package com.dorvitra.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

// ── Mod non installé ──────────────────────────────────────────────────────────

/** Signale au client que le mod est requis. */
public record ModRequiredPacket() implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "mod_required");
    public static final class_8710.class_9154<ModRequiredPacket> ID = new class_8710.class_9154<>(PACKET_ID);
    public static final class_9139<class_2540, ModRequiredPacket> CODEC = class_9139.method_56431(new ModRequiredPacket());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
