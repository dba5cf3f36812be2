// Stand-in for the host (Minecraft 1.21): PacketByteBuf, the byte buffer a packet is written to; backed by netty.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class class_2540 {
    public final ByteBuf buf;

    public class_2540(ByteBuf buf) { this.buf = buf; }

    public static class_9129 create() { return new class_9129(Unpooled.buffer()); }

    public byte[] bytes() {
        byte[] out = new byte[buf.readableBytes()];
        buf.getBytes(buf.readerIndex(), out);
        return out;
    }
}
