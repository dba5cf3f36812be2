// Stand-in for the host (Minecraft 1.21): RegistryByteBuf, the buffer that play packets are written to.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf buf) { super(buf); }
}
