// Stand-in for the host (Brigadier): ArgumentType, how one argument is read from the typed line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads the argument from one word, or from the rest of the line when greedy(). */
    T parse(String input) throws CommandSyntaxException;

    default boolean greedy() { return false; }
}
