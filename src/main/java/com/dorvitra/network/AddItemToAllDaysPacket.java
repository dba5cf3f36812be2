/*
 * Record carrying an int tab, an item id string and an int count under the id built from
 * "dailyreward" and "add_item_all_days". PACKET_ID feeds ID, which method_56479 returns for every
 * instance. CODEC pairs field_49675 with both ints and field_48554 with the string, in component
 * order.
 */
package com.dorvitra.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record AddItemToAllDaysPacket(int tab, String itemId, int count) implements class_8710 {
    public static final class_2960 PACKET_ID = class_2960.method_60655("dailyreward", "add_item_all_days");
    public static final class_8710.class_9154<AddItemToAllDaysPacket> ID = new class_8710.class_9154<>(PACKET_ID);

    public static final class_9139<class_9129, AddItemToAllDaysPacket> CODEC = class_9139.method_56436(
            class_9135.field_49675, AddItemToAllDaysPacket::tab,
            class_9135.field_48554, AddItemToAllDaysPacket::itemId,
            class_9135.field_49675, AddItemToAllDaysPacket::count,
            AddItemToAllDaysPacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
