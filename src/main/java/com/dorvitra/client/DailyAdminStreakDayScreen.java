/*
 * Edits the reward for one streak day. The constructor copies that day's items and special flag
 * from StreakEditorState into local fields, which the screen draws and changes. Adding an item
 * with addItem or removing a row writes the list back at once through syncToState. A click on the
 * badge changes only the local flag until the next sync. Sauvegarder and Réinitialiser send the
 * whole StreakEditorState as JSON in a SaveStreakConfigPacket. Retour and Esc return to the parent
 * without sending anything. The layout uses a fixed 420x360 logical space, scaled like the stats
 * window.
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
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class DailyAdminStreakDayScreen extends class_437 {

    private static final int LOG_W = 420, LOG_H = 360;
    private static final int TARGET_PIXELS = 800;

    /**
     * Day number this screen edits; every lookup into StreakEditorState uses it.
     */
    private final int day;
    private final DailyAdminStreakScreen parent;
    /**
     * Local copy of the day's flag, flipped by clicking the badge.
     */
    private boolean special;
    /**
     * Working copy of the day's entries; syncToState replaces the shared list with its contents.
     */
    private final List<StreakEditorState.ItemEntry> items = new ArrayList<>();

    private float renderScale;
    private int winX, winY;

    private int addL, addT, addR, addB;
    private int saveL, saveT, saveR, saveB;
    private int resetL, resetT, resetR, resetB;
    private int backL, backT, backR, backB;
    /**
     * Hit boxes of the ✖ buttons for the first six rows. They are filled while drawing and read by
     * the click handler, so a click uses the layout of the last drawn frame.
     */
    private final int[] removeL = new int[6], removeT2 = new int[6], removeR2 = new int[6], removeB2 = new int[6];
    private int badgeL, badgeT, badgeR, badgeB;

    public DailyAdminStreakDayScreen(int day, DailyAdminStreakScreen parent) {
        super(class_2561.method_43470("Série jour " + day + " — Récompense"));
        this.day    = day;
        this.parent = parent;
        StreakEditorState.DayState d = StreakEditorState.getDay(day);
        this.special = d.isSpecial();
        // The entries are copied into this screen's own list, so later list edits here do not
        // touch the shared list until syncToState.
        this.items.addAll(d.getItems());
    }

    public int getDay() { return day; }

    /** The picker's Confirmer starts from an empty list, then adds its items back. */
    public void clearItems() { items.clear(); }

    /**
     * Replaces any entry with the same id instead of adding a second one, and the new entry goes
     * to the end; e.g. [a x1, b x2] with addItem("a", 5) becomes [b x2, a x5].
     */
    public void addItem(String itemId, int count) {
        items.removeIf(e -> e.itemId().equals(itemId));
        items.add(new StreakEditorState.ItemEntry(itemId, count));
        // Writes through right away, so the added item stays in StreakEditorState even if the
        // admin leaves with Retour.
        syncToState();
    }

    /**
     * Overwrites the shared day's items and special flag with this screen's copies; nothing is
     * sent to the server here.
     */
    private void syncToState() {
        StreakEditorState.DayState d = StreakEditorState.getDay(day);
        d.items.clear();
        d.items.addAll(items);
        d.special = special;
    }

    @Override
    protected void method_25426() {
        double guiScale = field_22787.method_22683().method_4495();
        // Same scaling rule as the stats window; e.g. GUI scale 2 gives 800/2/420 ≈ 0.952, unless
        // 85% of the screen is smaller.
        renderScale = (float)(TARGET_PIXELS / guiScale) / LOG_W;
        renderScale = Math.min(renderScale, Math.min(
            field_22789 * 0.85f / LOG_W,
            field_22790 * 0.85f / LOG_H
        ));

        winX = (field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (field_22790 - (int)(LOG_H * renderScale)) / 2;

        // The badge spans x 290–408 and y 44–64 in logical units.
        badgeL = 290; badgeT = 44; badgeR = 408; badgeB = badgeT + 20;
        int bw = 90;
        int bh = 18;
        int y = LOG_H - 28;
        int gap = 5;

        // From left to right: Retour spans 12–102, Réinitialiser 107–197 and + Ajouter item
        // 202–292, all at y 332–350.
        backL  = 12;
        backT  = y;
        backR  = backL + bw;
        backB  = y + bh;

        resetL = backR + gap;
        resetT = y;
        resetR = resetL + bw;
        resetB = y + bh;

        addL   = resetR + gap;
        addT   = y;
        addR   = addL + bw;
        addB   = y + bh;

        // Sauvegarder is right-aligned: 420 - 12 - 90 = 318, so it ends at 408.
        saveL  = LOG_W - 12 - bw;
        saveT  = y;
        saveR  = saveL + bw;
        saveB  = y + bh;
    }

    @Override public boolean method_25421() { return false; }
    @Override public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        g.method_51448().method_22903();
        g.method_51448().method_46416(winX, winY, 0);
        g.method_51448().method_22905(renderScale, renderScale, 1f);

        g.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        g.method_25294(0, 0, LOG_W, 30, 0xFF2A1515);
        drawBorder(g, 0, 0, LOG_W, LOG_H, 1, 0xFF441111);
        g.method_27534(field_22793, field_22785, LOG_W/2, 10, 0xFF44CC44);

        // Badge spécial
        g.method_25294(badgeL-1, badgeT-1, badgeR+1, badgeB+1, special ? 0xFFFF5555 : 0xFF553333);
        g.method_25294(badgeL,   badgeT,   badgeR,   badgeB,   special ? 0xFF3A1515 : 0xFF1A1010);
        g.method_27534(field_22793,
            class_2561.method_43470(special ? "★ Spéciale" : "Standard"),
            (badgeL+badgeR)/2, badgeT+6,
            special ? 0xFFFF8888 : 0xFF666666);

        g.method_51439(field_22793,
            class_2561.method_43470("§8Récompense donnée si la série atteint le jour " + day),
            12, 36, 0xFF444455, false);

        int ix = 14, iy = 58;
        g.method_51439(field_22793, class_2561.method_43470("§cItems à donner :"), ix, iy, 0xFFFF6666, false); iy += 14;

        // At most six rows are drawn; any further entries stay in the list and are saved, but they
        // cannot be seen or removed here.
        for (int i = 0; i < items.size() && i < 6; i++) {
            StreakEditorState.ItemEntry entry = items.get(i);
            // The first entry gets a star marker to the left of its slot.
            if (i == 0)
                g.method_51439(field_22793, class_2561.method_43470("§c★"), ix - 12, iy + 5, 0xFFFF4444, false);
            g.method_25294(ix-1, iy-1, ix+19, iy+19, 0xFF553333);
            g.method_25294(ix,   iy,   ix+18, iy+18, 0xFF2A1818);
            try {
                // If the id fails to parse, or resolves to null or class_1802.field_8162, the slot
                // has no icon, but the text label is still drawn.
                class_2960 idv = class_2960.method_60654(entry.itemId());
                class_1792 item = class_7923.field_41178.method_10223(idv);
                if (item != null && item != class_1802.field_8162)
                    g.method_51427(new class_1799(item, entry.count()), ix+1, iy+1);
            } catch (Exception ignored) {}
            // The "minecraft:" prefix is removed only for display; the stored id keeps it.
            g.method_51439(field_22793,
                class_2561.method_43470(entry.itemId().replace("minecraft:", "") + " x" + entry.count()),
                ix+22, iy+5, 0xFFDDAAAA, false);

            // Each row's ✖ box is 22x14 at x 386–408, starting 2 units below the row top; rows
            // start at y 72 and are 22 apart.
            int rx = LOG_W - 34, rw = 22, rh = 14;
            removeL[i] = rx; removeT2[i] = iy+2; removeR2[i] = rx+rw; removeB2[i] = iy+2+rh;
            boolean hR = isInside(lmx, lmy, removeL[i], removeT2[i], removeR2[i], removeB2[i]);
            g.method_25294(rx-1, iy+1, rx+rw+1, iy+rh+3, hR ? 0xFFCC4444 : 0xFF552222);
            g.method_25294(rx,   iy+2, rx+rw,   iy+rh+2, hR ? 0xFFAA2222 : 0xFF3A1515);
            g.method_27534(field_22793, class_2561.method_43470("✖"), (rx+rx+rw)/2, iy+4, 0xFFFF6666);
            iy += 22;
        }
        // iy has not moved when the list is empty, so the hint appears where the first row would
        // be.
        if (items.isEmpty())
            g.method_51439(field_22793, class_2561.method_43470("§8(cliquez + Ajouter item)"), ix+4, iy+4, 0xFF443333, false);

        drawBtn(g, backL,  backT,  backR,  backB,  isInside(lmx, lmy, backL, backT, backR, backB),   "Retour",        0xFFFFFFFF);
        drawBtn(g, resetL, resetT, resetR, resetB, isInside(lmx, lmy, resetL, resetT, resetR, resetB),"Réinitialiser", 0xFFFF8888);
        drawBtn(g, addL,   addT,   addR,   addB,   isInside(lmx, lmy, addL, addT, addR, addB),       "+ Ajouter item", 0xFF88CCFF);
        drawBtnGreen(g,    saveL,  saveT,  saveR,  saveB,  isInside(lmx, lmy, saveL, saveT, saveR, saveB),"Sauvegarder");

        // Pop before super so the superclass's drawing is not scaled.
        g.method_51448().method_22909();
        super.method_25394(g, mouseX, mouseY, delta);
    }

    private void drawBtn(class_332 g, int l, int t, int r, int b, boolean hov, String text, int tc) {
        g.method_25294(l-1, t-1, r+1, b+1, hov ? 0xFFFF8888 : 0xFF553333);
        g.method_25294(l,   t,   r,   b,   hov ? 0xFF3A1A1A : 0xFF1A1010);
        g.method_27534(field_22793, class_2561.method_43470(text), (l+r)/2, t+5, tc);
    }

    private void drawBtnGreen(class_332 g, int l, int t, int r, int b, boolean hov, String text) {
        g.method_25294(l-1, t-1, r+1, b+1, hov ? 0xFF88CCAA : 0xFF224422);
        g.method_25294(l,   t,   r,   b,   hov ? 0xFF336633 : 0xFF1A2A1A);
        g.method_27534(field_22793, class_2561.method_43470(text), (l+r)/2, t+5, 0xFF44CC44);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);
        // Only left clicks are handled here; other buttons go straight to the superclass.
        if (button != 0) return super.method_25402(mx, my, button);

        if (isInside(lmx, lmy, badgeL, badgeT, badgeR, badgeB)) {
            // The toggle is not synced here; it reaches StreakEditorState only on Sauvegarder or
            // on the next add or remove.
            special = !special; return true;
        }

        for (int i = 0; i < items.size() && i < 6; i++) {
            if (isInside(lmx, lmy, removeL[i], removeT2[i], removeR2[i], removeB2[i])) {
                // Removing shifts later entries up one row; the hit boxes are recomputed on the
                // next draw.
                items.remove(i); syncToState(); return true;
            }
        }

        if (isInside(lmx, lmy, addL, addT, addR, addB)) {
            // Opening the picker is queued through execute, like the other screen switches.
            field_22787.execute(() ->
                field_22787.method_1507(new DailyAdminStreakItemPickerScreen(day, this, null)));
            return true;
        }
        if (isInside(lmx, lmy, resetL, resetT, resetR, resetB)) {
            // Reset clears the local list, the shared day through resetDay and the flag, then
            // sends the whole config at once; the screen stays open.
            items.clear(); StreakEditorState.resetDay(day); special = false;
            ClientPlayNetworking.send(new SaveStreakConfigPacket(StreakEditorState.toJson()));
            return true;
        }
        if (isInside(lmx, lmy, saveL, saveT, saveR, saveB)) {
            // Syncing first puts the local flag and items into the JSON that is sent.
            syncToState();
            ClientPlayNetworking.send(new SaveStreakConfigPacket(StreakEditorState.toJson()));
            field_22787.execute(() -> field_22787.method_1507(parent));
            return true;
        }
        if (isInside(lmx, lmy, backL, backT, backR, backB)) {
            // Retour sends nothing; earlier adds and removes are already in StreakEditorState, but
            // a badge toggle alone is not.
            field_22787.execute(() -> field_22787.method_1507(parent));
            return true;
        }
        return super.method_25402(mx, my, button);
    }

    private boolean isInside(int mx, int my, int x1, int y1, int x2, int y2) {
        return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
    }

    /**
     * The border is drawn inside the rectangle, t units thick.
     */
    private void drawBorder(class_332 g, int x1, int y1, int x2, int y2, int t, int c) {
        g.method_25294(x1, y1, x2, y1+t, c); g.method_25294(x1, y2-t, x2, y2, c);
        g.method_25294(x1, y1, x1+t, y2, c); g.method_25294(x2-t, y1, x2, y2, c);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Esc behaves like Retour: it returns to parent without saving or sending.
            field_22787.execute(() -> field_22787.method_1507(parent));
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
