// Stand-in for the host (Minecraft 1.21): ClientPlayerEntity, the local player on the client side.
package net.minecraft;

public class class_746 extends class_1657 {
    public String lastSound = "";

    public class_746(String name) { super(name); }

    /** Plays the sound at the player (printed with its id, volume and pitch). */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        lastSound = sound + " " + volume + " " + pitch;
        System.out.println("[sound] " + lastSound);
    }
}
