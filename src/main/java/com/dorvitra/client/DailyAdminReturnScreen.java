/*
 * Draws an admin calendar of 35 return-reward days, lets the user switch the feature on or off,
 * and sends the whole configuration to the server as JSON. Layout lives in a fixed 500x540 logical
 * space. method_25426 picks renderScale and the centred window origin, and both drawing and click
 * handling map the mouse into that space by subtracting winX/winY and dividing by renderScale. Day
 * data is read from ReturnEditorState every frame, but item icons come from cachedStacks.
 * renderCard fills the hover and tooltip fields during method_25394, which draws the tooltip after
 * the scaled transform is popped.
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

/**
 * Calendrier visuel style coffre.
 * 7 colonnes x 5 lignes = 35 cases.
 * Jour = jours d'absence minimum (J3 = récompense si absent >= 3 jours).
 * Boutons en bas (reset, retour, sauvegarder).
 *
 * Echelle auto basee sur le gui scale Minecraft : la fenetre vise
 * toujours ~1000px reels de large, limitee a 85% de l'ecran.
 */
@Environment(EnvType.CLIENT)
public class DailyAdminReturnScreen extends class_437 {

    /**
     * Days are numbered 1 to TOTAL_DAYS, and COLUMNS times ROWS must equal it because index i maps
     * to column i % COLUMNS and row i / COLUMNS; day 8 (i = 7) lands at column 0, row 1.
     */
    private static final int TOTAL_DAYS = 35;
    private static final int COLUMNS    = 7;
    private static final int ROWS       = 5;

    // Dimensions logiques fixes — toujours 500x540
    private static final int LOG_W = 500;
    private static final int LOG_H = 540;

    // Largeur visee en pixels reels pour calculer le scale
    private static final int TARGET_PIXELS = 1000;

    // Couleurs
    private static final int COL_BG          = 0xFF3A3B3F;
    private static final int COL_HEADER      = 0xFF2277AA;
    private static final int COL_CARD        = 0xFF3B4A4B;
    private static final int COL_CARD_HOVER  = 0xFF4B5A5B;
    private static final int COL_BORDER_BLUE = 0xFF2277AA;
    private static final int COL_TEXT        = 0xFFFFFFFF;

    // Scale et position fenetre — recalcules dans init()
    private float renderScale;
    /**
     * Screen-space top-left corner of the scaled panel, used both as the translate offset and to
     * map the mouse back into logical units.
     */
    private int winX, winY;

    // Layout — recalcules dans init()
    private int gridX, gridY, cardW, cardH, gap, padding, headerH, footerH;
    /**
     * Button geometry is in logical units, shared by the drawing code and the hit tests in
     * method_25402.
     */
    private int btnY, btnH, saveX, saveW, backX, backW, resetX, resetW;

    private final class_437 parent;
    /**
     * Local copy of the ReturnEditorState flag; the toggle writes it back at once, and the save
     * button writes it again before sending.
     */
    private boolean enabled;
    /**
     * Set to -1 at the start of each frame, so a day number here means the pointer was over that
     * card during the current draw.
     */
    private int hoveredDay = -1;
    private List<class_2561> tooltipLines = new ArrayList<>();
    /**
     * Screen coordinates rather than logical ones, because the tooltip is drawn after the scale
     * transform is popped.
     */
    private int tooltipX, tooltipY;

    // Cache des ItemStacks pour eviter lookup chaque frame
    private final class_1799[] cachedStacks = new class_1799[TOTAL_DAYS + 1];

    public DailyAdminReturnScreen(class_437 parent) {
        super(class_2561.method_43470("Calendrier Bonus Retour"));
        this.parent  = parent;
        this.enabled = ReturnEditorState.isEnabled();
        // Filling the cache here means cachedStacks holds a value for every day before the first
        // frame.
        buildCache();
    }

    /**
     * Only the first reward of each day becomes the icon. An id that throws, comes back null or
     * comes back as class_1802.field_8162 leaves the empty stack, so rendering needs no lookups.
     * The cache is filled again each time the screen is shown, so edits made elsewhere show.
     */
    private void buildCache() {
        for (int day = 1; day <= TOTAL_DAYS; day++) {
            ReturnEditorState.DayState s = ReturnEditorState.getDay(day);
            if (!s.getItems().isEmpty()) {
                var e = s.getItems().get(0);
                try {
                    class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(e.itemId()));
                    cachedStacks[day] = (item != null && item != class_1802.field_8162)
                            ? new class_1799(item, e.count())
                            : class_1799.field_8037;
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
        // Example: with a GUI scale of 2, renderScale = 1000 / 2 / 500 = 1.0; with a scale of 4 it
        // is 0.5.
        double guiScale = this.field_22787.method_22683().method_4495();
        // renderScale = cible reelle en pixels / (gui * largeur_de_base)
        // gui4 -> 1000/4 / 500 = 0.5
        // Le ratio est constant : TARGET_PIXELS / guiScale / LOG_W
        renderScale = (float)(TARGET_PIXELS / guiScale) / LOG_W;
        // Limiter a la taille ecran (padding 15%)
        renderScale = Math.min(renderScale,
                Math.min(this.field_22789 * 0.85f / LOG_W, this.field_22790 * 0.85f / LOG_H));

        // Centrer la fenetre
        winX = (this.field_22789  - (int)(LOG_W * renderScale)) / 2;
        // The scaled size is truncated to an int before halving, so the panel may sit one pixel
        // off exact centre.
        winY = (this.field_22790 - (int)(LOG_H * renderScale)) / 2;

        // Layout en coordonnees logiques fixes
        headerH = 34;
        footerH = 80;
        padding = 10;
        gap     = 4;

        int gridW = LOG_W - padding * 2;
        int gridH = LOG_H - headerH - padding * 2 - footerH;
        // With these constants gridW is 480 and gridH is 406, giving cardW = 456 / 7 = 65 and
        // cardH = 390 / 5 = 78; the grid spans y 44 to 450, clear of the footer at 460.
        cardW = (gridW - gap * (COLUMNS - 1)) / COLUMNS;
        cardH = (gridH - gap * (ROWS - 1))    / ROWS;
        gridX = padding;
        gridY = headerH + padding;

        btnH  = 14;
        // Buttons occupy logical y 520 to 534, inside the 80-unit footer.
        btnY  = LOG_H - 20;
        saveW = 90;
        backW = 50;
        resetW = 70;
        // Save sits flush right at x 400 to 490, back just left of it at 346 to 396, and reset on
        // the far left at x 10.
        saveX  = LOG_W - padding - saveW;
        backX  = saveX - gap - backW;
        resetX = padding;
    }

    /**
     * Overridden with an empty body, so the shadow and panel fills in method_25394 are the only
     * backdrop this class paints.
     */
    @Override
    public void method_25420(class_332 g, int mx, int my, float p) {}

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Convertir souris en coordonnees logiques
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);
        hoveredDay = -1;
        tooltipLines.clear();

        var ms = g.method_51448();
        // Everything between this push and the pop further down is drawn in logical units; the
        // push and pop must stay paired.
        ms.method_22903();
        ms.method_46416(winX, winY, 0);
        ms.method_22905(renderScale, renderScale, 1f);

        // Fond fenetre
        g.method_25294(2, 2, LOG_W+2, LOG_H+2, 0x66000000);        // ombre
        g.method_25294(0, 0, LOG_W,   LOG_H,   COL_BG);
        drawBorder(g, 0, 0, LOG_W, LOG_H, 1, 0xFF222226);

        // En-tete
        g.method_25294(0, 0, LOG_W, headerH, COL_HEADER);
        g.method_25294(0, 0, LOG_W, 1, 0xFF4499CC);
        g.method_51439(this.field_22793, class_2561.method_43470("🎉 Calendrier Bonus Retour"),
                12, headerH/2 - 4, COL_TEXT, false);

        // Toggle ON/OFF dans l'en-tete
        int togL=410, togT=headerH/2-7, togR=490, togB=headerH/2+7;
        g.method_25294(togL-1, togT-1, togR+1, togB+1, enabled ? 0xFF224422 : 0xFF442222);
        g.method_25294(togL, togT, togR, togB, enabled ? 0xFF1A3A1A : 0xFF3A1A1A);
        g.method_27534(this.field_22793, class_2561.method_43470(enabled ? "§aActif" : "§cInactif"),
                (togL+togR)/2, togT+4, enabled ? 0xFF44CC44 : 0xFFDD4444);

        // Grille de cases
        for (int i = 0; i < TOTAL_DAYS; i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            int cx  = gridX + col * (cardW + gap);
            int cy  = gridY + row * (cardH + gap);
            renderCard(g, cx, cy, i + 1, lmx, lmy);
        }

        // Footer options
        int footerY = LOG_H - footerH;
        g.method_25294(0, footerY, LOG_W, LOG_H, 0xFF2A2A30); // gris tres sombre
        g.method_25294(0, footerY, LOG_W, footerY + 1, 0xFF222226);

        // Legende explicative
        g.method_51439(this.field_22793,
                class_2561.method_43470("§b🎉 §7Chaque jour = jours d'absence minimum"),
                padding, footerY + 6, 0xFFAAAAAA, false);
        g.method_51439(this.field_22793,
                class_2561.method_43470("§7Ex: Jour 3 = récompense si absent §f>= 3 jours"),
                padding, footerY + 18, 0xFF888888, false);
        g.method_51439(this.field_22793,
                class_2561.method_43470("§7La meilleure récompense correspondante est donnée"),
                padding, footerY + 30, 0xFF666666, false);

        // Label cliquer
        drawCenteredString(g, "Cliquez pour configurer", LOG_W/2, btnY - 14, 0xFF888888);

        // Boutons
        drawButton(g, resetX, btnY, resetW, btnH,
                in(lmx, lmy, resetX, btnY, resetX+resetW, btnY+btnH),
                "Reset tout", 0xFFDD4444);
        drawButton(g, backX, btnY, backW, btnH,
                in(lmx, lmy, backX, btnY, backX+backW, btnY+btnH),
                "Retour", 0xFFFFFFFF);
        drawButtonGreen(g, saveX, btnY, saveW, btnH,
                in(lmx, lmy, saveX, btnY, saveX+saveW, btnY+btnH),
                "Sauvegarder");

        ms.method_22909();

        // Tooltip en coordonnees normales
        if (hoveredDay > 0 && !tooltipLines.isEmpty()) {
            g.method_51434(this.field_22793, tooltipLines, tooltipX, tooltipY);
        }

        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    private void renderCard(class_332 g, int x, int y, int day, int lmx, int lmy) {
        ReturnEditorState.DayState state = ReturnEditorState.getDay(day);
        boolean isConf = state.isConfigured();
        boolean isHov  = in(lmx, lmy, x, y, x+cardW, y+cardH);

        // Fond case
        g.method_25294(x, y, x+cardW, y+cardH, isHov ? COL_CARD_HOVER : COL_CARD);

        // Bordure selon etat
        int bc = state.isSpecial() ? 0xFF44CCFF
                : isConf ? COL_BORDER_BLUE
                : isHov  ? 0xFF4499CC
                : COL_BORDER_BLUE;
        drawBorder(g, x, y, x+cardW, y+cardH, 1, bc);

        // Numero du jour
        g.method_51439(this.field_22793, class_2561.method_43470(String.valueOf(day)),
                x+3, y+3, isConf ? 0xFF88CCFF : 0xFF666677, false);

        // Badge special
        if (state.isSpecial()) {
            // Each pass draws one row shorter than the last (6 down to 1 wide), forming a small
            // triangle in the top-right corner.
            for (int i = 0; i < 6; i++)
                g.method_25294(x+cardW-(6-i), y+i, x+cardW, y+i+1, COL_BORDER_BLUE);
        }

        // Icone item
        int iconSize = (int)(Math.min(cardW, cardH) * 0.55);
        int iconX    = x + (cardW - iconSize) / 2;
        int iconY    = y + (cardH - iconSize) / 2 + 2;

        g.method_25294(iconX, iconY, iconX+iconSize, iconY+iconSize, 0xFF182028);
        drawBorder(g, iconX, iconY, iconX+iconSize, iconY+iconSize, 1, 0xFF224466);

        class_1799 stack = cachedStacks[day];
        // If the cache slot is empty but the day is configured, a check mark stands in for the
        // missing icon.
        if (stack != null && !stack.method_7960()) {
            g.method_51427(stack, iconX + iconSize/2 - 8, iconY + iconSize/2 - 8);
        } else if (isConf) {
            // Coche
            drawCenteredString(g, "✔", x+cardW/2, iconY + iconSize/2 - 4, COL_BORDER_BLUE);
        }

        // Nombre d'items en bas droite
        int ti = state.getItems().size();
        if (ti > 0) {
            String qs = String.valueOf(ti);
            g.method_51439(this.field_22793, class_2561.method_43470(qs),
                    x+cardW-field_22793.method_1727(qs)-3, y+cardH-10, 0xFF44CCFF, false);
        }

        // Overlay hover
        if (isHov) {
            g.method_25294(x, y, x+cardW, y+cardH, 0x2200AAFF);
            hoveredDay  = day;
            tooltipLines.clear();
            tooltipLines.add(class_2561.method_43470("§b🎉 Absent §f>= " + day + " jours"
                    + (state.isSpecial() ? " §d★" : "")));
            if (state.getItems().isEmpty()) {
                tooltipLines.add(class_2561.method_43470("§7Aucune récompense"));
            } else {
                for (var e : state.getItems())
                    tooltipLines.add(class_2561.method_43470("§f"
                            + e.itemId().replace("minecraft:", "") + " §7x" + e.count()));
            }
            // Position tooltip en coordonnees normales
            tooltipX = winX + (int)((x + cardW) * renderScale);
            tooltipY = winY + (int)(y * renderScale);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);
        if (button == 0) {
            // Toggle
            int togL=410, togT=headerH/2-7, togR=490, togB=headerH/2+7;
            if (in(lmx, lmy, togL, togT, togR, togB)) {
                enabled = !enabled;
                ReturnEditorState.setEnabled(enabled);
                return true;
            }
            // Cases
            for (int i = 0; i < TOTAL_DAYS; i++) {
                int col = i % COLUMNS, row = i / COLUMNS;
                int cx  = gridX + col*(cardW+gap);
                int cy  = gridY + row*(cardH+gap);
                if (in(lmx, lmy, cx, cy, cx+cardW, cy+cardH)) {
                    int day = i + 1;
                    // The day editor gets this screen as its parent, and the switch is queued
                    // through field_22787.execute instead of being made inline.
                    field_22787.execute(() -> field_22787.method_1507(new DailyAdminReturnDayScreen(day, this)));
                    return true;
                }
            }
            // Reset tout
            if (in(lmx, lmy, resetX, btnY, resetX+resetW, btnY+btnH)) {
                // Reset clears every day and sends the emptied config straight away, then rebuilds
                // icons so the grid shows empty cards on the next frame.
                ReturnEditorState.resetAll();
                ClientPlayNetworking.send(
                        new SaveReturnConfigPacket(ReturnEditorState.toJson()));
                buildCache();
                return true;
            }
            // Sauvegarder
            if (in(lmx, lmy, saveX, btnY, saveX+saveW, btnY+btnH)) {
                ReturnEditorState.setEnabled(enabled);
                ClientPlayNetworking.send(
                        new SaveReturnConfigPacket(ReturnEditorState.toJson()));
                field_22787.execute(() -> field_22787.method_1507(parent));
                return true;
            }
            // Retour
            if (in(lmx, lmy, backX, btnY, backX+backW, btnY+btnH)) {
                // Back sends nothing, but a toggle made earlier has already been written to
                // ReturnEditorState.
                field_22787.execute(() -> field_22787.method_1507(parent));
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    /**
     * Public hook to rebuild icons after ReturnEditorState changes outside this screen.
     */
    public void refreshCache() { buildCache(); }

    // ---- Helpers ----

    private void drawButton(class_332 g, int x,int y,int w,int h,boolean hov,String text,int tc) {
        g.method_25294(x-1,y-1,x+w+1,y+h+1, hov ? 0xFF7FA8FF : 0xFF3A4052);
        g.method_25294(x,y,x+w,y+h,          hov ? 0xFF303850 : 0xFF262B38);
        drawCenteredString(g, text, x+w/2, y+h/2-4, tc);
    }

    private void drawButtonGreen(class_332 g, int x,int y,int w,int h,boolean hov,String text) {
        g.method_25294(x-1,y-1,x+w+1,y+h+1, hov ? 0xFF88CCAA : 0xFF224422);
        g.method_25294(x,y,x+w,y+h,          hov ? 0xFF336633 : 0xFF1A2A1A);
        drawCenteredString(g, text, x+w/2, y+h/2-4, 0xFF44CC44);
    }

    /**
     * Inclusive on all four edges, so a point exactly on a card's right or bottom edge still
     * counts as inside.
     */
    private boolean in(int mx,int my,int x1,int y1,int x2,int y2) {
        return mx>=x1&&mx<=x2&&my>=y1&&my<=y2;
    }

    /**
     * The four strips of thickness t are drawn inside the rectangle, so the border never grows its
     * footprint.
     */
    private void drawBorder(class_332 g,int x1,int y1,int x2,int y2,int t,int c) {
        g.method_25294(x1,y1,x2,y1+t,c); g.method_25294(x1,y2-t,x2,y2,c);
        g.method_25294(x1,y1,x1+t,y2,c); g.method_25294(x2-t,y1,x2,y2,c);
    }

    private void drawCenteredString(class_332 g,String t,int cx,int y,int c) {
        // Centres the text by subtracting half of method_1727(t) from cx; odd widths round toward
        // the left.
        g.method_51439(this.field_22793,class_2561.method_43470(t),cx-field_22793.method_1727(t)/2,y,c,false);
    }

    @Override public boolean method_25421() { return false; }
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 returns to parent without sending anything.
        if (keyCode == 256) { field_22787.execute(() -> field_22787.method_1507(parent)); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
