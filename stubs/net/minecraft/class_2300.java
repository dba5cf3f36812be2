// Stand-in for the host (Minecraft 1.21): EntitySelector, here a player's name as typed.
package net.minecraft;

public record class_2300(String name) {
}
