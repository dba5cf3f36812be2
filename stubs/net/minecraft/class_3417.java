// Stand-in for the host (Minecraft 1.21): SoundEvents, the sound constants the project names.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14709 = class_7923.field_41172.method_10223(
            class_2960.method_60654("minecraft:entity.player.levelup"));
}
