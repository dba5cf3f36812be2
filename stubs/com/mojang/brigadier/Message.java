// Stand-in for the host (Brigadier): Message, a text that can be shown to the sender.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
