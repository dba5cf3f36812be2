// Stand-in for the host (Minecraft 1.21): MutableText, the literal text that class_2561.method_43470 makes.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;

    class_5250(String text) { this.text = text; }

    @Override public String getString() { return text; }
    @Override public String toString() { return text; }
}
