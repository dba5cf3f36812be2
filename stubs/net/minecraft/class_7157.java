// Stand-in for the host (Minecraft 1.21): CommandRegistryAccess, handed to command registration (unused here).
package net.minecraft;

public interface class_7157 {
}
