/*
 * Client-side setup that receives server packets, loads their JSON into the static editor and
 * player-state holders, opens reward screens and plays the claim sound. Each receiver hands its
 * work to the client executor, so state changes and screen opening happen on the client thread
 * rather than inside the network callback. Claim animations are queued in a shared static list by
 * one receiver and drained by a HUD render callback. That callback advances, draws and removes
 * them each frame while no screen is open.
 */
package com.dorvitra.client;

import com.dorvitra.network.ClaimAnimationPacket;
import com.dorvitra.network.ClaimResultPacket;
import com.dorvitra.network.DashboardResponsePacket;
import com.dorvitra.network.ModRequiredPacket;
import com.dorvitra.network.OpenAdminScreenPacket;
import com.dorvitra.network.OpenDailyScreenPacket;
import com.dorvitra.network.OpenReturnAdminPacket;
import com.dorvitra.network.OpenStreakAdminPacket;
import com.dorvitra.network.OpenXHourScreenPacket;
import com.dorvitra.network.PlayerListResponsePacket;
import com.dorvitra.network.ShowTitlePacket;
import com.dorvitra.network.StatsResponsePacket;
import com.dorvitra.network.SyncPlayerDataPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class DailyRewardClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {

        // Replaces the client's cached player data with the JSON sent by the server; nothing is
        // drawn here.
        ClientPlayNetworking.registerGlobalReceiver(SyncPlayerDataPacket.ID,
                (payload, ctx) -> ctx.client().execute(() ->
                        PlayerState.loadFromJson(payload.playerDataJson())));

        ClientPlayNetworking.registerGlobalReceiver(OpenDailyScreenPacket.ID,
                (payload, ctx) -> ctx.client().execute(() -> {
                    // The reward config and player data are loaded before the screen is
                    // constructed, so the new DailyRewardScreen reads the fresh values; the
                    // isAdmin flag from the packet is passed to it.
                    DailyRewardEditorState.loadFromJson(payload.rewardConfigJson());
                    PlayerState.loadFromJson(payload.playerDataJson());
                    ctx.client().method_1507(new DailyRewardScreen(payload.isAdmin()));
                }));

        ClientPlayNetworking.registerGlobalReceiver(OpenAdminScreenPacket.ID,
                (payload, ctx) -> ctx.client().execute(() -> {
                    // Only the reward config is refreshed here; player data is left as it was
                    // before the admin screen is created.
                    DailyRewardEditorState.loadFromJson(payload.rewardConfigJson());
                    ctx.client().method_1507(new DailyAdminScreen());
                }));

        // The streak and return receivers only load their editor state; no screen is opened by
        // these two handlers.
        ClientPlayNetworking.registerGlobalReceiver(OpenStreakAdminPacket.ID,
                (payload, ctx) -> ctx.client().execute(() -> StreakEditorState.loadFromJson(payload.streakJson())));

        ClientPlayNetworking.registerGlobalReceiver(OpenReturnAdminPacket.ID,
                (payload, ctx) -> ctx.client().execute(() -> ReturnEditorState.loadFromJson(payload.json())));

        ClientPlayNetworking.registerGlobalReceiver(OpenXHourScreenPacket.ID,
                (payload, ctx) -> ctx.client().execute(() -> {
                    // Loads both the hourly config and the player data but opens no screen itself.
                    XHourEditorState.loadFromJson(payload.xHourConfigJson());
                    PlayerState.loadFromJson(payload.playerDataJson());
                }));

        // The player list, stats and dashboard responses are each handed unchanged as JSON to a
        // static receiver on the matching admin screen.
        ClientPlayNetworking.registerGlobalReceiver(PlayerListResponsePacket.ID,
                (payload, ctx) -> ctx.client().execute(() ->
                        DailyAdminPlayerListScreen.receiveData(payload.json())));

        ClientPlayNetworking.registerGlobalReceiver(StatsResponsePacket.ID,
                (payload, ctx) -> ctx.client().execute(() ->
                        DailyAdminStatsScreen.receiveStats(payload.statsJson())));

        ClientPlayNetworking.registerGlobalReceiver(DashboardResponsePacket.ID,
                (payload, ctx) -> ctx.client().execute(() ->
                        DailyAdminDashboardScreen.receiveData(payload.json())));

        // Affiche un title/subtitle via la HUD (pas de son)
        ClientPlayNetworking.registerGlobalReceiver(ShowTitlePacket.ID,
                (payload, ctx) -> ctx.client().execute(() -> {
                    // The payload title and subtitle are wrapped as literal text, so formatting is
                    // whatever the strings themselves contain.
                    class_310 mc = ctx.client();

                    mc.field_1705.method_34004(class_2561.method_43470(payload.title()));
                    mc.field_1705.method_34002(class_2561.method_43470(payload.subtitle()));
                }));

        // Son personnalisé de réclamation, repli sur le son de level-up
        ClientPlayNetworking.registerGlobalReceiver(ClaimResultPacket.ID,
                (payload, ctx) -> ctx.client().execute(() -> {
                    // A failed claim plays nothing here; only a successful one triggers the sound.
                    if (payload.success()) {
                        class_310 mc = ctx.client();
                        if (mc.field_1724 != null) {
                            try {
                                // The sound id, volume and pitch come from the last reward config
                                // loaded by the open-screen receivers, or from the editor-state
                                // defaults if none has arrived.
                                String soundId = DailyRewardEditorState.getClaimSound();
                                class_2960 soundIdentifier = class_2960.method_60654(soundId);
                                // A parsable id that names no registered sound yields null and
                                // falls through to the fallback below, while a malformed id throws
                                // and reaches the catch block.
                                class_3414 soundEvent = class_7923.field_41172.method_10223(soundIdentifier);
                                if (soundEvent != null) {
                                    mc.field_1724.method_5783(
                                            soundEvent,
                                            DailyRewardEditorState.getClaimSoundVolume(),
                                            DailyRewardEditorState.getClaimSoundPitch()
                                    );
                                } else {
                                    mc.field_1724.method_5783(class_3417.field_14709, 1.0f, 1.0f);
                                }
                            } catch (Exception e) {
                                // The player is checked again because the catch can be reached
                                // from any line of the try block.
                                if (mc.field_1724 != null) {
                                    mc.field_1724.method_5783(class_3417.field_14709, 1.0f, 1.0f);
                                }
                            }
                        }
                        // L'animation est lancée séparément par ClaimAnimationPacket
                    }
                }));

        // Lance l'animation de réclamation dans le HUD
        ClientPlayNetworking.registerGlobalReceiver(ClaimAnimationPacket.ID,
                (payload, ctx) -> ctx.client().execute(() ->
                        animations.add(new ClaimAnimation(payload.itemsText(), payload.isStreak(), payload.streakDay()))
                ));

        // Handler pour ModRequiredPacket - réponse au ping du serveur
        ClientPlayNetworking.registerGlobalReceiver(ModRequiredPacket.ID,
                (payload, ctx) -> {
                    // Répondre au serveur pour confirmer la présence du mod
                    ctx.client().execute(() -> {
                        // Answers with a new empty ModRequiredPacket so the server sees that this
                        // client has the mod installed.
                        ClientPlayNetworking.send(new ModRequiredPacket());
                    });
                });

        // ═══ ANIMATION PERMANENTE via HudRenderCallback ═══════════════════════
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> {
            // Runs on every HUD frame; because it returns while a screen is open, animations are
            // neither advanced nor drawn then and resume where they stopped once the screen
            // closes.
            class_310 mc = class_310.method_1551();

            // Ne pas afficher si un écran est ouvert
            if (mc.field_1755 != null) return;

            // An explicit iterator is used so finished animations can be removed while the list is
            // being walked.
            Iterator<ClaimAnimation> it = animations.iterator();
            while (it.hasNext()) {
                ClaimAnimation anim = it.next();
                // The tick is applied before drawing, so the first frame already has ticks at 1
                // and the 80th frame removes the animation without drawing it.
                anim.tick();
                if (anim.isDone()) {
                    it.remove();
                    continue;
                }
                anim.render(graphics, mc, tickDelta.method_60636());
            }
        });
    }

    // ─── Gestionnaire d'animations de réclamation ─────────────────────────────
    private static final List<ClaimAnimation> animations = new ArrayList<>();

    /**
     * One instance per claim animation packet; several can run at once and are drawn at the same
     * position in arrival order.
     */
    @Environment(EnvType.CLIENT)
    private static class ClaimAnimation {
        private final String text;
        private final boolean isStreak;
        private final int streakDay;
        /**
         * Advanced once per rendered HUD frame, not per game tick, so how long the animation lasts
         * depends on the frame rate.
         */
        private int ticks = 0;
        // Nombre d'images rendues avant la fin de l'animation
        private static final int DURATION = 80;

        ClaimAnimation(String text, boolean isStreak, int streakDay) {
            this.text = text;
            this.isStreak = isStreak;
            this.streakDay = streakDay;
        }

        void tick() { ticks++; }
        boolean isDone() { return ticks >= DURATION; }

        void render(class_332 g, class_310 mc, float delta) {
            // Progress runs from 0.0125 to 0.9875; alpha stays 255 up to progress 0.7, then falls
            // linearly, e.g. ticks 68 gives progress 0.85 and alpha 255 × (1 − 0.15/0.3) = 127.
            float progress = (float) ticks / DURATION;
            // Fade out dans les 30% dernières ticks
            int alpha = (int)(255 * (1f - Math.max(0, progress - 0.7f) / 0.3f));
            if (alpha <= 0) return;

            int screenW = mc.method_22683().method_4486();
            int screenH = mc.method_22683().method_4502();
            // The vertical anchor starts at a quarter of the scaled height and rises 30 pixels
            // over the run, e.g. height 480 starts near 120 and is at 105 when progress is 0.5.
            int cx = screenW / 2;
            // Position: à 25% de la hauteur, remonte au fil de l'animation
            int cy = (int)(screenH * 0.25f - progress * 30f);

            // Scale brief at start
            float scale = progress < 0.1f ? progress / 0.1f : 1f;

            // Saves the pose, moves the origin to the anchor and applies the grow-in scale, which
            // climbs from 0 to 1 over the first tenth, e.g. tick 4 gives scale 0.5.
            g.method_51448().method_22903();
            g.method_51448().method_46416(cx, cy, 0);
            g.method_51448().method_22905(scale, scale, 1f);

            // Streak claims show the streak day number; other claims show the generic confirmation
            // line.
            String mainText = isStreak ? "§6🔥 +SÉRIE x" + streakDay + " !" : "§a✔ Récompense réclamée !";
            int tw = mc.field_1772.method_1727(mainText);

            // Texte principal avec ombre
            int col = (alpha << 24) | 0xFFFFFF;
            // Alpha is placed in the top byte over white, e.g. alpha 127 gives 0x7FFFFFFF; drawing
            // at minus half the measured width centres the line on the origin.
            g.method_51439(mc.field_1772, class_2561.method_43470(mainText), -tw/2, 0, col, true);

            // Sous-texte (items) si présent
            if (!text.isBlank() && text.length() < 60) {
                // Text of 60 characters or more is skipped entirely; 41 to 59 characters are cut
                // to the first 38 plus an ellipsis, so 50 characters become 41.
                String sub = text.length() > 40 ? text.substring(0, 38) + "..." : text;
                int sw = mc.field_1772.method_1727(sub);
                g.method_51439(mc.field_1772, class_2561.method_43470("§7" + sub), -sw/2, 12, (alpha << 24) | 0xAAAAAA, true);
            }

            // Restores the pose saved before drawing so the translation and scale do not leak into
            // later HUD rendering.
            g.method_51448().method_22909();
        }
    }
}
