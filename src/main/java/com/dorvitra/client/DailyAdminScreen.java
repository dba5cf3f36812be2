/*
 * Draws a scaled, two-tab admin grid of 35 reward days and turns clicks into edits, bulk actions
 * or moves to other screens. method_25426 fixes renderScale, the window origin and every logical
 * rectangle. Rendering and click handling both convert the mouse into those logical units and
 * hit-test with ih, so the same rectangles serve drawing and input. cachedStacks holds one display
 * stack per tab and day, read from DailyRewardEditorState. It is rebuilt after each tab switch,
 * reset or add-to-all, so icons follow the edited state. Bulk actions change the local state first
 * and then send a packet carrying the same tab index.
 */
package com.dorvitra.client;

import com.dorvitra.network.AddItemToAllDaysPacket;
import com.dorvitra.network.ResetAllDaysPacket;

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

/**
 * Écran d'administration des récompenses journalières (ADMIN).
 * Dimensions logiques = target 1000px réels / guiScale.
 */
@Environment(EnvType.CLIENT)
public class DailyAdminScreen extends class_437 {

    /**
     * The grid shows days 1 to 35 as 7 columns by 5 rows. Loop index i maps to column i % 7, row i
     * / 7 and day i + 1, so i = 9 is column 2, row 1, day 10.
     */
    private static final int TOTAL_DAYS = 35;
    private static final int COLUMNS    = 7;
    private static final int ROWS       = 5;

    // ── Taille cible ──────────────────────────────────────────────────
    private static final int LOG_W      = 500;   // largeur logique
    private static final int LOG_H      = 560;   // hauteur logique
    /**
     * LOG_W and LOG_H are the logical window size that all geometry uses. TARGET_PIXELS is the
     * width in real pixels the window aims for before it is clamped to fit the screen.
     */
    private static final int TARGET_PIXELS = 1000;

    // ── Couleurs ──────────────────────────────────────────────────────
    private static final int COL_BG           = 0xFF3A3B3F;
    private static final int COL_HEADER       = 0xFF2FA8C8;
    private static final int COL_CARD         = 0xFF4A4B52;
    private static final int COL_CARD_HOVER   = 0xFF5A5B64;
    private static final int COL_BORDER_GOLD  = 0xFFB8922A;
    private static final int COL_TEXT         = 0xFFFFFFFF;
    private static final int COL_TEXT_DIM     = 0xFFAAAAAA;
    private static final int COL_GOLD         = 0xFFFFCC44;
    private static final int COL_ORANGE       = 0xFFFF9944;

    // ── Géométrie logique ─────────────────────────────────────────────
    private float renderScale;
    private int winX, winY;

    /**
     * These values are in logical units and stay zero until method_25426 runs. Render and click
     * code both read them, so they must describe the same layout.
     */
    private int gridX, gridY, cardW, cardH, gap, padding;
    private int headerH, tabH, footerH;
    private int btnY, btnH, optX, optW, closeX, closeW, resetAllX, resetAllW, addAllX, addAllW;

    /**
     * Selects which of the two tabs (0 or 1) the grid, icon cache, reset and add-to-all act on.
     */
    private int editorTab = 0;
    /**
     * Reset to -1 at the start of every frame and set by renderCard when a card is under the
     * mouse. The tooltip is drawn only when it is above zero.
     */
    private int hoveredDay = -1;
    private List<class_2561> tooltipLines = new ArrayList<>();
    private int tooltipX, tooltipY;

    // Cache items
    private final class_1799[][] cachedStacks = new class_1799[2][TOTAL_DAYS + 1];

    /**
     * Opens on the tab the editor state reports as active, and fills the cache at once so icons
     * exist before the first frame.
     */
    public DailyAdminScreen() {
        super(class_2561.method_43470("Récompenses journalières - Admin"));
        this.editorTab = DailyRewardEditorState.getActiveTab();
        buildCache();
    }

    /**
     * Row 0 of each tab is never filled, because days start at 1. Only the first item entry of a
     * day gives the icon, with that entry's count. A parse or lookup that throws, a null item or a
     * match with class_1802.field_8162 all store class_1799.field_8037 instead, so the renderer
     * never meets a missing stack for days 1 to 35.
     */
    private void buildCache() {
        for (int t = 0; t < 2; t++) {
            for (int day = 1; day <= TOTAL_DAYS; day++) {
                DailyRewardEditorState.DayState state = DailyRewardEditorState.getDay(t, day);
                if (!state.getItems().isEmpty()) {
                    DailyRewardEditorState.ItemEntry e = state.getItems().get(0);
                    try {
                        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(e.itemId()));
                        cachedStacks[t][day] = (item != null && item != class_1802.field_8162)
                                ? new class_1799(item, e.count()) : class_1799.field_8037;
                    } catch (Exception ex) { cachedStacks[t][day] = class_1799.field_8037; }
                } else {
                    cachedStacks[t][day] = class_1799.field_8037;
                }
            }
        }
    }

    /**
     * Computes the scale and the whole layout. The size of every later rectangle follows from the
     * constants here.
     */
    @Override
    protected void method_25426() {
        // ── Render scale ──
        double guiScale = field_22787.method_22683().method_4495();
        // Example: with guiScale 2, 1000 / 2 / 500 gives 1.0. If field_22789 is 400, then 400 *
        // 0.85 / 500 gives 0.68 and the smaller value wins, so the window never exceeds 85% of
        // either axis.
        renderScale = (float)(TARGET_PIXELS / guiScale) / LOG_W;
        float maxScaleW = field_22789  * 0.85f / LOG_W;
        float maxScaleH = field_22790 * 0.85f / LOG_H;
        renderScale = Math.min(renderScale, Math.min(maxScaleW, maxScaleH));

        // Centres the scaled window. The same winX and winY are subtracted from mouse positions in
        // render and click handling.
        winX = (field_22789  - (int)(LOG_W * renderScale)) / 2;
        winY = (field_22790 - (int)(LOG_H * renderScale)) / 2;

        // ── Géométrie ──
        headerH  = 34;
        tabH     = 22;
        footerH  = 110;
        padding  = 10;
        gap      = 4;

        int gridW = LOG_W - padding * 2;
        // With these constants gridW = 480 and gridH = 560 - 34 - 22 - 20 - 110 = 374. That gives
        // cardW = (480 - 24) / 7 = 65 and cardH = (374 - 16) / 5 = 71, with integer division
        // dropping the remainder.
        int gridH = LOG_H - headerH - tabH - padding * 2 - footerH;
        cardW = (gridW - gap * (COLUMNS-1)) / COLUMNS;
        cardH = (gridH - gap * (ROWS-1)) / ROWS;
        gridX = padding;
        gridY = headerH + tabH + padding;

        btnH   = 14;
        // Buttons sit at logical y 540 to 554, inside the footer that starts at 450.
        btnY   = LOG_H - 20;
        optW   = 55; closeW = 50; resetAllW = 70; addAllW = 80;
        // Right-aligned: closeX = 500 - 10 - 50 = 440 and optX = 440 - 4 - 55 = 381. Left side:
        // addAllX = 10 and resetAllX = 10 + 80 + 4 = 94.
        closeX = LOG_W - padding - closeW;
        optX   = closeX - gap - optW;
        addAllX   = padding;
        resetAllX = addAllX + addAllW + gap;
    }

    /**
     * Overridden with an empty body, so this hook draws nothing behind the window.
     */
    @Override public void method_25420(class_332 c, int mx, int my, float d) {}

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float partialTick) {
        // Mouse position in logical units, for example (300 - 50) / 0.5 = 500, so hover tests
        // match the scaled drawing.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);
        hoveredDay = -1;
        tooltipLines.clear();

        // Everything until the matching call after the buttons is drawn in logical units,
        // translated to the window origin and scaled. The tooltip is drawn after that, in screen
        // units.
        context.method_51448().method_22903();
        context.method_51448().method_46416(winX, winY, 0);
        context.method_51448().method_22905(renderScale, renderScale, 1f);

        // ── Fenêtre ──
        context.method_25294(2, 2, LOG_W + 2, LOG_H + 2, 0x66000000);
        context.method_25294(0, 0, LOG_W, LOG_H, COL_BG);
        drawBorder(context, 0, 0, LOG_W, LOG_H, 1, 0xFF222226);

        // ── Header ──
        context.method_25294(0, 0, LOG_W, headerH, COL_HEADER);
        context.method_25294(0, 0, LOG_W, 1, 0xFF4ABEDD);
        context.method_51439(field_22793, class_2561.method_43470("Récompenses journalières — Admin"), 12, headerH/2 - 4, COL_TEXT, false);
        context.method_51439(field_22793, class_2561.method_43470("✦"), LOG_W-12, headerH/2 - 4, 0xFFDD3333, false);

        // ── Tabs ──
        int tabY = headerH, tabW = 250;
        String t0 = DailyRewardEditorState.getTab1Name();
        String t1 = DailyRewardEditorState.getTab2Name();
        boolean hov0 = ih(lmx, lmy, 0, tabY, tabW, tabY+tabH);
        boolean hov1 = ih(lmx, lmy, tabW, tabY, LOG_W, tabY+tabH);

        context.method_25294(0, tabY, tabW, tabY+tabH, editorTab==0 ? COL_BG : 0xFF2E2F33);
        drawCenteredString(context, t0, tabW/2, tabY+tabH/2-4, editorTab==0 ? COL_TEXT : 0xFF888888);
        if (editorTab==0) context.method_25294(10, tabY+tabH-2, tabW-10, tabY+tabH, COL_TEXT);
        else if (hov0) context.method_25294(0, tabY, tabW, tabY+tabH, 0x11FFFFFF);

        context.method_25294(tabW, tabY, LOG_W, tabY+tabH, editorTab==1 ? COL_BG : 0xFF2E2F33);
        drawCenteredString(context, t1, tabW + tabW/2, tabY+tabH/2-4, editorTab==1 ? COL_TEXT : 0xFF888888);
        if (editorTab==1) context.method_25294(tabW+10, tabY+tabH-2, LOG_W-10, tabY+tabH, COL_TEXT);
        else if (hov1) context.method_25294(tabW, tabY, LOG_W, tabY+tabH, 0x11FFFFFF);

        // The green marker follows the state's active tab, not editorTab, so it can sit over the
        // tab that is not being edited.
        int at = DailyRewardEditorState.getActiveTab();
        String al = "▶ Actif joueurs";
        int alx = (at==0 ? tabW/2 : tabW+tabW/2) - field_22793.method_1727(al)/2;
        context.method_51439(field_22793, class_2561.method_43470(al), alx, tabY+2, 0xFF44DD44, false);
        context.method_25294(0, tabY+tabH-1, LOG_W, tabY+tabH, 0xFF222226);

        // ── Grille ──
        for (int i = 0; i < TOTAL_DAYS; i++) {
            int cx = gridX + (i % COLUMNS) * (cardW + gap);
            int cy = gridY + (i / COLUMNS) * (cardH + gap);
            renderCard(context, cx, cy, i+1, lmx, lmy);
        }

        // ── Footer : aide ──
        int footerY = LOG_H - footerH;
        context.method_25294(0, footerY, LOG_W, LOG_H, 0xFF303136);
        context.method_25294(0, footerY, LOG_W, footerY+1, 0xFF222226);
        String[] lines = DailyRewardEditorState.getFooterLines();
        int[] colors = {COL_TEXT, COL_TEXT, COL_ORANGE, COL_TEXT_DIM};
        // Example: (110 - 14 - 28) / 4 lines gives 17 units per line, with a floor of 10.
        // Math.max(1, …) avoids dividing by zero on an empty array. Lines beyond the four colours
        // are not drawn.
        int lineH2 = Math.max(10, (footerH - btnH - 28) / Math.max(1, lines.length));
        for (int l = 0; l < lines.length && l < colors.length; l++) {
            context.method_51439(field_22793, class_2561.method_43470(lines[l]), padding, footerY+6+l*lineH2, colors[l], false);
        }

        // Texte d'aide au-dessus des boutons
        drawCenteredString(context, "Cliquez sur un jour pour le configurer", LOG_W/2, btnY-14, 0xFF888888);

        // Boutons
        drawButton(context, addAllX,   btnY, addAllW,   btnH, ih(lmx,lmy,addAllX,btnY,addAllX+addAllW,btnY+btnH),     "+ Tous les jours", 0xFF88CCFF);
        drawButton(context, resetAllX, btnY, resetAllW, btnH, ih(lmx,lmy,resetAllX,btnY,resetAllX+resetAllW,btnY+btnH),"Reset tout",       0xFFDD4444);
        drawButton(context, optX,      btnY, optW,      btnH, ih(lmx,lmy,optX,btnY,optX+optW,btnY+btnH),               "Options",           COL_GOLD);
        drawButton(context, closeX,    btnY, closeW,    btnH, ih(lmx,lmy,closeX,btnY,closeX+closeW,btnY+btnH),        "Retour",            0xFFFFFFFF);

        context.method_51448().method_22909();

        // tooltipLines is filled by renderCard during the grid loop, so it must run before this
        // check.
        if (hoveredDay > 0 && !tooltipLines.isEmpty())
            context.method_51434(field_22793, tooltipLines, tooltipX, tooltipY);

        super.method_25394(context, mouseX, mouseY, partialTick);
    }

    /**
     * Draws one day card for editorTab. As a side effect it records hoveredDay, the tooltip text
     * and the tooltip's screen position.
     */
    private void renderCard(class_332 context, int x, int y, int day, int lmx, int lmy) {
        DailyRewardEditorState.DayState state = DailyRewardEditorState.getDay(editorTab, day);
        boolean isConf = state.isConfigured();
        boolean isHov  = ih(lmx, lmy, x, y, x+cardW, y+cardH);

        context.method_25294(x, y, x+cardW, y+cardH, isHov ? COL_CARD_HOVER : COL_CARD);
        // Hover wins over configured, and configured wins over the default gold border.
        int bc = isHov ? 0xFFDDAA44 : (isConf ? 0xFF44AA44 : COL_BORDER_GOLD);
        drawBorder(context, x, y, x+cardW, y+cardH, 1, bc);

        context.method_51439(field_22793, class_2561.method_43470(String.valueOf(day)), x+3, y+3, 0xFFDDDDCC, false);
        // Special days get a corner flag cardW / 5 wide, 13 with cardW 65, and never less than 4.
        if (state.isSpecial()) drawFlagTR(context, x, y, Math.max(4, cardW/5), 0xFFAA1111);

        // Boîte item
        int iconSize = (int)(Math.min(cardW, cardH) * 0.55);
        int iconX = x + (cardW - iconSize) / 2;
        int iconY = y + (cardH - iconSize) / 2 + 2;
        context.method_25294(iconX, iconY, iconX+iconSize, iconY+iconSize, 0xFF252528);
        drawBorder(context, iconX, iconY, iconX+iconSize, iconY+iconSize, 1, 0xFF555560);

        class_1799 stack = cachedStacks[editorTab][day];
        if (stack != null && !stack.method_7960()) {
            context.method_51427(stack, iconX + iconSize/2 - 8, iconY + iconSize/2 - 8);
        } else if (isConf) {
            drawCenteredString(context, "✔", x + cardW/2, iconY + iconSize/2 - 4, 0xFF44CC44);
        }

        // The corner number counts item entries on the day, not the stack count of any item.
        int ti = state.getItems().size();
        if (ti > 0) {
            String qs = String.valueOf(ti);
            context.method_51439(field_22793, class_2561.method_43470(qs), x+cardW - field_22793.method_1727(qs)-3, y+cardH-10, COL_GOLD, false);
        }

        if (isHov) {
            context.method_25294(x, y, x+cardW, y+cardH, 0x22FFFFFF);
            hoveredDay = day;
            tooltipLines.clear();
            tooltipLines.add(class_2561.method_43470("§6Jour " + day + (state.isSpecial() ? " §d★ Spécial" : "")));
            if (state.getItems().isEmpty()) {
                tooltipLines.add(class_2561.method_43470("§7Aucun item"));
            } else {
                for (DailyRewardEditorState.ItemEntry e : state.getItems())
                    tooltipLines.add(class_2561.method_43470("§f" + e.itemId().replace("minecraft:","") + " §7x" + e.count()));
            }
            // Converts the card's logical right edge back to screen pixels, so the tooltip opens
            // beside the card.
            tooltipX = winX + (int)((x+cardW) * renderScale);
            tooltipY = winY + (int)(y * renderScale);
        }
    }

    /**
     * The outer rectangle extends 1 unit past each side to form the border, so the hover colour
     * frames the button.
     */
    private void drawButton(class_332 c, int x, int y, int w, int h, boolean hov, String text, int textColor) {
        c.method_25294(x-1, y-1, x+w+1, y+h+1, hov ? 0xFF7FA8FF : 0xFF3A4052);
        c.method_25294(x, y, x+w, y+h, hov ? 0xFF303850 : 0xFF262B38);
        drawCenteredString(c, text, x+w/2, y+h/2-4, textColor);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);

        if (button == 0) {
            // Tabs
            int tabY = headerH, tabW = 250;
            // Rebuilding on a tab switch reloads both tabs from the state, picking up edits made
            // in other screens.
            if (ih(lmx, lmy, 0, tabY, tabW, tabY+tabH))       { editorTab = 0; buildCache(); return true; }
            if (ih(lmx, lmy, tabW, tabY, LOG_W, tabY+tabH))   { editorTab = 1; buildCache(); return true; }

            // Cases
            for (int i = 0; i < TOTAL_DAYS; i++) {
                int cx = gridX + (i % COLUMNS) * (cardW + gap);
                int cy = gridY + (i / COLUMNS) * (cardH + gap);
                if (ih(lmx, lmy, cx, cy, cx+cardW, cy+cardH)) {
                    // Copies day and tab into locals so the deferred lambda opens the screen for
                    // the values at click time.
                    int day = i+1, tab = editorTab;
                    field_22787.execute(() ->
                        field_22787.method_1507(new DailyAdminDayScreen(tab, day)));
                    return true;
                }
            }

            if (ih(lmx, lmy, addAllX, btnY, addAllX+addAllW, btnY+btnH)) {
                int tab = editorTab;
                field_22787.execute(() ->
                    field_22787.method_1507(
                        new DailyAdminItemPickerScreen(-1, null, tab, this)));
                return true;
            }
            if (ih(lmx, lmy, resetAllX, btnY, resetAllX+resetAllW, btnY+btnH)) {
                // The local state is reset before the packet is sent, and the cache is rebuilt
                // afterwards so the grid shows empty days on the next frame.
                DailyRewardEditorState.resetAllDays(editorTab);
                ClientPlayNetworking.send(new ResetAllDaysPacket(editorTab));
                buildCache();
                return true;
            }
            if (ih(lmx, lmy, optX, btnY, optX+optW, btnY+btnH)) {
                field_22787.execute(() ->
                    field_22787.method_1507(new DailyAdminOptionsScreen(this)));
                return true;
            }
            if (ih(lmx, lmy, closeX, btnY, closeX+closeW, btnY+btnH)) {
                field_22787.execute(() ->
                    field_22787.method_1507(new DailyRewardScreen(true)));
                return true;
            }
        }
        // Other buttons, and clicks that hit nothing, go to the default handling.
        return super.method_25402(mx, my, button);
    }

    /**
     * For every day of editorTab, any entries with the same id are removed before appending, so
     * the item appears once with the new count at the end of the list. Example: [stone x2, dirt
     * x1] plus stone x5 gives [dirt x1, stone x5]. The cached icon then becomes dirt, since only
     * the first entry is shown.
     */
    public void addItemToAll(String itemId, int count) {
        for (int day = 1; day <= TOTAL_DAYS; day++) {
            DailyRewardEditorState.DayState state = DailyRewardEditorState.getDay(editorTab, day);
            state.items.removeIf(e -> e.itemId().equals(itemId));
            state.items.add(new DailyRewardEditorState.ItemEntry(itemId, count));
            state.configured = true;
        }
        ClientPlayNetworking.send(new AddItemToAllDaysPacket(editorTab, itemId, count));
        buildCache();
    }

    /**
     * Both edges are inclusive, so a box from 0 to 10 accepts 11 positions. Neighbouring boxes
     * that share an edge both match on it.
     */
    private boolean ih(int mx, int my, int x1, int y1, int x2, int y2) {
        return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
    }
    /**
     * Draws four strips of thickness t inside the rectangle, so the border never grows its outer
     * size.
     */
    private void drawBorder(class_332 c, int x1, int y1, int x2, int y2, int t, int color) {
        c.method_25294(x1,y1,x2,y1+t,color); c.method_25294(x1,y2-t,x2,y2,color);
        c.method_25294(x1,y1,x1+t,y2,color); c.method_25294(x2-t,y1,x2,y2,color);
    }
    private void drawFlagTR(class_332 c, int x, int y, int size, int color) {
        // Row i is size - i units wide and right-aligned on the card, so the rows form a triangle
        // in the top-right corner. Because it reads cardW, it only fits card-width rectangles.
        for (int i = 0; i < size; i++) c.method_25294(x+cardW-(size-i), y+i, x+cardW, y+i+1, color);
    }
    private void drawCenteredString(class_332 c, String text, int cx, int y, int color) {
        c.method_51439(field_22793, class_2561.method_43470(text), cx - field_22793.method_1727(text)/2, y, color, false);
    }
    @Override public boolean method_25421() { return false; }
    @Override public boolean method_25404(int kc, int s, int m) {
        if (kc == 256) { method_25419(); return true; } return super.method_25404(kc,s,m);
    }
}
