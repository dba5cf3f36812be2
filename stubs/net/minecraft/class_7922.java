// Stand-in for the host (Minecraft 1.21): DefaultedRegistry, a registry that gives its default value for an unknown id.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
}
