/*
 * Shows an admin table of each player's daily-reward progress and sends admin actions for them.
 * Opening the screen registers it in the static CURRENT slot and sends a list request; receiveData
 * later passes the reply's JSON to that instance, which parses it into PlayerEntry rows. Drawing
 * and clicking both work in a fixed 580×420 logical space that is scaled and centred on the
 * window, so mouse positions are mapped back into it. The button rectangles in the click handler
 * must match those drawn. The shown values change only when a new reply reaches update.
 */
package com.dorvitra.client;

import com.dorvitra.network.AdminActionPacket;
import com.dorvitra.network.RequestPlayerListPacket;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class DailyAdminPlayerListScreen extends class_437 {

    /**
     * LOG_W and LOG_H are the panel's logical size; TARGET_PIXELS is the panel width sought in
     * real pixels before the window-size caps in the init method can shrink it.
     */
    private static final int LOG_W = 580, LOG_H = 420, TARGET_PIXELS = 1050;
    private static final int ROW_H = 48;
    /**
     * Instance that receiveData forwards to; null while no such screen is registered, so replies
     * arriving then are dropped.
     */
    private static DailyAdminPlayerListScreen CURRENT = null;

    // ── Petit bouton ÉPURÉ (fond sombre flat) ───────────────────────────────
    private static final int BTN_W = 44;
    private static final int BTN_H = 13;

    /**
     * Factor from logical panel units to scaled GUI units, recomputed on each init.
     */
    private float renderScale;
    private int winX, winY, listTop, listH, visibleRows;
    private int scrollOffset = 0;
    private int closeX, closeY, closeW, closeH;
    private int refreshX, refreshY, refreshW, refreshH;

    private final class_437 parent;
    private List<PlayerEntry> players = new ArrayList<>();
    /**
     * True from opening or refresh until a reply is parsed; decides whether the loading text or
     * the table is drawn.
     */
    private boolean loading = true;

    public DailyAdminPlayerListScreen(class_437 parent) {
        super(class_2561.method_43470("Calendrier des joueurs"));
        this.parent = parent;
    }

    public static void receiveData(String json) {
        if (CURRENT != null) CURRENT.update(json);
    }

    /**
     * Parses a JSON array of player objects. uuid, name, currentDay and canClaim are read
     * unconditionally; when absent, the others default to tab day 1, streak 0, zero time left and
     * offline. A malformed reply is printed and stops parsing, keeping the rows read before it,
     * and loading still ends.
     */
    private void update(String json) {
        loading = false; players.clear();
        try {
            JsonArray arr = new Gson().fromJson(json, JsonArray.class);
            for (JsonElement el : arr) {
                JsonObject o = el.getAsJsonObject();
                players.add(new PlayerEntry(
                    o.get("uuid").getAsString(),
                    o.get("name").getAsString(),
                    o.get("currentDay").getAsInt(),
                    o.has("currentDayTab1") ? o.get("currentDayTab1").getAsInt() : 1,
                    o.get("canClaim").getAsBoolean(),
                    o.has("streak") ? o.get("streak").getAsInt() : 0,
                    o.has("hoursLeft") ? o.get("hoursLeft").getAsLong() : 0L,
                    o.has("minutesLeft") ? o.get("minutesLeft").getAsLong() : 0L,
                    o.has("online") && o.get("online").getAsBoolean()));
            }
        } catch (Exception e) { e.printStackTrace(); }
        // A shorter list pulls the scroll back, so its rows still show.
        scrollOffset = Math.min(scrollOffset, Math.max(0, players.size() - visibleRows));
    }

    @Override
    protected void method_25426() {
        // Registers this instance as the receiver for list data; closing or going back clears it.
        CURRENT = this;
        // Example: GUI scale 2 gives 1050 / 2 = 525 scaled units, so renderScale = 525 / 580 ≈
        // 0.905.
        double guiScale = this.field_22787.method_22683().method_4495();
        renderScale = (float)(TARGET_PIXELS / guiScale) / LOG_W;
        // Caps the panel at 85% of the scaled window on each axis; a 480×270 window gives 0.703
        // and 0.546, so the height limit 0.546 wins.
        float maxScaleW = (float)this.field_22789 * 0.85f / LOG_W;
        float maxScaleH = (float)this.field_22790 * 0.85f / LOG_H;
        renderScale = Math.min(renderScale, Math.min(maxScaleW, maxScaleH));
        // Centres the scaled panel; winX and winY stay in unscaled GUI units.
        winX = (this.field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (this.field_22790 - (int)(LOG_H * renderScale)) / 2;
        // listH = 420 - 50 - 32 = 338, which fits 338 / 48 = 7 whole rows.
        listTop = 50; listH = LOG_H - listTop - 32;
        visibleRows = listH / ROW_H;
        // Button positions are logical and relative to the panel's top-left, like everything drawn
        // in render.
        closeW = 60; closeH = 14; closeX = LOG_W - closeW - 12; closeY = LOG_H - 22;
        refreshW = 80; refreshH = 14; refreshX = 12; refreshY = LOG_H - 22;
        // Sent after CURRENT is set, so the reply finds this instance.
        ClientPlayNetworking.send(new RequestPlayerListPacket());
    }

    /**
     * Clears the receiver slot before closing so later replies are ignored.
     */
    @Override public void method_25419() { CURRENT = null; super.method_25419(); }

    /**
     * Left empty, so nothing is drawn in this step; the panel's own fill in render is the
     * backdrop.
     */
    @Override public void method_25420(class_332 ctx, int mx, int my, float d) {}

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Maps the mouse into logical panel units for the hover tests; mouse x 300 with winX 40
        // and scale 0.9 gives (300 - 40) / 0.9 ≈ 288.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        // Everything up to the matching pop draws in logical units, translated to the panel corner
        // and then scaled. Popping before the superclass call keeps this scale out of its drawing.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(winX, winY, 0.0F);
        ctx.method_51448().method_22905(renderScale, renderScale, 1f);

        ctx.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        ctx.method_25294(0, 0, LOG_W, 30, 0xFF232733);
        drawBorder(ctx, 0, 0, LOG_W, LOG_H, 1, 0xFF3A4052);
        ctx.method_27534(field_22793, field_22785, LOG_W / 2, 10, 0xFFFFFF);

        if (!loading) {
            long online = players.stream().filter(PlayerEntry::online).count();
            ctx.method_51439(field_22793,
                class_2561.method_43470("§7" + players.size() + " joueurs — §a" + online + " en ligne"),
                10, 32, 0xFF888888, false);
        }

        ctx.method_25294(0, listTop - 18, LOG_W, listTop, 0xFF252830);
        ctx.method_51439(field_22793, class_2561.method_43470("§7Joueur"), 10, listTop - 13, 0xFFAAAAAA, false);
        // Column titles come from the editor state's tab names; under the first the rows show
        // currentDay, under the second currentDayTab1.
        ctx.method_51439(field_22793, class_2561.method_43470("§7" + DailyRewardEditorState.getTab1Name()), 165, listTop - 13, 0xFFAAAAAA, false);
        ctx.method_51439(field_22793, class_2561.method_43470("§7" + DailyRewardEditorState.getTab2Name()), 245, listTop - 13, 0xFFAAAAAA, false);
        ctx.method_51439(field_22793, class_2561.method_43470("§7Cooldown"), 335, listTop - 13, 0xFFAAAAAA, false);
        ctx.method_51439(field_22793, class_2561.method_43470("§7Actions"), 435, listTop - 13, 0xFFAAAAAA, false);

        if (loading) {
            ctx.method_27534(field_22793, class_2561.method_43470("§7Chargement..."), LOG_W / 2, 210, 0xFFAAAAAA);
        } else if (players.isEmpty()) {
            ctx.method_27534(field_22793, class_2561.method_43470("§7Aucun joueur trouvé"), LOG_W / 2, 210, 0xFF666666);
        } else {
            ctx.method_25294(0, listTop, LOG_W, listTop + listH, 0xFF1A1C22);
            // Rows to draw from scrollOffset on; this is negative if the offset is past the list
            // end, which skips the loop.
            int count = Math.min(players.size() - scrollOffset, visibleRows);
            for (int i = 0; i < count; i++) {
                int idx = i + scrollOffset;
                if (idx >= players.size()) break;
                PlayerEntry p = players.get(idx);
                int ry = listTop + i * ROW_H;
                // Stripes alternate by screen row, not by player index, so the pattern stays fixed
                // while scrolling; the bottom unit of each 48-unit row is left as a gap.
                ctx.method_25294(0, ry, LOG_W, ry + ROW_H - 1, i % 2 == 0 ? 0xFF1E2028 : 0xFF1A1C24);
                ctx.method_25294(6, ry + 8, 10, ry + 14, p.online() ? 0xFF44DD44 : 0xFF666666);
                ctx.method_51439(field_22793,
                    class_2561.method_43470((p.online() ? "§f" : "§8") + p.name()), 14, ry + 6,
                    p.online() ? 0xFFDDDDDD : 0xFF666666, false);
                // The streak badge appears only from 2 upward.
                if (p.streak() > 1)
                    ctx.method_51439(field_22793, class_2561.method_43470("§c🔥" + p.streak()), 14, ry + 20, 0xFFCC4444, false);
                ctx.method_51439(field_22793, class_2561.method_43470("§6" + p.currentDay() + "/35"),
                    165, ry + 6, 0xFFFFCC44, false);
                ctx.method_51439(field_22793, class_2561.method_43470("§e" + p.currentDayTab1() + "/35"),
                    245, ry + 6, 0xFFFFDD88, false);
                // Shows the remaining hours and minutes from the last reply, not a live countdown.
                if (p.canClaim())
                    ctx.method_51439(field_22793, class_2561.method_43470("§aDispo"), 335, ry + 6, 0xFF55DD55, false);
                else
                    ctx.method_51439(field_22793, class_2561.method_43470("§c" + p.hoursLeft() + "h" + p.minutesLeft() + "m"),
                        335, ry + 6, 0xFFDD5555, false);

                // ── Actions : boutons ÉPURÉS (fond sombre, texte seul) ──
                int bx = 433, by1 = ry + 3, by2 = ry + 20;
                // These rectangles must match the hit tests in the click handler; the border of
                // the small button is drawn one unit outside them.
                drawSBtn(ctx, bx,      by1, 44, 13, ih(lmx,lmy,bx,by1,bx+44,by1+13),      "Reset",   0xFFDD4444);
                drawSBtn(ctx, bx+48,   by1, 44, 13, ih(lmx,lmy,bx+48,by1,bx+92,by1+13),   "CDdown",  0xFF4488CC);

                ctx.method_51439(field_22793, class_2561.method_43470("§7T1:"), bx-2, by2+2, 0xFF888888, false);
                drawSBtn(ctx, bx+16, by2, 20, 13, ih(lmx,lmy,bx+16,by2,bx+36,by2+13),  "-J", 0xFF888888);
                drawSBtn(ctx, bx+38, by2, 20, 13, ih(lmx,lmy,bx+38,by2,bx+58,by2+13),  "+J", 0xFF888888);

                ctx.method_51439(field_22793, class_2561.method_43470("§7T2:"), bx+62, by2+2, 0xFF888888, false);
                drawSBtn(ctx, bx+76, by2, 20, 13, ih(lmx,lmy,bx+76,by2,bx+96,by2+13),  "-J", 0xFF888888);
                drawSBtn(ctx, bx+98, by2, 20, 13, ih(lmx,lmy,bx+98,by2,bx+118,by2+13), "+J", 0xFF888888);
            }
            if (players.size() > visibleRows) {
                // Thumb height is proportional to the visible share, at least 16; 20 players give
                // 338 * 7 / 20 = 118. As scrollOffset runs from 0 to 13, ty moves from 50 to 50 +
                // 220 = 270.
                int sbX = LOG_W - 8, th = Math.max(16, listH * visibleRows / players.size());
                int ty = listTop + (listH - th) * scrollOffset / Math.max(1, players.size() - visibleRows);
                ctx.method_25294(sbX, listTop, sbX + 5, listTop + listH, 0xFF252830);
                ctx.method_25294(sbX, ty, sbX + 5, ty + th, 0xFF6677AA);
            }
        }

        drawBtn(ctx, refreshX, refreshY, refreshW, refreshH,
            ih(lmx,lmy,refreshX,refreshY,refreshX+refreshW,refreshY+refreshH), "Actualiser", 0xFF88CCFF);
        drawBtn(ctx, closeX, closeY, closeW, closeH,
            ih(lmx,lmy,closeX,closeY,closeX+closeW,closeY+closeH), "Fermer", 0xFFFFFFFF);

        ctx.method_51448().method_22909();
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Same mapping as render, so clicks land on what was drawn.
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);
        if (button == 0) {
            if (ih(lmx,lmy,refreshX,refreshY,refreshX+refreshW,refreshY+refreshH)) {
                // The table shows the loading text until the reply; the old rows stay in memory
                // but are hidden.
                loading = true; ClientPlayNetworking.send(new RequestPlayerListPacket()); return true;
            }
            if (ih(lmx,lmy,closeX,closeY,closeX+closeW,closeY+closeH)) {
                // Clears CURRENT at once and schedules the switch to the parent through the
                // client's execute queue.
                CURRENT = null; field_22787.execute(() -> field_22787.method_1507(parent)); return true;
            }
            // Recomputes the same rows as render and returns on the first button hit, so one click
            // sends at most one packet.
            int count = Math.min(players.size() - scrollOffset, visibleRows);
            for (int i = 0; i < count; i++) {
                int idx = i + scrollOffset;
                if (idx >= players.size()) break;
                PlayerEntry p = players.get(idx);
                int ry = listTop + i * ROW_H;
                int bx = 433, by1 = ry + 3, by2 = ry + 20;
                if (ih(lmx,lmy,bx,by1,bx+44,by1+13))    { ClientPlayNetworking.send(new AdminActionPacket("reset", p.uuid(), 0)); return true; }
                if (ih(lmx,lmy,bx+48,by1,bx+92,by1+13)) { ClientPlayNetworking.send(new AdminActionPacket("uncooldown", p.uuid(), 0)); return true; }
                if (ih(lmx,lmy,bx+16,by2,bx+36,by2+13))  {
                    // The day is clamped to 1–35 before sending; currentDay 1 with -J still sends
                    // 1. Values come from the last reply, so repeated clicks before a refresh send
                    // the same day.
                    ClientPlayNetworking.send(new AdminActionPacket("setday", p.uuid(), 0 + Math.max(1, p.currentDay()-1))); return true;
                }
                if (ih(lmx,lmy,bx+38,by2,bx+58,by2+13))  {
                    ClientPlayNetworking.send(new AdminActionPacket("setday", p.uuid(), 0 + Math.min(35, p.currentDay()+1))); return true;
                }
                // Second tab: day values are offset by 100
                if (ih(lmx,lmy,bx+76,by2,bx+96,by2+13))  {
                    // currentDayTab1 1 gives 100 + max(1, 0) = 101.
                    ClientPlayNetworking.send(new AdminActionPacket("setday", p.uuid(), 100 + Math.max(1, p.currentDayTab1()-1))); return true;
                }
                if (ih(lmx,lmy,bx+98,by2,bx+118,by2+13)) {
                    ClientPlayNetworking.send(new AdminActionPacket("setday", p.uuid(), 100 + Math.min(35, p.currentDayTab1()+1))); return true;
                }
            }
        }
        // Clicks that hit no button, and any other mouse button, go to the superclass.
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double dx, double dy) {
        // Each wheel event moves one row against the sign of dy, clamped to 0 through size -
        // visibleRows; 20 players allow offsets 0 to 13. The event is always reported handled.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int)Math.signum(dy),
            Math.max(0, players.size() - visibleRows)));
        return true;
    }

    // ── Petit bouton ÉPURÉ ──────────────────────────────────────────────
    private void drawSBtn(class_332 ctx, int l, int t, int w, int h, boolean hov, String text, int tc) {
        // Hover swaps both the border and the fill colour.
        int border = hov ? 0xFF7FA8FF : 0xFF2A2A36;
        int bg     = hov ? 0xFF303850 : 0xFF1E1E28;
        ctx.method_25294(l-1, t-1, l+w+1, t+h+1, border);
        ctx.method_25294(l,   t,   l+w,   t+h,   bg);
        // The text is centred on the button's midpoint and placed 3 units below its top.
        ctx.method_27534(field_22793, class_2561.method_43470(text), (l+l+w)/2, t+3, tc);
    }

    /**
     * Same drawing as drawSBtn, with lighter idle colours.
     */
    private void drawBtn(class_332 ctx, int l, int t, int w, int h, boolean hov, String text, int tc) {
        int border = hov ? 0xFF7FA8FF : 0xFF3A4052;
        int bg     = hov ? 0xFF303850 : 0xFF262B38;
        ctx.method_25294(l-1, t-1, l+w+1, t+h+1, border);
        ctx.method_25294(l,   t,   l+w,   t+h,   bg);
        ctx.method_27534(field_22793, class_2561.method_43470(text), (l+l+w)/2, t+3, tc);
    }

    /**
     * Inclusive on all four edges, so a span of width 44 accepts 45 positions.
     */
    private boolean ih(int mx, int my, int x1, int y1, int x2, int y2) {
        return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
    }
    /**
     * Draws four strips of thickness t along the inner edges; the corners are painted twice.
     */
    private void drawBorder(class_332 ctx, int x1, int y1, int x2, int y2, int t, int c) {
        ctx.method_25294(x1,y1,x2,y1+t,c); ctx.method_25294(x1,y2-t,x2,y2,c);
        ctx.method_25294(x1,y1,x1+t,y2,c);  ctx.method_25294(x2-t,y1,x2,y2,c);
    }
    @Override public boolean method_25421() { return false; }

    @Override
    public boolean method_25404(int k, int sc, int m) {
        // Key code 256 leaves the same way as the Fermer button; other keys go to the superclass.
        if (k == 256) { CURRENT = null; field_22787.execute(() -> field_22787.method_1507(parent)); return true; }
        return super.method_25404(k, sc, m);
    }

    /**
     * One player's parsed state; update clears the list and rebuilds it from each reply.
     */
    @Environment(EnvType.CLIENT)
    private record PlayerEntry(String uuid, String name, int currentDay,
                                int currentDayTab1, boolean canClaim, int streak,
                                long hoursLeft, long minutesLeft, boolean online) {}
}
