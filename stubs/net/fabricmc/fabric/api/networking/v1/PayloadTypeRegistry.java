// Stand-in for the host (Fabric API): PayloadTypeRegistry, the id and codec of each payload, one registry per direction.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one id-to-codec map for each play direction, and writes the id string ahead of the fields.
 */
public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>();

    private final Map<class_2960, class_9139<? super B, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<class_9129> playS2C() { return S2C; }
    public static PayloadTypeRegistry<class_9129> playC2S() { return C2S; }

    /**
     * This returns nothing, unlike Fabric's register, which returns the registered type.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null)
            throw new IllegalArgumentException("Packet type " + id.id() + " is already registered!");
    }

    /** The payload as the bytes of a custom payload packet: its id, then its fields by its codec. */
    @SuppressWarnings("unchecked")
    public byte[] encode(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered in this direction");
        class_9129 buf = class_2540.create();
        class_9135.field_48554.encode(buf, id.toString());
        codec.encode(buf, payload);
        return buf.bytes();
    }

    @SuppressWarnings("unchecked")
    public class_8710 decode(byte[] bytes) {
        class_9129 buf = new class_9129(io.netty.buffer.Unpooled.wrappedBuffer(bytes));
        class_2960 id = class_2960.method_60654(class_9135.field_48554.decode(buf));
        return ((class_9139<class_2540, class_8710>) codecs.get(id)).decode(buf);
    }
}
