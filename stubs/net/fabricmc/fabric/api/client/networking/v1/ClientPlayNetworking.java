// Stand-in for the host (Fabric API): ClientPlayNetworking, payloads between this client and the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delivers payloads in process: send gives the encoded bytes straight to the integrated server's
 * receiver instead of a connection, and receive runs the handler at once on the calling thread.
 */
public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> receivers = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return receivers.putIfAbsent(type, handler) == null;
    }

    /** Encodes the payload and hands it to the server, as sent by the local player. */
    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        class_3222 player = client.field_1724 == null ? null
                : client.server.method_3760().method_14602(client.field_1724.method_5667());
        if (player == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.playC2S().encode(payload));
    }

    /** A payload from the server, decoded and handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.playS2C().decode(bytes);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) receivers.get(payload.method_56479());
        if (handler == null) return;
        class_310 client = class_310.method_1551();
        handler.receive(payload, new Context() {
            public class_310 client() { return client; }
            public class_746 player() { return client.field_1724; }
            // This is an empty sender, unlike Fabric's, which can reply.
            public PacketSender responseSender() { return new PacketSender() {}; }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();
        class_746 player();
        PacketSender responseSender();
    }
}
