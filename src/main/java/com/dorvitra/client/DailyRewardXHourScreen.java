/*
 * Shows a scrollable strip of X-Hour reward cards with a status panel and Claim, Close and
 * optional Admin buttons, laid out on a fixed 560×310 logical canvas that is scaled to the window.
 * The init override computes one scale factor and every layout position in logical units.
 * Rendering pushes a translate-and-scale transform, draws cards, arrows and buttons, then pops it
 * before drawing any tooltip. Mouse handlers map screen coordinates back to logical units the same
 * way, so hit tests reuse the drawing rectangles. Card rendering records the hovered card and its
 * tooltip text in fields that the end of the same render call reads.
 */
package com.dorvitra.client;

import com.dorvitra.network.XHourClaimPacket;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

/**
 * Écran personnalisé HD des récompenses X-Hour.
 * Résolution cible 1000px constants — tout s'adapte au scale GUI.
 */
@Environment(EnvType.CLIENT)
public class DailyRewardXHourScreen extends class_437 {

    /**
     * Logical canvas size; every coordinate below except winX, winY and the tooltip position is in
     * these units and gets multiplied by renderScale when drawn.
     */
    private static final int LOG_W         = 560;
    private static final int LOG_H         = 310;
    /**
     * Physical pixel width the canvas aims for, before the scale is capped to fit the window.
     */
    private static final int TARGET_PIXELS = 1000;

    private static final int CARD_W        = 62;
    private static final int CARD_H        = 82;
    private static final int CARD_GAP      = 5;
    /**
     * Number of cards shown at once; with the sizes above the strip is 7*62 + 6*5 = 464 units
     * wide.
     */
    private static final int VISIBLE       = 7;

    private static final int COL_BG         = 0xFF2A2B2F;
    private static final int COL_HEADER     = 0xFF2FA8C8;
    private static final int COL_CLAIMED    = 0xFF1A4A5A;
    private static final int COL_CLAIM_BR   = 0xFF44CCFF;
    private static final int COL_AVAIL      = 0xFF3A3000;
    private static final int COL_AVAIL_BR   = 0xFFFFCC44;
    private static final int COL_FUTURE     = 0xFF1E1F24;
    private static final int COL_FUTURE_BR  = 0xFF444455;

    /**
     * Set in the init override, so rendering and click handling rely on init having run first.
     */
    private float renderScale;
    private int winX, winY;
    private int totalCardsW;
    private int gridY, gridX;
    private int btnY, btnH;
    private int closeX, closeW;
    private int claimX, claimW;
    private int adminX, adminW;
    private int arrowLX, arrowRX, arrowY, arrowW, arrowH;

    private final boolean isAdmin;
    private int scrollOffset = 0;
    /**
     * Reset to -1 at the start of each render and set by renderCard when the mouse is over a card;
     * only values above 0 cause a tooltip.
     */
    private int hoveredCard  = -1;
    private List<class_2561> tooltipLines = new ArrayList<>();
    private int tooltipX, tooltipY;
    /**
     * Indexed by day number 1..35; slot 0 is never filled. Built once in the constructor, so card
     * icons do not follow item edits made while the screen is open, while counts and tooltips read
     * the state live.
     */
    private final class_1799[] cachedStacks = new class_1799[36];

    public DailyRewardXHourScreen(boolean isAdmin) {
        super(class_2561.method_43470(XHourEditorState.getName()));
        this.isAdmin = isAdmin;
        // The icon cache must exist before the first render, which reads cachedStacks[day] for
        // unclaimed cards.
        buildCache();
        centerOnCurrent();
    }

    /**
     * Uses the first item of each day. A day with no items, an id that resolves to null or to
     * field_8162, or a lookup that throws gets field_8037 instead, so renderCard can fall back to
     * the "?" marker.
     */
    private void buildCache() {
        for (int i = 1; i <= 35; i++) {
            XHourEditorState.DayState s = XHourEditorState.getDay(i);
            if (!s.getItems().isEmpty()) {
                XHourEditorState.ItemEntry e = s.getItems().get(0);
                try {
                    class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(e.itemId()));
                    cachedStacks[i] = (item == null || item == class_1802.field_8162) ? class_1799.field_8037 : new class_1799(item, e.count());
                } catch (Exception ex) { cachedStacks[i] = class_1799.field_8037; }
            } else { cachedStacks[i] = class_1799.field_8037; }
        }
    }

    /**
     * Scrolls so the next claimable card sits in the fourth slot. Example: cur=10, total=20 gives
     * min(7, 13) = 7, so days 8..14 show and day 11 is slot 3. With cur=1 the offset clamps to 0,
     * and total is at least 1 so the upper bound never goes negative.
     */
    private void centerOnCurrent() {
        int cur   = PlayerState.getXHourCurrentIndex();
        int total = Math.max(XHourEditorState.getConfiguredCount(), 1);
        scrollOffset = Math.max(0, Math.min(cur - 3, Math.max(0, total - VISIBLE)));
    }

    @Override
    protected void method_25426() {
        double guiScale = field_22787.method_22683().method_4495();
        // Screen units times the GUI scale give physical pixels. At GUI scale 2, 1000/2/560 ≈
        // 0.893, and 560 * 0.893 * 2 ≈ 1000 pixels.
        renderScale = (float) (TARGET_PIXELS / guiScale) / LOG_W;
        // Caps the scale so the canvas fills at most 85% of the window width and height. Example:
        // a 960×540 window gives caps of about 1.457 and 1.48, so 0.893 is kept.
        renderScale = Math.min(renderScale, Math.min(field_22789 * 0.85f / LOG_W, field_22790 * 0.85f / LOG_H));

        // Centers the scaled canvas; winX and winY are the only layout values in screen units.
        winX = (field_22789  - (int)(LOG_W * renderScale)) / 2;
        winY = (field_22790 - (int)(LOG_H * renderScale)) / 2;

        totalCardsW = VISIBLE * CARD_W + (VISIBLE - 1) * CARD_GAP;
        // Centers the strip: (560 - 464) / 2 = 48.
        gridX = (LOG_W - totalCardsW) / 2;
        gridY = 44;

        arrowW = 16; arrowH = CARD_H; arrowY = gridY;
        // Arrows sit 4 units outside the strip: left at 48-16-4 = 28, right at 48+464+4 = 516.
        arrowLX = gridX - arrowW - 4;
        arrowRX = gridX + totalCardsW + 4;

        btnY = LOG_H - 22; btnH = 14;
        // Buttons are right-aligned with 6-unit gaps: Close at 495, Claim at 419, Admin at 363,
        // all starting at y=288.
        closeW = 55; closeX = LOG_W - closeW - 10;
        claimW = 70; claimX = closeX - claimW - 6;
        adminW = 50; adminX = claimX - adminW - 6;
    }

    /**
     * Empty override, so the inherited background step draws nothing behind the panel.
     */
    @Override public void method_25420(class_332 c, int m, int x, float d) {}

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Converts the mouse to logical units. Example: winX=230, scale 0.893, mx=300 gives (70 /
        // 0.893) ≈ 78. The cast truncates toward zero, so points just left of or above the canvas
        // map to 0.
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);
        hoveredCard = -1; tooltipLines.clear();

        // Everything up to the matching pop at the end is drawn in logical units, offset to the
        // window origin and scaled.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(winX, winY, 0);
        ctx.method_51448().method_22905(renderScale, renderScale, 1f);

        // Drop shadow offset by 2 units, drawn before the background that covers most of it.
        ctx.method_25294(2, 2, LOG_W+2, LOG_H+2, 0x66000000);
        ctx.method_25294(0, 0, LOG_W, LOG_H, COL_BG);
        drawBorder(ctx, 0, 0, LOG_W, LOG_H, 1, 0xFF222226);
        ctx.method_25294(0, 0, LOG_W, 34, COL_HEADER);
        ctx.method_25294(0, 0, LOG_W, 1, 0xFF4ABEDD);
        ctx.method_51439(field_22793, class_2561.method_43470(XHourEditorState.getName()), 12, 13, 0xFFFFFFFF, false);
        ctx.method_51439(field_22793, class_2561.method_43470("✦"), LOG_W-12, 13, 0xFFDD3333, false);

        int cur       = PlayerState.getXHourCurrentIndex();
        int total     = XHourEditorState.getConfiguredCount();
        // The same three conditions are recomputed in the click handler; both must agree or the
        // Claim button would look enabled but not respond, or the reverse.
        boolean ready = XHourEditorState.isEnabled() && PlayerState.canClaimXHour() && cur < total;

        boolean canL = scrollOffset > 0;
        // Right scrolling is allowed only while the last visible slot is below the configured
        // count.
        boolean canR = scrollOffset + VISIBLE < total;
        boolean hL  = canL && isHov(lmx,lmy,arrowLX,arrowY,arrowLX+arrowW,arrowY+arrowH);
        boolean hR  = canR && isHov(lmx,lmy,arrowRX,arrowY,arrowRX+arrowW,arrowY+arrowH);

        ctx.method_25294(arrowLX, arrowY, arrowLX+arrowW, arrowY+arrowH, hL?0xFF3A4052:0xFF222226);
        drawBorder(ctx, arrowLX, arrowY, arrowLX+arrowW, arrowY+arrowH, 1, canL?0xFF555566:0xFF2A2A36);
        ctx.method_27534(field_22793, class_2561.method_43470("◀"), arrowLX+arrowW/2, arrowY+arrowH/2-4, canL?(hL?0xFFFFFFFF:0xFFAAAAAA):0xFF333344);

        ctx.method_25294(arrowRX, arrowY, arrowRX+arrowW, arrowY+arrowH, hR?0xFF3A4052:0xFF222226);
        drawBorder(ctx, arrowRX, arrowY, arrowRX+arrowW, arrowY+arrowH, 1, canR?0xFF555566:0xFF2A2A36);
        ctx.method_27534(field_22793, class_2561.method_43470("▶"), arrowRX+arrowW/2, arrowY+arrowH/2-4, canR?(hR?0xFFFFFFFF:0xFFAAAAAA):0xFF333344);

        for (int i = 0; i < VISIBLE; i++) {
            int day = scrollOffset + i + 1;
            // Stops at day 35 because cachedStacks only has slots up to 35, and at the configured
            // count so unconfigured days never appear.
            if (day > 35 || day > total) break;
            renderCard(ctx, gridX + i * (CARD_W+CARD_GAP), gridY, day, cur, lmx, lmy);
        }

        // Status panel starts 10 units under the cards (44+82+10 = 136) and ends 4 units above the
        // buttons.
        int bY = gridY + CARD_H + 10;
        ctx.method_25294(0, bY, LOG_W, btnY-4, 0xFF1E1F24);
        ctx.method_25294(0, bY, LOG_W, bY+1, 0xFF222226);

        // Message priority: disabled, then all claimed (cur >= total), otherwise progress plus
        // either availability or a countdown.
        if (!XHourEditorState.isEnabled()) {
            ctx.method_27534(field_22793, class_2561.method_43470("§7Désactivé"), LOG_W/2, bY+10, 0xFF666666);
        } else if (cur >= total) {
            ctx.method_27534(field_22793, class_2561.method_43470("§6✔ Toutes les récompenses réclamées !"), LOG_W/2, bY+10, 0xFFFFCC44);
        } else {
            ctx.method_27534(field_22793, class_2561.method_43470("§7Récompense §f"+(cur+1)+"§7 / §f"+total), LOG_W/2, bY+6, 0xFF888888);
            if (ready) ctx.method_27534(field_22793, class_2561.method_43470("§a✔ Disponible maintenant !"), LOG_W/2, bY+18, 0xFF44CC44);
            else {
                long ms = PlayerState.millisUntilNextXHour();
                // Splits the wait into hours, minutes and seconds. Example: 3,725,000 ms gives 1h
                // 2m 5s.
                long h = ms/3600000; long m2 = (ms%3600000)/60000; long s2 = (ms%60000)/1000;
                ctx.method_27534(field_22793, class_2561.method_43470("§7Disponible dans §f"+h+"h "+m2+"m "+s2+"s"), LOG_W/2, bY+18, 0xFF888888);
            }
            // Previews every item of the next reward, not only the first, in 22-unit slots
            // centered on the panel. Example: 3 items give sx = 280 - 33 = 247. An id that fails
            // to resolve leaves its slot empty, but the slot is still advanced.
            if (cur+1 <= 35) {
                XHourEditorState.DayState ns = XHourEditorState.getDay(cur+1);
                if (!ns.getItems().isEmpty()) {
                    int n = ns.getItems().size(); int sx = LOG_W/2-n*22/2;
                    for (XHourEditorState.ItemEntry e : ns.getItems()) {
                        try {
                            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(e.itemId()));
                            if (item != null && item != class_1802.field_8162) ctx.method_51427(new class_1799(item, e.count()), sx, bY+30);
                        } catch (Exception ignored) {}
                        sx += 22;
                    }
                }
            }
        }

        if (isAdmin) {
            boolean h = isHov(lmx,lmy,adminX,btnY,adminX+adminW,btnY+btnH);
            ctx.method_25294(adminX-1,btnY-1,adminX+adminW+1,btnY+btnH+1,h?0xFF7FA8FF:0xFF3A4052);
            ctx.method_25294(adminX,btnY,adminX+adminW,btnY+btnH,h?0xFF303850:0xFF262B38);
            ctx.method_27534(field_22793,class_2561.method_43470("Admin"),adminX+adminW/2,btnY+btnH/2-4,0xFFFFCC44);
        }

        // The Claim button only highlights when a claim is possible.
        boolean hC = ready && isHov(lmx,lmy,claimX,btnY,claimX+claimW,btnY+btnH);
        ctx.method_25294(claimX-1,btnY-1,claimX+claimW+1,btnY+btnH+1,ready?(hC?0xFF88CC88:0xFF226622):0xFF333340);
        ctx.method_25294(claimX,btnY,claimX+claimW,btnY+btnH,ready?(hC?0xFF1A3A1A:0xFF142814):0xFF1A1A22);
        ctx.method_27534(field_22793,class_2561.method_43470(ready?"§aRéclamer":"§8Réclamer"),claimX+claimW/2,btnY+btnH/2-4,ready?0xFF44CC44:0xFF555555);

        boolean hF = isHov(lmx,lmy,closeX,btnY,closeX+closeW,btnY+btnH);
        ctx.method_25294(closeX-1,btnY-1,closeX+closeW+1,btnY+btnH+1,hF?0xFF7FA8FF:0xFF3A4052);
        ctx.method_25294(closeX,btnY,closeX+closeW,btnY+btnH,hF?0xFF303850:0xFF262B38);
        ctx.method_27534(field_22793,class_2561.method_43470("Fermer"),closeX+closeW/2,btnY+btnH/2-4,0xFFFFFFFF);

        // Pops the transform first, because tooltipX and tooltipY were already converted to screen
        // units in renderCard.
        ctx.method_51448().method_22909();
        if (hoveredCard > 0 && !tooltipLines.isEmpty())
            ctx.method_51434(field_22793, tooltipLines, tooltipX, tooltipY);
        super.method_25394(ctx, mx, my, delta);
    }

    private void renderCard(class_332 ctx, int x, int y, int day, int curIdx, int lmx, int lmy) {
        XHourEditorState.DayState s = XHourEditorState.getDay(day);
        // curIdx counts claimed rewards, so day cur+1 is the one that can be claimed next.
        boolean claimed = day <= curIdx;
        boolean avail   = day == curIdx + 1;
        boolean hov     = isHov(lmx, lmy, x, y, x+CARD_W, y+CARD_H);

        ctx.method_25294(x, y, x+CARD_W, y+CARD_H, claimed ? COL_CLAIMED : avail ? COL_AVAIL : COL_FUTURE);
        if (avail) {
            // Pulsing alpha on the border of the next claimable card
            double p = (Math.sin(System.currentTimeMillis() / 400.0) + 1.0) / 2.0;
            int a = (int)(255*p + 136*(1-p));
            drawBorder(ctx, x-1, y-1, x+CARD_W+1, y+CARD_H+1, 2, (a<<24)|0xFFCC44);
        }
        drawBorder(ctx, x, y, x+CARD_W, y+CARD_H, 1, claimed ? COL_CLAIM_BR : avail ? COL_AVAIL_BR : COL_FUTURE_BR);

        if (s.isSpecial()) {
            int sc = claimed ? 0xFF2299CC : 0xFFCC9900;
            // Eight rows narrowing from 8 to 1 unit wide form a triangle in the card's top-right
            // corner for special days.
            for (int i = 0; i < 8; i++) ctx.method_25294(x+CARD_W-(8-i), y+i, x+CARD_W, y+i+1, sc);
        }

        // 32-unit icon box centered horizontally: x + (62-32)/2 = x + 15.
        int iSz = 32, iX = x+(CARD_W-iSz)/2, iY = y+8;
        ctx.method_25294(iX, iY, iX+iSz, iY+iSz, claimed ? 0xFF0E2A36 : avail ? 0xFF2A2000 : 0xFF111118);
        drawBorder(ctx, iX, iY, iX+iSz, iY+iSz, 1, claimed ? 0xFF2266AA : avail ? 0xFF886600 : 0xFF333344);

        if (claimed) {
            ctx.method_25294(iX, iY, iX+iSz, iY+iSz, 0x44004488);
            ctx.method_27534(field_22793, class_2561.method_43470("§b✔"), iX+iSz/2, iY+iSz/2-4, 0xFF44CCFF);
        } else {
            // Uses the prebuilt stack; the -8 offsets center a 16-unit item in the 32-unit box.
            class_1799 stack = cachedStacks[day];
            if (stack != null && !stack.method_7960())
                ctx.method_51427(stack, iX+iSz/2-8, iY+iSz/2-8);
            else if (s.isConfigured())
                ctx.method_27534(field_22793, class_2561.method_43470("§7?"), iX+iSz/2, iY+iSz/2-4, 0xFF666666);
        }

        // Shows the count of the first item only, matching the cached icon.
        if (!s.getItems().isEmpty() && !claimed)
            ctx.method_27534(field_22793, class_2561.method_43470("x"+s.getItems().get(0).count()), x+CARD_W/2, iY+iSz+4, avail ? 0xFFFFCC44 : 0xFF888888);

        String lbl = s.getDelayLabel();
        ctx.method_27534(field_22793, class_2561.method_43470(lbl), x+CARD_W/2, y+CARD_H-12, claimed ? 0xFF44CCFF : avail ? 0xFFFFCC44 : 0xFF555566);

        if (hov) {
            ctx.method_25294(x, y, x+CARD_W, y+CARD_H, 0x22FFFFFF);
            // Rebuilds the tooltip from live state. Only one card can match, since the 5-unit gaps
            // keep card rectangles apart.
            hoveredCard = day;
            tooltipLines.clear();
            tooltipLines.add(class_2561.method_43470("§6⏰ Récompense #" + day + (s.isSpecial() ? " §d★" : "")));
            tooltipLines.add(class_2561.method_43470("§7Délai : §f" + lbl));
            if (claimed)   tooltipLines.add(class_2561.method_43470("§b✔ Réclamé"));
            else if (avail)tooltipLines.add(class_2561.method_43470("§aDisponible !"));
            else           tooltipLines.add(class_2561.method_43470("§8Pas encore disponible"));
            if (s.getItems().isEmpty()) {
                tooltipLines.add(class_2561.method_43470("§7Aucune récompense"));
            } else {
                for (XHourEditorState.ItemEntry e : s.getItems())
                    tooltipLines.add(class_2561.method_43470("§f" + e.itemId().replace("minecraft:", "") + " §7x" + e.count()));
            }
            // Places the tooltip at the card's right edge, converted back to screen units for
            // drawing after the pop.
            tooltipX = winX + (int)((x+CARD_W)*renderScale);
            tooltipY = winY + (int)(y*renderScale);
        }
    }

    /**
     * Left clicks are tested in order: left arrow, right arrow, Claim, Close, Admin. The first hit
     * consumes the click, and the arrow tests repeat the render's canL and canR rules.
     */
    @Override
    public boolean method_25402(double mx, double my, int btn) {
        int lmx=(int)((mx-winX)/renderScale), lmy=(int)((my-winY)/renderScale);
        if (btn == 0) {
            int total = XHourEditorState.getConfiguredCount();
            if (scrollOffset>0 && isHov(lmx,lmy,arrowLX,arrowY,arrowLX+arrowW,arrowY+arrowH))
                { scrollOffset--; return true; }
            if (scrollOffset+VISIBLE<total && isHov(lmx,lmy,arrowRX,arrowY,arrowRX+arrowW,arrowY+arrowH))
                { scrollOffset++; return true; }
            boolean ready = XHourEditorState.isEnabled() && PlayerState.canClaimXHour() && PlayerState.getXHourCurrentIndex() < total;
            if (ready && isHov(lmx,lmy,claimX,btnY,claimX+claimW,btnY+btnH))
                { ClientPlayNetworking.send(new XHourClaimPacket()); return true; }
            if (isHov(lmx,lmy,closeX,btnY,closeX+closeW,btnY+btnH)) { method_25419(); return true; }
            if (isAdmin && isHov(lmx,lmy,adminX,btnY,adminX+adminW,btnY+btnH))
                { field_22787.execute(() -> field_22787.method_1507(new DailyAdminXHourScreen(this))); return true; }
        }
        return super.method_25402(mx, my, btn);
    }

    @Override public boolean method_25401(double mx, double my, double hs, double vs) {
        int total = XHourEditorState.getConfiguredCount();
        // Each wheel step moves one card, with scroll-up (positive vs) moving left. The offset is
        // clamped to 0..total-7. Example: total 20 gives a maximum offset of 13.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int)Math.signum(vs), Math.max(0, total-VISIBLE)));
        return true;
    }
    @Override public boolean method_25421() { return false; }
    @Override public boolean method_25404(int kc, int sc, int mods) {
        // Escape closes the screen before the inherited key handling runs.
        if (kc == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        return super.method_25404(kc, sc, mods);
    }

    /**
     * Inclusive on all four edges, so a point on a rectangle's boundary counts as inside.
     */
    private boolean isHov(int mx,int my,int x1,int y1,int x2,int y2) { return mx>=x1&&mx<=x2&&my>=y1&&my<=y2; }
    /**
     * Draws four strips of thickness t inside the rectangle (x1,y1)-(x2,y2); the corners are
     * covered twice.
     */
    private void drawBorder(class_332 ctx,int x1,int y1,int x2,int y2,int t,int c) {
        ctx.method_25294(x1,y1,x2,y1+t,c); ctx.method_25294(x1,y2-t,x2,y2,c);
        ctx.method_25294(x1,y1,x1+t,y2,c); ctx.method_25294(x2-t,y1,x2,y2,c);
    }
}
