/*
 * Edits the return bonus for one absence threshold (day): a list of item ids with counts plus a
 * special flag, drawn in a 420 by 360 logical panel that is scaled onto the screen. The
 * constructor copies the day's state from ReturnEditorState into a local list. addItem and item
 * removal write it back through syncToState, while the badge toggle stays local until a later
 * sync. method_25426 sets the layout rectangles, each method_25394 pass refreshes the
 * remove-button rectangles, and method_25402 hit-tests clicks against both in panel units. Save
 * and Reset send the whole editor state as JSON; Save, Back and key code 256 return to the parent.
 */
package com.dorvitra.client;

import com.dorvitra.network.SaveReturnConfigPacket;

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
public class DailyAdminReturnDayScreen extends class_437 {

    /**
     * Panel size in logical units; TARGET_PIXELS is the wanted panel width in physical pixels
     * before the 85% screen cap applies.
     */
    private static final int LOG_W = 420, LOG_H = 360, TARGET_PIXELS = 800;

    private final int day;
    private final DailyAdminReturnScreen parent;

    private boolean special;
    /**
     * This screen's own list, separate from the day state's list until syncToState copies it
     * across.
     */
    private final List<ReturnEditorState.ItemEntry> items = new ArrayList<>();

    private float renderScale;
    /**
     * Top-left corner of the scaled panel in screen coordinates, used to map the mouse into panel
     * units.
     */
    private int winX, winY;

    /**
     * Hit rectangles in panel units; ih treats their edges as inside.
     */
    private int badgeL, badgeT, badgeR, badgeB;
    private int addL, addT, addR, addB;
    private int saveL, saveT, saveR, saveB;
    private int resetL, resetT, resetR, resetB;
    private int backL, backT, backR, backB;

    /**
     * Remove-button boxes for at most six visible rows; they are written while rendering, so a
     * click is tested against the positions from the last drawn frame.
     */
    private final int[] removeL = new int[6];
    private final int[] removeT = new int[6];
    private final int[] removeR = new int[6];
    private final int[] removeB = new int[6];

    public DailyAdminReturnDayScreen(int day, DailyAdminReturnScreen parent) {
        super(class_2561.method_43470("Bonus retour >= " + day + "j d'absence"));
        this.day = day;
        this.parent = parent;
        ReturnEditorState.DayState s = ReturnEditorState.getDay(day);
        this.special = s.isSpecial();
        this.items.addAll(s.getItems());
    }

    /** The picker's Confirmer starts from an empty list, then adds its items back. */
    public void clearItems() { items.clear(); }

    /**
     * An id already in the list is dropped first, so re-adding "minecraft:stone" with count 5
     * replaces its old entry and moves it to the end instead of duplicating it.
     */
    public void addItem(String itemId, int count) {
        items.removeIf(e -> e.itemId().equals(itemId));
        items.add(new ReturnEditorState.ItemEntry(itemId, count));
        syncToState();
    }

    /**
     * Replaces the contents of the shared day lists with this screen's items and also stores the
     * current special flag.
     */
    private void syncToState() {
        ReturnEditorState.DayState s = ReturnEditorState.getDay(day);
        s.items.clear(); s.items.addAll(items); s.special = special;
    }

    @Override
    protected void method_25426() {
        // Aim for a fixed physical size, but never exceed 85% of the screen
        double guiScale = field_22787.method_22683().method_4495();
        // With gui scale 2 this gives (800 / 2) / 420, about 0.95, unless 85% of the screen width
        // or height yields a smaller scale.
        float targetScale = (float)(TARGET_PIXELS / guiScale) / LOG_W;
        float maxScaleW = (float) field_22789 * 0.85f / LOG_W;
        float maxScaleH = (float) field_22790 * 0.85f / LOG_H;
        renderScale = Math.min(targetScale, Math.min(maxScaleW, maxScaleH));

        // Centres the scaled panel; at a scale of about 0.95 the panel is roughly 400 wide, so a
        // 960-wide screen gives winX near 280.
        winX = (field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (field_22790 - (int)(LOG_H * renderScale)) / 2;

        int topY = 44;
        badgeL = 290; badgeT = topY; badgeR = 408; badgeB = badgeT + 20;

        // Back, Reset and Add sit left to right with 5-unit gaps (12-102, 107-197, 202-292); Save
        // is right-aligned to end at 408, like the badge.
        int by = 332, bw = 90, bh = 18, bgap = 5;
        backL  = 12;                      backT  = by; backR  = backL  + bw; backB  = by + bh;
        resetL = backR  + bgap;           resetT = by; resetR = resetL + bw; resetB = by + bh;
        addL   = resetR + bgap;           addT   = by; addR   = addL   + bw; addB   = by + bh;
        saveL  = 408 - bw;                saveT  = by; saveR  = saveL  + bw; saveB  = by + bh;
    }

    @Override public void method_25420(class_332 g, int mx, int my, float pt) {}

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Inverts the translate and scale below, so hover tests use the same panel units as the
        // stored rectangles.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        // Everything up to the matching pop is drawn in panel units; super.method_25394 runs after
        // the pop, in plain screen coordinates.
        g.method_51448().method_22903();
        g.method_51448().method_46416(winX, winY, 0f);
        g.method_51448().method_22905(renderScale, renderScale, 1f);

        int L = LOG_H;
        g.method_25294(0,0,LOG_W,L,0xFF181A20);
        g.method_25294(0,0,LOG_W,30,0xFF142030);
        drawBorder(g,0,0,LOG_W,L,1,0xFF2277AA);

        g.method_27534(field_22793, field_22785, LOG_W/2, 10, 0xFF44CCFF);

        // Badge
        g.method_25294(badgeL-1, badgeT-1, badgeR+1, badgeB+1, special ? 0xFF4499FF : 0xFF224466);
        g.method_25294(badgeL, badgeT, badgeR, badgeB, special ? 0xFF1A2A3A : 0xFF0A1218);
        g.method_27534(field_22793, class_2561.method_43470(special ? "★ Spéciale" : "Standard"),
                (badgeL+badgeR)/2, badgeT+6, special ? 0xFF88DDFF : 0xFF446688);

        g.method_51439(field_22793, class_2561.method_43470("§8Déclenchée si absent >= " + day + " jours"), 12, 36, 0xFF334455, false);

        int ix2 = 14, iy = 58;
        g.method_51439(field_22793, class_2561.method_43470("§bItems à donner :"), ix2, iy, 0xFF44CCFF, false);
        iy += 14;
        // Only the first six items get a row and a remove box; rows start at y 72 and step 22.
        for (int i = 0; i < items.size() && i < 6; i++) {
            var entry = items.get(i);
            if (i == 0) g.method_51439(field_22793, class_2561.method_43470("§b★"), ix2-12, iy+5, 0xFF44CCFF, false);
            g.method_25294(ix2-1, iy-1, ix2+19, iy+19, 0xFF224466);
            g.method_25294(ix2, iy, ix2+18, iy+18, 0xFF0A1820);
            try {
                // Resolves the id through the registry; unknown, empty or malformed ids draw no
                // icon but still get their text label, because the exception is swallowed.
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(entry.itemId()));
                if (item != null && item != class_1802.field_8162)
                    g.method_51427(new class_1799(item, entry.count()), ix2+1, iy+1);
            } catch (Exception ignored) {}
            g.method_51439(field_22793, class_2561.method_43470(entry.itemId().replace("minecraft:","") + " x" + entry.count()),
                    ix2+22, iy+5, 0xFFAADDFF, false);
            // Remove button spans x 386 to 408 on every row, right-aligned with the panel's other
            // controls.
            int rx = LOG_W-34, rw = 22, rh = 14;
            removeL[i]=rx; removeT[i]=iy+2; removeR[i]=rx+rw; removeB[i]=iy+2+rh;
            boolean rh2 = ih(lmx,lmy,removeL[i],removeT[i],removeR[i],removeB[i]);
            g.method_25294(rx-1,iy+1,rx+rw+1,iy+rh+3, rh2 ? 0xFFCC4444 : 0xFF441111);
            g.method_25294(rx,iy+2,rx+rw,iy+rh+2, rh2 ? 0xFFAA2222 : 0xFF2A0A0A);
            g.method_27534(field_22793, class_2561.method_43470("✖"), (rx+rx+rw)/2, iy+4, 0xFFFF6666);
            iy += 22;
        }
        if (items.isEmpty())
            g.method_51439(field_22793, class_2561.method_43470("§8(cliquez + Ajouter item)"), ix2+4, iy+4, 0xFF224455, false);

        drawBtn(g, backL,  backT,  backR,  backB,  ih(lmx,lmy,backL,backT,backR,backB), "Retour",        0xFFFFFFFF);
        drawBtn(g, resetL, resetT, resetR, resetB, ih(lmx,lmy,resetL,resetT,resetR,resetB), "Réinitialiser", 0xFFFF8888);
        drawBtn(g, addL,   addT,   addR,   addB,   ih(lmx,lmy,addL,addT,addR,addB), "+ Ajouter item",  0xFF88CCFF);
        drawBtnGreen(g, saveL, saveT, saveR, saveB, ih(lmx,lmy,saveL,saveT,saveR,saveB), "Sauvegarder");

        g.method_51448().method_22909();
        super.method_25394(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);
        if (button == 0) {
            // Flips only the local flag; it reaches ReturnEditorState on the next syncToState
            // (remove, addItem or Save).
            if (ih(lmx,lmy,badgeL,badgeT,badgeR,badgeB)) { special = !special; return true; }
            // Removal syncs at once, so the shared state loses the item even if the user then
            // leaves with Back.
            for (int i = 0; i < items.size() && i < 6; i++)
                if (ih(lmx,lmy,removeL[i],removeT[i],removeR[i],removeB[i])) {
                    items.remove(i); syncToState(); return true;
                }
            if (ih(lmx,lmy,addL,addT,addR,addB)) {
                // The picker gets this screen and later calls clearItems and addItem on it.
                field_22787.execute(() -> field_22787.method_1507(new DailyAdminReturnItemPickerScreen(day, this)));
                return true;
            }
            if (ih(lmx,lmy,resetL,resetT,resetR,resetB)) {
                // Clears the local list and the day's stored state, then sends the config straight
                // away; the screen stays open.
                items.clear(); ReturnEditorState.resetDay(day); special = false;
                ClientPlayNetworking.send(new SaveReturnConfigPacket(ReturnEditorState.toJson()));
                return true;
            }
            if (ih(lmx,lmy,saveL,saveT,saveR,saveB)) {
                // Sync must come before toJson so the packet carries this screen's edits,
                // including the badge flag.
                syncToState();
                ClientPlayNetworking.send(new SaveReturnConfigPacket(ReturnEditorState.toJson()));
                parent.refreshCache();
                field_22787.execute(() -> field_22787.method_1507(parent));
                return true;
            }
            if (ih(lmx,lmy,backL,backT,backR,backB)) {
                // Leaves without syncing, so an unsaved badge toggle is lost, while item additions
                // and removals are already in ReturnEditorState.
                field_22787.execute(() -> field_22787.method_1507(parent));
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    private void drawBtn(class_332 g, int l, int t, int r, int b, boolean hovered, String text, int textColor) {
        g.method_25294(l-1,t-1,r+1,b+1, hovered ? 0xFF7FA8FF : 0xFF3A4052);
        g.method_25294(l,t,r,b, hovered ? 0xFF303850 : 0xFF262B38);
        g.method_27534(field_22793, class_2561.method_43470(text), (l+r)/2, t+5, textColor);
    }

    private void drawBtnGreen(class_332 g, int l, int t, int r, int b, boolean hovered, String text) {
        g.method_25294(l-1,t-1,r+1,b+1, hovered ? 0xFF88CCAA : 0xFF224422);
        g.method_25294(l,t,r,b, hovered ? 0xFF336633 : 0xFF1A2A1A);
        g.method_27534(field_22793, class_2561.method_43470(text), (l+r)/2, t+5, 0xFF44CC44);
    }

    /**
     * Inclusive bounds: with Back spanning 12 to 102, lmx 102 still hits it.
     */
    private boolean ih(int mx, int my, int x1, int y1, int x2, int y2) {
        return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
    }

    /**
     * Draws four strips of thickness t inside the rectangle's edges: top, bottom, left and right.
     */
    private void drawBorder(class_332 g, int x1,int y1,int x2,int y2,int t,int c){
        g.method_25294(x1,y1,x2,y1+t,c);g.method_25294(x1,y2-t,x2,y2,c);
        g.method_25294(x1,y1,x1+t,y2,c);g.method_25294(x2-t,y1,x2,y2,c);
    }

    @Override public boolean method_25421() { return false; }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 returns to the parent without saving, like Back.
        if (keyCode == 256) { field_22787.execute(() -> field_22787.method_1507(parent)); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
