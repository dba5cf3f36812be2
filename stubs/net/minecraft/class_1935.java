// Stand-in for the host (Minecraft 1.21): ItemConvertible, anything that stands for an item.
package net.minecraft;

public interface class_1935 {
}
