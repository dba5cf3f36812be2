// Stand-in for the host (Minecraft 1.21): Item, one kind of item, known by its translation key.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final String translationKey;

    public class_1792(String translationKey) { this.translationKey = translationKey; }

    public String method_7876() { return translationKey; }
}
