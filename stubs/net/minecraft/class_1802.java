// Stand-in for the host (Minecraft 1.21): Items, the item constants the project names.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = new class_1792("block.minecraft.air");
}
