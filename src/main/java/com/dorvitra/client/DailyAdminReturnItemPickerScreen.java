/*
 * Shows a scaled item-picker window where the user searches every registered item, selects one,
 * sets a quantity from 1 to 64 and builds a pending list for one day of the return bonus. The
 * layout is computed in a fixed 520 by 360 logical space during init, and both render and the
 * click handler map raw mouse positions back into that space with the same winX, winY and
 * renderScale. Render also records the delete-button hitboxes that the next click reads. Nothing
 * reaches ReturnEditorState until Confirm, which rewrites parentDay's items, sends the full JSON
 * and reopens parentDay.
 */
package com.dorvitra.client;

import com.dorvitra.network.SaveReturnConfigPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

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
public class DailyAdminReturnItemPickerScreen extends class_437 {

    private static final int COLS = 7, SLOT_SIZE = 20;
    private static final int LOG_W = 520, LOG_H = 360;
    private static final int TARGET_PIXELS = 900;

    /**
     * Receives the pending items on Confirm and is reopened on Confirm, Cancel or key code 256.
     */
    private final DailyAdminReturnDayScreen parentDay;
    /**
     * Logical-to-screen factor set in init; render and clicks divide by it to turn raw mouse
     * positions into logical ones.
     */
    private float renderScale;
    private int winX, winY;

    // Panel gauche : recherche + grille
    private int gridPanelW;
    private int gridX, gridY, gridW, gridH, visibleRows;
    private int searchX, searchY, searchW, searchH;

    // Panel droit : items ajoutés en attente
    private int rightPanelX, rightPanelW;

    // Bouton ajouter
    private int addBtnX, addBtnY, addBtnW, addBtnH;

    private int confirmX, confirmY, confirmW, confirmH;
    private int cancelX, cancelY, cancelW, cancelH;
    private int minusX, plusX, btnSize;

    private final ScaledTextField searchField = new ScaledTextField(50);
    private int scrollOffset = 0;
    /**
     * allItems is the sorted registry list kept for the screen's lifetime; filtered is rebuilt
     * from it on each search change.
     */
    private List<ItemEntry> allItems  = new ArrayList<>();
    private List<ItemEntry> filtered  = new ArrayList<>();
    /**
     * Compared by reference against grid entries, so it stays highlighted only while that same
     * ItemEntry object is in filtered.
     */
    private ItemEntry selected      = null;
    private int       selectedCount = 1;

    // Items en attente pour ce jour
    private final List<PendingItem> pendingItems = new ArrayList<>();

    // Hitboxes boutons supprimer (par index dans pendingItems)
    private final int[] removeBtnX = new int[12];
    /**
     * Filled by render for each drawn pending row, so a click hits the boxes from the most recent
     * frame.
     */
    private final int[] removeBtnY = new int[12];
    private final int   removeBtnW = 14, removeBtnH = 12;

    @Environment(EnvType.CLIENT)
    private record ItemEntry(class_2960 id, class_1792 item) {}

    @Environment(EnvType.CLIENT)
    private record PendingItem(String itemId, int count) {}

    public DailyAdminReturnItemPickerScreen(int day, DailyAdminReturnDayScreen parentDay) {
        // The day's existing items are copied, so edits stay local and Cancel leaves
        // ReturnEditorState untouched.
        super(class_2561.method_43470("Bonus retour jour " + day + " \u2014 Item"));
        this.parentDay = parentDay;
        // Copie les items existants dans la liste en attente
        for (ReturnEditorState.ItemEntry e : ReturnEditorState.getDay(day).getItems())
            pendingItems.add(new PendingItem(e.itemId(), e.count()));
    }

    @Override
    protected void method_25426() {
        double guiScale = field_22787.method_22683().method_4495();
        // Aims for about 900 physical pixels of width, then caps at 85% of the screen on either
        // axis. Example: GUI scale 2 gives 450 / 520 ≈ 0.865; a 480 by 270 screen caps it at
        // min(0.785, 0.6375) = 0.6375.
        renderScale = (float) (TARGET_PIXELS / guiScale) / LOG_W;
        renderScale = Math.min(renderScale, Math.min(
            this.field_22789 * 0.85f / LOG_W,
            this.field_22790 * 0.85f / LOG_H));
        // Centres the scaled window; the int cast truncates the scaled size before halving.
        winX = (this.field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (this.field_22790 - (int)(LOG_H * renderScale)) / 2;

        gridPanelW = 280;
        // The right panel starts at x 286 and is 520 - 286 - 4 = 230 wide.
        rightPanelX = gridPanelW + 6;
        rightPanelW = LOG_W - rightPanelX - 4;

        searchX = 6;  searchY = 36; searchW = gridPanelW - 12; searchH = 14;
        // The literal 7 must match COLS. The height of 12 slots gives visibleRows = 12, so the grid
        // ends at 296, above the selected item's row.
        gridX   = 6;  gridY   = 56; gridW = 7 * SLOT_SIZE; gridH = 12 * SLOT_SIZE;
        visibleRows = gridH / SLOT_SIZE;

        btnSize = 14;
        addBtnW = gridPanelW - 12; addBtnH = 16;
        // addBtnY is 338, the same row as Confirm (x 434) and Cancel (x 358); the add button spans
        // x 6 to 274, so the three do not overlap.
        addBtnX = 6; addBtnY = LOG_H - 22;

        // The minus and plus boxes are drawn at minusX + 30 = 36 and plusX + 18 = 64, with the
        // count text at 54 between them.
        minusX = 6; plusX = minusX + btnSize + 26;
        confirmW = 80; confirmH = 16; cancelW = 70; cancelH = 16;
        confirmX = LOG_W - confirmW - 6; confirmY = LOG_H - 22;
        cancelX  = confirmX - cancelW - 6; cancelY = LOG_H - 22;

        // The registry is scanned only once. Later runs keep allItems and filter it again by the
        // search field's text.
        if (allItems.isEmpty()) {
            class_7923.field_41178.forEach(item -> {
                // That item constant is left out of the grid; the same constant is skipped when
                // drawing pending icons.
                if (item != class_1802.field_8162) {
                    class_2960 id = class_7923.field_41178.method_10221(item);
                    if (id != null) allItems.add(new ItemEntry(id, item));
                }
            });
            // Sorting by full id string orders items by namespace first, then path.
            allItems.sort((a, b) -> a.id().toString().compareTo(b.id().toString()));
        }
        filter();
    }

    private void filter() {
        // Matching is a lowercase substring test on the full namespace:path id; an empty query
        // copies all items.
        String q = searchField.value.toLowerCase().trim();
        filtered = q.isEmpty()
            ? new ArrayList<>(allItems)
            : allItems.stream().filter(e -> e.id().toString().contains(q)).collect(Collectors.toList());
        // Scroll resets on every refilter so the offset can't point past a shorter list.
        scrollOffset = 0;
    }

    /**
     * The background hook draws nothing; the panel filled in render is the only backdrop.
     */
    @Override public void method_25420(class_332 g, int mx, int my, float d) {}

    @Override
    public void method_25394(class_332 g, int rawMX, int rawMY, float delta) {
        // Logical mouse coordinates, used for hover tests against the layout values set in init.
        int mx = (int)((rawMX - winX) / renderScale);
        int my = (int)((rawMY - winY) / renderScale);

        g.method_51448().method_22903();
        g.method_51448().method_46416(winX, winY, 0.0F);
        g.method_51448().method_22905(renderScale, renderScale, 1.0F);

        g.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        g.method_25294(0, 0, LOG_W, 30, 0xFF142030);
        drawBorder(g, 0, 0, LOG_W, LOG_H, 1, 0xFF2277AA);

        // Titre
        g.method_27534(field_22793, field_22785, LOG_W / 2, 10, 0xFF44CCFF);

        // ── Panel gauche ──────────────────────────────────────────────────
        g.method_51439(field_22793, class_2561.method_43470("Recherche :"), searchX, searchY - 11, 0xFF888888, false);
        searchField.render(g, field_22793, searchX, searchY, searchW, searchH);

        g.method_25294(gridX - 1, gridY - 1, gridX + gridW + 1, gridY + gridH + 1, 0xFF111116);

        for (int row = 0; row < visibleRows; row++) {
            for (int col = 0; col < COLS; col++) {
                // scrollOffset counts rows, so row 0 col 3 at offset 2 is index 2 * 7 + 3 = 17.
                // The break only leaves the inner loop, and later rows break at once.
                int idx = (scrollOffset + row) * COLS + col;
                if (idx >= filtered.size()) break;
                ItemEntry entry = filtered.get(idx);
                int sx = gridX + col * SLOT_SIZE, sy = gridY + row * SLOT_SIZE;
                boolean isSel = entry == selected;
                boolean isHov = inside(mx, my, sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE);
                g.method_25294(sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE,
                    isSel ? 0xFF224466 : isHov ? 0xFF1A2030 : 0xFF1E1E26);
                if (isSel) drawBorder(g, sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, 1, 0xFF44CCFF);
                g.method_51427(new class_1799(entry.item(), 1), sx + 2, sy + 2);
            }
        }

        // Ceiling division: 100 items give 15 rows, so the scrollbar appears once rows exceed 12.
        int totalRows = (filtered.size() + COLS - 1) / COLS;
        if (totalRows > visibleRows) {
            int sbX = gridX + gridW + 3;
            // Thumb height is proportional with a 10-unit floor. Example: 240 * 12 / 24 = 120.
            int thumbH = Math.max(10, gridH * visibleRows / totalRows);
            // Thumb top moves linearly with the offset. Example: 24 rows, offset 6 of max 12 gives
            // 56 + 120 * 6 / 12 = 116.
            int thumbY = gridY + (gridH - thumbH) * scrollOffset / Math.max(1, totalRows - visibleRows);
            g.method_25294(sbX, gridY, sbX + 4, gridY + gridH, 0xFF333340);
            g.method_25294(sbX, thumbY, sbX + 4, thumbY + thumbH, 0xFF4488AA);
        }

        // Qte / item sélectionné
        if (selected != null) {
            g.method_51427(new class_1799(selected.item(), 1), gridX, 306);
            String name = selected.id().toString();
            // Names wider than 254 pixels are cut to 28 characters plus "...".
            if (field_22793.method_1727(name) > gridPanelW - 26) name = name.substring(0, Math.min(name.length(), 28)) + "...";
            g.method_51439(field_22793, class_2561.method_43470("\u00a7f" + name), gridX + 20, 310, 0xFFDDDDDD, false);

            // These hover boxes must match the click hitboxes in the quantity step of the click
            // handler.
            boolean minH = inside(mx, my, minusX+30, 322, minusX+30+btnSize, 322+btnSize);
            boolean plsH = inside(mx, my, plusX+18,  322, plusX+18+btnSize,  322+btnSize);
            g.method_51439(field_22793, class_2561.method_43470("Qt\u00e9 :"), gridX, 325, 0xFFAAAAAA, false);
            drawSBtn(g, minusX+30, 322, btnSize, minH, "-");
            g.method_51439(field_22793, class_2561.method_43470("\u00a7b" + selectedCount), minusX+30+btnSize+4, 325, 0xFF44CCFF, false);
            drawSBtn(g, plusX+18, 322, btnSize, plsH, "+");
        }

        // Bouton ajouter
        boolean hAdd = inside(mx, my, addBtnX, addBtnY, addBtnX+addBtnW, addBtnY+addBtnH) && selected != null;
        g.method_25294(addBtnX-1, addBtnY-1, addBtnX+addBtnW+1, addBtnY+addBtnH+1, hAdd ? 0xFF88CCAA : 0xFF224422);
        g.method_25294(addBtnX, addBtnY, addBtnX+addBtnW, addBtnY+addBtnH,
            selected != null ? (hAdd ? 0xFF336633 : 0xFF1A2A1A) : 0xFF1A1A22);
        g.method_27534(field_22793, class_2561.method_43470("+ Ajouter \u00e0 la liste"),
            addBtnX+addBtnW/2, addBtnY+addBtnH/2-4, selected != null ? 0xFF44CC44 : 0xFF444444);

        // ── Panel droit : items en attente ────────────────────────────────
        // Fond panel droit
        g.method_25294(rightPanelX, 30, LOG_W - 4, LOG_H - 28, 0xFF141418);
        drawBorder(g, rightPanelX, 30, LOG_W - 4, LOG_H - 28, 1, 0xFF224466);
        g.method_51439(field_22793, class_2561.method_43470("\u00a77Items ajout\u00e9s :"),
            rightPanelX + 4, 34, 0xFF888888, false);

        if (pendingItems.isEmpty()) {
            g.method_27534(field_22793, class_2561.method_43470("\u00a78Aucun item"),
                rightPanelX + rightPanelW/2, 172, 0xFF444444);
        } else {
            int py = 48;
            // At most 12 rows are drawn, from y 48 in steps of 20 down to 268; entries past 12 are
            // kept and sent but are neither shown nor removable here.
            for (int i = 0; i < pendingItems.size() && i < 12; i++) {
                PendingItem pi = pendingItems.get(i);
                // Icône item
                try {
                    // A malformed id makes the parse throw; the catch skips only the icon and the
                    // label is still drawn.
                    class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(pi.itemId()));
                    if (item != null && item != class_1802.field_8162)
                        g.method_51427(new class_1799(item, pi.count()), rightPanelX + 3, py);
                } catch (Exception ignored) {}
                // Nom + quantité
                String label = pi.itemId().replace("minecraft:", "");
                if (field_22793.method_1727(label) > rightPanelW - 36) label = label.substring(0, Math.min(label.length(), 14)) + "...";
                g.method_51439(field_22793, class_2561.method_43470("\u00a7f" + label + " \u00a77x" + pi.count()),
                    rightPanelX + 22, py + 4, 0xFFDDDDDD, false);
                // Bouton supprimer
                int rx = LOG_W - removeBtnW - 8, ry = py + 3;
                // Records this row's delete box so the click handler can hit-test by the same
                // index.
                removeBtnX[i] = rx; removeBtnY[i] = ry;
                boolean hr = inside(mx, my, rx, ry, rx+removeBtnW, ry+removeBtnH);
                g.method_25294(rx-1, ry-1, rx+removeBtnW+1, ry+removeBtnH+1, hr ? 0xFFCC4444 : 0xFF441111);
                g.method_25294(rx, ry, rx+removeBtnW, ry+removeBtnH, hr ? 0xFFAA2222 : 0xFF2A0A0A);
                g.method_27534(field_22793, class_2561.method_43470("\u2716"), rx+removeBtnW/2, ry+2, 0xFFFF6666);
                py += 20;
            }
        }

        // Boutons bas
        boolean hCf = inside(mx, my, confirmX, confirmY, confirmX+confirmW, confirmY+confirmH);
        boolean hCa = inside(mx, my, cancelX,  cancelY,  cancelX+cancelW,   cancelY+cancelH);
        g.method_25294(cancelX-1, cancelY-1, cancelX+cancelW+1, cancelY+cancelH+1, hCa ? 0xFF7FA8FF : 0xFF3A4052);
        g.method_25294(cancelX, cancelY, cancelX+cancelW, cancelY+cancelH, hCa ? 0xFF303850 : 0xFF262B38);
        g.method_27534(field_22793, class_2561.method_43470("Annuler"), cancelX+cancelW/2, cancelY+cancelH/2-4, 0xFFFFFFFF);

        // Confirm is enabled only while the list holds at least one item, so an empty list can't
        // be saved from this screen.
        boolean canConfirm = !pendingItems.isEmpty();
        g.method_25294(confirmX-1, confirmY-1, confirmX+confirmW+1, confirmY+confirmH+1,
            hCf && canConfirm ? 0xFF88CCAA : 0xFF224422);
        g.method_25294(confirmX, confirmY, confirmX+confirmW, confirmY+confirmH,
            canConfirm ? (hCf ? 0xFF336633 : 0xFF1A2A1A) : 0xFF111118);
        g.method_27534(field_22793, class_2561.method_43470("Confirmer"), confirmX+confirmW/2, confirmY+confirmH/2-4,
            canConfirm ? 0xFF44CC44 : 0xFF444444);

        // The pose is popped before super renders, so anything the base class draws is not scaled.
        g.method_51448().method_22909();
        super.method_25394(g, rawMX, rawMY, delta);
    }

    /**
     * Square button with a 1-unit frame whose colours switch on hover, and a centred label.
     */
    private void drawSBtn(class_332 g, int x, int y, int sz, boolean h, String lbl) {
        g.method_25294(x-1, y-1, x+sz+1, y+sz+1, h ? 0xFF7FA8FF : 0xFF3A4052);
        g.method_25294(x, y, x+sz, y+sz, h ? 0xFF303850 : 0xFF262B38);
        g.method_27534(field_22793, class_2561.method_43470(lbl), x+sz/2, y+3, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25402(double rawX, double rawY, int button) {
        int mx = (int)((rawX - winX) / renderScale);
        int my = (int)((rawY - winY) / renderScale);
        // Every click, whatever the button, goes to the search field first in logical coordinates;
        // the click then continues through the checks below.
        searchField.onClick(mx, my, searchX, searchY, searchW, searchH);

        if (button == 0) {
            // Grille items
            for (int row = 0; row < visibleRows; row++) {
                for (int col = 0; col < COLS; col++) {
                    int idx = (scrollOffset + row) * COLS + col;
                    if (idx >= filtered.size()) break;
                    int sx = gridX + col * SLOT_SIZE, sy = gridY + row * SLOT_SIZE;
                    if (inside(mx, my, sx, sy, sx+SLOT_SIZE, sy+SLOT_SIZE)) {
                        ItemEntry e = filtered.get(idx);
                        // Clicking the selected slot deselects it; choosing any slot resets the
                        // quantity to 1.
                        selected = (e == selected) ? null : e;
                        if (selected != null) selectedCount = 1;
                        return true;
                    }
                }
            }
            // Qte
            if (selected != null) {
                // The quantity is clamped to 1..64, so further clicks at either end change
                // nothing.
                if (inside(mx, my, minusX+30, 322, minusX+30+btnSize, 322+btnSize)) { selectedCount = Math.max(1, selectedCount-1); return true; }
                if (inside(mx, my, plusX+18,  322, plusX+18+btnSize,  322+btnSize)) { selectedCount = Math.min(64, selectedCount+1); return true; }
            }
            // Ajouter à la liste
            if (selected != null && inside(mx, my, addBtnX, addBtnY, addBtnX+addBtnW, addBtnY+addBtnH)) {
                // Si déjà présent, remplace la quantité
                String id = selected.id().toString();
                // Removing by id first means re-adding an item replaces its count and moves it to
                // the end of the list.
                pendingItems.removeIf(p -> p.itemId().equals(id));
                pendingItems.add(new PendingItem(id, selectedCount));
                selected = null; selectedCount = 1;
                return true;
            }
            // Supprimer
            for (int i = 0; i < pendingItems.size() && i < 12; i++) {
                if (inside(mx, my, removeBtnX[i], removeBtnY[i], removeBtnX[i]+removeBtnW, removeBtnY[i]+removeBtnH)) {
                    // Later entries shift up one index; their hitboxes are refreshed on the next
                    // render.
                    pendingItems.remove(i);
                    return true;
                }
            }
            // Confirmer
            if (!pendingItems.isEmpty() && inside(mx, my, confirmX, confirmY, confirmX+confirmW, confirmY+confirmH)) {
                // The pending list replaces parentDay's items before the packet's JSON is built.
                parentDay.clearItems();
                for (PendingItem pi : pendingItems)
                    parentDay.addItem(pi.itemId(), pi.count());
                // The packet carries the whole editor state as JSON, not only this day.
                ClientPlayNetworking.send(new SaveReturnConfigPacket(ReturnEditorState.toJson()));
                // The screen switch is queued with execute rather than run inside the click
                // handler.
                field_22787.execute(() -> field_22787.method_1507(parentDay));
                return true;
            }
            // Annuler
            if (inside(mx, my, cancelX, cancelY, cancelX+cancelW, cancelY+cancelH)) {
                field_22787.execute(() -> field_22787.method_1507(parentDay));
                return true;
            }
        }
        return super.method_25402(rawX, rawY, button);
    }

    @Override
    public boolean method_25404(int key, int scanCode, int modifiers) {
        // While the search field is focused and takes the key, the list is refiltered; key 256
        // reaches the next check only when the field doesn't consume it.
        if (searchField.focused && searchField.keyPressed(key)) { filter(); return true; }
        if (key == 256) { field_22787.execute(() -> field_22787.method_1507(parentDay)); return true; }
        return super.method_25404(key, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char c, int modifiers) {
        if (searchField.focused && searchField.charTyped(c)) { filter(); return true; }
        return super.method_25400(c, modifiers);
    }

    @Override
    public boolean method_25401(double mx, double my, double hx, double hy) {
        int totalRows = (filtered.size() + COLS - 1) / COLS;
        // A positive vertical delta scrolls up one row. The outer max keeps the offset at 0 when
        // rows fit; 100 items allow offsets 0 to 3.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int)Math.signum(hy), totalRows - visibleRows));
        return true;
    }

    /**
     * Returns false so the game keeps running while this screen is open.
     */
    @Override public boolean method_25421() { return false; }
    /**
     * Edges are inclusive, so neighbouring slots share a boundary line and the slot tested first
     * wins.
     */
    private boolean inside(int mx, int my, int x1, int y1, int x2, int y2)
        { return mx >= x1 && mx <= x2 && my >= y1 && my <= y2; }
    /**
     * The border is drawn inside the rectangle as four strips of thickness t.
     */
    private void drawBorder(class_332 g, int x1, int y1, int x2, int y2, int t, int c) {
        g.method_25294(x1,y1,x2,y1+t,c); g.method_25294(x1,y2-t,x2,y2,c);
        g.method_25294(x1,y1,x1+t,y2,c); g.method_25294(x2-t,y1,x2,y2,c);
    }
}
