/*
 * Shows a read-only panel of server and reward-claim statistics that it asks the server for when
 * opened. Initialisation registers the instance in the static CURRENT slot and sends a
 * RequestDashboardPacket. The static receiveData later copies a JSON reply into that instance's
 * fields and clears the loading flag. Until that happens, rendering shows only a loading line.
 * Everything is drawn and hit-tested in a fixed 480×380 logical space that is scaled and centred
 * on screen, and mouse positions are mapped back into that space.
 */
package com.dorvitra.client;

import com.dorvitra.network.RequestDashboardPacket;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class DailyAdminDashboardScreen extends class_437 {

    /**
     * The only instance receiveData writes into. It is set in init and cleared on every close
     * path, so a reply that arrives while no dashboard is open is dropped.
     */
    private static DailyAdminDashboardScreen CURRENT = null;

    private final class_437 parent;

    private static final int LOG_W = 480, LOG_H = 380;
    /**
     * Target on-screen width in real pixels. It is divided by the GUI scale, so the window's
     * physical size stays roughly constant across scale settings.
     */
    private static final int TARGET_PIXELS = 900;
    private float renderScale;
    private int winX, winY;

    // Données serveur
    private boolean loading = true;
    private int onlinePlayers = 0;
    private int maxPlayers = 0;
    private int claimsToday = 0;
    private int claimsYesterday = 0;
    private int claimsLast7 = 0;
    private int totalClaims = 0;
    private int uniquePlayers = 0;
    /**
     * Stays -1 when the reply has no mostClaimedDay key.
     */
    private int mostDay = -1;

    // Boutons
    private int closeX, closeY, closeW, closeH;
    private int refreshX, refreshY, refreshW, refreshH;

    /**
     * Each missing key falls back to 0, or to -1 for mostDay. If the JSON fails to parse or a
     * value is not numeric, the exception is printed. Fields assigned before the failure keep
     * their new values and loading keeps its old value.
     */
    public static void receiveData(String json) {
        if (CURRENT == null) return;
        try {
            JsonObject o = new Gson().fromJson(json, JsonObject.class);
            CURRENT.onlinePlayers  = o.has("onlinePlayers")  ? o.get("onlinePlayers").getAsInt()  : 0;
            CURRENT.maxPlayers     = o.has("maxPlayers")      ? o.get("maxPlayers").getAsInt()      : 0;
            CURRENT.claimsToday    = o.has("claimsToday")     ? o.get("claimsToday").getAsInt()     : 0;
            CURRENT.claimsYesterday= o.has("claimsYesterday") ? o.get("claimsYesterday").getAsInt() : 0;
            CURRENT.claimsLast7    = o.has("claimsLast7Days") ? o.get("claimsLast7Days").getAsInt() : 0;
            CURRENT.totalClaims    = o.has("totalClaims")     ? o.get("totalClaims").getAsInt()     : 0;
            CURRENT.uniquePlayers  = o.has("uniquePlayers")   ? o.get("uniquePlayers").getAsInt()   : 0;
            CURRENT.mostDay        = o.has("mostClaimedDay")  ? o.get("mostClaimedDay").getAsInt()  : -1;
            // Cleared only after every field is written, so render never mixes old and new
            // figures.
            CURRENT.loading = false;
        } catch (Exception e) { e.printStackTrace(); }
    }

    public DailyAdminDashboardScreen(class_437 parent) {
        super(class_2561.method_43470("Dashboard — DailyReward"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Registered before the request is sent, so the reply always finds this instance.
        CURRENT = this;
        double gs = field_22787.method_22683().method_4495();
        // Example: GUI scale 2 gives 900/2/480 = 0.9375. On an 854×480 scaled window the caps are
        // 854*0.85/480 ≈ 1.51 and 480*0.85/380 ≈ 1.07, so 0.9375 stays. The window is then
        // 450×356, and it is centred at winX 202, winY 62.
        renderScale = (float)(TARGET_PIXELS / gs) / LOG_W;
        renderScale = Math.min(renderScale, Math.min(this.field_22789 * 0.85f / LOG_W, this.field_22790 * 0.85f / LOG_H));
        winX = (this.field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (this.field_22790 - (int)(LOG_H * renderScale)) / 2;

        closeW = 60; closeH = 14;
        // Button rectangles are in logical coordinates. Close spans x 408–468 and refresh spans x
        // 12–92, both at y 358–372.
        closeX = LOG_W - 12 - closeW; closeY = LOG_H - 22;

        refreshW = 80; refreshH = 14;
        refreshX = 12; refreshY = LOG_H - 22;

        // Envoyer la requête au serveur
        ClientPlayNetworking.send(new RequestDashboardPacket());
    }

    @Override public void method_25419() { CURRENT = null; super.method_25419(); }
    /**
     * An empty override, so nothing is drawn behind the window.
     */
    @Override public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {}

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Inverts the translate and scale below, so hover tests compare against logical
        // rectangles. For example, mouse x 452 with winX 202 and scale 0.9375 gives 266.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        // Saves the transform, then shifts to winX/winY and scales. It is restored before super
        // draws, so widgets drawn by super use unscaled screen coordinates.
        g.method_51448().method_22903();
        g.method_51448().method_46416(winX, winY, 0f);
        g.method_51448().method_22905(renderScale, renderScale, 1f);

        // Fond
        g.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        g.method_25294(0, 0, LOG_W, 30, 0xFF232733);
        drawBorder(g, 0, 0, LOG_W, LOG_H, 1, 0xFF3A4052);
        g.method_27534(field_22793, field_22785, LOG_W/2, 10, 0xFFFFFF);

        if (loading) {
            g.method_27534(field_22793, class_2561.method_43470("§7Chargement..."), LOG_W/2, LOG_H/2, 0xFFAAAAAA);
        } else {
            int y = 48;

            // Serveur
            g.method_51439(field_22793, class_2561.method_43470("§6Serveur :"), 14, y, 0xFFFFCC44, false); y += 14;
            stat(g, 14, y, "Joueurs en ligne", onlinePlayers + "/" + maxPlayers, onlinePlayers > 0 ? 0xFF44CC44 : 0xFF888888); y += 18;
            g.method_25294(10, y, LOG_W-10, y+1, 0xFF2A2A36); y += 10;

            // Claims
            g.method_51439(field_22793, class_2561.method_43470("§6Claims :"), 14, y, 0xFFFFCC44, false); y += 14;
            stat(g, 14, y, "Aujourd'hui",    String.valueOf(claimsToday),     0xFF88CCFF); y += 18;
            stat(g, 14, y, "Hier",           String.valueOf(claimsYesterday), 0xFF6688AA); y += 18;
            stat(g, 14, y, "7 derniers jours", String.valueOf(claimsLast7),   0xFF88CCFF); y += 18;
            stat(g, 14, y, "Total all time", String.valueOf(totalClaims),     0xFFFFCC44); y += 18;
            g.method_25294(10, y, LOG_W-10, y+1, 0xFF2A2A36); y += 10;

            // Joueurs
            g.method_51439(field_22793, class_2561.method_43470("§6Joueurs :"), 14, y, 0xFFFFCC44, false); y += 14;
            stat(g, 14, y, "Joueurs uniques", String.valueOf(uniquePlayers), 0xFF88CCFF); y += 18;
            stat(g, 14, y, "Jour le plus populaire", "Jour " + mostDay, 0xFFFFCC44); y += 18;
            g.method_25294(10, y, LOG_W-10, y+1, 0xFF2A2A36); y += 10;

            // Tendance
            g.method_51439(field_22793, class_2561.method_43470("§6Tendance :"), 14, y, 0xFFFFCC44, false); y += 14;
            int diff = claimsToday - claimsYesterday;
            // A negative diff already carries its own minus sign. Today 5 and yesterday 3 gives
            // "+2", while 3 against 5 gives "-2".
            String diffStr = diff >= 0 ? "§a+" + diff : "§c" + diff;
            g.method_51439(field_22793,
                class_2561.method_43470(diffStr + " vs hier"), 14, y, 0xFFFFFFFF, false); y += 14;

            // Mini graphique barres (hier vs aujourd'hui)
            int barY = y, barH = 40, bw = 60, gap = 20;
            // The floor of 1 avoids dividing by zero when both counts are 0, and both bars then
            // have height 0. Example: today 10 and yesterday 4 give bar heights 40 and 16.
            int barMaxVal = Math.max(1, Math.max(claimsToday, claimsYesterday));
            int b1H = (int)((float)claimsYesterday / barMaxVal * barH);
            int b2H = (int)((float)claimsToday    / barMaxVal * barH);
            // The bars are 60 wide with a gap of 20, centred on x 240. Yesterday's bar sits at
            // 170–230 and today's at 250–310.
            int b1X = LOG_W/2 - bw - gap/2, b2X = LOG_W/2 + gap/2;
            g.method_25294(b1X, barY + barH - b1H, b1X + bw, barY + barH, 0xFF4466AA);
            g.method_25294(b2X, barY + barH - b2H, b2X + bw, barY + barH, 0xFF44CC44);
            g.method_27534(field_22793, class_2561.method_43470("§8Hier"), b1X + bw/2, barY + barH + 2, 0xFF888888);
            g.method_27534(field_22793, class_2561.method_43470("§aAuj."), b2X + bw/2, barY + barH + 2, 0xFF44CC44);
        }

        // Boutons
        boolean hR = ih(lmx,lmy,refreshX,refreshY,refreshX+refreshW,refreshY+refreshH);
        boolean hC = ih(lmx,lmy,closeX,closeY,closeX+closeW,closeY+closeH);
        g.method_25294(refreshX-1, refreshY-1, refreshX+refreshW+1, refreshY+refreshH+1, hR?0xFF7FA8FF:0xFF3A4052);
        g.method_25294(refreshX, refreshY, refreshX+refreshW, refreshY+refreshH, hR?0xFF303850:0xFF262B38);
        // (x*2+w)/2 is the button's horizontal centre. For refresh that is (24+80)/2 = 52.
        g.method_27534(field_22793, class_2561.method_43470("Actualiser"), (refreshX*2+refreshW)/2, refreshY+3, 0xFF88CCFF);

        g.method_25294(closeX-1, closeY-1, closeX+closeW+1, closeY+closeH+1, hC?0xFF7FA8FF:0xFF3A4052);
        g.method_25294(closeX, closeY, closeX+closeW, closeY+closeH, hC?0xFF303850:0xFF262B38);
        g.method_27534(field_22793, class_2561.method_43470("Fermer"), (closeX*2+closeW)/2, closeY+3, 0xFFFFFFFF);

        g.method_51448().method_22909();
        super.method_25394(g, mouseX, mouseY, delta);
    }

    /**
     * Draws the label in grey at x and the value 160 logical pixels to its right in colour vc.
     */
    private void stat(class_332 g, int x, int y, String label, String value, int vc) {
        g.method_51439(field_22793, class_2561.method_43470("§7" + label + ": "), x, y, 0xFF888888, false);
        g.method_51439(field_22793, class_2561.method_43470("§f" + value), x + 160, y, vc, false);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);
        if (button == 0) {
            if (ih(lmx,lmy,refreshX,refreshY,refreshX+refreshW,refreshY+refreshH)) {
                // Loading is set again before re-requesting, so the screen hides the old figures
                // until the new reply arrives.
                loading = true;
                ClientPlayNetworking.send(new RequestDashboardPacket());
                return true;
            }
            if (ih(lmx,lmy,closeX,closeY,closeX+closeW,closeY+closeH)) {
                // CURRENT is cleared directly. The parent is then shown through execute, which
                // queues the switch instead of running it inside the click handler.
                CURRENT = null; field_22787.execute(() -> field_22787.method_1507(parent));
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    /**
     * The bounds are inclusive on all four sides, so a click exactly on x2 or y2 still counts as a
     * hit.
     */
    private boolean ih(int mx,int my,int x1,int y1,int x2,int y2){return mx>=x1&&mx<=x2&&my>=y1&&my<=y2;}
    private void drawBorder(class_332 g,int x1,int y1,int x2,int y2,int t,int c){
        // Draws four strips of thickness t along the inside edges of the rectangle.
        g.method_25294(x1,y1,x2,y1+t,c);g.method_25294(x1,y2-t,x2,y2,c);g.method_25294(x1,y1,x1+t,y2,c);g.method_25294(x2-t,y1,x2,y2,c);}
    @Override public boolean method_25421(){return false;}
    @Override public boolean method_25404(int k,int s,int m){
        // Key code 256 does the same as the close button.
        if(k==256){CURRENT=null;field_22787.execute(()->field_22787.method_1507(parent));return true;}
        return super.method_25404(k,s,m);
    }
}
