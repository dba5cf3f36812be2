// Stand-in for the host (Minecraft 1.21): Text, a chat component; here a plain string with § codes.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /** The text without its § formatting codes, as a player reads it. */
    static String plain(String text) {
        return text.replaceAll("§.", "");
    }
}
