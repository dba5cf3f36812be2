package com.dorvitra;

import com.dorvitra.data.RewardConfig;
import com.dorvitra.network.OpenAdminRequestPacket;
import com.dorvitra.network.OpenAdminScreenPacket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

/**
 * Le client envoie OpenAdminRequestPacket.
 * Le serveur vérifie le niveau OP puis répond avec la config complète.
 */
public class AdminOpenHandler {

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(OpenAdminRequestPacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                // A sender failing method_5687(2) gets no reply at all, so the full config JSON
                // only reaches players who pass this check.
                if (!player.method_5687(2)) return;
                // Envoie la config complète au client via OpenAdminScreenPacket
                ServerPlayNetworking.send(player, new OpenAdminScreenPacket(
                        RewardConfig.get().toJson()
                ));
            });
        });
    }
}
