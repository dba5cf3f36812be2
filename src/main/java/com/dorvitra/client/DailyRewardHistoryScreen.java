/*
 * Shows a two-tab window listing the player's past reward claims and streak rewards, read from
 * PlayerState on every frame and every click. Everything is laid out in a fixed 520×400 logical
 * space. Init picks a scale and a centred offset, render draws under that translate-and-scale, and
 * the input handlers map the mouse back into the same space. Each frame records where every
 * visible row's "Voir" button sits so that the click handler can hit-test it; a click on one opens
 * a popup that parses the record's item text into stacks. Escape or the "Retour" button goes back
 * to the parent screen.
 */
package com.dorvitra.client;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class DailyRewardHistoryScreen extends class_437 {

    /**
     * Logical window size. Every coordinate stored in the fields below is relative to this box,
     * not to the real screen.
     */
    private static final int LOG_W         = 520;
    private static final int LOG_H         = 400;
    /**
     * Desired physical width of the window in pixels. Init divides it by the GUI scale to get GUI
     * units before turning it into a scale factor.
     */
    private static final int TARGET_PIXELS = 950;

    /**
     * With the layout set in init, 300 logical pixels of list height give 10 visible rows of this
     * height.
     */
    private static final int ROW_H = 28;
    /**
     * Timestamps are shown as day/month hour:minute in the system time zone. No year is shown.
     */
    private static final DateTimeFormatter FMT =
            DateTimeFormatter.ofPattern("dd/MM HH:mm");

    /**
     * Screen that is reopened when this one is left with Escape or the back button.
     */
    private final class_437 parent;

    /**
     * Converts logical units to GUI units. It is set in init and is also used, inverted, to map
     * the mouse back into logical coordinates.
     */
    private float renderScale;
    private int winX, winY;
    private int listTop, listH, visibleRows;
    /**
     * Index of the first history entry drawn. Both tabs share it, so a tab switch resets it to 0.
     */
    private int scrollOffset = 0;
    private int closeX, closeY, closeW, closeH;

    // Tabs
    private int tabY, tabH, tabW;
    private int displayTab = 0; // 0=claims, 1=série

    // Popup items
    private boolean showPopup = false;
    /**
     * Holds either a ClaimRecord or a StreakRecord, and renderPopup picks the title from its
     * runtime type. It is not cleared on close; only showPopup controls whether the popup is
     * visible.
     */
    private Object  popupRecord = null;
    private List<class_1799> popupStacks = new ArrayList<>();
    private int popupX, popupY, popupW, popupH, popupCX, popupCY, popupCW, popupCH;

    // Boutons Voir
    private final int[] voirX = new int[20];
    private final int[] voirY = new int[20];
    private final int   voirW = 36, voirH = 14;

    public DailyRewardHistoryScreen(class_437 parent) {
        super(class_2561.method_43470("Historique des récompenses"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // GUI scale factor of the game window, used so that the window aims at a fixed physical
        // size.
        double gs = field_22787.method_22683().method_4495();
        // Example: at scale 2, 950 / 2 = 475 GUI units, and 475 / 520 gives about 0.913.
        renderScale = (float)(TARGET_PIXELS / gs) / LOG_W;
        float maxW  = this.field_22789 * 0.85f / LOG_W;
        float maxH  = this.field_22790 * 0.85f / LOG_H;
        // The scale is capped so the window fills at most 85% of each screen dimension. On a
        // 480×270 GUI, the width cap is 408 / 520 ≈ 0.785 and the height cap is 229.5 / 400 ≈
        // 0.574, so 0.574 wins.
        renderScale = Math.min(renderScale, Math.min(maxW, maxH));

        // Centres the scaled window. Continuing the example: 520 × 0.574 truncates to 298, so winX
        // = (480 − 298) / 2 = 91.
        winX = (this.field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (this.field_22790 - (int)(LOG_H * renderScale)) / 2;

        // Tabs
        tabY = 30;
        tabH = 22;
        tabW = 260;

        // Worked layout: listTop = 30 + 22 + 16 = 68 and listH = 400 − 68 − 32 = 300, giving 300 /
        // 28 = 10 rows. The header strip sits in the 16 pixels above listTop.
        listTop     = tabY + tabH + 16;
        listH       = LOG_H - listTop - 32;
        visibleRows = listH / ROW_H;
        closeW = 60; closeH = 14;
        // The back button's box sits at (448, 378) in the bottom-right corner.
        closeX = LOG_W - closeW - 12;
        closeY = LOG_H - closeH - 8;

        // Popup
        popupW  = 300; popupH = 200;
        // Centres the 300×200 popup at (110, 100). Its close button lands at (342, 278), 8 pixels
        // inside the popup's bottom-right corner.
        popupX  = (LOG_W - popupW) / 2;
        popupY  = (LOG_H - popupH) / 2;
        popupCW = 60;  popupCH = 14;
        popupCX = popupX + popupW - popupCW - 8;
        popupCY = popupY + popupH - popupCH - 8;
    }

    /**
     * Parses the record's item text, for example "diamond x3, minecraft:apple", into one stack of
     * 3 diamonds and one apple. Entries are separated by ", " and a count follows " x".
     */
    private void openPopup(PlayerState.ClaimRecord rec) {
        popupRecord = rec;
        showPopup   = true;
        popupStacks.clear();
        // Blank item text leaves the list empty, so the popup shows "Aucun item".
        if (rec.items().isBlank()) return;
        for (String part : rec.items().split(", ")) {
            String[] t = part.trim().split(" x");
            if (t.length < 1) continue;
            String id = t[0].trim();
            // A missing count means 1. A count that does not parse also becomes 1 through
            // parseSafe.
            int c = t.length > 1 ? parseSafe(t[1]) : 1;
            try {
                // Ids without a namespace are given the "minecraft:" prefix before the registry
                // lookup.
                String fi = id.contains(":") ? id : "minecraft:" + id;
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(fi));
                // Lookups that give null or class_1802.field_8162 are skipped. An exception while
                // building the identifier drops only that entry, because it is caught per part.
                if (item != null && item != class_1802.field_8162)
                    popupStacks.add(new class_1799(item, c));
            } catch (Exception ignored) {}
        }
    }

    /**
     * Same parsing as openPopup, applied to a streak record's item text.
     */
    private void openStreakPopup(PlayerState.StreakRecord rec) {
        popupRecord = rec;
        showPopup   = true;
        popupStacks.clear();
        if (rec.items().isBlank()) return;
        for (String part : rec.items().split(", ")) {
            String[] t = part.trim().split(" x");
            if (t.length < 1) continue;
            String id = t[0].trim();
            int c = t.length > 1 ? parseSafe(t[1]) : 1;
            try {
                String fi = id.contains(":") ? id : "minecraft:" + id;
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(fi));
                if (item != null && item != class_1802.field_8162)
                    popupStacks.add(new class_1799(item, c));
            } catch (Exception ignored) {}
        }
    }

    /**
     * Any parse failure, including a non-numeric count, yields 1.
     */
    private int parseSafe(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 1; }
    }

    /**
     * Left empty, so this hook draws nothing behind the window.
     */
    @Override public void method_25420(class_332 g, int mx, int my, float p) {}

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Inverts the translate-and-scale applied below. Every hit test then compares logical
        // coordinates. Example: mouseX 300 with winX 91 and scale 0.574 gives lmx = 364.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        // Pushes a transform that moves the origin to the window corner and scales by renderScale.
        // It must be popped before super renders.
        g.method_51448().method_22903();
        g.method_51448().method_46416(winX, winY, 0.0f);
        g.method_51448().method_22905(renderScale, renderScale, 1.0f);

        // Window background, then a 30-pixel title band, then a 1-pixel border drawn inside the
        // edges.
        g.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        g.method_25294(0, 0, LOG_W, 30, 0xFF232733);
        drawBorder(g, 0, 0, LOG_W, LOG_H, 1, 0xFF3A4052);
        g.method_27534(field_22793, field_22785,
                LOG_W / 2, 10, 0xFFFFFF);

        // ── Tabs ──────────────────────────────────────────────────
        String t0 = "📋 Claims";
        String t1 = "🔥 Série";
        // Tab 0 covers logical x 0 to 260 and tab 1 covers 260 to 520. With inclusive bounds, x =
        // 260 counts as a hover on both.
        boolean hTab0 = ih(lmx, lmy, 0,    tabY, tabW,          tabY + tabH);
        boolean hTab1 = ih(lmx, lmy, tabW,   tabY, LOG_W,  tabY + tabH);
        // Tab 0
        g.method_25294(0,    tabY, tabW,    tabY + tabH, displayTab == 0 ? 0xFF1E2028 : 0xFF151720);
        g.method_27534(field_22793,
                class_2561.method_43470(displayTab == 0 ? "§f" + t0 : "§8" + t0),
                tabW / 2, tabY + tabH / 2 - 4,
                displayTab == 0 ? 0xFFFFFFFF : 0xFF666666);
        // Underline marks the active tab. Tab 1 uses a red underline instead.
        if (displayTab == 0) g.method_25294(10, tabY + tabH - 2, tabW - 10, tabY + tabH, 0xFFFFFFFF);
        // The hover tint is drawn only on the inactive tab, since clicking the active tab does
        // nothing.
        if (hTab0 && displayTab != 0) g.method_25294(0, tabY, tabW, tabY + tabH, 0x11FFFFFF);
        // Tab 1
        g.method_25294(tabW,   tabY, LOG_W,  tabY + tabH, displayTab == 1 ? 0xFF2A1515 : 0xFF151720);
        g.method_27534(field_22793,
                class_2561.method_43470(displayTab == 1 ? "§f" + t1 : "§8" + t1),
                tabW + tabW / 2, tabY + tabH / 2 - 4,
                displayTab == 1 ? 0xFFFFFFFF : 0xFF666666);
        if (displayTab == 1) g.method_25294(tabW + 10, tabY + tabH - 2, LOG_W - 10, tabY + tabH, 0xFFDD4444);
        if (hTab1 && displayTab != 1) g.method_25294(tabW, tabY, LOG_W, tabY + tabH, 0x11FFFFFF);

        // Ligne sous les tabs
        g.method_25294(0, tabY + tabH - 1, LOG_W, tabY + tabH, 0xFF222226);

        // Only the selected tab's list is drawn. The back button and popup below are drawn on top
        // of it.
        if (displayTab == 0) {
            renderClaimsTab(g, lmx, lmy);
        } else {
            renderStreakTab(g, lmx, lmy);
        }

        // Bouton Retour
        boolean hC = ih(lmx, lmy, closeX, closeY, closeX + closeW, closeY + closeH);
        // An outer rectangle one pixel larger acts as the button border. It lightens on hover.
        g.method_25294(closeX - 1, closeY - 1, closeX + closeW + 1, closeY + closeH + 1,
                hC ? 0xFF7FA8FF : 0xFF3A4052);
        g.method_25294(closeX, closeY, closeX + closeW, closeY + closeH,
                hC ? 0xFF303850 : 0xFF262B38);
        g.method_27534(field_22793, class_2561.method_43470("Retour"),
                (closeX * 2 + closeW) / 2, closeY + 3, 0xFFFFFFFF);

        // Popup
        if (showPopup && popupRecord != null) renderPopup(g, lmx, lmy);

        // Pops the transform before calling super, so anything super draws uses unscaled screen
        // coordinates.
        g.method_51448().method_22909();
        super.method_25394(g, mouseX, mouseY, delta);
    }

    /**
     * Draws the column headers, then up to visibleRows claims starting at scrollOffset, with a
     * scrollbar when the list overflows.
     */
    private void renderClaimsTab(class_332 g, int lmx, int lmy) {
        List<PlayerState.ClaimRecord> history = PlayerState.getHistory();

        g.method_25294(0, listTop - 16, LOG_W, listTop, 0xFF252830);
        g.method_51439(field_22793, class_2561.method_43470("§7Jour"),    12,  listTop - 12, 0xFFAAAAAA, false);
        g.method_51439(field_22793, class_2561.method_43470("§7Onglet"), 60,  listTop - 12, 0xFFAAAAAA, false);
        g.method_51439(field_22793, class_2561.method_43470("§7Date"),    120, listTop - 12, 0xFFAAAAAA, false);
        g.method_51439(field_22793, class_2561.method_43470("§7Items"),   280, listTop - 12, 0xFFAAAAAA, false);
        g.method_51439(field_22793, class_2561.method_43470("§7Voir"),    450, listTop - 12, 0xFFAAAAAA, false);

        // With no history, only the headers and a centred message are drawn, and no button
        // positions are recorded.
        if (history.isEmpty()) {
            g.method_27534(field_22793,
                    class_2561.method_43470("§7Aucun claim"), LOG_W / 2, listTop + listH / 2, 0xFF666666);
            return;
        }

        g.method_25294(0, listTop, LOG_W, listTop + listH, 0xFF1A1C22);

        // Rows stop early when the history runs out. Row i shows entry i + scrollOffset, with
        // alternating background shades.
        for (int i = 0; i < visibleRows; i++) {
            int idx = i + scrollOffset;
            if (idx >= history.size()) break;
            PlayerState.ClaimRecord rec = history.get(idx);
            int ry = listTop + i * ROW_H;
            g.method_25294(0, ry, LOG_W, ry + ROW_H - 1, i % 2 == 0 ? 0xFF1E2028 : 0xFF1A1C24);

            g.method_51439(field_22793, class_2561.method_43470("§6J." + rec.day()), 12, ry + 8, 0xFFFFCC44, false);
            // Tab value 0 maps to the first editor tab name, and any other value maps to the
            // second.
            String tn = rec.tab() == 0 ? DailyRewardEditorState.getTab1Name() : DailyRewardEditorState.getTab2Name();
            g.method_51439(field_22793, class_2561.method_43470("§7" + tn), 60, ry + 8, 0xFF888888, false);
            String ds = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(rec.timestamp()), ZoneId.systemDefault()).format(FMT);
            g.method_51439(field_22793, class_2561.method_43470("§7" + ds), 120, ry + 8, 0xFF888888, false);
            // Text longer than 28 characters is cut to 26 characters plus "...". The full list is
            // visible in the popup.
            String items = rec.items().length() > 28
                    ? rec.items().substring(0, 26) + "..." : rec.items();
            g.method_51439(field_22793, class_2561.method_43470("§f" + items), 280, ry + 8, 0xFFDDDDDD, false);

            // Centres the button vertically in the row: (28 − 14) / 2 = 7 pixels below the row
            // top. The position is stored for the click handler.
            voirX[i] = 450; voirY[i] = ry + (ROW_H - voirH) / 2;
            boolean hV = ih(lmx, lmy, voirX[i], voirY[i], voirX[i]+voirW, voirY[i]+voirH);
            g.method_25294(voirX[i]-1, voirY[i]-1, voirX[i]+voirW+1, voirY[i]+voirH+1,
                    hV ? 0xFF88CCFF : 0xFF334466);
            g.method_25294(voirX[i], voirY[i], voirX[i]+voirW, voirY[i]+voirH,
                    hV ? 0xFF1A3A5A : 0xFF1A1C2A);
            g.method_27534(field_22793, class_2561.method_43470("👁 Voir"),
                    (voirX[i]*2+voirW)/2, voirY[i]+3, 0xFF88CCFF);
        }

        // Thumb height is proportional with a 10-pixel minimum. With 25 entries, th = 300 × 10 /
        // 25 = 120, and at the maximum offset of 15, ty = 68 + 180 × 15 / 15 = 248, so the thumb
        // ends at the list bottom, 368.
        if (history.size() > visibleRows) {
            int th = Math.max(10, listH * visibleRows / history.size());
            int ty = listTop + (listH - th) * scrollOffset / Math.max(1, history.size() - visibleRows);
            g.method_25294(LOG_W-6, listTop, LOG_W-2, listTop+listH, 0xFF333340);
            g.method_25294(LOG_W-6, ty, LOG_W-2, ty+th, 0xFF6677AA);
        }
    }

    /**
     * Mirrors renderClaimsTab for streak records, with red colours and columns for streak day, a
     * special marker and the bonus items.
     */
    private void renderStreakTab(class_332 g, int lmx, int lmy) {
        List<PlayerState.StreakRecord> history = PlayerState.getStreakHistory();

        // En-têtes
        g.method_25294(0, listTop - 16, LOG_W, listTop, 0xFF2A2020);
        g.method_51439(field_22793, class_2561.method_43470("§7Série"),    12,  listTop - 12, 0xFFFF8888, false);
        g.method_51439(field_22793, class_2561.method_43470("§7Spécial"),  80,  listTop - 12, 0xFFFF8888, false);
        g.method_51439(field_22793, class_2561.method_43470("§7Date"),     130, listTop - 12, 0xFFFF8888, false);
        g.method_51439(field_22793, class_2561.method_43470("§7Items bonus reçus"), 280, listTop - 12, 0xFFFF8888, false);
        g.method_51439(field_22793, class_2561.method_43470("§7Voir"),     450, listTop - 12, 0xFFFF8888, false);

        // With no streak history, two stacked messages are drawn instead of the list.
        if (history.isEmpty()) {
            g.method_27534(field_22793,
                    class_2561.method_43470("§7Aucune récompense de série"), LOG_W / 2, listTop + listH / 2 - 8, 0xFF666666);
            g.method_27534(field_22793,
                    class_2561.method_43470("§8Maintenez votre série !"), LOG_W / 2, listTop + listH / 2 + 8, 0xFF333333);
            return;
        }

        g.method_25294(0, listTop, LOG_W, listTop + listH, 0xFF1E1818);

        for (int i = 0; i < visibleRows; i++) {
            int idx = i + scrollOffset;
            if (idx >= history.size()) break;
            PlayerState.StreakRecord rec = history.get(idx);
            int ry = listTop + i * ROW_H;
            g.method_25294(0, ry, LOG_W, ry + ROW_H - 1, i % 2 == 0 ? 0xFF201818 : 0xFF1C1414);

            // Jour série
            g.method_51439(field_22793, class_2561.method_43470("§c🔥 " + rec.streakDay() + "j"), 12, ry + 8, 0xFFFF6666, false);
            // Spécial?
            g.method_51439(field_22793, class_2561.method_43470(rec.special() ? "§d★" : "§8—"), 80, ry + 8,
                    rec.special() ? 0xFFDD88FF : 0xFF444444, false);
            // Date
            String ds = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(rec.timestamp()), ZoneId.systemDefault()).format(FMT);
            g.method_51439(field_22793, class_2561.method_43470("§7" + ds), 130, ry + 8, 0xFF888888, false);
            // Items
            String items = rec.items().length() > 28
                    ? rec.items().substring(0, 26) + "..." : rec.items();
            g.method_51439(field_22793, class_2561.method_43470("§f" + items), 280, ry + 8, 0xFFDDDDDD, false);

            // Btn voir
            voirX[i] = 450; voirY[i] = ry + (ROW_H - voirH) / 2;
            boolean hV = ih(lmx, lmy, voirX[i], voirY[i], voirX[i]+voirW, voirY[i]+voirH);
            g.method_25294(voirX[i]-1, voirY[i]-1, voirX[i]+voirW+1, voirY[i]+voirH+1,
                    hV ? 0xFFFF8888 : 0xFF553333);
            g.method_25294(voirX[i], voirY[i], voirX[i]+voirW, voirY[i]+voirH,
                    hV ? 0xFF3A1A1A : 0xFF1A1010);
            g.method_27534(field_22793, class_2561.method_43470("👁 Voir"),
                    (voirX[i]*2+voirW)/2, voirY[i]+3, 0xFFFF8888);
        }

        // Same thumb arithmetic as the claims tab, in red.
        if (history.size() > visibleRows) {
            int th = Math.max(10, listH * visibleRows / history.size());
            int ty = listTop + (listH - th) * scrollOffset / Math.max(1, history.size() - visibleRows);
            g.method_25294(LOG_W-6, listTop, LOG_W-2, listTop+listH, 0xFF333320);
            g.method_25294(LOG_W-6, ty, LOG_W-2, ty+th, 0xFFAA4444);
        }
    }

    /**
     * Drawn last inside the transform, so it covers the whole window including the tabs and the
     * back button.
     */
    private void renderPopup(class_332 g, int lmx, int lmy) {
        // A semi-transparent black layer dims the window behind the popup.
        g.method_25294(0, 0, LOG_W, LOG_H, 0xAA000000);
        g.method_25294(popupX-2, popupY-2, popupX+popupW+2, popupY+popupH+2, 0xFF000000);
        g.method_25294(popupX, popupY, popupX+popupW, popupY+popupH, 0xFF1E2030);
        drawBorder(g, popupX, popupY, popupX+popupW, popupY+popupH, 1, 0xFF4466AA);

        // The record's type chooses the title. A streak record shows its day count and a star when
        // it is special; otherwise the record is cast to ClaimRecord for its day.
        String title = popupRecord instanceof PlayerState.StreakRecord sr
                ? "§c🔥 Série " + sr.streakDay() + "j " + (sr.special() ? "§d★" : "")
                : "§6Items — Jour " + ((PlayerState.ClaimRecord)popupRecord).day();
        g.method_27534(field_22793, class_2561.method_43470(title),
                popupX + popupW / 2, popupY + 10, 0xFFFFCC44);

        g.method_25294(popupX+10, popupY+22, popupX+popupW-10, popupY+23, 0xFF2A2A3A);

        // Rows are 22 pixels apart starting at y 130. The loop stops once py passes 270, so at
        // most 7 stacks are shown: 130 to 262.
        if (!popupStacks.isEmpty()) {
            int py = popupY + 30;
            for (class_1799 stack : popupStacks) {
                g.method_25294(popupX+10, py, popupX+28, py+18, 0xFF252528);
                g.method_51427(stack, popupX+11, py+1);
                // The translation key of the stack's item has its item and block prefixes removed,
                // giving a raw display name.
                String nm = stack.method_7909().method_7876()
                        .replace("item.minecraft.","").replace("block.minecraft.","");
                g.method_51439(field_22793,
                        class_2561.method_43470("§f" + nm + " §7x" + stack.method_7947()),
                        popupX+32, py+5, 0xFFDDDDDD, false);
                py += 22;
                if (py > popupY + popupH - 30) break;
            }
        } else {
            g.method_27534(field_22793,
                    class_2561.method_43470("§7Aucun item"), popupX+popupW/2, popupY+popupH/2, 0xFF666666);
        }

        // Hover test for the popup's "Fermer" button, laid out in init.
        boolean hPC = ih(lmx, lmy, popupCX, popupCY, popupCX+popupCW, popupCY+popupCH);
        g.method_25294(popupCX-1, popupCY-1, popupCX+popupCW+1, popupCY+popupCH+1,
                hPC ? 0xFF7FA8FF : 0xFF3A4052);
        g.method_25294(popupCX, popupCY, popupCX+popupCW, popupCY+popupCH,
                hPC ? 0xFF303850 : 0xFF262B38);
        g.method_27534(field_22793, class_2561.method_43470("Fermer"),
                (popupCX*2+popupCW)/2, popupCY+3, 0xFFFFFFFF);
    }

    /**
     * Handles left clicks only, in logical coordinates. Anything not handled here falls through to
     * super.
     */
    @Override public boolean method_25402(double mx, double my, int button) {
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);

        if (button == 0) {
            // While the popup is open it takes every left click. Only its close button hides it,
            // and clicks elsewhere are swallowed.
            if (showPopup) {
                if (ih(lmx, lmy, popupCX, popupCY, popupCX+popupCW, popupCY+popupCH))
                    showPopup = false;
                return true;
            }

            // Switching tabs resets scrollOffset, because the two lists differ in length.
            if (ih(lmx, lmy, 0, tabY, tabW, tabY + tabH) && displayTab != 0) {
                displayTab = 0; scrollOffset = 0; return true;
            }
            if (ih(lmx, lmy, tabW, tabY, LOG_W, tabY + tabH) && displayTab != 1) {
                displayTab = 1; scrollOffset = 0; return true;
            }

            if (ih(lmx, lmy, closeX, closeY, closeX+closeW, closeY+closeH)) {
                // The screen change is queued through execute rather than made during the click.
                field_22787.execute(() -> field_22787.method_1507(parent)); return true;
            }

            // Hit-tests the button positions recorded by the last render against the currently
            // selected tab's list.
            if (displayTab == 0) {
                List<PlayerState.ClaimRecord> h = PlayerState.getHistory();
                for (int i = 0; i < visibleRows; i++) {
                    int idx = i + scrollOffset;
                    if (idx >= h.size()) break;
                    if (ih(lmx, lmy, voirX[i], voirY[i], voirX[i]+voirW, voirY[i]+voirH))
                    { openPopup(h.get(idx)); return true; }
                }
            } else {
                List<PlayerState.StreakRecord> h = PlayerState.getStreakHistory();
                for (int i = 0; i < visibleRows; i++) {
                    int idx = i + scrollOffset;
                    if (idx >= h.size()) break;
                    if (ih(lmx, lmy, voirX[i], voirY[i], voirX[i]+voirW, voirY[i]+voirH))
                    { openStreakPopup(h.get(idx)); return true; }
                }
            }
        }
        return super.method_25402(mx, my, button);
    }

    /**
     * Scrolling is ignored while the popup is open, but the event is always reported as handled.
     */
    @Override public boolean method_25401(double mx, double my, double dx, double dy) {
        if (!showPopup) {
            int size = displayTab == 0
                    ? PlayerState.getHistory().size()
                    : PlayerState.getStreakHistory().size();
            // Moves one row per wheel step against the sign of dy, clamped to [0, size −
            // visibleRows]. With 25 entries and 10 rows, the offset stays between 0 and 15.
            scrollOffset = Math.max(0, Math.min(
                    scrollOffset - (int)Math.signum(dy),
                    Math.max(0, size - visibleRows)));
        }
        return true;
    }

    /**
     * Key 256 is Escape. It first closes an open popup; a second press returns to the parent
     * screen.
     */
    @Override public boolean method_25404(int k, int sc, int m) {
        if (k == 256) {
            if (showPopup) { showPopup = false; return true; }
            field_22787.execute(() -> field_22787.method_1507(parent)); return true;
        }
        return super.method_25404(k, sc, m);
    }

    /**
     * Both edges are inclusive, so a point on the right or bottom edge counts as inside.
     */
    private boolean ih(int mx, int my, int x1, int y1, int x2, int y2) {
        return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
    }

    /**
     * Draws four strips of thickness t inside the given rectangle: top, bottom, left and right.
     */
    private void drawBorder(class_332 g, int x1, int y1, int x2, int y2, int t, int c) {
        g.method_25294(x1, y1, x2, y1+t, c); g.method_25294(x1, y2-t, x2, y2, c);
        g.method_25294(x1, y1, x1+t, y2, c); g.method_25294(x2-t, y1, x2, y2, c);
    }

    @Override public boolean method_25421() { return false; }
}
