// Stand-in for the host (Minecraft 1.21): TextRenderer, here a fixed 6 units per character; § codes take none.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        String plain = class_2561.plain(text);
        return 6 * plain.codePointCount(0, plain.length());
    }
}
