// Stand-in for the host (Minecraft 1.21): RenderTickCounter, the time of the last frame.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    float method_60636();
}
