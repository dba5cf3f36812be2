/*
 * A scaled client window lets an admin search every registered item, pick one with a quantity from
 * 1 to 64, and build a pending list that is then written either to one reward day or to all days
 * of a tab. The setup method lays out fixed logical coordinates in a 520×360 space and loads the
 * item list once. Rendering draws that space through a translate-and-scale transform, and every
 * input handler maps mouse coordinates back with the inverse of the same transform. Rendering also
 * records the remove-button positions that the click handler later tests, so clicks rely on a
 * frame having been drawn first.
 */
package com.dorvitra.client;

import com.dorvitra.network.SaveDayConfigPacket;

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

/**
 * Picker d'items — permet de sélectionner plusieurs items avec quantité.
 * Les items sélectionnés s'accumulent dans la liste du jour.
 */
@Environment(EnvType.CLIENT)
public class DailyAdminItemPickerScreen extends class_437 {

    /**
     * Each grid row holds COLS slots of SLOT_SIZE logical pixels, so the grid width of 140 equals
     * 7 × 20.
     */
    private static final int COLS = 7, SLOT_SIZE = 20;
    /**
     * LOG_W × LOG_H is the unscaled layout space. Every position below is expressed in it and
     * multiplied by renderScale at draw time.
     */
    private static final int LOG_W = 520, LOG_H = 360;
    /**
     * Target on-screen width in raw pixels, which is divided by the GUI scale to get the window
     * scale.
     */
    private static final int TARGET_PIXELS = 900;

    /**
     * Holds -1 when built by the all-days constructor. applyAndClose uses that value to pick the
     * path.
     */
    private final int day;
    /**
     * At most one of the two parents is non-null for a given instance. If both are null,
     * confirming and going back do nothing.
     */
    private final DailyAdminDayScreen parentDay;
    private final DailyAdminScreen parentAll;
    private final int tab;

    /**
     * Factor between logical and scaled coordinates, recomputed on every setup pass.
     */
    private float renderScale;
    private int winX, winY;

    // Zone gauche — grille
    private int gridPanelW;
    /**
     * Logical grid rectangle. visibleRows is gridH / SLOT_SIZE, which is 12.
     */
    private int gridX, gridY, gridW, gridH, visibleRows;
    private int searchX, searchY, searchW, searchH;
    private final ScaledTextField searchField = new ScaledTextField(50);
    /**
     * Index of the first grid row shown. Scrolling keeps it between 0 and totalRows - visibleRows.
     */
    private int scrollOffset = 0;
    /**
     * Loaded once and sorted by id string. filtered is rebuilt from it on every search change.
     */
    private List<ItemEntry> allItems = new ArrayList<>();
    private List<ItemEntry> filtered = new ArrayList<>();
    private ItemEntry selected = null;
    /**
     * Kept in 1..64 by the quantity buttons and reset to 1 on each new selection or add.
     */
    private int selectedCount = 1;

    // Zone droite
    private int rightPanelX, rightPanelW;
    private int addBtnX, addBtnY, addBtnW, addBtnH;
    private int confirmX, confirmY, confirmW, confirmH;
    private int cancelX, cancelY, cancelW, cancelH;
    /**
     * Only minusX and plusX feed the hit boxes, at fixed offsets +30 and +18. This gives the minus
     * box at x 36 and the plus box at x 64 (countX 26, plusX 46).
     */
    private int minusX, countX, plusX, btnSize;

    // Items en cours d'ajout
    private final List<PendingItem> pendingItems = new ArrayList<>();
    /**
     * Sized 12 to match the cap on drawn pending rows. They are filled during rendering and read
     * by the click handler.
     */
    private final int[] removeBtnX = new int[12];
    private final int[] removeBtnY = new int[12];
    private final int removeBtnW = 14, removeBtnH = 12;

    /**
     * Pairs an item with its registry id so the grid can draw the icon and match the search text
     * against the id.
     */
    @Environment(EnvType.CLIENT)
    private record ItemEntry(class_2960 id, class_1792 item) {}
    /**
     * Stores the id as a string so entries loaded from the editor state and entries added here
     * share one form.
     */
    @Environment(EnvType.CLIENT)
    private record PendingItem(String itemId, int count) {}

    /** Constructeur jour spécifique */
    public DailyAdminItemPickerScreen(int day, DailyAdminDayScreen parentDay) {
        // Single-day mode copies the day's current items into the pending list, so confirming
        // replaces the day's items with exactly what is shown.
        super(class_2561.method_43470("Choisir un item — Jour " + day));
        this.day       = day;
        this.parentDay = parentDay;
        this.parentAll = null;
        // With no parent day the tab falls back to 0 and nothing is prefilled.
        this.tab       = parentDay != null ? parentDay.getTab() : 0;

        // Pré-remplir avec les items existants du jour
        if (parentDay != null) {
            // Loads the stored day for this tab so the picker opens showing what the day already
            // holds.
            var dr = DailyRewardEditorState.getDay(tab, day);
            for (DailyRewardEditorState.ItemEntry e : dr.getItems())
                pendingItems.add(new PendingItem(e.itemId(), e.count()));
        }
    }

    /** Constructeur tous les jours */
    public DailyAdminItemPickerScreen(int day, DailyAdminDayScreen parentDay, int tab, DailyAdminScreen parentAll) {
        // All-days mode ignores both the day and parentDay arguments. It starts with an empty
        // pending list, and confirming adds to every day rather than replacing.
        super(class_2561.method_43470("Ajouter item à tous les jours"));
        this.day       = -1; // marqueur "tous les jours"
        this.parentDay = null;
        this.parentAll = parentAll;
        this.tab       = tab;
    }

    /**
     * Runs on every setup pass, so layout and scale follow window resizes, while the item list
     * load is skipped after the first time.
     */
    @Override
    protected void method_25426() {
        double guiScale = this.field_22787.method_22683().method_4495();
        // Example: GUI scale 2 gives 900 / 2 / 520 ≈ 0.865. The clamp below caps it so the window
        // fills at most 85% of the screen in either direction. On a 960×540 scaled screen the caps
        // are about 1.57 and 1.28, so 0.865 stays.
        renderScale = (float)(TARGET_PIXELS / guiScale) / LOG_W;
        float maxScaleW = this.field_22789 * 0.85f / LOG_W;
        float maxScaleH = this.field_22790 * 0.85f / LOG_H;
        renderScale = Math.min(renderScale, Math.min(maxScaleW, maxScaleH));

        int scaledW = (int)(LOG_W * renderScale);
        int scaledH = (int)(LOG_H * renderScale);
        // Centres the scaled window, for example (960 - 449) / 2 = 255.
        winX = (this.field_22789 - scaledW) / 2;
        winY = (this.field_22790 - scaledH) / 2;

        // Zones
        gridPanelW = 140 * 2; // largeur du panneau gauche
        // Right panel starts at x 286 and is 230 wide, ending 4 pixels before the window edge.
        rightPanelX = gridPanelW + 6;
        rightPanelW = LOG_W - rightPanelX - 4;

        searchX = 6; searchY = 36; searchW = gridPanelW - 12; searchH = 14;
        // 140 = 7 columns x 20px. 240 / 20 gives 12 visible rows, above the selected item's row.
        gridX = 6; gridY = 56; gridW = 140; gridH = 240;  // 7 colonnes × 20px
        // Gives 12 rows, so 84 slots are visible at once.
        visibleRows = gridH / SLOT_SIZE;

        btnSize = 14;

        // Bouton ajouter au pending
        addBtnW = gridPanelW - 12; addBtnH = 16;
        // Bottom row at y 338 is shared by the add, cancel and confirm buttons, which are placed
        // left and right so they do not overlap.
        addBtnX = 6; addBtnY = LOG_H - 22;

        // Contrôles quantité
        minusX = 6;
        countX = minusX + btnSize + 6;
        plusX  = countX + 20;

        // Boutons confirmer/annuler
        confirmW = 80; confirmH = 16;
        cancelW  = 70; cancelH  = 16;
        // Confirm spans x 434..514 and cancel spans x 358..428.
        confirmX = LOG_W - confirmW - 6;
        confirmY = LOG_H - 22;
        cancelX  = confirmX - cancelW - 6;
        cancelY  = LOG_H - 22;

        // Guard keeps the list from being loaded twice when setup runs again after a resize.
        if (allItems.isEmpty()) {
            class_7923.field_41178.forEach(item -> {
                // Skips one item constant so it never appears as a slot. Ids that resolve to null
                // are also dropped.
                if (item == class_1802.field_8162) return;
                class_2960 id = class_7923.field_41178.method_10221(item);
                if (id != null) allItems.add(new ItemEntry(id, item));
            });
            // Sorting by the full id string orders items by namespace first, then path.
            allItems.sort((a, b) -> a.id().toString().compareTo(b.id().toString()));
        }
        filter();
    }

    private void filter() {
        // Case-insensitive substring match on the full id including the namespace. An empty query
        // copies everything.
        String q = searchField.value.toLowerCase().trim();
        filtered = q.isEmpty() ? new ArrayList<>(allItems) :
            allItems.stream().filter(e -> e.id().toString().contains(q)).collect(Collectors.toList());
        // Resetting to the top avoids a scroll offset past the end of a shorter result list.
        scrollOffset = 0;
    }

    /**
     * Empty override, so no default background is drawn behind the window.
     */
    @Override public void method_25420(class_332 ctx, int mx, int my, float dt) {}

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Inverse of the transform pushed below. With winX 255, scale 0.865 and mouse x 300, the
        // logical x is (300 - 255) / 0.865 ≈ 52.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        // Push, translate and scale must stay paired with the pop before super is called, or later
        // drawing would inherit the scale.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(winX, winY, 0.0f);
        ctx.method_51448().method_22905(renderScale, renderScale, 1.0f);

        ctx.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        ctx.method_25294(0, 0, LOG_W, 30, 0xFF232733);
        drawBorder(ctx, 0, 0, LOG_W, LOG_H, 1, 0xFF3A4052);

        // Titre
        ctx.method_27534(field_22793, field_22785, LOG_W / 2, 10, 0xFFFFFF);

        // ── Zone gauche : grille d'items ────────────────────────────────────
        ctx.method_51439(field_22793, class_2561.method_43470("Recherche :"), searchX, searchY - 11, 0xFF888888, false);
        searchField.render(ctx, field_22793, searchX, searchY, searchW, searchH);

        ctx.method_25294(gridX - 1, gridY - 1, gridX + gridW + 1, gridY + gridH + 1, 0xFF111116);

        // The break leaves only the column loop. Later rows also break at once, so drawing stops
        // after the last filtered item.
        for (int row = 0; row < visibleRows; row++)
            for (int col = 0; col < COLS; col++) {
                // Example: scrollOffset 2, row 0, col 3 gives (2 + 0) × 7 + 3 = 17.
                int idx = (scrollOffset + row) * COLS + col;
                if (idx >= filtered.size()) break;
                ItemEntry entry = filtered.get(idx);
                int sx = gridX + col * SLOT_SIZE;
                int sy = gridY + row * SLOT_SIZE;
                // Compares by identity, which works because selected always holds an element taken
                // from the list.
                boolean isSel = entry == selected;
                boolean isHov = ih(lmx, lmy, sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE);
                ctx.method_25294(sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE,
                    isSel ? 0xFF334466 : isHov ? 0xFF2A2A3A : 0xFF1E1E26);
                if (isSel) drawBorder(ctx, sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, 1, 0xFF4466CC);
                ctx.method_51427(new class_1799(entry.item(), 1), sx + 2, sy + 2);
            }

        // Scrollbar
        int totalRows = (filtered.size() + COLS - 1) / COLS;
        if (totalRows > visibleRows) {
            int sbX = gridX + gridW + 3;
            // The thumb is proportional, with a minimum of 10. With 12 visible rows of 48, 240 *
            // 12 / 48 = 60.
            int th  = Math.max(10, gridH * visibleRows / totalRows);
            // Thumb travel maps scrollOffset 0..max onto the free track. With 48 rows and offset
            // 18: (240 - 60) × 18 / 36 = 90, so ty = 146. Math.max guards the division when the
            // rows exactly fit.
            int ty  = gridY + (gridH - th) * scrollOffset / Math.max(1, totalRows - visibleRows);
            ctx.method_25294(sbX, gridY, sbX + 4, gridY + gridH, 0xFF333340);
            ctx.method_25294(sbX, ty, sbX + 4, ty + th, 0xFF6677AA);
        }

        // Item sélectionné + contrôles quantité
        if (selected != null) {
            // Drawn below the grid, which ends at y 296.
            ctx.method_51427(new class_1799(selected.item(), 1), gridX, 306);
            String nm = selected.id().toString();
            if (field_22793.method_1727(nm) > gridPanelW - 26)
                nm = nm.substring(0, Math.min(nm.length(), 28)) + "...";
            ctx.method_51439(field_22793, class_2561.method_43470("§f" + nm), gridX + 20, 310, 0xFFDDDDDD, false);

            // Contrôles [−] X [+]
            boolean hM = ih(lmx, lmy, minusX + 30, 322, minusX + 30 + btnSize, 322 + btnSize);
            boolean hP = ih(lmx, lmy, plusX  + 18, 322, plusX  + 18 + btnSize, 322 + btnSize);
            ctx.method_51439(field_22793, class_2561.method_43470("Qté :"), gridX, 325, 0xFFAAAAAA, false);
            drawSBtn(ctx, minusX + 30, 322, btnSize, hM, "-");
            ctx.method_51439(field_22793, class_2561.method_43470("§6" + selectedCount), minusX + 30 + btnSize + 4, 325, 0xFFFFDD44, false);
            drawSBtn(ctx, plusX  + 18, 322, btnSize, hP, "+");
        }

        // Bouton "Ajouter à la liste"
        boolean hAdd = ih(lmx, lmy, addBtnX, addBtnY, addBtnX + addBtnW, addBtnY + addBtnH) && selected != null;
        ctx.method_25294(addBtnX - 1, addBtnY - 1, addBtnX + addBtnW + 1, addBtnY + addBtnH + 1,
            hAdd ? 0xFF88CCAA : 0xFF224422);
        ctx.method_25294(addBtnX, addBtnY, addBtnX + addBtnW, addBtnY + addBtnH,
            selected != null ? (hAdd ? 0xFF336633 : 0xFF1A2A1A) : 0xFF1A1A22);
        ctx.method_27534(field_22793,
            class_2561.method_43470("+ Ajouter à la liste"),
            addBtnX + addBtnW / 2, addBtnY + addBtnH / 2 - 4,
            selected != null ? 0xFF44CC44 : 0xFF444444);

        // ── Zone droite : liste des items ajoutés ────────────────────────────
        ctx.method_25294(rightPanelX, 30, LOG_W - 4, LOG_H - 28, 0xFF141418);
        drawBorder(ctx, rightPanelX, 30, LOG_W - 4, LOG_H - 28, 1, 0xFF2A2A36);
        ctx.method_51439(field_22793, class_2561.method_43470("§7Items ajoutés :"),
            rightPanelX + 4, 34, 0xFF888888, false);

        if (pendingItems.isEmpty()) {
            ctx.method_27534(field_22793, class_2561.method_43470("§8Aucun item"),
                rightPanelX + rightPanelW / 2, 172, 0xFF444444);
        } else {
            int py = 48;
            // Only the first 12 entries are drawn and clickable. Rows step 20 from y 48, so the
            // 12th sits at y 268, inside the panel.
            for (int i = 0; i < pendingItems.size() && i < 12; i++) {
                PendingItem pi = pendingItems.get(i);

                // Icône item
                try {
                    // Ids that fail to parse or resolve skip the icon through the catch, but their
                    // label and remove button are still drawn.
                    class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(pi.itemId()));
                    if (item != null && item != class_1802.field_8162)
                        ctx.method_51427(new class_1799(item, pi.count()), rightPanelX + 3, py);
                } catch (Exception ignored) {}

                // Strips only the "minecraft:" namespace. Other namespaces stay in the label.
                String lbl = pi.itemId().replace("minecraft:", "");
                if (field_22793.method_1727(lbl) > rightPanelW - 36)
                    lbl = lbl.substring(0, Math.min(lbl.length(), 14)) + "...";
                ctx.method_51439(field_22793,
                    class_2561.method_43470("§f" + lbl + " §7x" + pi.count()),
                    rightPanelX + 22, py + 4, 0xFFDDDDDD, false);

                // Bouton remove
                int rx = LOG_W - 22, ry = py + 3;
                // Records the position for index i so the click handler can test the same box.
                // Positions depend only on i, so they stay valid after a removal shifts the list.
                removeBtnX[i] = rx; removeBtnY[i] = ry;
                boolean hR = ih(lmx, lmy, rx, ry, rx + removeBtnW, ry + removeBtnH);
                ctx.method_25294(rx - 1, ry - 1, rx + removeBtnW + 1, ry + removeBtnH + 1,
                    hR ? 0xFFCC4444 : 0xFF441111);
                ctx.method_25294(rx, ry, rx + removeBtnW, ry + removeBtnH,
                    hR ? 0xFFAA2222 : 0xFF2A0A0A);
                ctx.method_27534(field_22793, class_2561.method_43470("✖"),
                    rx + removeBtnW / 2, ry + 2, 0xFFFF6666);

                py += 20;
            }
        }

        // ── Boutons bas ──────────────────────────────────────────────────────
        boolean hC  = ih(lmx, lmy, confirmX, confirmY, confirmX + confirmW, confirmY + confirmH);
        boolean hCx = ih(lmx, lmy, cancelX,  cancelY,  cancelX  + cancelW,  cancelY  + cancelH);

        ctx.method_25294(cancelX - 1, cancelY - 1, cancelX + cancelW + 1, cancelY + cancelH + 1, hCx ? 0xFF7FA8FF : 0xFF3A4052);
        ctx.method_25294(cancelX, cancelY, cancelX + cancelW, cancelY + cancelH, hCx ? 0xFF303850 : 0xFF262B38);
        ctx.method_27534(field_22793, class_2561.method_43470("Annuler"), cancelX + cancelW / 2, cancelY + cancelH / 2 - 4, 0xFFFFFFFF);

        // Confirm looks disabled with an empty list, matching the click handler, which ignores it
        // then.
        boolean canC = !pendingItems.isEmpty();
        ctx.method_25294(confirmX - 1, confirmY - 1, confirmX + confirmW + 1, confirmY + confirmH + 1, hC && canC ? 0xFF88CCAA : 0xFF224422);
        ctx.method_25294(confirmX, confirmY, confirmX + confirmW, confirmY + confirmH, canC ? (hC ? 0xFF336633 : 0xFF1A2A1A) : 0xFF111118);
        ctx.method_27534(field_22793, class_2561.method_43470("Confirmer"), confirmX + confirmW / 2, confirmY + confirmH / 2 - 4, canC ? 0xFF44CC44 : 0xFF444444);

        ctx.method_51448().method_22909();
        // Called after the pop, so whatever the base class draws is not scaled by this window's
        // transform.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /**
     * Square button with a 1-pixel outline that turns light blue on hover and a label centred
     * horizontally.
     */
    private void drawSBtn(class_332 ctx, int x, int y, int size, boolean hov, String label) {
        ctx.method_25294(x - 1, y - 1, x + size + 1, y + size + 1, hov ? 0xFF7FA8FF : 0xFF3A4052);
        ctx.method_25294(x, y, x + size, y + size, hov ? 0xFF303850 : 0xFF262B38);
        ctx.method_27534(field_22793, class_2561.method_43470(label), x + size / 2, y + 3, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Same inverse mapping as in rendering, so hit boxes line up with what was drawn.
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);
        // Runs before the button check, so any mouse button can focus or unfocus the search field.
        searchField.onClick(lmx, lmy, searchX, searchY, searchW, searchH);

        // Tests are ordered grid, quantity, add, remove, confirm, cancel. The first hit handles
        // the click and returns.
        if (button == 0) {
            // Grille d'items
            for (int row = 0; row < visibleRows; row++)
                for (int col = 0; col < COLS; col++) {
                    int idx = (scrollOffset + row) * COLS + col;
                    if (idx >= filtered.size()) break;
                    int sx = gridX + col * SLOT_SIZE, sy = gridY + row * SLOT_SIZE;
                    if (ih(lmx, lmy, sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE)) {
                        ItemEntry e = filtered.get(idx);
                        // Clicking the selected slot again deselects it. A new selection restarts
                        // the quantity at 1.
                        selected = (e == selected) ? null : e;
                        if (selected != null) selectedCount = 1;
                        return true;
                    }
                }

            // Contrôles quantité
            if (selected != null) {
                if (ih(lmx, lmy, minusX + 30, 322, minusX + 30 + btnSize, 322 + btnSize)) {
                    // Quantity is clamped to 1..64. For example, minus at 1 stays 1 and plus at 64
                    // stays 64.
                    selectedCount = Math.max(1, selectedCount - 1); return true;
                }
                if (ih(lmx, lmy, plusX + 18, 322, plusX + 18 + btnSize, 322 + btnSize)) {
                    selectedCount = Math.min(64, selectedCount + 1); return true;
                }
            }

            // Bouton ajouter à la liste
            if (selected != null && ih(lmx, lmy, addBtnX, addBtnY, addBtnX + addBtnW, addBtnY + addBtnH)) {
                // Remplacer si déjà présent
                String id = selected.id().toString();
                // An id already in the list is removed first, so re-adding moves it to the end
                // with the new count instead of duplicating it.
                pendingItems.removeIf(p -> p.itemId().equals(id));
                pendingItems.add(new PendingItem(id, selectedCount));
                selected = null; selectedCount = 1;
                return true;
            }

            // Boutons remove
            for (int i = 0; i < pendingItems.size() && i < 12; i++) {
                // Uses positions stored by the last frame. Before any frame has drawn the row, the
                // arrays hold zeros.
                if (ih(lmx, lmy, removeBtnX[i], removeBtnY[i], removeBtnX[i] + removeBtnW, removeBtnY[i] + removeBtnH)) {
                    pendingItems.remove(i);
                    return true;
                }
            }

            // Confirmer → applique les items
            if (!pendingItems.isEmpty() && ih(lmx, lmy, confirmX, confirmY, confirmX + confirmW, confirmY + confirmH)) {
                applyAndClose(); return true;
            }
            // Annuler
            if (ih(lmx, lmy, cancelX, cancelY, cancelX + cancelW, cancelY + cancelH)) {
                goBack(); return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    private void applyAndClose() {
        // The all-days path adds each pending item through the parent and leaves existing items of
        // each day untouched.
        if (day == -1 && parentAll != null) {
            // Appliquer à tous les jours
            for (PendingItem pi : pendingItems)
                parentAll.addItemToAll(pi.itemId(), pi.count());
            field_22787.execute(() ->
                field_22787.method_1507(parentAll));
        } else if (parentDay != null) {
            // Appliquer à un jour spécifique: the day is left with the picker's list
            parentDay.clearItems();
            for (PendingItem pi : pendingItems)
                parentDay.addItem(pi.itemId(), pi.count());
            // Only the single-day path sends a packet from here. It serialises the day after its
            // items have been replaced.
            ClientPlayNetworking.send(
                new SaveDayConfigPacket(tab,
                    DailyRewardEditorState.dayToJson(tab, day)));
            field_22787.execute(() ->
                field_22787.method_1507(parentDay));
        }
    }

    /**
     * Returns to whichever parent exists without applying the pending list.
     */
    private void goBack() {
        if (parentDay != null)
            field_22787.execute(() ->
                field_22787.method_1507(parentDay));
        else if (parentAll != null)
            field_22787.execute(() ->
                field_22787.method_1507(parentAll));
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Keys reach the search field first while it is focused. Any handled key refilters and
        // resets scrolling.
        if (searchField.focused && searchField.keyPressed(key)) { filter(); return true; }
        // 256 is the GLFW escape key code, which goes back to the parent, the same as Annuler.
        if (key == 256) { goBack(); return true; }
        return super.method_25404(key, scan, mods);
    }

    @Override public boolean method_25400(char chr, int modifiers) {
        // Typed characters only reach the search field while it is focused, and each accepted one
        // refilters the grid.
        if (searchField.focused && searchField.charTyped(chr)) { filter(); return true; }
        return super.method_25400(chr, modifiers);
    }

    @Override public boolean method_25401(double mx, double my, double dx, double dy) {
        int totalRows = (filtered.size() + COLS - 1) / COLS;
        // Moves one row per wheel event whatever the delta's size. With fewer rows than fit, the
        // upper bound goes negative and the outer max pins the offset to 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int)Math.signum(dy), totalRows - visibleRows));
        return true;
    }

    /**
     * Returning false tells the game not to pause while this window is open.
     */
    @Override public boolean method_25421() { return false; }

    /**
     * Inclusive on all four edges, so a point on a shared slot border matches the first slot
     * tested.
     */
    private boolean ih(int mx, int my, int x1, int y1, int x2, int y2) {
        return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
    }

    /**
     * Draws four strips of thickness t along the inside edges of the rectangle, leaving the middle
     * untouched.
     */
    private void drawBorder(class_332 ctx, int x1, int y1, int x2, int y2, int t, int col) {
        ctx.method_25294(x1, y1, x2, y1 + t, col); ctx.method_25294(x1, y2 - t, x2, y2, col);
        ctx.method_25294(x1, y1, x1 + t, y2, col); ctx.method_25294(x2 - t, y1, x2, y2, col);
    }
}
