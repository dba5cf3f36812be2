/*
 * Edits one day's entry of the hourly reward schedule held in XHourEditorState: a special flag, an
 * hours/minutes/seconds delay and an item list, of which six rows are shown. The constructor
 * copies the day's state into local fields, clicks change those copies, and syncToState writes
 * them back on add, remove, reset and save. Everything is laid out in a fixed 440 by 400 logical
 * space: init computes a scale and offset, render draws under that transform, and clicks are
 * mapped back into the same space before hit testing. Reset and save send the whole editor state
 * to the server as JSON.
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
public class DailyAdminXHourDayScreen extends class_437 {

    /**
     * Logical window size. Every coordinate below is in this space, and the window is scaled as a
     * whole.
     */
    private static final int LOG_W = 440;
    private static final int LOG_H = 400;
    /**
     * Width in physical pixels the window aims for before it is capped to fit the screen.
     */
    private static final int TARGET_PIXELS = 800;
    private static final int SB = 16; // spinner button size

    private final int day;
    private final DailyAdminXHourScreen parent;

    private boolean special;
    private int delayHours;
    private int delayMinutes;
    private int delaySeconds;
    /**
     * Working copy of the day's items. Order matters: row 0 gets the star marker, and rows past
     * the sixth are neither drawn nor removable.
     */
    private final List<XHourEditorState.ItemEntry> items = new ArrayList<>();

    /**
     * Logical-to-screen factor and the screen position of the window's top-left corner. Both are
     * set in init and used by render and by click mapping.
     */
    private float renderScale;
    private int winX, winY;

    // Special toggle
    private int badgeL, badgeT, badgeR, badgeB;

    // Bottom buttons
    private int addL, addT, addR, addB;
    private int saveL, saveT, saveR, saveB;
    private int resetL, resetT, resetR, resetB;
    private int backL, backT, backR, backB;

    // Item remove buttons
    private final int[] removeL = new int[6];
    /**
     * Per-row hit boxes of the remove buttons, filled during render, so clicks test against the
     * layout of the last drawn frame.
     */
    private final int[] removeT = new int[6];
    private final int[] removeR = new int[6];
    private final int[] removeB = new int[6];

    // Spinners: minus, value and plus x plus a shared y for each field (buttons are 16x16)
    private int spHMinX, spHValX, spHPlusX, spHY;
    private int spMMinX, spMValX, spMPlusX, spMY;
    private int spSMinX, spSValX, spSPlusX, spSY;

    public DailyAdminXHourDayScreen(int day, DailyAdminXHourScreen parent) {
        super(class_2561.method_43470("Récompense horaire #" + day));
        this.day = day;
        this.parent = parent;

        XHourEditorState.DayState s = XHourEditorState.getDay(day);
        this.special = s.isSpecial();
        this.delayHours = s.getDelayHours();
        this.delayMinutes = s.getDelayMinutes();
        this.delaySeconds = s.getDelaySeconds();
        // addAll puts the entries into this screen's own list, so removing or clearing here leaves
        // the day's list alone until syncToState runs.
        this.items.addAll(s.getItems());
    }

    /** The picker's Confirmer starts from an empty list, then adds its items back. */
    public void clearItems() { items.clear(); }

    /**
     * Replacing by id keeps at most one entry per item id. Re-adding an id drops the old entry and
     * appends the new count at the end, e.g. [a x1, b x2] plus a x5 becomes [b x2, a x5]. The day
     * state is updated at once.
     */
    public void addItem(String itemId, int count) {
        items.removeIf(e -> e.itemId().equals(itemId));
        items.add(new XHourEditorState.ItemEntry(itemId, count));
        syncToState();
    }

    /**
     * Overwrites the day's state with the local copy, items included. Toggle and spinner clicks
     * stay local until one of the actions calling this runs.
     */
    private void syncToState() {
        XHourEditorState.DayState s = XHourEditorState.getDay(day);
        s.items.clear();
        s.items.addAll(items);
        s.special = special;
        s.delayHours = delayHours;
        s.delayMinutes = delayMinutes;
        s.delaySeconds = delaySeconds;
    }

    @Override
    protected void method_25426() {
        // Example: GUI scale 2 gives 800/2/440 ≈ 0.909. On a 960 by 540 window the fit limits are
        // about 1.85 and 1.15, so 0.909 is kept, the window draws about 400 by 363, and it sits at
        // (280, 88).
        double gs = this.field_22787.method_22683().method_4495();
        renderScale = (float)(TARGET_PIXELS / gs) / LOG_W;
        float mW = this.field_22789 * 0.85f / LOG_W;
        float mH = this.field_22790 * 0.85f / LOG_H;
        renderScale = Math.min(renderScale, Math.min(mW, mH));
        winX = (this.field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (this.field_22790 - (int)(LOG_H * renderScale)) / 2;

        // Starts right of the seconds spinner (its "+" spans 316–332 and its "s" label follows).
        badgeL = 350; badgeT = 44; badgeR = 428; badgeB = badgeT + 20;

        int spStartY = 42;
        // Each spinner puts minus at minX, the value box 20 to its right and plus 46 to its right.
        // For hours that is 90, 110 and 136, with the unit label after the plus at 156.
        spHY = spStartY; spHMinX = 90; spHValX = spHMinX + SB + 4; spHPlusX = spHMinX + SB + 30;
        spMY = spStartY; spMMinX = 180; spMValX = spMMinX + SB + 4; spMPlusX = spMMinX + SB + 30;
        spSY = spStartY; spSMinX = 270; spSValX = spSMinX + SB + 4; spSPlusX = spSMinX + SB + 30;

        // Bottom row of 90 by 18 buttons with gaps of 5: Back 12–102, Reset 107–197, Add 202–292,
        // and Save aligned right at 338–428.
        int bw = 90, bh = 18, y = 372, g = 5;
        backL = 12; backT = y; backR = backL + bw; backB = y + bh;
        resetL = backR + g; resetT = y; resetR = resetL + bw; resetB = y + bh;
        addL = resetR + g; addT = y; addR = addL + bw; addB = y + bh;
        saveL = 428 - bw; saveT = y; saveR = saveL + bw; saveB = y + bh;
    }

    // No default background; the window draws its own panel
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTicks) {}

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Undoing the window offset and scale lets hover tests use the same logical coordinates as
        // the drawing.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        // The pose stack is pushed here and popped before super.render, so the transform covers
        // only this window and not anything the superclass draws.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(winX, winY, 0);
        graphics.method_51448().method_22905(renderScale, renderScale, 1f);

        graphics.method_25294(0, 0, LOG_W, LOG_H, -15197664);
        graphics.method_25294(0, 0, LOG_W, 30, -15458256);
        drawBorder(graphics, 0, 0, LOG_W, LOG_H, 1, -14518324);

        graphics.method_27534(field_22793, field_22785, LOG_W/2, 10, -12268289);

        // Special toggle badge
        graphics.method_25294(badgeL-1, badgeT-1, badgeR+1, badgeB+1,
                special ? -12281345 : -14531482);
        graphics.method_25294(badgeL, badgeT, badgeR, badgeB,
                special ? -15062470 : -16117224);
        graphics.method_27534(field_22793,
                class_2561.method_43470(special ? "★ Spéciale" : "Standard"),
                (badgeL+badgeR)/2, badgeT+6,
                special ? -7807489 : -12294520);

        // --- Delay spinners ---
        graphics.method_51439(field_22793, class_2561.method_43470("§7Délai :"), 12, spHY + 2, -5592406, false);
        // h
        graphics.method_51439(field_22793, class_2561.method_43470("§7h"), spHPlusX + SB + 4, spHY+2, -7829368, false);
        renderSpinner(graphics, lmx, lmy, spHMinX, spHY, spHValX, spHPlusX, delayHours, "h", 0, 99);

        // m
        graphics.method_51439(field_22793, class_2561.method_43470("§7m"), spMPlusX + SB + 4, spMY+2, -7829368, false);
        renderSpinner(graphics, lmx, lmy, spMMinX, spMY, spMValX, spMPlusX, delayMinutes, "m", 0, 59);

        // s
        graphics.method_51439(field_22793, class_2561.method_43470("§7s"), spSPlusX + SB + 4, spSY+2, -7829368, false);
        renderSpinner(graphics, lmx, lmy, spSMinX, spSY, spSValX, spSPlusX, delaySeconds, "s", 0, 59);

        // Delay summary below the spinners
        XHourEditorState.DayState tmp = new XHourEditorState.DayState();
        tmp.delayHours = delayHours; tmp.delayMinutes = delayMinutes; tmp.delaySeconds = delaySeconds;
        graphics.method_51439(field_22793,
                class_2561.method_43470("§8→ " + tmp.getDelayLabel() + " après la récompense précédente"),
                12, spHY + SB + 6, -12303275, false);

        // --- Items ---
        graphics.method_25294(10, 72, LOG_W - 10, 73, -14013898);
        int ix = 14, iy = 80;
        graphics.method_51439(field_22793, class_2561.method_43470("§bItems à donner :"), ix, iy, -12268289, false);
        iy += 14;

        // At most six rows are drawn, starting at y 94 and spaced 22 apart, so the last one sits
        // at y 204.
        for (int i = 0; i < items.size() && i < 6; i++) {
            XHourEditorState.ItemEntry entry = items.get(i);
            if (i == 0) graphics.method_51439(field_22793, class_2561.method_43470("§b★"), ix - 12, iy + 5, -12268289, false);
            graphics.method_25294(ix-1, iy-1, ix+19, iy+19, -14531482);
            graphics.method_25294(ix, iy, ix+18, iy+18, -16115680);
            // Lookup failures such as malformed ids are swallowed, so a bad entry leaves an empty
            // slot instead of breaking the frame. The air item is skipped too.
            try {
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(entry.itemId()));
                if (item != null && item != class_1802.field_8162)
                    graphics.method_51427(new class_1799(item, entry.count()), ix+1, iy+1);
            } catch (Exception ignored) {}
            // The "minecraft:" prefix is dropped only for display; the stored id is unchanged.
            graphics.method_51439(field_22793,
                    class_2561.method_43470(entry.itemId().replace("minecraft:", "") + " x" + entry.count()),
                    ix+22, iy+5, -5579265, false);

            int rx = 406, rw = 22, rh = 14;
            // Remove-button rectangles are recorded while drawing, since row positions are only
            // known here.
            removeL[i] = rx; removeT[i] = iy+2; removeR[i] = rx+rw; removeB[i] = iy+2+rh;
            boolean hR = isHovered(lmx, lmy, removeL[i], removeT[i], removeR[i], removeB[i]);
            graphics.method_25294(rx-1, iy+1, rx+rw+1, iy+rh+3, hR ? -3390396 : -12316399);
            graphics.method_25294(rx, iy+2, rx+rw, iy+rh+2, hR ? -5627358 : -14022134);
            graphics.method_27534(field_22793, class_2561.method_43470("✖"), (rx+rx+rw)/2, iy+4, -39322);

            iy += 22;
        }
        if (items.isEmpty())
            graphics.method_51439(field_22793, class_2561.method_43470("§8(cliquez + Ajouter item)"), ix+4, iy+4, -14531499, false);

        drawBtn(graphics, backL, backT, backR, backB, isHovered(lmx, lmy, backL, backT, backR, backB), "Retour", -1);
        drawBtn(graphics, resetL, resetT, resetR, resetB, isHovered(lmx, lmy, resetL, resetT, resetR, resetB), "Réinitialiser", -30584);
        drawBtn(graphics, addL, addT, addR, addB, isHovered(lmx, lmy, addL, addT, addR, addB), "+ Ajouter item", -7811841);
        drawBtnGreen(graphics, saveL, saveT, saveR, saveB, isHovered(lmx, lmy, saveL, saveT, saveR, saveB), "Sauvegarder");

        graphics.method_51448().method_22909();
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    /**
     * Draws a spinner without changing its value. The unit, min and max arguments are not used in
     * the drawing; clamping happens in the click handler.
     */
    private void renderSpinner(class_332 g, int lmx, int lmy,
            int minX, int y, int valX, int plusX, int val, String unit, int min, int max) {
        boolean hM = isHovered(lmx, lmy, minX, y, minX+SB, y+SB);
        boolean hP = isHovered(lmx, lmy, plusX, y, plusX+SB, y+SB);

        // Minus
        g.method_25294(minX-1, y-1, minX+SB+1, y+SB+1, hM ? -8410881 : -14013898);
        g.method_25294(minX, y, minX+SB, y+SB, -15066078);
        g.method_27534(field_22793, class_2561.method_43470("§7-"), minX+SB/2, y+4, -3355444);

        // Value
        g.method_25294(valX-1, y-1, valX+28, y+SB+1, -15658216);
        g.method_51439(field_22793, class_2561.method_43470("§f" + val), valX+2, y+4, -1, false);

        // Plus
        g.method_25294(plusX-1, y-1, plusX+SB+1, y+SB+1, hP ? -8410881 : -14013898);
        g.method_25294(plusX, y, plusX+SB, y+SB, -15066078);
        g.method_27534(field_22793, class_2561.method_43470("§7+"), plusX+SB/2, y+4, -3355444);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);
        // Only the left button is handled here; other buttons go to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        // Hit tests run in a fixed order and the first match consumes the click, so one click
        // fires at most one action.
        if (isHovered(lmx, lmy, badgeL, badgeT, badgeR, badgeB)) {
            special = !special; return true;
        }
        // Spinners
        if (isHovered(lmx, lmy, spHMinX, spHY, spHMinX+SB, spHY+SB)) { delayHours = Math.max(0, delayHours-1); return true; }
        if (isHovered(lmx, lmy, spHPlusX, spHY, spHPlusX+SB, spHY+SB)) { delayHours = Math.min(99, delayHours+1); return true; }
        if (isHovered(lmx, lmy, spMMinX, spMY, spMMinX+SB, spMY+SB)) { delayMinutes = Math.max(0, delayMinutes-1); return true; }
        if (isHovered(lmx, lmy, spMPlusX, spMY, spMPlusX+SB, spMY+SB)) { delayMinutes = Math.min(59, delayMinutes+1); return true; }
        if (isHovered(lmx, lmy, spSMinX, spSY, spSMinX+SB, spSY+SB)) { delaySeconds = Math.max(0, delaySeconds-1); return true; }
        if (isHovered(lmx, lmy, spSPlusX, spSY, spSPlusX+SB, spSY+SB)) { delaySeconds = Math.min(59, delaySeconds+1); return true; }
        // Remove items
        for (int i = 0; i < items.size() && i < 6; i++) {
            if (isHovered(lmx, lmy, removeL[i], removeT[i], removeR[i], removeB[i])) {
                items.remove(i); syncToState(); return true;
            }
        }
        if (isHovered(lmx, lmy, addL, addT, addR, addB)) {
            // The picker gets this screen so it can call clearItems and addItem and then come back
            // here.
            field_22787.execute(() -> field_22787.method_1507(new DailyAdminXHourItemPickerScreen(day, this)));
            return true;
        }
        if (isHovered(lmx, lmy, resetL, resetT, resetR, resetB)) {
            // Reset restores a 4-hour standard day with no items, writes it and sends the whole
            // config. It stays on this screen and does not refresh the parent.
            items.clear(); delayHours = 4; delayMinutes = 0; delaySeconds = 0; special = false;
            syncToState();
            ClientPlayNetworking.send(new SaveXHourConfigPacket(XHourEditorState.toJson()));
            return true;
        }
        if (isHovered(lmx, lmy, saveL, saveT, saveR, saveB)) {
            // Syncing first makes the JSON include toggle and spinner edits. The parent's cache is
            // then refreshed before switching to it.
            syncToState();
            ClientPlayNetworking.send(new SaveXHourConfigPacket(XHourEditorState.toJson()));
            parent.refreshCache();
            field_22787.execute(() -> field_22787.method_1507(parent));
            return true;
        }
        // Back switches to the parent without syncToState, so toggle and spinner edits made since
        // the last sync are not written to the editor state.
        if (isHovered(lmx, lmy, backL, backT, backR, backB)) {
            field_22787.execute(() -> field_22787.method_1507(parent));
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void drawBtn(class_332 g, int l, int t, int r, int b, boolean hov, String text, int tc) {
        g.method_25294(l-1, t-1, r+1, b+1, hov ? -8410881 : -12959662);
        g.method_25294(l, t, r, b, hov ? -13617072 : -14275784);
        g.method_27534(field_22793, class_2561.method_43470(text), (l+r)/2, t+5, tc);
    }

    private void drawBtnGreen(class_332 g, int l, int t, int r, int b, boolean hov, String text) {
        g.method_25294(l-1, t-1, r+1, b+1, hov ? -7811926 : -14531550);
        g.method_25294(l, t, r, b, hov ? -13408717 : -15062502);
        g.method_27534(field_22793, class_2561.method_43470(text), (l+r)/2, t+5, -12268476);
    }

    /**
     * Both edges are inclusive, so a 16-wide button at 90 answers to logical x 90 through 106.
     */
    private boolean isHovered(int mx, int my, int x1, int y1, int x2, int y2) {
        return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
    }

    /**
     * Draws four strips of thickness t inside the rectangle, so the border never extends past x2
     * or y2.
     */
    private void drawBorder(class_332 g, int x1, int y1, int x2, int y2, int t, int c) {
        g.method_25294(x1, y1, x2, y1+t, c); g.method_25294(x1, y2-t, x2, y2, c);
        g.method_25294(x1, y1, x1+t, y2, c); g.method_25294(x2-t, y1, x2, y2, c);
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override public boolean method_25421() { return false; }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape returns to the parent screen
        if (keyCode == 256) { field_22787.execute(() -> field_22787.method_1507(parent)); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
