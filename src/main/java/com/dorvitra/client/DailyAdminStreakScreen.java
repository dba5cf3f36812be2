/*
 * Draws an admin calendar of 35 streak days as a 7×5 grid of cards in a fixed 500×520 logical
 * layout scaled to fit the window. Clicks open a day's own screen, open the item picker, reset
 * every day, save or go back. The layout fields are set in method_25426 and read by both
 * method_25394 and method_25402, and each of those recomputes card positions with the same
 * formula, so the two must be changed together. Day data lives in StreakEditorState, and
 * cachedStacks holds one icon per day that is rebuilt after each change made here. Saving,
 * resetting and addItemToAll send the whole state as toJson in a SaveStreakConfigPacket.
 */
package com.dorvitra.client;

import com.dorvitra.network.SaveStreakConfigPacket;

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

@Environment(EnvType.CLIENT)
public class DailyAdminStreakScreen extends class_437 {

    /**
     * TOTAL_DAYS must equal COLUMNS × ROWS (7 × 5 = 35) for every day to get a grid cell; the
     * loops map card index 0..34 to days 1..35.
     */
    private static final int TOTAL_DAYS = 35;
    private static final int COLUMNS = 7;
    private static final int ROWS = 5;
    /**
     * Logical panel size: all drawing and hit tests use these units, which renderScale maps to
     * screen coordinates.
     */
    private static final int LOG_W = 500;
    private static final int LOG_H = 520;
    /**
     * Intended panel width before the gui scale is divided out in method_25426.
     */
    private static final int TARGET_PIXELS = 1000;

    private static final int COL_BG           = 0xFF3A3B3F;
    private static final int COL_HEADER       = 0xFFAA2222;
    private static final int COL_CARD         = 0xFF4A3B3B;
    private static final int COL_CARD_HOVER   = 0xFF5A4B4B;
    private static final int COL_BORDER_RED   = 0xFFAA3333;
    private static final int COL_TEXT         = 0xFFFFFFFF;
    private static final int COL_RED_BRIGHT   = 0xFFFF5555;

    /**
     * winX and winY are the panel's top-left corner in screen coordinates, where logical (0, 0)
     * lands.
     */
    private float renderScale;
    private int winX, winY;

    private int gridX, gridY;
    private int cardW, cardH, gap, padding, headerH, footerH;
    private int btnY, btnH;
    private int resetAllX, resetAllW, addAllX, addAllW;
    private int saveX, saveW, backX, backW;

    private final class_437 parent;
    /**
     * hoveredDay and tooltipLines are cleared at the start of each method_25394 call and refilled
     * by renderCard for the card under the mouse.
     */
    private int hoveredDay = -1;
    private List<class_2561> tooltipLines = new ArrayList<>();
    private int tooltipX, tooltipY;

    /**
     * Indexed by day number 1..35, so slot 0 is never written.
     */
    private final class_1799[] cachedStacks = new class_1799[TOTAL_DAYS + 1];

    public DailyAdminStreakScreen(class_437 parent) {
        super(class_2561.method_43470("Calendrier Série — Récompenses"));
        this.parent = parent;
        buildCache();
    }

    /**
     * Shows only each day's first item. An id that fails to parse or resolve, a comparison match
     * with class_1802.field_8162, or a day with no items all leave an empty stack. It runs again
     * each time the screen is shown, so a day edited in its own screen shows its new icon.
     */
    private void buildCache() {
        for (int day = 1; day <= TOTAL_DAYS; day++) {
            StreakEditorState.DayState s = StreakEditorState.getDay(day);
            if (!s.getItems().isEmpty()) {
                StreakEditorState.ItemEntry e = s.getItems().get(0);
                try {
                    class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(e.itemId()));
                    cachedStacks[day] = item != null && item != class_1802.field_8162
                            ? new class_1799(item, e.count()) : class_1799.field_8037;
                } catch (Exception ex) {
                    cachedStacks[day] = class_1799.field_8037;
                }
            } else {
                cachedStacks[day] = class_1799.field_8037;
            }
        }
    }

    @Override
    protected void method_25426() {
        buildCache();
        double guiScale = field_22787.method_22683().method_4495();
        // Example: with a gui scale of 2, 1000 / 2 = 500, and 500 / 500 gives a renderScale of
        // 1.0.
        renderScale = (float) (TARGET_PIXELS / guiScale) / LOG_W;

        float maxScaleW = (this.field_22789 * 0.85f) / (float) LOG_W;
        float maxScaleH = (this.field_22790 * 0.85f) / (float) LOG_H;
        // Caps the panel at 85% of the screen each way; a height of 400 gives 400 × 0.85 / 520 ≈
        // 0.654, which wins over 1.0.
        renderScale = Math.min(renderScale, Math.min(maxScaleW, maxScaleH));

        int logicW = LOG_W;
        int logicH = LOG_H;
        // Centers the scaled panel; the int cast truncates the scaled size before halving.
        winX = (this.field_22789 - (int)(logicW * renderScale)) / 2;
        winY = (this.field_22790 - (int)(logicH * renderScale)) / 2;

        headerH = 34;
        footerH = 80;
        padding = 10;
        gap     = 4;
        int gridW = logicW - padding * 2;
        int gridH = logicH - headerH - padding * 2 - footerH;
        // Here gridW = 480 and gridH = 386, so cardW = (480 − 24) / 7 = 65 and cardH = (386 − 16)
        // / 5 = 74, with integer division dropping the remainders.
        cardW = (gridW - gap * (COLUMNS - 1)) / COLUMNS;
        cardH = (gridH - gap * (ROWS - 1)) / ROWS;
        gridX = padding;
        gridY = headerH + padding;

        btnH      = 14;
        // Buttons span y 500..514, inside the footer that starts at 520 − 80 = 440.
        btnY      = logicH - 20;
        resetAllW = 70;
        addAllW   = 80;
        saveW     = 90;
        backW     = 50;
        // Left side: add-all at x 10..90, reset at 94..164; right side: back at 346..396, save at
        // 400..490, each pair separated by gap.
        addAllX   = padding;
        resetAllX = addAllX + addAllW + gap;
        saveX     = logicW - padding - saveW;
        backX     = saveX - gap - backW;
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Undoes the translate and scale to get logical units; mouseX 300 with winX 60 and scale
        // 0.8 gives (300 − 60) / 0.8 = 300.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);
        hoveredDay = -1;
        tooltipLines.clear();

        graphics.method_51448().method_22903();
        // Until method_22909, drawing is offset by winX/winY and scaled by renderScale, so
        // coordinates below are logical units.
        graphics.method_51448().method_46416(winX, winY, 0.0F);
        graphics.method_51448().method_22905(renderScale, renderScale, 1.0F);

        // A translucent rectangle shifted by 2 units sits behind the panel as a shadow.
        graphics.method_25294(2, 2, LOG_W + 2, LOG_H + 2, 0x66000000);
        graphics.method_25294(0, 0, LOG_W, LOG_H, COL_BG);
        drawBorder(graphics, 0, 0, LOG_W, LOG_H, 1, 0xFF222226);

        // Header
        graphics.method_25294(0, 0, LOG_W, headerH, COL_HEADER);
        graphics.method_25294(0, 0, LOG_W, 1, 0xFFCC4444);
        graphics.method_51439(field_22793, class_2561.method_43470("🔥 Calendrier Série — Récompenses bonus"), 12, headerH / 2 - 4, COL_TEXT, false);

        graphics.method_51439(field_22793, class_2561.method_43470("✦"), LOG_W - 12, headerH / 2 - 4, 0xFFFF4444, false);

        for (int i = 0; i < TOTAL_DAYS; i++) {
            // Card i goes to column i % 7 and row i / 7; i = 9 is column 2, row 1, at x = 10 + 2 ×
            // 69 = 148 and y = 44 + 78 = 122.
            int cx = gridX + (i % COLUMNS) * (cardW + gap);
            int cy = gridY + (i / COLUMNS) * (cardH + gap);
            renderCard(graphics, cx, cy, i + 1, lmx, lmy);
        }

        // Footer
        int footerY = LOG_H - footerH;
        graphics.method_25294(0, footerY, LOG_W, LOG_H, 0xFF2A2020);
        graphics.method_25294(0, footerY, LOG_W, footerY + 1, 0xFF441111);
        graphics.method_51439(field_22793, class_2561.method_43470("§c🔥 §7Chaque jour = jour de série consécutive"), padding, footerY + 6, 0xFFAAAAAA, false);
        graphics.method_51439(field_22793, class_2561.method_43470("§d★ §7Contour rouge = récompense spéciale"), padding, footerY + 18, 0xFFAAAAAA, false);
        graphics.method_51439(field_22793, class_2561.method_43470("§7Le joueur reçoit l'item bonus si sa série atteint ce jour"), padding, footerY + 30, 0xFF666666, false);
        drawCenteredString(graphics, "Cliquez sur un jour pour configurer la récompense", LOG_W / 2, btnY - 14, 0xFF888888);

        drawButton(graphics, addAllX, btnY, addAllW, btnH, isHovered(lmx, lmy, addAllX, btnY, addAllX+addAllW, btnY+btnH), "+ Tous les jours", 0xFFFF8888);
        drawButton(graphics, resetAllX, btnY, resetAllW, btnH, isHovered(lmx, lmy, resetAllX, btnY, resetAllX+resetAllW, btnY+btnH), "Reset tout", 0xFFDD4444);
        drawButton(graphics, backX, btnY, backW, btnH, isHovered(lmx, lmy, backX, btnY, backX+backW, btnY+btnH), "Retour", 0xFFFFFFFF);
        drawButtonGreen(graphics, saveX, btnY, saveW, btnH, isHovered(lmx, lmy, saveX, btnY, saveX+saveW, btnY+btnH), "Sauvegarder");

        graphics.method_51448().method_22909();

        // Drawn after the pose is restored, so tooltipX and tooltipY must already be screen
        // coordinates.
        if (hoveredDay > 0 && !tooltipLines.isEmpty()) {
            graphics.method_51434(field_22793, tooltipLines, tooltipX, tooltipY);
        }
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    private void renderCard(class_332 graphics, int x, int y, int day, int lmx, int lmy) {
        StreakEditorState.DayState state = StreakEditorState.getDay(day);
        boolean isConf = state.isConfigured();
        boolean isHov  = isHovered(lmx, lmy, x, y, x+cardW, y+cardH);

        graphics.method_25294(x, y, x+cardW, y+cardH, isHov ? COL_CARD_HOVER : COL_CARD);
        // Special days take the bright border first, then configured days, then hover, else the
        // default red.
        int bc = state.isSpecial() ? COL_RED_BRIGHT : (isConf ? 0xFFCC3333 : (isHov ? 0xFFDD6666 : COL_BORDER_RED));
        drawBorder(graphics, x, y, x+cardW, y+cardH, 1, bc);
        if (state.isSpecial()) drawBorder(graphics, x-1, y-1, x+cardW+1, y+cardH+1, 1, 0xFFDD3333);

        // Numéro du jour
        graphics.method_51439(field_22793, class_2561.method_43470(String.valueOf(day)), x+3, y+3,
            isConf ? 0xFFFF8888 : 0xFF886666, false);

        // Coin marquant un jour spécial
        if (state.isSpecial()) drawFlagTR(graphics, x, y, Math.max(4, cardW/5), 0xFFDD2222);

        // Case de l'icône
        int iconSize = (int)(Math.min(cardW, cardH) * 0.55);
        // iconSize here is (int)(65 × 0.55) = 35; the box is centered, then shifted down 2.
        int iconX = x + (cardW - iconSize) / 2;
        int iconY = y + (cardH - iconSize) / 2 + 2;
        graphics.method_25294(iconX, iconY, iconX+iconSize, iconY+iconSize, 0xFF281818);
        drawBorder(graphics, iconX, iconY, iconX+iconSize, iconY+iconSize, 1, 0xFF553333);
        class_1799 stack = cachedStacks[day];
        if (stack != null && !stack.method_7960()) {
            // The item is placed 8 units up and left of the box center.
            graphics.method_51427(stack, iconX + iconSize/2 - 8, iconY + iconSize/2 - 8);
        } else if (isConf) {
            drawCenteredString(graphics, "✔", x + cardW/2, iconY + iconSize/2 - 4, 0xFFCC4444);
        }

        // Nombre d'items
        int ti = state.getItems().size();
        if (ti > 0) {
            String qs = String.valueOf(ti);
            graphics.method_51439(field_22793, class_2561.method_43470(qs),
                x + cardW - field_22793.method_1727(qs) - 3, y + cardH - 10, 0xFFFF5555, false);
        }

        if (isHov) {
            // Cards are 4 units apart, so at most one card contains the mouse and sets hoveredDay.
            graphics.method_25294(x, y, x+cardW, y+cardH, 0x22FF0000);
            hoveredDay = day;
            tooltipLines.clear();
            tooltipLines.add(class_2561.method_43470("§c🔥 Série " + day + " jours" + (state.isSpecial() ? " §d★ Spéciale" : "")));
            if (state.getItems().isEmpty()) {
                tooltipLines.add(class_2561.method_43470("§7Aucune récompense"));
            } else {
                tooltipLines.add(class_2561.method_43470("§7Récompense si série = " + day + " jours :"));
                for (StreakEditorState.ItemEntry e : state.getItems()) {
                    // Strips "minecraft:" wherever it occurs in the id.
                    tooltipLines.add(class_2561.method_43470("§f" + e.itemId().replace("minecraft:", "") + " §7x" + e.count()));
                }
            }
            // Anchors the tooltip at the card's top-right corner, converted back to screen
            // coordinates.
            tooltipX = winX + (int)((x + cardW) * renderScale);
            tooltipY = winY + (int)(y * renderScale);
        }
    }

    private void drawButton(class_332 graphics, int x, int y, int w, int h, boolean hov, String text, int textColor) {
        // The outline is a rectangle one unit larger on each side, covered by the fill.
        graphics.method_25294(x-1, y-1, x+w+1, y+h+1, hov ? 0xFFFF8888 : 0xFF553333);
        graphics.method_25294(x, y, x+w, y+h, hov ? 0xFF442222 : 0xFF2A1A1A);
        drawCenteredString(graphics, text, x+w/2, y+h/2-4, textColor);
    }

    private void drawButtonGreen(class_332 graphics, int x, int y, int w, int h, boolean hov, String text) {
        graphics.method_25294(x-1, y-1, x+w+1, y+h+1, hov ? 0xFF88CCAA : 0xFF224422);
        graphics.method_25294(x, y, x+w, y+h, hov ? 0xFF336633 : 0xFF1A2A1A);
        drawCenteredString(graphics, text, x+w/2, y+h/2-4, 0xFF44CC44);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Same conversion and grid formula as method_25394, so hit areas match the drawn cards.
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);
        if (button == 0) {
            // Cards are tested first; the grid ends at y 44 + 4 × 78 + 74 = 430, above the buttons
            // at 500.
            for (int i = 0; i < TOTAL_DAYS; i++) {
                int cx = gridX + (i % COLUMNS) * (cardW + gap);
                int cy = gridY + (i / COLUMNS) * (cardH + gap);
                if (isHovered(lmx, lmy, cx, cy, cx+cardW, cy+cardH)) {
                    int day = i + 1;
                    // Passing this lets the day screen return here; method_25426 then rebuilds the
                    // icons.
                    field_22787.execute(() -> field_22787.method_1507(new DailyAdminStreakDayScreen(day, this)));
                    return true;
                }
            }
            if (isHovered(lmx, lmy, addAllX, btnY, addAllX+addAllW, btnY+btnH)) {
                // This screen is the picker's last argument.
                field_22787.execute(() -> field_22787.method_1507(new DailyAdminStreakItemPickerScreen(-1, null, this)));
                return true;
            }
            if (isHovered(lmx, lmy, resetAllX, btnY, resetAllX+resetAllW, btnY+btnH)) {
                // The reset is sent at once and the icons rebuilt, so the cards clear while the
                // screen stays open.
                StreakEditorState.resetAll();
                ClientPlayNetworking.send(new SaveStreakConfigPacket(StreakEditorState.toJson()));
                buildCache();
                return true;
            }
            if (isHovered(lmx, lmy, saveX, btnY, saveX+saveW, btnY+btnH)) {
                // Sends the state before going back to parent.
                ClientPlayNetworking.send(new SaveStreakConfigPacket(StreakEditorState.toJson()));
                field_22787.execute(() -> field_22787.method_1507(parent));
                return true;
            }
            if (isHovered(lmx, lmy, backX, btnY, backX+backW, btnY+btnH)) {
                // Back returns to parent without sending a packet.
                field_22787.execute(() -> field_22787.method_1507(parent));
                return true;
            }
        }
        // Right clicks and clicks outside every control fall through to super.
        return super.method_25402(mx, my, button);
    }

    public void addItemToAll(String itemId, int count) {
        // Each day drops any entry with this id and appends a fresh one, so it ends with exactly
        // one entry for itemId, last; [stone ×2, dirt ×1] plus stone ×5 becomes [dirt ×1, stone
        // ×5], and the icon switches to dirt.
        for (int day = 1; day <= TOTAL_DAYS; day++) {
            StreakEditorState.DayState s = StreakEditorState.getDay(day);
            s.items.removeIf(e -> e.itemId().equals(itemId));
            s.items.add(new StreakEditorState.ItemEntry(itemId, count));
        }
        // Sends the full state and rebuilds the icons.
        ClientPlayNetworking.send(new SaveStreakConfigPacket(StreakEditorState.toJson()));
        buildCache();
    }

    private boolean isHovered(int mx, int my, int x1, int y1, int x2, int y2) {
        // Inclusive on all four edges, so a point exactly on x2 or y2 still counts.
        return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
    }

    private void drawBorder(class_332 graphics, int x1, int y1, int x2, int y2, int thickness, int color) {
        // Four bands of the given thickness inside the rectangle; the corners are filled twice.
        graphics.method_25294(x1, y1, x2, y1+thickness, color);
        graphics.method_25294(x1, y2-thickness, x2, y2, color);
        graphics.method_25294(x1, y1, x1+thickness, y2, color);
        graphics.method_25294(x2-thickness, y1, x2, y2, color);
    }

    private void drawFlagTR(class_332 graphics, int x, int y, int size, int color) {
        // Row i spans size − i units ending at the card's right edge, a triangle narrowing from
        // size to 1 down the top-right corner.
        for (int i = 0; i < size; i++)
            graphics.method_25294(x+cardW-(size-i), y+i, x+cardW, y+i+1, color);
    }

    private void drawCenteredString(class_332 graphics, String text, int cx, int y, int color) {
        // Halves the method_1727 width with integer division to center the text on cx.
        graphics.method_51439(field_22793, class_2561.method_43470(text), cx - field_22793.method_1727(text)/2, y, color, false);
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key; like Back, it returns to parent without sending.
        if (keyCode == 256) {
            field_22787.execute(() -> field_22787.method_1507(parent));
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
