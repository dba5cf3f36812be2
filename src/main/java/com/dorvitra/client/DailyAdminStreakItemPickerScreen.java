/*
 * Shows a client-side picker where an admin searches the item registry, picks an item from a
 * scrollable seven-column grid, sets a quantity from 1 to 64, and builds a pending list of
 * item/count pairs shown in a right-hand panel. All drawing happens in a fixed 520×360 logical
 * space. The setup method computes one scale factor and a centred window origin, and the render
 * method applies them as a matrix transform. Every mouse handler maps screen coordinates back
 * through the same scale and origin, so hit tests match what was drawn. On confirm, the list goes
 * either to the all-days parent (day -1) or replaces one day's items, after which the editor state
 * is sent to the server as JSON.
 */
package com.dorvitra.client;

import com.dorvitra.network.SaveStreakConfigPacket;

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
 * Écran de sélection d'items avec recherche, grille et liste des items ajoutés.
 * Utilise un scaling unique pour garantir que toutes les coordonnées sont cohérentes.
 */
@Environment(EnvType.CLIENT)
public class DailyAdminStreakItemPickerScreen extends class_437 {

    // ── Dimensions logiques FIXES (en pixels non-scalés) ─────────────────────
    private static final int COLS      = 7;
    /**
     * Side of one grid slot in logical units; it is also the row pitch of the right-hand list, so
     * twelve list rows span the same 240 units as the grid.
     */
    private static final int SLOT_SIZE = 20;
    private static final int LOG_W     = 520; // largeur logique totale
    private static final int LOG_H     = 360; // hauteur logique totale
    /**
     * The window is first sized so its 520-unit width covers about this many physical pixels
     * divided by the GUI scale; the result is then clamped to the screen.
     */
    private static final int TARGET_PIXELS = 900; // taille visuelle cible

    // ── Context ───────────────────────────────────────────────────────────────
    private final int day;
    /**
     * Which parent is set selects the mode: parentDay for single-day editing, which also preloads
     * the list, and parentAll for day -1; applyAndClose and goBack test the two in different
     * orders.
     */
    private final DailyAdminStreakDayScreen parentDay;
    private final DailyAdminStreakScreen parentAll;

    // ── Scale et offset calculés UNE FOIS dans init() ─────────────────────────
    private float renderScale;
    /**
     * Top-left of the scaled window in screen pixels; mouse coordinates minus this origin, divided
     * by renderScale, give logical coordinates.
     */
    private int winX, winY; // position de la fenêtre en pixels réels

    // Recherche
    private final ScaledTextField searchField = new ScaledTextField(50);
    /**
     * Counts grid rows, not items: the item at a slot is (scrollOffset + row) × COLS + col, and
     * filter resets this to 0.
     */
    private int scrollOffset = 0;

    // ── Layout fixe en pixels logiques ────────────────────────────────────────
    private int gridPanelW;
    /**
     * Every layout field here is a logical coordinate set in the setup method and read by both
     * render and click handling, so the two agree on positions.
     */
    private int gridX, gridY;
    private int gridW, gridH, visibleRows;
    private int searchY, searchX, searchW, searchH;
    private int rightPanelX, rightPanelW;
    private int addBtnY, addBtnX, addBtnW, addBtnH;
    private int confirmY, confirmX, confirmW, confirmH;
    private int cancelY,  cancelX,  cancelW,  cancelH;
    private int btnSize, minusX, plusX;

    // ── State ─────────────────────────────────────────────────────────────────
    private List<ItemEntry> allItems  = new ArrayList<>();
    /**
     * Subset of allItems matching the search text, kept in the same sorted order; the grid and the
     * scroll bar index into this list.
     */
    private List<ItemEntry> filtered  = new ArrayList<>();
    /**
     * Compared by reference in render and click; filtered holds the same entry objects as
     * allItems, and allItems is built only once, so identity holds across searches.
     */
    private ItemEntry selected        = null;
    /**
     * Kept between 1 and 64 by the minus/plus handlers, and reset to 1 on each new selection and
     * after adding.
     */
    private int selectedCount         = 1;
    /**
     * Adding an id first removes any earlier entry with that id, so a re-added item moves to the
     * end with its new count.
     */
    private final List<PendingItem> pendingItems = new ArrayList<>();

    // Positions des boutons de suppression (12 items affichés au maximum à droite)
    private final int[] removeBtnX = new int[12];
    /**
     * Filled during render for each drawn row and read by the click handler, so clicks hit the
     * remove buttons at their last drawn positions.
     */
    private final int[] removeBtnY = new int[12];
    private final int removeBtnW = 14, removeBtnH = 12;

    // ── Records ───────────────────────────────────────────────────────────────
    @Environment(EnvType.CLIENT) private record ItemEntry(class_2960 id, class_1792 item) {}
    /**
     * Stores the id as a string, so entries loaded from the editor state and entries picked from
     * the registry share one form.
     */
    @Environment(EnvType.CLIENT) private record PendingItem(String itemId, int count) {}

    // ── Constructor ───────────────────────────────────────────────────────────
    public DailyAdminStreakItemPickerScreen(int day,
                                             DailyAdminStreakDayScreen parentDay,
                                             DailyAdminStreakScreen parentAll) {
        // day -1 marks the add-to-every-day mode; any other value puts that day number in the
        // title.
        super(class_2561.method_43470(day == -1 ? "Ajouter item à tous" : "Série jour " + day + " — Item"));
        this.day = day;
        this.parentDay = parentDay;
        this.parentAll = parentAll;
        // Only the single-day path preloads the day's current items, so confirming replaces that
        // day's list with the edited copy instead of appending to it.
        if (parentDay != null) {
            for (StreakEditorState.ItemEntry e : StreakEditorState.getDay(day).getItems())
                pendingItems.add(new PendingItem(e.itemId(), e.count()));
        }
    }

    /**
     * Recomputes scale, origin and layout each time it runs; the registry is read only on the
     * first run, because allItems is kept and checked for emptiness.
     */
    @Override
    protected void method_25426() {
        // ── Calcul de la fenêtre avec un scale FIXE ───────────────────────────
        double guiScale = field_22787.method_22683().method_4495();
        // Example: with a GUI scale of 2, 900 / 2 / 520 ≈ 0.865 screen pixels per logical unit,
        // before the clamp below.
        renderScale = (float)(TARGET_PIXELS / guiScale) / LOG_W;

        // Clamp pour pas dépasser l'écran
        float maxScaleW = field_22789 * 0.85f / LOG_W;
        float maxScaleH = field_22790 * 0.85f / LOG_H;
        // The smallest of the three values wins, so the 520×360 window fits within 85% of both
        // screen dimensions; a 480-wide screen gives at most 480 × 0.85 / 520 ≈ 0.785.
        renderScale = Math.min(renderScale, Math.min(maxScaleW, maxScaleH));

        // Position de la fenêtre centrée (en pixels réels)
        winX = (field_22789 - (int)(LOG_W * renderScale)) / 2;
        // Integer division centres the window, and any odd leftover pixel falls on the right or
        // bottom.
        winY = (field_22790 - (int)(LOG_H * renderScale)) / 2;

        // ── Layout en coordonnées LOGIQUES ────────────────────────────────────
        int pad = 6;
        // 30 is the header height that render fills across the top.
        int gridTopLogic = 30 + 6; // headerH + pad

        gridPanelW = 280;
        rightPanelX = gridPanelW + pad;
        // 520 − 286 − 4 = 230 logical units for the pending-list panel.
        rightPanelW = LOG_W - rightPanelX - 4;

        // Recherche
        searchX = pad;
        searchY = gridTopLogic;
        searchW = gridPanelW - pad * 2;
        searchH = 14;

        // Grille
        gridX = pad;
        // The grid starts at 56: the search top at 36, plus its height of 14, plus 6 of padding.
        gridY = searchY + searchH + pad;
        gridW = COLS * SLOT_SIZE; // 140
        gridH = 12 * SLOT_SIZE;   // 240, above the selected item's row
        visibleRows = gridH / SLOT_SIZE; // 12

        btnSize      = 14;

        // ── Boutons du bas (coordonnées FIXES) ───────────────────────────────
        // Ajouter à la liste : en bas de la colonne gauche
        addBtnW = gridPanelW - pad * 2;
        addBtnH = 16;
        addBtnX = pad;
        // Bottom-anchored at 360 − 6 − 16 = 338; the right panel's lower edge is derived from this
        // value.
        addBtnY = LOG_H - pad - addBtnH;

        // Boutons confirmer/annuler : en bas à droite
        confirmW = 80; confirmH = 16;
        cancelW  = 70; cancelH  = 16;
        confirmX = LOG_W - confirmW - pad;
        confirmY = LOG_H - pad - confirmH;
        // Confirm sits at 434 and cancel at 434 − 70 − 6 = 358, both on the add button's row.
        cancelX  = confirmX - cancelW - pad;
        cancelY  = confirmY;

        // Boutons +/- de la quantité
        minusX = pad;
        // The −/+ buttons are drawn and hit-tested at minusX + 30 and plusX + 18, which is logical
        // x 36 and 64; render and click must keep the same offsets.
        plusX  = minusX + btnSize + 26;

        // ── Chargement des items ──────────────────────────────────────────────
        if (allItems.isEmpty()) {
            // Skips the class_1802.field_8162 item and any item for which the registry returns no
            // id.
            class_7923.field_41178.forEach(item -> {
                if (item == class_1802.field_8162) return;
                class_2960 id = class_7923.field_41178.method_10221(item);
                if (id != null) allItems.add(new ItemEntry(id, item));
            });
            // Sorting on the full id string orders items by namespace first, then path.
            allItems.sort((a, b) -> a.id().toString().compareTo(b.id().toString()));
        }
        // filtered is rebuilt from the search field's text on every call to this method.
        filter();
    }

    /**
     * Matches the query as a substring of the full namespaced id after lower-casing and trimming
     * the query; an empty query copies the whole list. The scroll reset keeps a shorter result
     * from starting past its end.
     */
    private void filter() {
        String q = searchField.value.toLowerCase().trim();
        filtered = q.isEmpty() ? new ArrayList<>(allItems)
                : allItems.stream()
                .filter(e -> e.id().toString().contains(q))
                .collect(Collectors.toList());
        scrollOffset = 0;
    }

    /**
     * Overridden with an empty body, so this hook draws nothing.
     */
    @Override
    public void method_25420(class_332 ctx, int mx, int my, float d) {}

    /**
     * Draws everything under one pushed matrix, translated to the window origin and scaled by
     * renderScale, so every coordinate below is logical.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Convertir mouse en coordonnées logiques
        int lmx = (int)((mouseX - winX) / renderScale);
        // Example: with renderScale 0.8 and winX 100, a mouse at x 300 maps to (300 − 100) / 0.8 =
        // 250 logical.
        int lmy = (int)((mouseY - winY) / renderScale);

        // ── Tout dessiner dans l'espace LOGIQUE directement ──────────────────
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(winX, winY, 0.0F);
        ctx.method_51448().method_22905(renderScale, renderScale, 1f);

        // Fond
        ctx.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        // Header
        ctx.method_25294(0, 0, LOG_W, 30, 0xFF2A1515);
        drawBorder(ctx, 0, 0, LOG_W, LOG_H, 1, 0xFF441111);

        // Titre
        ctx.method_27534(field_22793, this.field_22785, LOG_W / 2, 10, 0xFFFF6666);

        // ── Recherche ─────────────────────────────────────────────────────────
        ctx.method_51439(field_22793, class_2561.method_43470("Recherche :"), searchX, searchY - 11, 0xFF888888, false);
        searchField.render(ctx, field_22793, searchX, searchY, searchW, searchH);

        // ── Grille d'items ────────────────────────────────────────────────────
        ctx.method_25294(gridX - 1, gridY - 1, gridX + gridW + 1, gridY + gridH + 1, 0xFF111116);
        for (int row = 0; row < visibleRows; row++) {
            for (int col = 0; col < COLS; col++) {
                // Row-major index. The break stops at the first empty slot of the last partial
                // row, and any later rows break at column 0.
                int idx = (scrollOffset + row) * COLS + col;
                if (idx >= filtered.size()) break;
                ItemEntry entry = filtered.get(idx);
                int sx = gridX + col * SLOT_SIZE;
                int sy = gridY + row * SLOT_SIZE;
                // Reference equality works because allItems and filtered share entry objects.
                boolean isSel = entry == selected;
                boolean isHov = isInside(lmx, lmy, sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE);
                ctx.method_25294(sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE,
                        isSel ? 0xFF442222 : isHov ? 0xFF2A1A1A : 0xFF1E1E26);
                if (isSel) drawBorder(ctx, sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, 1, 0xFFCC4444);
                // The 2-unit offset centres a 16-unit item icon inside the 20-unit slot.
                ctx.method_51427(new class_1799(entry.item(), 1), sx + 2, sy + 2);
            }
        }

        // Scroll bar
        int totalRows = (filtered.size() + COLS - 1) / COLS;
        if (totalRows > visibleRows) {
            int sbX = gridX + gridW + 3;
            // The thumb height is proportional to the visible share, at least 10. With 36 rows:
            // 240 × 12 / 36 = 80.
            int th  = Math.max(10, gridH * visibleRows / totalRows);
            // The thumb travels over gridH − th as scrollOffset goes from 0 to its last value, and
            // Math.max(1, …) keeps the divisor nonzero. With 36 rows and offset 12: 56 + 160 × 12
            // / 24 = 136.
            int ty  = gridY + (gridH - th) * scrollOffset / Math.max(1, totalRows - visibleRows);
            ctx.method_25294(sbX, gridY, sbX + 4, gridY + gridH, 0xFF333340);
            ctx.method_25294(sbX, ty, sbX + 4, ty + th, 0xFF886677);
        }

        // ── Ligne item sélectionné + quantité ────────────────────────────────
        int selRowY  = gridY + gridH + 20;

        // selRowY is 316 logical: the name is drawn 10 above it and the quantity controls 6 below,
        // between the grid bottom at 296 and the add button at 338.
        if (selected != null) {
            // Icône item + nom
            ctx.method_51427(new class_1799(selected.item(), 1), gridX, selRowY - 14);
            String nm = selected.id().toString();
            // An id wider than the panel minus the icon space is cut to its first 28 characters
            // plus "...".
            if (field_22793.method_1727(nm) > gridPanelW - 26)
                nm = nm.substring(0, Math.min(nm.length(), 28)) + "...";
            ctx.method_51439(field_22793, class_2561.method_43470("§f" + nm), gridX + 20, selRowY - 10, 0xFFDDDDDD, false);

            // These hover boxes repeat the exact rectangles drawSBtn paints, and the click handler
            // tests the same ones.
            boolean hM = isInside(lmx, lmy, minusX + 30, selRowY + 6, minusX + 30 + btnSize, selRowY + 6 + btnSize);
            boolean hP = isInside(lmx, lmy, plusX  + 18, selRowY + 6, plusX  + 18 + btnSize, selRowY + 6 + btnSize);

            ctx.method_51439(field_22793, class_2561.method_43470("Qté :"), gridX, selRowY + 9, 0xFFAAAAAA, false);
            drawSBtn(ctx, minusX + 30, selRowY + 6, btnSize, hM, "-");
            ctx.method_51439(field_22793, class_2561.method_43470("§c" + selectedCount),
                    minusX + 30 + btnSize + 4, selRowY + 9, 0xFFFF8888, false);
            drawSBtn(ctx, plusX + 18, selRowY + 6, btnSize, hP, "+");
        }

        // Bouton "Ajouter à la liste"
        boolean hAdd = isInside(lmx, lmy, addBtnX, addBtnY, addBtnX + addBtnW, addBtnY + addBtnH)
                && selected != null;
        // The add button is shown as active, with hover colour and green label, only while an item
        // is selected, matching the click handler's condition.
        ctx.method_25294(addBtnX - 1, addBtnY - 1, addBtnX + addBtnW + 1, addBtnY + addBtnH + 1,
                hAdd ? 0xFF88CCAA : 0xFF224422);
        ctx.method_25294(addBtnX, addBtnY, addBtnX + addBtnW, addBtnY + addBtnH,
                selected != null ? (hAdd ? 0xFF336633 : 0xFF1A2A1A) : 0xFF1A1A22);
        ctx.method_27534(field_22793,
                class_2561.method_43470("+ Ajouter à la liste"),
                addBtnX + addBtnW / 2, addBtnY + addBtnH / 2 - 4,
                selected != null ? 0xFF44CC44 : 0xFF444444);

        // ── Liste des items ajoutés (droite) ──────────────────────────────────
        ctx.method_25294(rightPanelX, 30, LOG_W - 4, addBtnY - 6, 0xFF141418);
        // The panel spans from the header bottom at 30 to 6 above the add button (332), across the
        // full right-hand width.
        drawBorder(ctx, rightPanelX, 30, LOG_W - 4, addBtnY - 6, 1, 0xFF2A2A36);
        ctx.method_51439(field_22793, class_2561.method_43470("§7Items ajoutés :"),
                rightPanelX + 4, 34, 0xFF888888, false);

        if (pendingItems.isEmpty()) {
            ctx.method_27534(field_22793, class_2561.method_43470("§8Aucun item"),
                    rightPanelX + rightPanelW / 2, gridY + 116, 0xFF444444);
        } else {
            // Rows start at 48, under the "Items ajoutés :" label at 34, and step by SLOT_SIZE, so
            // twelve rows end at 288.
            int py = gridY - 8;
            // At most 12 rows are drawn, matching the remove-button arrays; further entries stay
            // in the list and are sent on confirm, but have no row or remove button until earlier
            // ones go.
            for (int i = 0; i < pendingItems.size() && i < 12; i++) {
                PendingItem pi = pendingItems.get(i);
                try {
                    // The stored id is parsed back into a registry item; any exception is caught,
                    // so the text row is still drawn, only without an icon.
                    class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(pi.itemId()));
                    if (item != null && item != class_1802.field_8162)
                        ctx.method_51427(new class_1799(item, pi.count()), rightPanelX + 3, py);
                } catch (Exception e) {}
                // Only the "minecraft:" prefix is stripped for display; other namespaces stay
                // visible.
                String lbl = pi.itemId().replace("minecraft:", "");
                if (field_22793.method_1727(lbl) > rightPanelW - 36)
                    lbl = lbl.substring(0, Math.min(lbl.length(), 14)) + "...";
                ctx.method_51439(field_22793, class_2561.method_43470("§f" + lbl + " §7x" + pi.count()),
                        rightPanelX + 22, py + 4, 0xFFDDDDDD, false);
                // Bouton supprimer
                int rx = rightPanelX + rightPanelW - removeBtnW - 4;
                int ry = py + 3;
                removeBtnX[i] = rx;
                removeBtnY[i] = ry;
                boolean hR = isInside(lmx, lmy, rx, ry, rx + removeBtnW, ry + removeBtnH);
                ctx.method_25294(rx - 1, ry - 1, rx + removeBtnW + 1, ry + removeBtnH + 1,
                        hR ? 0xFFCC4444 : 0xFF441111);
                ctx.method_25294(rx, ry, rx + removeBtnW, ry + removeBtnH, hR ? 0xFFAA2222 : 0xFF2A0A0A);
                ctx.method_27534(field_22793, class_2561.method_43470("✖"),
                        (rx + rx + removeBtnW) / 2, ry + 2, 0xFFFF6666);
                py += SLOT_SIZE;
            }
        }

        // ── Boutons Annuler / Confirmer ───────────────────────────────────────
        boolean hC  = isInside(lmx, lmy, confirmX, confirmY, confirmX + confirmW, confirmY + confirmH);
        boolean hCx = isInside(lmx, lmy, cancelX,  cancelY,  cancelX  + cancelW,  cancelY  + cancelH);
        ctx.method_25294(cancelX  - 1, cancelY  - 1, cancelX  + cancelW  + 1, cancelY  + cancelH  + 1,
                hCx ? 0xFF7FA8FF : 0xFF3A4052);
        ctx.method_25294(cancelX,  cancelY,  cancelX  + cancelW,  cancelY  + cancelH,
                hCx ? 0xFF303850 : 0xFF262B38);
        ctx.method_27534(field_22793, class_2561.method_43470("Annuler"),
                cancelX  + cancelW  / 2, cancelY  + cancelH  / 2 - 4, 0xFFFFFFFF);

        // Confirm looks active only with a non-empty list, the same condition the click handler
        // checks.
        boolean canC = !pendingItems.isEmpty();
        ctx.method_25294(confirmX - 1, confirmY - 1, confirmX + confirmW + 1, confirmY + confirmH + 1,
                hC && canC ? 0xFF88CCAA : 0xFF224422);
        ctx.method_25294(confirmX, confirmY, confirmX + confirmW, confirmY + confirmH,
                canC ? (hC ? 0xFF336633 : 0xFF1A2A1A) : 0xFF111118);
        ctx.method_27534(field_22793, class_2561.method_43470("Confirmer"),
                confirmX + confirmW / 2, confirmY + confirmH / 2 - 4,
                canC ? 0xFF44CC44 : 0xFF444444);

        // Popped before the base-class call, so whatever the base class draws uses screen
        // coordinates, not the scaled space.
        ctx.method_51448().method_22909();
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /**
     * Paints a 1-unit outer rectangle in the border colour, then the inner fill, then text centred
     * 3 units from the top; both colours change on hover.
     */
    private void drawSBtn(class_332 ctx, int x, int y, int size, boolean hov, String text) {
        ctx.method_25294(x - 1, y - 1, x + size + 1, y + size + 1, hov ? 0xFF7FA8FF : 0xFF3A4052);
        ctx.method_25294(x, y, x + size, y + size, hov ? 0xFF303850 : 0xFF262B38);
        ctx.method_27534(field_22793, class_2561.method_43470(text), x + size / 2, y + 3, 0xFFFFFFFF);
    }

    /**
     * Maps the click into logical space and lets the search field react to it for any button. For
     * button 0 it then tries grid slot, quantity, add, remove, confirm and cancel in that order,
     * returning at the first hit; anything else goes to the base class.
     */
    @Override
    public boolean method_25402(double mx, double my, int button) {
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);

        searchField.onClick(lmx, lmy, searchX, searchY, searchW, searchH);

        if (button == 0) {
            // Grille items
            for (int row = 0; row < visibleRows; row++) {
                for (int col = 0; col < COLS; col++) {
                    int idx = (scrollOffset + row) * COLS + col;
                    if (idx >= filtered.size()) break;
                    int sx = gridX + col * SLOT_SIZE;
                    int sy = gridY + row * SLOT_SIZE;
                    if (isInside(lmx, lmy, sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE)) {
                        ItemEntry e = filtered.get(idx);
                        // Clicking the selected slot again clears the selection; picking a
                        // different slot resets the quantity to 1.
                        selected = (e == selected) ? null : e;
                        if (selected != null) selectedCount = 1;
                        return true;
                    }
                }
            }

            if (selected != null) {
                int selRowY = gridY + gridH + 20;
                if (isInside(lmx, lmy, minusX + 30, selRowY + 6, minusX + 30 + btnSize, selRowY + 6 + btnSize)) {
                    selectedCount = Math.max(1, selectedCount - 1); return true;
                }
                if (isInside(lmx, lmy, plusX + 18, selRowY + 6, plusX + 18 + btnSize, selRowY + 6 + btnSize)) {
                    selectedCount = Math.min(64, selectedCount + 1); return true;
                }
            }

            // Ajouter à la liste
            if (selected != null && isInside(lmx, lmy, addBtnX, addBtnY, addBtnX + addBtnW, addBtnY + addBtnH)) {
                String id = selected.id().toString();
                // Example: adding an item at ×5 while the same id is listed at ×2 leaves one entry
                // at ×5, at the end of the list.
                pendingItems.removeIf(p -> p.itemId().equals(id));
                pendingItems.add(new PendingItem(id, selectedCount));
                selected = null; selectedCount = 1;
                return true;
            }

            // Supprimer de la liste
            for (int i = 0; i < pendingItems.size() && i < 12; i++) {
                if (isInside(lmx, lmy, removeBtnX[i], removeBtnY[i], removeBtnX[i] + removeBtnW, removeBtnY[i] + removeBtnH)) {
                    pendingItems.remove(i); return true;
                }
            }

            if (!pendingItems.isEmpty() && isInside(lmx, lmy, confirmX, confirmY, confirmX + confirmW, confirmY + confirmH)) {
                applyAndClose(); return true;
            }
            if (isInside(lmx, lmy, cancelX, cancelY, cancelX + cancelW, cancelY + cancelH)) {
                goBack(); return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    /**
     * Screen changes are queued through execute instead of being done inside the click handler; if
     * neither branch matches, the picker stays open.
     */
    private void applyAndClose() {
        // In day -1 mode the items go to parentAll and no packet is sent here. In single-day mode
        // the day's items are replaced by the list, then the full StreakEditorState JSON is sent.
        if (day == -1 && parentAll != null) {
            for (PendingItem pi : pendingItems) parentAll.addItemToAll(pi.itemId(), pi.count());
            field_22787.execute(() ->
                    field_22787.method_1507(parentAll));
        } else if (parentDay != null) {
            // Clearing before adding makes the day's list equal the pending list, removals
            // included; the packet is built only after these calls.
            parentDay.clearItems();
            for (PendingItem pi : pendingItems) parentDay.addItem(pi.itemId(), pi.count());
            ClientPlayNetworking.send(new SaveStreakConfigPacket(StreakEditorState.toJson()));
            field_22787.execute(() ->
                    field_22787.method_1507(parentDay));
        }
    }

    /**
     * Discards the pending list and prefers parentDay when both parents are set.
     */
    private void goBack() {
        if (parentDay != null)
            field_22787.execute(() -> field_22787.method_1507(parentDay));
        else if (parentAll != null)
            field_22787.execute(() -> field_22787.method_1507(parentAll));
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Each key or character the focused search field accepts re-runs filter, which also
        // returns the grid to the top. Key code 256, GLFW's Escape, returns to the parent only
        // when the search field did not take the key.
        if (searchField.focused && searchField.keyPressed(keyCode)) { filter(); return true; }
        if (keyCode == 256) { goBack(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (searchField.focused && searchField.charTyped(chr)) { filter(); return true; }
        return super.method_25400(chr, modifiers);
    }

    /**
     * Moves one row per wheel event, against the sign of dy. For short lists rowCount −
     * visibleRows is negative, and the outer max then pins the offset at 0. Example: 20 rows,
     * offset 8, dy −1 gives min(9, 8) = 8.
     */
    @Override
    public boolean method_25401(double mx, double my, double dx, double dy) {
        int rowCount = (filtered.size() + COLS - 1) / COLS;
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int) Math.signum(dy), rowCount - visibleRows));
        return true;
    }

    @Override public boolean method_25421() { return false; }

    /**
     * Bounds are inclusive on all four sides, so a point on the edge shared by two adjacent slots
     * hits both; the grid loop takes the first.
     */
    private boolean isInside(int mx, int my, int x1, int y1, int x2, int y2) {
        return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
    }

    /**
     * Draws four strips of thickness t inside the rectangle, so the border never extends past
     * x1..x2 or y1..y2.
     */
    private void drawBorder(class_332 ctx, int x1, int y1, int x2, int y2, int t, int color) {
        ctx.method_25294(x1, y1,     x2,     y1 + t, color);
        ctx.method_25294(x1, y2 - t, x2,     y2,     color);
        ctx.method_25294(x1, y1,     x1 + t, y2,     color);
        ctx.method_25294(x2 - t, y1, x2,     y2,     color);
    }
}
