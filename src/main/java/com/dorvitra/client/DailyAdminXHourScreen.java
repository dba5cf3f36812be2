/*
 * A fixed-size 500×520 logical panel lets an admin review and configure the 35 "X-hour" rewards,
 * kept in the shared XHourEditorState, plus the feature's on/off flag and display name. The layout
 * is computed in logical units and scaled into a centred window. Mouse positions are mapped back
 * into the same units before any hit test. Clicking a card opens the per-day editor screen for
 * that day. The toggle and name stay local until Sauvegarder copies them into XHourEditorState and
 * sends the whole state as JSON. Reset tout clears and sends the state at once.
 */
package com.dorvitra.client;

import com.dorvitra.network.SaveXHourConfigPacket;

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
public class DailyAdminXHourScreen extends class_437 {
    /**
     * The grid has COLUMNS × ROWS = 7 × 5 = 35 cells, one per day, so TOTAL_DAYS must stay equal
     * to their product.
     */
    private static final int TOTAL_DAYS  = 35;
    private static final int COLUMNS     = 7;
    private static final int ROWS        = 5;
    /**
     * LOG_W and LOG_H are the panel's logical size; every layout field below is in these units,
     * not screen pixels.
     */
    private static final int LOG_W       = 500;
    private static final int LOG_H       = 520;
    private static final int TARGET_PIXELS = 1000;

    private static final int COL_HEADER = 0xFF2277CC;

    private float renderScale;
    /**
     * winX and winY are the only layout values in screen coordinates: the panel's top-left corner
     * after centring.
     */
    private int   winX, winY;
    private int   gridX, gridY, cardW, cardH, gap, padding, headerH, footerH;
    private int   btnY, btnH, saveX, saveW, backX, backW, resetX, resetW;
    private final ScaledTextField nameField = new ScaledTextField(40);
    private int nameFieldX, nameFieldY, nameFieldW, nameFieldH;
    private int togL, togT, togR, togB;
    /**
     * Local copy of the enabled flag; clicking the toggle changes only this until applyAndSave
     * writes it back.
     */
    private boolean enabled;

    private final class_437 parent;
    /**
     * Set during card rendering and reset at the start of every frame; -1 means no card is under
     * the mouse.
     */
    private int  hoveredDay    = -1;
    private List<class_2561> tooltipLines = new ArrayList<>();
    private int  tooltipX, tooltipY;

    /**
     * Indexed by day number 1..35, so slot 0 is never used; each slot holds the icon for that
     * day's first item.
     */
    private final class_1799[] cachedStacks = new class_1799[TOTAL_DAYS + 1];

    public DailyAdminXHourScreen(class_437 parent) {
        super(class_2561.method_43470("Admin — Récompenses Horaires"));
        this.parent  = parent;
        this.enabled = XHourEditorState.isEnabled();
        buildCache();
        // Set once here, so a name typed and not yet saved stays when init runs again.
        nameField.setValue(XHourEditorState.getName());
    }

    /**
     * Only the first item of each day is cached. An id that resolves to nothing, resolves to air,
     * or throws while being parsed or looked up leaves an empty stack, which renderCard treats as
     * "no icon".
     */
    private void buildCache() {
        for (int day = 1; day <= TOTAL_DAYS; day++) {
            XHourEditorState.DayState ds = XHourEditorState.getDay(day);
            if (!ds.getItems().isEmpty()) {
                XHourEditorState.ItemEntry entry = ds.getItems().get(0);
                try {
                    class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(entry.itemId()));
                    cachedStacks[day] = (item != null && item != class_1802.field_8162)
                            ? new class_1799(item, entry.count()) : class_1799.field_8037;
                } catch (Exception e) { cachedStacks[day] = class_1799.field_8037; }
            } else {
                cachedStacks[day] = class_1799.field_8037;
            }
        }
    }

    @Override
    protected void method_25426() {
        // Rebuilt on every init so that item changes made in the day screen show when this screen
        // is shown again.
        buildCache();
        // Aim for a fixed physical size, but never exceed 85% of the screen
        double gs = field_22787.method_22683().method_4495();
        // The panel aims for TARGET_PIXELS physical pixels of width: with a GUI scale of 2, 1000 /
        // 2 / 500 gives a scale of 1.0.
        renderScale = (float)(TARGET_PIXELS / gs) / LOG_W;
        // The cap keeps the panel inside 85% of each screen side. With a GUI scale of 3 on a
        // 640×360 scaled screen, 0.667 is capped by 360 × 0.85 / 520 ≈ 0.588.
        renderScale = Math.min(renderScale, Math.min(field_22789 * 0.85f / LOG_W, field_22790 * 0.85f / LOG_H));
        winX = (field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (field_22790 - (int)(LOG_H * renderScale)) / 2;

        headerH = 44; footerH = 60; padding = 10; gap = 4;
        int gridW = LOG_W - padding * 2;
        int gridH = LOG_H - headerH - padding * 2 - footerH;
        // With these constants gridW = 480 and gridH = 520 − 44 − 20 − 60 = 396. The cards are
        // therefore (480 − 24) / 7 = 65 wide and (396 − 16) / 5 = 76 tall, with integer division
        // dropping the remainder.
        cardW = (gridW - gap * (COLUMNS - 1)) / COLUMNS;
        cardH = (gridH - gap * (ROWS  - 1)) / ROWS;
        gridX = padding; gridY = headerH + padding;
        // Buttons sit at y = 520 − 60 + 40 = 500 and end at 514, inside the footer.
        btnH  = 14; btnY = LOG_H - footerH + 40;
        saveW = 90; backW = 50; resetW = 70;
        saveX  = LOG_W - padding - saveW;
        // Back is placed left of Save: saveX = 400, so backX = 400 − 4 − 50 = 346.
        backX  = saveX - gap - backW;
        resetX = padding;

        togL = LOG_W - 90; togT = 8; togR = LOG_W - 10; togB = 26;
        nameFieldX = 70; nameFieldY = 8; nameFieldW = 180; nameFieldH = 14;
    }

    // No background dimming
    @Override public void method_25420(class_332 context, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void method_25394(class_332 ctx, int rawMX, int rawMY, float delta) {
        // Mouse coordinates are converted into logical units: with winX = 100 and scale 0.5, a raw
        // x of 150 becomes 100.
        int lmx = (int)((rawMX - winX) / renderScale);
        int lmy = (int)((rawMY - winY) / renderScale);
        hoveredDay = -1; tooltipLines.clear();

        // Everything up to the matching pop is drawn in logical units: translated to the window
        // origin, then scaled.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(winX, winY, 0f);
        ctx.method_51448().method_22905(renderScale, renderScale, 1f);

        // A translucent copy offset by 2 units acts as a drop shadow behind the panel.
        ctx.method_25294(2, 2, LOG_W + 2, LOG_H + 2, 0x66000000);
        ctx.method_25294(0, 0, LOG_W, LOG_H, 0xFF3A3B3F);
        drawBorder(ctx, 0, 0, LOG_W, LOG_H, 1, 0xFF222226);

        ctx.method_25294(0, 0, LOG_W, headerH, COL_HEADER);
        ctx.method_25294(0, 0, LOG_W, 1, 0xFF4499FF);
        ctx.method_51439(field_22793, class_2561.method_43470("Admin — Récompenses Horaires"), 12, 28, 0xFFFFFFFF, false);

        ctx.method_51439(field_22793, class_2561.method_43470("§7Nom :"), 10, nameFieldY + 1, 0xFFAAAAAA, false);
        nameField.render(ctx, field_22793, nameFieldX, nameFieldY, nameFieldW, nameFieldH);

        ctx.method_25294(togL - 1, togT - 1, togR + 1, togB + 1, enabled ? 0xFF224422 : 0xFF442222);
        ctx.method_25294(togL, togT, togR, togB, enabled ? 0xFF1A3A1A : 0xFF3A1A1A);
        ctx.method_27534(field_22793,
            class_2561.method_43470(enabled ? "§aActif" : "§cInactif"),
            (togL + togR) / 2, togT + 4, enabled ? 0xFF44CC44 : 0xFFDD4444);

        ctx.method_51439(field_22793, class_2561.method_43470("§8⏰ Délai configuré individuellement par récompense"),
            10, headerH - 12, 0xFF555566, false);

        for (int i = 0; i < TOTAL_DAYS; i++) {
            // Index i maps to column i % 7 and row i / 7. Day 9 (i = 8) lands in column 1, row 1.
            int cx = gridX + (i % COLUMNS) * (cardW + gap);
            int cy = gridY + (i / COLUMNS) * (cardH + gap);
            renderCard(ctx, cx, cy, i + 1, lmx, lmy);
        }

        int fTop = LOG_H - footerH;
        ctx.method_25294(0, fTop, LOG_W, LOG_H, 0xFF2A2B30);
        ctx.method_25294(0, fTop, LOG_W, fTop + 1, 0xFF222226);
        ctx.method_51439(field_22793, class_2561.method_43470("§b⏰ §7Chaque récompense a son propre délai d'attente"),
            padding, fTop + 8, 0xFFAAAAAA, false);
        ctx.method_51439(field_22793, class_2561.method_43470("§7Cliquez sur une case pour configurer items et délai"),
            padding, fTop + 20, 0xFF888888, false);

        drawCenteredString(ctx, "Cliquez sur un jour pour configurer", LOG_W / 2, btnY - 14, 0xFF888888);
        drawButton(ctx, resetX, btnY, resetW, btnH, isInside(lmx, lmy, resetX, btnY, resetX+resetW, btnY+btnH), "Reset tout", 0xFFDD4444);
        drawButton(ctx, backX,  btnY, backW,  btnH, isInside(lmx, lmy, backX,  btnY, backX+backW,   btnY+btnH), "Retour", 0xFFFFFFFF);
        drawButtonGreen(ctx, saveX, btnY, saveW, btnH, isInside(lmx, lmy, saveX, btnY, saveX+saveW, btnY+btnH), "Sauvegarder");

        // The pop must come before the tooltip, because tooltipX and tooltipY are already screen
        // coordinates.
        ctx.method_51448().method_22909();

        if (hoveredDay > 0 && !tooltipLines.isEmpty())
            ctx.method_51434(field_22793, tooltipLines, tooltipX, tooltipY);

        // Calling super last draws any widgets the base screen holds on top of the panel.
        super.method_25394(ctx, rawMX, rawMY, delta);
    }

    /**
     * Besides drawing, a hovered card records hoveredDay and rebuilds tooltipLines, which render
     * reads after the loop.
     */
    private void renderCard(class_332 ctx, int x, int y, int day, int lmx, int lmy) {
        XHourEditorState.DayState ds = XHourEditorState.getDay(day);
        boolean isConf = ds.isConfigured();
        boolean isHov  = isInside(lmx, lmy, x, y, x + cardW, y + cardH);

        ctx.method_25294(x, y, x + cardW, y + cardH, isHov ? 0xFF3A4B5A : 0xFF2A3B4B);
        int borderC = isConf ? 0xFF2299CC : isHov ? 0xFF4499CC : 0xFF1A3A5A;
        drawBorder(ctx, x, y, x + cardW, y + cardH, 1, borderC);

        ctx.method_51439(field_22793, class_2561.method_43470(String.valueOf(day)),
            x + 3, y + 3, isConf ? 0xFF88CCFF : 0xFF446688, false);

        if (ds.isSpecial()) {
            // Draws a small corner triangle: row i is 6 − i units wide, so the marker narrows from
            // 6 to 1 going down.
            for (int i = 0; i < 6; i++)
                ctx.method_25294(x + cardW - (6 - i), y + i, x + cardW, y + i + 1, 0xFF2288CC);
        }

        // The icon box takes 55% of the card's shorter side: with 65×76 cards, (int)(65 × 0.55) =
        // 35 units.
        int iconSize = (int)(Math.min(cardW, cardH) * 0.55);
        int iconX    = x + (cardW - iconSize) / 2;
        int iconY    = y + (cardH - iconSize) / 2 + 2;
        ctx.method_25294(iconX, iconY, iconX + iconSize, iconY + iconSize, 0xFF0A1820);
        drawBorder(ctx, iconX, iconY, iconX + iconSize, iconY + iconSize, 1, 0xFF224466);

        class_1799 stack = cachedStacks[day];
        if (stack != null && !stack.method_7960()) {
            // The item is drawn centred in the box at 16×16, hence the offset of 8.
            ctx.method_51427(stack, iconX + iconSize/2 - 8, iconY + iconSize/2 - 8);
        } else if (isConf) {
            ctx.method_27534(field_22793,
                class_2561.method_43470("§b✔"), x + cardW/2, iconY + iconSize/2 - 4, 0xFF44CCFF);
        }

        if (isConf) {
            String delayLabel = ds.getDelayLabel();
            // Labels longer than 8 characters are cut to 7 plus an ellipsis, so "12h 30min"
            // becomes "12h 30m…".
            if (delayLabel.length() > 8) delayLabel = delayLabel.substring(0, 7) + "…";
            ctx.method_27534(field_22793,
                class_2561.method_43470("§8" + delayLabel), x + cardW/2, y + cardH - 10, 0xFF448899);
        }

        int count = ds.getItems().size();
        if (count > 0) {
            String cs = String.valueOf(count);
            // The item count is right-aligned by subtracting its text width from the card's right
            // edge.
            ctx.method_51439(field_22793, class_2561.method_43470(cs),
                x + cardW - field_22793.method_1727(cs) - 3, y + 3, 0xFF44CCFF, false);
        }

        if (isHov) {
            ctx.method_25294(x, y, x + cardW, y + cardH, 0x2200AAFF);
            hoveredDay = day;
            tooltipLines.clear();
            tooltipLines.add(class_2561.method_43470("§b⏰ Récompense §f" + day + (ds.isSpecial() ? " §d★" : "")));
            tooltipLines.add(class_2561.method_43470("§7Délai : §f" + ds.getDelayLabel()));
            if (ds.getItems().isEmpty()) {
                tooltipLines.add(class_2561.method_43470("§7Aucun item"));
            } else {
                for (XHourEditorState.ItemEntry e : ds.getItems())
                    tooltipLines.add(class_2561.method_43470("§f" + e.itemId().replace("minecraft:", "") + " §7x" + e.count()));
            }
            // The tooltip is anchored at the card's top-right corner, converted back into screen
            // coordinates.
            tooltipX = winX + (int)((x + cardW) * renderScale);
            tooltipY = winY + (int)(y * renderScale);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);
        // The name field gets every click, whatever the button, before other checks, so it can
        // react to clicks both inside and outside its box.
        nameField.onClick(lmx, lmy, nameFieldX, nameFieldY, nameFieldW, nameFieldH);
        if (btn == 0) {
            // The toggle is tested before the cards; it lies in the header, so the two never
            // overlap.
            if (isInside(lmx, lmy, togL, togT, togR, togB)) { enabled = !enabled; return true; }
            for (int i = 0; i < TOTAL_DAYS; i++) {
                int cx = gridX + (i % COLUMNS) * (cardW + gap);
                int cy = gridY + (i / COLUMNS) * (cardH + gap);
                if (isInside(lmx, lmy, cx, cy, cx + cardW, cy + cardH)) {
                    int day = i + 1;
                    // The switch to the day editor is queued through execute, and this screen is
                    // passed as the editor's parent.
                    field_22787.execute(() -> field_22787.method_1507(new DailyAdminXHourDayScreen(day, this)));
                    return true;
                }
            }
            if (isInside(lmx, lmy, resetX, btnY, resetX+resetW, btnY+btnH)) {
                // Reset clears and sends the state immediately, but leaves the local enabled flag
                // and the name field untouched.
                XHourEditorState.resetAll();
                ClientPlayNetworking.send(
                    new SaveXHourConfigPacket(XHourEditorState.toJson()));
                // The cache is rebuilt because resetAll changes the days' items while this screen
                // stays open.
                buildCache(); return true;
            }
            if (isInside(lmx, lmy, saveX, btnY, saveX+saveW, btnY+btnH)) { applyAndSave(); return true; }
            if (isInside(lmx, lmy, backX, btnY, backX+backW, btnY+btnH)) {
                // Back leaves without copying the toggle or the name into XHourEditorState; edits
                // to days already live in the shared state.
                field_22787.execute(() -> field_22787.method_1507(parent)); return true;
            }
        }
        return super.method_25402(mx, my, btn);
    }

    private void applyAndSave() {
        // The local toggle and name must be copied into the state before toJson, or the sent JSON
        // would miss them.
        XHourEditorState.setEnabled(enabled);
        XHourEditorState.setName(nameField.value);
        ClientPlayNetworking.send(
            new SaveXHourConfigPacket(XHourEditorState.toJson()));
        field_22787.execute(() -> field_22787.method_1507(parent));
    }

    public void refreshCache() { buildCache(); }

    private void drawButton(class_332 c, int x, int y, int w, int h, boolean hov, String l, int tc) {
        c.method_25294(x-1,y-1,x+w+1,y+h+1,hov?0xFF7FA8FF:0xFF3A4052);
        c.method_25294(x,y,x+w,y+h,hov?0xFF303850:0xFF262B38);
        drawCenteredString(c,l,x+w/2,y+h/2-4,tc);
    }
    private void drawButtonGreen(class_332 c, int x, int y, int w, int h, boolean hov, String l) {
        c.method_25294(x-1,y-1,x+w+1,y+h+1,hov?0xFF88CCAA:0xFF224422);
        c.method_25294(x,y,x+w,y+h,hov?0xFF336633:0xFF1A2A1A);
        drawCenteredString(c,l,x+w/2,y+h/2-4,0xFF44CC44);
    }
    /**
     * Both edges count as inside. The 4-unit gaps keep neighbouring cards and buttons from both
     * matching one point.
     */
    private boolean isInside(int mx,int my,int x1,int y1,int x2,int y2){return mx>=x1&&mx<=x2&&my>=y1&&my<=y2;}
    private void drawBorder(class_332 c,int x1,int y1,int x2,int y2,int t,int col){
        // Four filled strips of thickness t, each drawn inside the rectangle's bounds.
        c.method_25294(x1,y1,x2,y1+t,col);c.method_25294(x1,y2-t,x2,y2,col);
        c.method_25294(x1,y1,x1+t,y2,col);c.method_25294(x2-t,y1,x2,y2,col);
    }
    private void drawCenteredString(class_332 c, String t, int cx, int y, int col){
        c.method_51439(field_22793, class_2561.method_43470(t), cx - field_22793.method_1727(t)/2, y, col, false);
    }

    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    @Override public boolean method_25421(){return false;}
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 returns to the parent before the name field can take the key, and nothing
        // is saved.
        if (keyCode == 256) { field_22787.execute(()->field_22787.method_1507(parent)); return true; }
        if (nameField.keyPressed(keyCode)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }
    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Typed characters go to the name field first and reach the base screen only if it does
        // not take them.
        if (nameField.charTyped(chr)) return true;
        return super.method_25400(chr, modifiers);
    }
}
