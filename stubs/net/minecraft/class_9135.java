// Stand-in for the host (Minecraft 1.21): PacketCodecs, the codecs of plain values (BOOL, STRING, INTEGER).
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface class_9135 {
    class_9139<class_2540, Boolean> field_48547 = new class_9139<>() {
        public Boolean decode(class_2540 b) { return b.buf.readBoolean(); }
        public void encode(class_2540 b, Boolean value) { b.buf.writeBoolean(value); }
    };

    /** A VarInt byte length, then UTF-8; at most 32767 characters, as the game allows. */
    class_9139<class_2540, String> field_48554 = new class_9139<>() {
        public String decode(class_2540 b) {
            int length = readVarInt(b.buf);
            // A too-long string throws IllegalStateException in this stub, unlike the game's
            // string codec, which throws Netty's DecoderException when reading and
            // EncoderException when writing.
            if (length > 32767 * 3) throw new IllegalStateException("String too long: " + length + " bytes");
            String s = b.buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
            if (s.length() > 32767) throw new IllegalStateException("String too long: " + s.length() + " > 32767");
            return s;
        }
        public void encode(class_2540 b, String value) {
            if (value.length() > 32767) throw new IllegalStateException("String too big (was " + value.length() + " characters, max 32767)");
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            writeVarInt(b.buf, bytes.length);
            b.buf.writeBytes(bytes);
        }
    };

    /** Four bytes, big-endian. */
    class_9139<class_2540, Integer> field_49675 = new class_9139<>() {
        public Integer decode(class_2540 b) { return b.buf.readInt(); }
        public void encode(class_2540 b, Integer value) { b.buf.writeInt(value); }
    };

    private static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    private static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }
}
