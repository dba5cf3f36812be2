/*
 * Shows a read-only statistics window for the daily reward. Opening it sends a RequestStatsPacket.
 * The server's JSON reply reaches the static receiveStats, which fills the fields of the screen
 * held in CURRENT and clears loading. method_25394 then draws the totals, the busiest day and a
 * 35-column bar chart in a fixed 460x360 logical space that is scaled and centred. Clicks are
 * mapped back into that space to hit Actualiser, which asks for the data again, or Fermer, which
 * returns to the parent screen.
 */
package com.dorvitra.client;

import com.dorvitra.network.RequestStatsPacket;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class DailyAdminStatsScreen extends class_437 {

    /**
     * Logical window size; all drawing and hit boxes use these units, multiplied by renderScale on
     * screen.
     */
    private static final int LOG_W = 460, LOG_H = 360;
    /**
     * Width in physical pixels the window aims for before it is capped to fit the screen.
     */
    private static final int TARGET_PIXELS = 850;

    private final class_437 parent;
    private float renderScale;
    private int winX, winY;

    /**
     * Button rectangles in logical units, set in method_25426 and used by both drawing and click
     * handling.
     */
    private int closeX, closeY, closeW, closeH;
    private int refreshX, refreshY, refreshW, refreshH;

    // Données
    private int totalClaims = 0;
    private int uniquePlayers = 0;
    /**
     * Stays -1 when no day in the last reply had a positive count.
     */
    private int mostDay = -1;
    private int mostCount = 0;
    /**
     * Day number to claim count as sent by the server; days absent from the reply are drawn as
     * empty bars.
     */
    private final Map<Integer, Integer> claimsPerDay = new LinkedHashMap<>();
    /**
     * While true, method_25394 shows the loading text instead of the stats; Actualiser sets it
     * again until the next reply.
     */
    private boolean loading = true;

    /**
     * Set in method_25426 and cleared when the screen closes or goes back. receiveStats drops any
     * reply that arrives while it is null, so a reply for a closed screen is ignored.
     */
    private static DailyAdminStatsScreen CURRENT = null;

    // Reçoit les stats envoyées par le serveur (JSON)
    public static void receiveStats(String json) {
        if (CURRENT == null) return;
        try {
            // Any failure while parsing (bad JSON, a non-numeric day key, a wrong value type) is
            // printed by the catch, and loading keeps its previous value.
            JsonObject obj = new Gson().fromJson(json, JsonObject.class);
            CURRENT.totalClaims   = obj.has("totalClaims")   ? obj.get("totalClaims").getAsInt()   : 0;
            CURRENT.uniquePlayers = obj.has("uniquePlayers") ? obj.get("uniquePlayers").getAsInt() : 0;
            // Old per-day data and the busiest-day result are reset before parsing, so a refresh
            // never mixes two replies.
            CURRENT.claimsPerDay.clear(); CURRENT.mostDay = -1; CURRENT.mostCount = 0;
            if (obj.has("claimsPerDay")) {
                JsonObject cpd = obj.getAsJsonObject("claimsPerDay");
                // mx starts at 0 and the test is strictly greater, so zero counts never win and a
                // tie keeps the earlier key; e.g. {"3":4,"9":4} gives mostDay 3 and mostCount 4.
                int mx = 0;
                for (Map.Entry<String, JsonElement> e : cpd.entrySet()) {
                    // Keys must be day numbers written as strings; anything else throws here and
                    // aborts the rest of the reply.
                    int d = Integer.parseInt(e.getKey());
                    int cnt = e.getValue().getAsInt();
                    CURRENT.claimsPerDay.put(d, cnt);
                    if (cnt > mx) { mx = cnt; CURRENT.mostDay = d; CURRENT.mostCount = cnt; }
                }
            }
            CURRENT.loading = false;
        } catch (Exception e) { e.printStackTrace(); }
    }

    public DailyAdminStatsScreen(class_437 parent) {
        super(class_2561.method_43470("Statistiques DailyReward"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Registers this instance as the target of receiveStats before the request goes out.
        CURRENT = this;
        double guiScale = field_22787.method_22683().method_4495();
        // Example: GUI scale 2 gives 850/2/460 ≈ 0.924; on a 960x540 scaled screen the caps are ≈
        // 1.77 and ≈ 1.28, so 0.924 is kept.
        renderScale = (float)(TARGET_PIXELS / guiScale) / LOG_W;
        renderScale = Math.min(renderScale, Math.min(
            field_22789 * 0.85f / LOG_W,
            field_22790 * 0.85f / LOG_H
        ));
        // Centres the scaled window; with the numbers above, (960 - 425) / 2 = 267.
        winX = (field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (field_22790 - (int)(LOG_H * renderScale)) / 2;

        closeW = 60; closeH = 14;
        // Both buttons sit 22 units above the bottom edge: Fermer spans x 388–448 and Actualiser
        // spans x 12–92, each 14 tall.
        closeX = LOG_W - closeW - 12; closeY = LOG_H - 22;
        refreshW = 80; refreshH = 14;
        refreshX = 12; refreshY = LOG_H - 22;

        // Demander les stats au serveur
        ClientPlayNetworking.send(new RequestStatsPacket());
    }

    /**
     * Clearing CURRENT makes replies that arrive later get dropped.
     */
    @Override public void method_25419() { CURRENT = null; super.method_25419(); }
    @Override public boolean method_25421() { return false; }
    /**
     * Left empty, so nothing is drawn behind the window here.
     */
    @Override public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Converts the mouse into logical units for hover tests; e.g. mouseX 300 with winX 267 and
        // scale 0.924 gives lmx 35.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        // Everything up to the matching pop is drawn in logical units through this translate and
        // scale.
        g.method_51448().method_22903();
        g.method_51448().method_46416(winX, winY, 0);
        g.method_51448().method_22905(renderScale, renderScale, 1f);

        // Fond
        g.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        g.method_25294(0, 0, LOG_W, 30, 0xFF232733);
        drawBorder(g, 0, 0, LOG_W, LOG_H, 1, 0xFF3A4052);

        // Titre
        g.method_27534(field_22793, field_22785, LOG_W/2, 10, 0xFFFFFF);

        if (loading) {
            g.method_27534(field_22793, class_2561.method_43470("§7Chargement..."), LOG_W/2, 180, 0xFFAAAAAA);
        } else {
            int y = 44;

            // Stats principales
            g.method_51439(field_22793, class_2561.method_43470("§6Total claims :    §f" + totalClaims), 14, y, 0xFFFFCC44, false); y += 20;
            g.method_51439(field_22793, class_2561.method_43470("§6Joueurs uniques :  §f" + uniquePlayers), 14, y, 0xFFFFCC44, false); y += 20;
            // When no day had a positive count, this line shows day -1 with 0.
            g.method_51439(field_22793, class_2561.method_43470("§6Jour le + claim :  §fJour " + mostDay + " (" + mostCount + " fois)"), 14, y, 0xFFFFCC44, false); y += 30;

            // Graphique simple : barres par jour
            g.method_51439(field_22793, class_2561.method_43470("§7Claims par jour :"), 14, y, 0xFF888888, false); y += 14;
            if (!claimsPerDay.isEmpty()) {
                // Highest count in the map; bars are scaled so that this count fills the full
                // 60-unit height.
                int mx2 = claimsPerDay.values().stream().mapToInt(i -> i).max().orElse(1);
                // 432 usable units over 35 days gives bars 12 units wide.
                int bw = Math.max(2, (LOG_W - 28) / 35);
                int bMaxH = 60;
                // Always draws days 1 to 35; keys outside that range are stored but not shown.
                for (int day = 1; day <= 35; day++) {
                    int cnt = claimsPerDay.getOrDefault(day, 0);
                    // Example: 5 claims against a maximum of 20 gives 5*60/20 = 15 units, drawn
                    // upward from the baseline y + 60.
                    int bh = mx2 > 0 ? (cnt * bMaxH / mx2) : 0;
                    int bx = 14 + (day-1) * bw;
                    int by = y + bMaxH - bh;
                    // Every bar whose count equals mostCount is highlighted, so tied days are all
                    // highlighted, not only mostDay.
                    g.method_25294(bx, by, bx + bw - 1, y + bMaxH, cnt == mostCount ? 0xFFFFCC44 : 0xFF4466AA);
                    if (day % 7 == 0) {
                        // Jour 7, 14, 21, 28, 35
                        g.method_51439(field_22793, class_2561.method_43470(String.valueOf(day)), bx, y + bMaxH + 2, 0xFF666666, false);
                    }
                }
            }
        }

        // Boutons
        boolean hR = isInside(lmx, lmy, refreshX, refreshY, refreshX+refreshW, refreshY+refreshH);
        boolean hC = isInside(lmx, lmy, closeX,   closeY,   closeX+closeW,     closeY+closeH);
        g.method_25294(refreshX-1, refreshY-1, refreshX+refreshW+1, refreshY+refreshH+1, hR ? 0xFF7FA8FF : 0xFF3A4052);
        g.method_25294(refreshX, refreshY, refreshX+refreshW, refreshY+refreshH, hR ? 0xFF303850 : 0xFF262B38);
        g.method_27534(field_22793, class_2561.method_43470("Actualiser"), (refreshX*2+refreshW)/2, refreshY+3, 0xFF88CCFF);
        g.method_25294(closeX-1, closeY-1, closeX+closeW+1, closeY+closeH+1, hC ? 0xFF7FA8FF : 0xFF3A4052);
        g.method_25294(closeX, closeY, closeX+closeW, closeY+closeH, hC ? 0xFF303850 : 0xFF262B38);
        g.method_27534(field_22793, class_2561.method_43470("Fermer"), (closeX*2+closeW)/2, closeY+3, 0xFFFFFFFF);

        // The transform is popped before super.method_25394, so the superclass draws in normal
        // screen coordinates.
        g.method_51448().method_22909();
        super.method_25394(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Same conversion as in method_25394, so the hit boxes match the drawn buttons.
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);
        if (button == 0) {
            if (isInside(lmx,lmy,refreshX,refreshY,refreshX+refreshW,refreshY+refreshH)) {
                // Shows the loading text until the new reply arrives; the old numbers stay in the
                // fields but are hidden.
                loading = true;
                ClientPlayNetworking.send(new RequestStatsPacket());
                return true;
            }
            if (isInside(lmx,lmy,closeX,closeY,closeX+closeW,closeY+closeH)) {
                // CURRENT is cleared first so a reply that arrives after this click is dropped;
                // the switch to parent is queued through execute.
                CURRENT = null; field_22787.execute(() -> field_22787.method_1507(parent)); return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    /**
     * Bounds are inclusive on all four sides, so a point exactly on x2 or y2 still counts.
     */
    private boolean isInside(int mx,int my,int x1,int y1,int x2,int y2){
        return mx>=x1&&mx<=x2&&my>=y1&&my<=y2;
    }
    /**
     * Draws four bands t units thick inside the rectangle, so the border stays within it.
     */
    private void drawBorder(class_332 g,int x1,int y1,int x2,int y2,int t,int c){
        g.method_25294(x1,y1,x2,y1+t,c); g.method_25294(x1,y2-t,x2,y2,c);
        g.method_25294(x1,y1,x1+t,y2,c); g.method_25294(x2-t,y1,x2,y2,c);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Esc is handled like Fermer and returns to parent instead of reaching the superclass.
            CURRENT = null; field_22787.execute(() -> field_22787.method_1507(parent));
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
