// Stand-in for the host (Minecraft 1.21): Registry, ids mapped to values, iterable in registration order.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    T method_10223(class_2960 id);

    class_2960 method_10221(T value);
}
