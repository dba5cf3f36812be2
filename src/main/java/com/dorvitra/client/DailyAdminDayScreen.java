/*
 * Edits one day of one reward tab. It starts from a copy of that day's items and special flag
 * taken from DailyRewardEditorState. The admin can toggle the special badge, remove any of the
 * first six items, open the item picker, reset the day, reset every day of the tab, or save. The
 * local item list is the working copy. syncToState writes it and the flag back into the shared
 * editor state, and the save and reset actions send that state to the server as JSON. The picker
 * receives this screen and rebuilds the list through clearItems and addItem. Layout and
 * hit-testing use a 440×380 logical space scaled and centred like the other admin screens.
 */
package com.dorvitra.client;

import com.dorvitra.network.ResetAllDaysPacket;
import com.dorvitra.network.SaveDayConfigPacket;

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
public class DailyAdminDayScreen extends class_437 {

    private static final int LOG_W = 440, LOG_H = 380;
    private static final int TARGET_PIXELS = 800;

    private float renderScale;
    private int winX, winY;

    /**
     * tab and day together select the entry in DailyRewardEditorState that this screen reads and
     * writes.
     */
    private final int tab;
    private final int day;
    /**
     * A local flag. It reaches the shared state only when syncToState runs.
     */
    private boolean special;

    /**
     * Order matters here, because index 0 is drawn with the star.
     */
    private final List<DailyRewardEditorState.ItemEntry> items = new ArrayList<>();

    // Boutons
    private int badgeL, badgeT, badgeR, badgeB;
    private int addL, addT, addR, addB;
    private int saveL, saveT, saveR, saveB;
    private int resetL, resetT, resetR, resetB;
    private int resetAllL, resetAllT, resetAllR, resetAllB;
    private int backL, backT, backR, backB;

    /**
     * Hit boxes for up to six visible rows. They are rewritten on each render and read on click,
     * and they stay all zero until the first frame.
     */
    private final int[] removeL=new int[6], removeT=new int[6], removeR=new int[6], removeB=new int[6];

    public DailyAdminDayScreen(int tab, int day) {
        super(class_2561.method_43470("Jour " + day + " — " + DailyRewardEditorState.getTabName(tab)));
        this.tab = tab;
        this.day = day;
        var state = DailyRewardEditorState.getDay(tab, day);
        this.special = state.isSpecial();
        // The entries are copied, so edits to this list do not touch the shared state until
        // syncToState.
        this.items.addAll(state.getItems());
    }

    public int getTab() { return tab; }

    /** The picker's Confirmer starts from an empty list, then adds its items back. */
    public void clearItems() { items.clear(); }

    public void addItem(String itemId, int count) {
        // An existing entry with the same id is dropped and the new one is appended at the end.
        // Example: [a, b] plus a×3 becomes [b, a×3], which moves a off the starred first slot.
        items.removeIf(e -> e.itemId().equals(itemId));
        items.add(new DailyRewardEditorState.ItemEntry(itemId, count));
        syncToState();
    }

    /**
     * Overwrites the shared entry's items, configured and special fields in place. configured is
     * true exactly when the list is non-empty.
     */
    private void syncToState() {
        var state = DailyRewardEditorState.getDay(tab, day);
        state.items.clear();
        state.items.addAll(items);
        state.configured = !items.isEmpty();
        state.special = special;
    }

    @Override
    protected void method_25426() {
        double guiScale = field_22787.method_22683().method_4495();
        // Example: GUI scale 2 gives 800/2/440 ≈ 0.909 before the 85% width and height caps are
        // applied.
        renderScale = (float)(TARGET_PIXELS / guiScale) / LOG_W;
        float maxScaleW = this.field_22789 * 0.85f / LOG_W;
        float maxScaleH = this.field_22790 * 0.85f / LOG_H;
        renderScale = Math.min(renderScale, Math.min(maxScaleW, maxScaleH));
        winX = (this.field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (this.field_22790 - (int)(LOG_H * renderScale)) / 2;

        // Badge special
        badgeL = 320; badgeT = 44; badgeR = LOG_W - 12; badgeB = badgeT + 20;

        // Boutons bas
        int bw = 79, bh = 18, y = LOG_H - 28, g = 5;
        // Each button is 79 wide with a gap of 5: back spans 12–91, reset 96–175, add 180–259,
        // reset-all 264–343 and save 349–428, so no two overlap.
        backL    = 12;                          backT = y; backR = backL + bw;    backB = y + bh;
        resetL   = backR + g;                   resetT = y; resetR = resetL + bw; resetB = y + bh;
        addL     = resetR + g;                  addT = y;   addR = addL + bw;     addB = y + bh;
        resetAllL = addR + g;                   resetAllT = y; resetAllR = resetAllL + bw; resetAllB = y + bh;
        saveL    = LOG_W - 12 - bw;             saveT = y;  saveR = saveL + bw;   saveB = y + bh;
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {}

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        g.method_51448().method_22903();
        g.method_51448().method_46416(winX, winY, 0f);
        g.method_51448().method_22905(renderScale, renderScale, 1f);

        g.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        g.method_25294(0, 0, LOG_W, 30, 0xFF232733);
        drawBorder(g, 0, 0, LOG_W, LOG_H, 1, 0xFF3A4052);
        g.method_27534(field_22793, field_22785, LOG_W/2, 10, 0xFFFFFF);

        // Badge special
        int bc = special ? 0xFFFF7AD9 : 0xFF4D566B;
        int bf = special ? 0xFF40253A : 0xFF252C38;
        g.method_25294(badgeL-1, badgeT-1, badgeR+1, badgeB+1, bc);
        g.method_25294(badgeL, badgeT, badgeR, badgeB, bf);
        g.method_27534(field_22793,
            class_2561.method_43470(special ? "★ Jour spécial" : "Jour standard"),
            (badgeL + badgeR) / 2, badgeT + 6, 0xFFFFFFFF);

        // Note
        g.method_51439(field_22793, class_2561.method_43470("§7★ = objet phare (1er de la liste)"), 12, 36, 0xFF444455, false);

        // Liste items
        int ix = 14, iy = 58;
        g.method_51439(field_22793, class_2561.method_43470("Items du jour :"), ix, iy, 0xFFAAAAAA, false); iy += 14;

        // Only the first six entries are drawn and removable. Any further entries stay in the list
        // and are still saved.
        for (int i = 0; i < items.size() && i < 6; i++) {
            var entry = items.get(i);

            // Étoile si c'est le premier item
            if (i == 0) {
                g.method_51439(field_22793, class_2561.method_43470("§6★"), ix - 12, iy + 5, 0xFFFFDD44, false);
            }

            // Icône
            g.method_25294(ix-1, iy-1, ix+19, iy+19, 0xFF555560);
            g.method_25294(ix, iy, ix+18, iy+18, 0xFF252528);
            try {
                // Any exception from parsing or lookup is swallowed, so an unusable id still gets
                // its label and remove button with an empty icon.
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(entry.itemId()));
                if (item != null && item != class_1802.field_8162)
                    g.method_51427(new class_1799(item, entry.count()), ix+1, iy+1);
            } catch (Exception ignored) {}

            // Label
            g.method_51439(field_22793,
                class_2561.method_43470(entry.itemId().replace("minecraft:", "") + " x" + entry.count()),
                ix + 22, iy + 5, 0xFFDDDDDD, false);

            // Bouton supprimer
            int rx = LOG_W - 34, rw = 22, rh = 14;
            // Rows start at iy 72 and step by 22. Row 0's remove box is x 406–428, y 74–88, and
            // row 1's is y 96–110.
            removeL[i]=rx; removeT[i]=iy+2; removeR[i]=rx+rw; removeB[i]=iy+2+rh;
            boolean hR = ih(lmx,lmy,removeL[i],removeT[i],removeR[i],removeB[i]);
            g.method_25294(rx-1,iy+1,rx+rw+1,iy+rh+3,hR?0xFFCC4444:0xFF552222);
            g.method_25294(rx,iy+2,rx+rw,iy+rh+2,hR?0xFFAA2222:0xFF3A1515);
            g.method_27534(field_22793,class_2561.method_43470("✖"),(rx+rx+rw)/2,iy+4,0xFFFF6666);

            iy += 22;
        }

        if (items.isEmpty())
            g.method_51439(field_22793, class_2561.method_43470("(aucun item — cliquez sur + Ajouter item)"), ix+4, iy+4, 0xFF555566, false);

        // Boutons
        drawBtn(g, backL, backT, backR, backB, ih(lmx,lmy,backL,backT,backR,backB), "Retour", 0xFFFFFFFF);
        drawBtn(g, resetL, resetT, resetR, resetB, ih(lmx,lmy,resetL,resetT,resetR,resetB), "Réinitialiser", 0xFFFFAAAA);
        drawBtn(g, addL, addT, addR, addB, ih(lmx,lmy,addL,addT,addR,addB), "+ Ajouter item", 0xFF88CCFF);
        drawBtnColored(g, resetAllL, resetAllT, resetAllR, resetAllB, ih(lmx,lmy,resetAllL,resetAllT,resetAllR,resetAllB), "Reset tout", 0xFFDD4444);
        drawBtnGreen(g, saveL, saveT, saveR, saveB, ih(lmx,lmy,saveL,saveT,saveR,saveB), "Sauvegarder");

        g.method_51448().method_22909();
        super.method_25394(g, mouseX, mouseY, delta);
    }

    private void drawBtn(class_332 g, int l, int t, int r, int b, boolean hov, String text, int tc) {
        g.method_25294(l-1,t-1,r+1,b+1,hov?0xFF7FA8FF:0xFF3A4052);
        g.method_25294(l,t,r,b,hov?0xFF303850:0xFF262B38);
        g.method_27534(field_22793,class_2561.method_43470(text),(l+r)/2,t+5,tc);
    }
    private void drawBtnColored(class_332 g, int l, int t, int r, int b, boolean hov, String text, int tc) {
        g.method_25294(l-1,t-1,r+1,b+1,hov?0xFFCC4444:0xFF441111);
        g.method_25294(l,t,r,b,hov?0xFFAA2222:0xFF2A0A0A);
        g.method_27534(field_22793,class_2561.method_43470(text),(l+r)/2,t+5,tc);
    }
    private void drawBtnGreen(class_332 g, int l, int t, int r, int b, boolean hov, String text) {
        g.method_25294(l-1,t-1,r+1,b+1,hov?0xFF88CCAA:0xFF224422);
        g.method_25294(l,t,r,b,hov?0xFF336633:0xFF1A2A1A);
        g.method_27534(field_22793,class_2561.method_43470(text),(l+r)/2,t+5,0xFF44CC44);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);

        if (button == 0) {
            // Toggles only the local flag. It is persisted by the next syncToState, for example on
            // save.
            if (ih(lmx,lmy,badgeL,badgeT,badgeR,badgeB)) { special=!special; return true; }

            for (int i = 0; i < items.size() && i < 6; i++)
                if (ih(lmx,lmy,removeL[i],removeT[i],removeR[i],removeB[i])) {
                    // Returns right after one removal, because later indices shift and their hit
                    // boxes are only rebuilt on the next render.
                    items.remove(i); syncToState(); return true;
                }

            if (ih(lmx,lmy,addL,addT,addR,addB)) {
                // The picker is given this screen so it can write its chosen items back through
                // clearItems and addItem.
                field_22787.execute(() ->
                    field_22787.method_1507(new DailyAdminItemPickerScreen(day, this)));
                return true;
            }

            if (ih(lmx,lmy,resetL,resetT,resetR,resetB)) {
                items.clear();
                DailyRewardEditorState.resetDay(tab, day);
                // The flag is restored to its day-based default, which makes days 7, 14 and 21
                // special. syncToState then stores the empty list with configured set to false.
                special = (day % 7 == 0);
                syncToState();
                // Sent immediately, with that flag, so a reset needs no separate save.
                ClientPlayNetworking.send(new SaveDayConfigPacket(tab, DailyRewardEditorState.dayToJson(tab, day)));
                return true;
            }

            if (ih(lmx,lmy,resetAllL,resetAllT,resetAllR,resetAllB)) {
                // The editor state is reset first and then the server is told. The screen then
                // returns to the day list without using its local items again.
                DailyRewardEditorState.resetAllDays(tab);
                ClientPlayNetworking.send(new ResetAllDaysPacket(tab));
                field_22787.execute(() ->
                    field_22787.method_1507(new DailyAdminScreen()));
                return true;
            }

            if (ih(lmx,lmy,saveL,saveT,saveR,saveB)) {
                // Synced first, so a badge toggle made without any item change is included in the
                // JSON.
                syncToState();
                ClientPlayNetworking.send(new SaveDayConfigPacket(tab, DailyRewardEditorState.dayToJson(tab, day)));
                field_22787.execute(() ->
                    field_22787.method_1507(new DailyAdminScreen()));
                return true;
            }

            if (ih(lmx,lmy,backL,backT,backR,backB)) {
                field_22787.execute(() ->
                    field_22787.method_1507(new DailyAdminScreen()));
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    private boolean ih(int mx,int my,int x1,int y1,int x2,int y2){return mx>=x1&&mx<=x2&&my>=y1&&my<=y2;}
    private void drawBorder(class_332 g,int x1,int y1,int x2,int y2,int t,int c){
        g.method_25294(x1,y1,x2,y1+t,c);g.method_25294(x1,y2-t,x2,y2,c);g.method_25294(x1,y1,x1+t,y2,c);g.method_25294(x2-t,y1,x2,y2,c);}
    @Override public boolean method_25421(){return false;}
    @Override public boolean method_25404(int k,int s,int m){
        // Key code 256 returns to the day list without sending anything. Changes already synced
        // remain in the editor state only.
        if(k==256){field_22787.execute(()->field_22787.method_1507(new DailyAdminScreen()));return true;}
        return super.method_25404(k,s,m);
    }
}
