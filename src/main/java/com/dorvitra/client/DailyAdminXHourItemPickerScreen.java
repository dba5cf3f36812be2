/*
 * A picker for the items granted at one hour slot of a day. On init it fills a sorted list of
 * registry items once and lays everything out in a fixed 520×360 logical space. That space is
 * drawn scaled by renderScale and centred at winX/winY, and mouse positions are mapped back into
 * it. The user filters the grid by text, selects an item with a count of 1 to 64, and adds it to a
 * pending list, which starts from XHourEditorState. Confirm rewrites parentDay's items from that
 * list, sends the JSON of XHourEditorState in a SaveXHourConfigPacket, and returns to parentDay;
 * Cancel drops the list.
 */
package com.dorvitra.client;

import com.dorvitra.network.SaveXHourConfigPacket;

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
public class DailyAdminXHourItemPickerScreen extends class_437 {

    /**
     * One row of the right-hand list: a full item id string and its count; the whole list is what
     * Confirm hands to parentDay.
     */
    @Environment(EnvType.CLIENT)
    private record PendingItem(String itemId, int count) {}

    private static final int LOG_W    = 520;
    private static final int LOG_H    = 360;
    /**
     * Sizes the window from a wanted physical width: renderScale starts as (900 / gs) / 520, so gs
     * = 2 gives about 0.865 before the 85% screen caps are applied.
     */
    private static final int TARGET_PIXELS = 900;

    private static final int COLS     = 7;
    /**
     * Seven 20-pixel columns give a 140-unit-wide grid.
     */
    private static final int SLOT_SIZE = 20;

    private final DailyAdminXHourDayScreen parentDay;

    /**
     * Every layout field below is in logical units relative to the window corner, except
     * winX/winY, which are screen coordinates; all are set in method_25426, so it must run before
     * drawing or clicks.
     */
    private float renderScale;
    private int   winX, winY;
    private int   gridPanelW;
    private int   gridX, gridY, gridW, gridH;
    private int   visibleRows;
    private int   searchX, searchY, searchW, searchH;
    private int   rightPanelX, rightPanelW;
    private int   addBtnX, addBtnY, addBtnW, addBtnH;
    private int   confirmX, confirmY, confirmW, confirmH;
    private int   cancelX,  cancelY,  cancelW,  cancelH;
    private int   minusX, plusX, btnSize;

    private final ScaledTextField searchField = new ScaledTextField(50);
    /**
     * Counted in grid rows, not items; filter() resets it to 0.
     */
    private int scrollOffset = 0;

    /**
     * allItems is filled only once; filtered holds the same ItemEntry objects, so selection can be
     * compared by reference.
     */
    private List<ItemEntry> allItems = new ArrayList<>();
    private List<ItemEntry> filtered = new ArrayList<>();

    @Environment(EnvType.CLIENT)
    private record ItemEntry(class_2960 id, class_1792 item) {}

    private ItemEntry selected      = null;
    /**
     * Kept between 1 and 64 by the quantity buttons, and reset to 1 on each new selection or add.
     */
    private int       selectedCount = 1;

    private final List<PendingItem> pendingItems = new ArrayList<>();
    /**
     * Twelve slots match the twelve pending rows drawn; method_25394 writes each row's button
     * position here, and the click handler reads them back.
     */
    private final int[] removeBtnX = new int[12];
    private final int[] removeBtnY = new int[12];
    private final int removeBtnW = 14;
    private final int removeBtnH = 12;

    /**
     * Seeds pendingItems from the stored day so the editor opens on what is already saved for this
     * slot.
     */
    public DailyAdminXHourItemPickerScreen(int day, DailyAdminXHourDayScreen parentDay) {
        super(class_2561.method_43470("Récompense horaire #" + day + " — Item"));
        this.parentDay = parentDay;
        // Charger les items déjà ajoutés à cette heure
        for (var e : XHourEditorState.getDay(day).getItems())
            pendingItems.add(new PendingItem(e.itemId(), e.count()));
    }

    @Override
    protected void method_25426() {
        double gs = field_22787.method_22683().method_4495();
        renderScale = (float) (TARGET_PIXELS / gs) / LOG_W;
        // The scale is also capped so the window fills at most 85% of the screen in each axis; for
        // example a width of 480 gives 0.85 × 480 / 520 ≈ 0.785.
        renderScale = Math.min(renderScale, Math.min(
                field_22789 * 0.85f / LOG_W,
                field_22790 * 0.85f / LOG_H));

        // Centring uses the scaled size, truncated to int.
        winX = (field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (field_22790 - (int)(LOG_H * renderScale)) / 2;

        // Gauche (0-280), droite (286-516)
        gridPanelW = 280;
        rightPanelX = gridPanelW + 6;   // 286
        // 520 − 286 − 4 leaves a 230-unit right panel.
        rightPanelW = LOG_W - rightPanelX - 4; // 230

        // Recherche
        searchX = 6;  searchY = 36;
        searchW = gridPanelW - 12; searchH = 14;

        // Grille
        gridX = 6;  gridY = 56;
        gridW = COLS * SLOT_SIZE;
        // 360 − 120 = 240 units of grid height.
        gridH = LOG_H - 120;
        // 240 / 20 = 12 rows of slots fit in the grid, above the selected item's row.
        visibleRows = gridH / SLOT_SIZE;

        // Contrôles bas gauche
        btnSize = 14;
        addBtnW = gridPanelW - 12; addBtnH = 16;
        addBtnX = 6; addBtnY = LOG_H - 22;
        minusX = 6;
        // The quantity buttons are drawn and hit-tested at minusX + 30 = 36 and plusX + 18 = 64,
        // both on the row at LOG_H − 38 = 322.
        plusX  = minusX + btnSize + 26;

        // Boutons droite
        confirmW = 80; confirmH = 16;
        cancelW  = 70; cancelH  = 16;
        // Confirm sits at x = 434 and Cancel at 358, both on the same row as the add button (y =
        // 338).
        confirmX = LOG_W - confirmW - 6;
        confirmY = LOG_H - 22;
        cancelX  = confirmX - cancelW - 6;
        cancelY  = LOG_H - 22;

        // Peupler la liste
        if (allItems.isEmpty()) {
            // The isEmpty guard stops the list from being built twice when init runs again; the
            // item field_8162 is skipped here and again when pending icons are drawn.
            class_7923.field_41178.forEach(item -> {
                if (item == class_1802.field_8162) return;
                class_2960 id = class_7923.field_41178.method_10221(item);
                if (id != null) allItems.add(new ItemEntry(id, item));
            });
            // Sorting by the full id string orders entries by namespace first, then by path.
            allItems.sort((a, b) -> a.id().toString().compareTo(b.id().toString()));
        }
        filter();
    }

    /**
     * Matches the lowercased, trimmed query as a plain substring of the whole id, namespace
     * included; an empty query copies the full list.
     */
    private void filter() {
        String q = searchField.value.toLowerCase().trim();
        filtered = q.isEmpty() ? new ArrayList<>(allItems)
                : allItems.stream()
                .filter(e -> e.id().toString().contains(q))
                .collect(Collectors.toList());
        // Resetting scroll keeps the grid from starting beyond the end of a shorter result.
        scrollOffset = 0;
    }

    /**
     * Overridden with an empty body, so nothing is drawn for this call.
     */
    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Maps screen coordinates into logical ones; for example winX = 100 and scale 0.5 turn
        // mouseX 200 into lmx 200.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        // Pushes, translates to the window corner and scales, so everything up to the matching pop
        // is drawn in logical units.
        g.method_51448().method_22903();
        g.method_51448().method_46416(winX, winY, 0);
        g.method_51448().method_22905(renderScale, renderScale, 1f);

        // Fond
        g.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        g.method_25294(0, 0, LOG_W, 30, 0xFF142030);
        drawBorder(g, 0, 0, LOG_W, LOG_H, 1, 0xFF2277CC);
        // The title is centred on x = 260, half of LOG_W.
        g.method_27534(field_22793, field_22785, 260, 10, 0xFF44CCFF);

        // Recherche
        g.method_51439(field_22793, class_2561.method_43470("Recherche :"), searchX, searchY - 11, 0xFF888888, false);
        searchField.render(g, field_22793, searchX, searchY, searchW, searchH);

        // Grille
        g.method_25294(gridX - 1, gridY - 1, gridX + gridW + 1, gridY + gridH + 1, 0xFF111116);
        for (int row = 0; row < visibleRows; row++) {
            for (int col = 0; col < COLS; col++) {
                // Scroll rows come before the column; for example scrollOffset 2, row 0 and col 3
                // give index 17.
                int idx = (scrollOffset + row) * COLS + col;
                // The break only leaves the current row, but every later row also starts past the
                // end, so nothing more is drawn.
                if (idx >= filtered.size()) break;
                ItemEntry entry = filtered.get(idx);
                int sx = gridX + col * SLOT_SIZE, sy = gridY + row * SLOT_SIZE;
                boolean isSel = entry == selected;
                boolean isHov = ih(lmx, lmy, sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE);
                g.method_25294(sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE,
                        isSel ? 0xFF224466 : isHov ? 0xFF1A2030 : 0xFF1E1E26);
                if (isSel) drawBorder(g, sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, 1, 0xFF44CCFF);
                g.method_51427(new class_1799(entry.item(), 1), sx + 2, sy + 2);
            }
        }

        // Scrollbar grille
        int totalRows = (filtered.size() + COLS - 1) / COLS;
        if (totalRows > visibleRows) {
            int sbX = gridX + gridW + 3;
            // With 15 rows the thumb is max(10, 240 × 12 / 15) = 192 tall, and it moves 48 ×
            // offset / 3, so offset 3 puts its bottom at 296 = gridY + gridH.
            int th  = Math.max(10, gridH * visibleRows / totalRows);
            int ty  = gridY + (gridH - th) * scrollOffset / Math.max(1, totalRows - visibleRows);
            g.method_25294(sbX, gridY, sbX + 4, gridY + gridH, 0xFF333340);
            g.method_25294(sbX, ty, sbX + 4, ty + th, 0xFF4488CC);
        }

        // ── Contrôles bas gauche : quantité + Ajouter ──
        if (selected != null) {
            g.method_51427(new class_1799(selected.item(), 1), gridX, LOG_H - 54);
            String nm = selected.id().toString();
            // Names wider than 254 units are cut to 28 characters plus "...".
            if (field_22793.method_1727(nm) > gridPanelW - 26) nm = nm.substring(0, Math.min(nm.length(), 28)) + "...";
            g.method_51439(field_22793, class_2561.method_43470("§f" + nm), gridX + 20, LOG_H - 50, 0xFFDDDDDD, false);

            // These boxes must stay equal to the ones tested in method_25402, or hover and click
            // will disagree.
            boolean hM = ih(lmx, lmy, minusX + 30, LOG_H - 38, minusX + 30 + btnSize, LOG_H - 38 + btnSize);
            boolean hP = ih(lmx, lmy, plusX + 18,  LOG_H - 38, plusX  + 18 + btnSize, LOG_H - 38 + btnSize);
            g.method_51439(field_22793, class_2561.method_43470("Qté :"), gridX, LOG_H - 35, 0xFFAAAAAA, false);
            drawSBtn(g, minusX + 30, LOG_H - 38, btnSize, hM, "-");
            g.method_51439(field_22793, class_2561.method_43470("§b" + selectedCount), minusX + 30 + btnSize + 4, LOG_H - 35, 0xFF44CCFF, false);
            drawSBtn(g, plusX  + 18, LOG_H - 38, btnSize, hP, "+");
        }

        // The add button only shows a hover when an item is selected, the same condition the click
        // handler checks.
        boolean hAdd = ih(lmx, lmy, addBtnX, addBtnY, addBtnX + addBtnW, addBtnY + addBtnH) && selected != null;
        g.method_25294(addBtnX - 1, addBtnY - 1, addBtnX + addBtnW + 1, addBtnY + addBtnH + 1,
                hAdd ? 0xFF88CCAA : 0xFF224422);
        g.method_25294(addBtnX, addBtnY, addBtnX + addBtnW, addBtnY + addBtnH,
                selected != null ? (hAdd ? 0xFF336633 : 0xFF1A2A1A) : 0xFF1A1A22);
        g.method_27534(field_22793, class_2561.method_43470("+ Ajouter à la liste"),
                addBtnX + addBtnW / 2, addBtnY + addBtnH / 2 - 4,
                selected != null ? 0xFF44CC44 : 0xFF444444);

        // ── Panneau droit : items ajoutés ──
        g.method_25294(rightPanelX, 30, LOG_W - 4, LOG_H - 28, 0xFF141418);
        drawBorder(g, rightPanelX, 30, LOG_W - 4, LOG_H - 28, 1, 0xFF224466);
        g.method_51439(field_22793, class_2561.method_43470("§7Items ajoutés :"), rightPanelX + 4, 34, 0xFF888888, false);

        if (pendingItems.isEmpty()) {
            g.method_27534(field_22793, class_2561.method_43470("§8Aucun item"),
                    rightPanelX + rightPanelW / 2, LOG_H / 2 - 8, 0xFF444444);
        } else {
            int py = 48;
            // Only the first 12 pending entries are drawn, at 20-unit steps from y = 48; entries
            // past that are still sent on Confirm but have no remove button.
            for (int i = 0; i < pendingItems.size() && i < 12; i++) {
                PendingItem pi = pendingItems.get(i);

                // Icône item
                try {
                    // A stored id that fails to parse throws and is caught, so only the icon is
                    // lost and the label is still drawn.
                    class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(pi.itemId()));
                    if (item != null && item != class_1802.field_8162)
                        g.method_51427(new class_1799(item, pi.count()), rightPanelX + 3, py);
                } catch (Exception ignored) {}

                // Nom + quantité
                String lbl = pi.itemId().replace("minecraft:", "");
                if (field_22793.method_1727(lbl) > rightPanelW - 36)
                    lbl = lbl.substring(0, Math.min(lbl.length(), 14)) + "...";
                g.method_51439(field_22793, class_2561.method_43470("§f" + lbl + " §7x" + pi.count()),
                        rightPanelX + 22, py + 4, 0xFFDDDDDD, false);

                // Bouton ✖
                int rx = LOG_W - 8 - removeBtnW, ry = py + 3;
                removeBtnX[i] = rx; removeBtnY[i] = ry;
                boolean hR = ih(lmx, lmy, rx, ry, rx + removeBtnW, ry + removeBtnH);
                g.method_25294(rx - 1, ry - 1, rx + removeBtnW + 1, ry + removeBtnH + 1,
                        hR ? 0xFFCC4444 : 0xFF441111);
                g.method_25294(rx, ry, rx + removeBtnW, ry + removeBtnH,
                        hR ? 0xFFAA2222 : 0xFF2A0A0A);
                g.method_27534(field_22793, class_2561.method_43470("✖"),
                        (rx + rx + removeBtnW) / 2, ry + 2, 0xFFFF6666);

                py += 20;
            }
        }

        // Annuler + Confirmer
        boolean hC  = ih(lmx, lmy, confirmX, confirmY, confirmX + confirmW, confirmY + confirmH);
        boolean hCx = ih(lmx, lmy, cancelX,  cancelY,  cancelX  + cancelW,  cancelY  + cancelH);
        g.method_25294(cancelX - 1, cancelY - 1, cancelX + cancelW + 1, cancelY + cancelH + 1, hCx ? 0xFF7FA8FF : 0xFF3A4052);
        g.method_25294(cancelX, cancelY, cancelX + cancelW, cancelY + cancelH, hCx ? 0xFF303850 : 0xFF262B38);
        g.method_27534(field_22793, class_2561.method_43470("Annuler"), cancelX + cancelW / 2, cancelY + cancelH / 2 - 4, 0xFFFFFFFF);

        // Confirm looks enabled only when something is pending, matching the guard in the click
        // handler.
        boolean canC = !pendingItems.isEmpty();
        g.method_25294(confirmX - 1, confirmY - 1, confirmX + confirmW + 1, confirmY + confirmH + 1,
                hC && canC ? 0xFF88CCAA : 0xFF224422);
        g.method_25294(confirmX, confirmY, confirmX + confirmW, confirmY + confirmH,
                canC ? (hC ? 0xFF336633 : 0xFF1A2A1A) : 0xFF111118);
        g.method_27534(field_22793, class_2561.method_43470("Confirmer"),
                confirmX + confirmW / 2, confirmY + confirmH / 2 - 4,
                canC ? 0xFF44CC44 : 0xFF444444);

        // Popped before super is called, so super draws in unscaled screen coordinates.
        g.method_51448().method_22909();
        super.method_25394(g, mouseX, mouseY, delta);
    }

    /**
     * Draws a square button with a one-unit outline, changing colour on hover.
     */
    private void drawSBtn(class_332 g, int x, int y, int size, boolean hovered, String text) {
        g.method_25294(x - 1, y - 1, x + size + 1, y + size + 1, hovered ? 0xFF7FA8FF : 0xFF3A4052);
        g.method_25294(x, y, x + size, y + size, hovered ? 0xFF303850 : 0xFF262B38);
        g.method_27534(field_22793, class_2561.method_43470(text), x + size / 2, y + 3, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The same mapping as in method_25394, so hit boxes line up with what was drawn.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        // The text field sees every click, of any button, before the other checks.
        searchField.onClick(lmx, lmy, searchX, searchY, searchW, searchH);
        // Checks run in order: grid, quantity, add, remove, confirm, cancel; the first hit
        // returns.
        if (button == 0) {
            // Grille
            for (int row = 0; row < visibleRows; row++) {
                for (int col = 0; col < COLS; col++) {
                    int idx = (scrollOffset + row) * COLS + col;
                    if (idx >= filtered.size()) break;
                    int sx = gridX + col * SLOT_SIZE, sy = gridY + row * SLOT_SIZE;
                    if (ih(lmx, lmy, sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE)) {
                        ItemEntry e = filtered.get(idx);
                        // Clicking the selected slot again clears the selection.
                        selected = (e == selected) ? null : e;
                        if (selected != null) selectedCount = 1;
                        return true;
                    }
                }
            }

            // Quantité
            if (selected != null) {
                if (ih(lmx, lmy, minusX + 30, LOG_H - 38, minusX + 30 + btnSize, LOG_H - 38 + btnSize)) {
                    // Clamped to the range 1 to 64.
                    selectedCount = Math.max(1, selectedCount - 1); return true;
                }
                if (ih(lmx, lmy, plusX + 18, LOG_H - 38, plusX + 18 + btnSize, LOG_H - 38 + btnSize)) {
                    selectedCount = Math.min(64, selectedCount + 1); return true;
                }
            }

            // Ajouter à la liste pending
            if (selected != null && ih(lmx, lmy, addBtnX, addBtnY, addBtnX + addBtnW, addBtnY + addBtnH)) {
                String id = selected.id().toString();
                // An item already in the list is replaced rather than listed twice, and its new
                // entry moves to the end.
                pendingItems.removeIf(p -> p.itemId().equals(id)); // éviter doublon
                pendingItems.add(new PendingItem(id, selectedCount));
                selected = null;
                selectedCount = 1;
                return true;
            }

            // Supprimer item pending
            for (int i = 0; i < pendingItems.size() && i < 12; i++) {
                if (ih(lmx, lmy, removeBtnX[i], removeBtnY[i], removeBtnX[i] + removeBtnW, removeBtnY[i] + removeBtnH)) {
                    pendingItems.remove(i); return true;
                }
            }

            // Confirmer toute la liste en une seule fois
            if (!pendingItems.isEmpty() && ih(lmx, lmy, confirmX, confirmY, confirmX + confirmW, confirmY + confirmH)) {
                // The parent is cleared and refilled before the packet is built, and the screen
                // switch is passed to execute last.
                parentDay.clearItems();
                for (PendingItem pi : pendingItems)
                    parentDay.addItem(pi.itemId(), pi.count());
                ClientPlayNetworking.send(new SaveXHourConfigPacket(XHourEditorState.toJson()));
                field_22787.execute(() -> field_22787.method_1507(parentDay));
                return true;
            }

            // Annuler
            if (ih(lmx, lmy, cancelX, cancelY, cancelX + cancelW, cancelY + cancelH)) {
                field_22787.execute(() -> field_22787.method_1507(parentDay));
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Any key the focused field handles refilters the grid, which also resets scroll.
        if (searchField.focused && searchField.keyPressed(keyCode)) { filter(); return true; }
        // Key code 256 returns to parentDay without applying the pending list.
        if (keyCode == 256) { field_22787.execute(() -> field_22787.method_1507(parentDay)); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (searchField.focused && searchField.charTyped(chr)) { filter(); return true; }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Scroll ignores the mouse position and moves one row per event; with 15 rows and 12
        // visible the offset stays between 0 and 3.
        int t = (filtered.size() + COLS - 1) / COLS;
        // When all rows fit, the upper bound goes negative and the outer max pins the offset to 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int) Math.signum(deltaY), t - visibleRows));
        return true;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean method_25421() { return false; }
    /**
     * Both edges are inclusive, so neighbouring 20-unit slots share a border line, and the first
     * slot tested wins there.
     */
    private boolean ih(int mouseX, int mouseY, int x1, int y1, int x2, int y2) {
        return mouseX >= x1 && mouseX <= x2 && mouseY >= y1 && mouseY <= y2;
    }
    /**
     * Draws four strips of the given thickness inside the rectangle, so the border does not grow
     * its size.
     */
    private void drawBorder(class_332 g, int x1, int y1, int x2, int y2, int thickness, int color) {
        g.method_25294(x1, y1, x2, y1 + thickness, color);
        g.method_25294(x1, y2 - thickness, x2, y2, color);
        g.method_25294(x1, y1, x1 + thickness, y2, color);
        g.method_25294(x2 - thickness, y1, x2, y2, color);
    }
}
