/*
 * Builds a scaled, centered admin panel that edits the daily-reward options held in
 * DailyRewardEditorState: footer lines, version, tab names, the active tab, two start/end date
 * pairs, streak settings and the claim sound. The constructor copies the stored values into local
 * fields and text widgets. method_25426 computes a scale factor and a fixed logical layout in a
 * 540×660 space. Drawing and click handling both convert mouse positions into that space and test
 * them against the same rectangles. A modal date popup takes every click and key while open.
 * Saving writes the fields back, sends them as JSON and returns to the parent; Export and Import
 * use that same JSON.
 */
package com.dorvitra.client;

import com.dorvitra.network.SaveOptionsPacket;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

// ============================================================
//  DailyAdminOptionsScreen — Overlay petit screen centré
// ============================================================
@Environment(EnvType.CLIENT)
public class DailyAdminOptionsScreen extends class_437 {

    /**
     * Screen to return to on Retour, Escape or a save; held so the sub-screens opened here can
     * come back to this one.
     */
    private final class_437 parent;
    /**
     * LOG_W and LOG_H give the logical size of the window. Every coordinate below is in these
     * units before scaling.
     */
    private static final int LOG_W = 540;
    private static final int LOG_H = 660;
    /**
     * Target width in physical pixels; dividing it by the GUI scale in method_25426 gives the
     * preferred logical-to-screen ratio.
     */
    private static final int TARGET_PIXELS = 1000;

    /**
     * Factor from logical units to screen units, and the window's top-left in screen units. All
     * three are set in method_25426 and read on every draw and click.
     */
    private float renderScale;
    private int winX, winY;

    // Footer
    private final ScaledTextField[] footerFields = new ScaledTextField[4];
    private final int[] fieldX = new int[4];
    private final int[] fieldY = new int[4];
    private final int fieldW = 512, fieldH = 14;

    // Version
    private final ScaledTextField versionField = new ScaledTextField(20);
    private int versionFieldX, versionFieldY, versionFieldW, versionFieldH;

    // Tab names
    private final ScaledTextField tab1Field = new ScaledTextField(30);
    private final ScaledTextField tab2Field = new ScaledTextField(30);
    private int tab1FieldX, tab1FieldY, tab2FieldX, tab2FieldY;
    private final int tabFieldW = 160, tabFieldH = 14;
    /**
     * Index 0 or 1 of the tab chosen with the two toggle buttons. It is only written to the editor
     * state on save.
     */
    private int selectedActiveTab;
    private int tab1BtnL, tab1BtnT, tab1BtnR, tab1BtnB;
    private int tab2BtnL, tab2BtnT, tab2BtnR, tab2BtnB;

    // ── Planification dates ───────────────────────────────────
    private String startDate0 = "";
    /**
     * The four date strings, indexed 0..3 by getDateValue and setDateValue. An empty or blank
     * value shows the "Définir" placeholder, per the on-screen hint meaning no limit.
     */
    private String endDate0   = "";
    private String startDate1 = "";
    private String endDate1   = "";

    // Popup picker
    private boolean showDatePopup = false;
    /**
     * Index of the date being edited, 0..3. It is set together with showDatePopup on a date-button
     * click, so renderPopup never indexes its label array with the initial -1.
     */
    private int     popupTargetField = -1;
    private final DateTimePicker popupPicker = new DateTimePicker();
    private int popupX, popupY, popupW, popupH;
    private int popupOkW, popupOkH, popupOkL, popupOkT;
    private int popupCancelL, popupCancelT;

    // Coordonnées des boutons dates (4 boutons)
    private final int[] dateBtnL = new int[4];
    private final int[] dateBtnT = new int[4];
    private final int dateBtnW = 130, dateBtnH = 14;

    // ── Son de claim ──────────────────────────────────────────
    private final ScaledTextField soundField = new ScaledTextField(60);
    private int soundFieldX, soundFieldY, soundFieldW, soundFieldH;

    // ── Série ──────────────────────────────────────────────────
    private int streakWindowHours;
    /**
     * Kept within 1..168 hours and 1..35 days by the spinner clicks.
     */
    private int streakMilestoneEvery;
    // Spinner coordinates
    private int swMinL, swMinT, swValX, swPlusL;
    private int smMinL, smMinT, smValX, smPlusL;

    // ── Calendrier série ──────────────────────────────────────
    private int calStreakX, calStreakY, calStreakW, calStreakH;
    /**
     * Side length of a spinner button, and the spinner's row height.
     */
    private final int SB = 16;

    // ── Bonus Retour ──────────────────────────────────────────
    private int retourBtnX, retourBtnY, retourBtnW, retourBtnH;

    // ── Dashboard btn ─────────────────────────────────────────
    private int dashBtnX, dashBtnY, dashBtnW, dashBtnH;

    // Export / Import / Retour
    private int exportL, exportT, exportR, exportB;
    private int importL, importT, importR, importB;
    private int saveL, saveT, saveR, saveB;
    private int backL, backT, backR, backB;
    private int playersL, playersT, playersR, playersB;
    private int statsL, statsT, statsR, statsB;
    /**
     * Status text shown next to Import for 2500 ms after feedbackTime. Export, Import success and
     * Import failure each set both fields.
     */
    private String feedbackMsg = "";
    private long   feedbackTime = 0;

    /**
     * Copies the current editor state into local fields, so edits here change nothing until
     * applyAndSave runs.
     */
    public DailyAdminOptionsScreen(class_437 parent) {
        super(class_2561.method_43470("Options Admin"));
        this.parent = parent;
        this.selectedActiveTab = DailyRewardEditorState.getActiveTab();
        String[] cur = DailyRewardEditorState.getFooterLines();
        // Always creates four footer widgets. Stored lines past the fourth are dropped, and
        // missing ones start empty.
        for (int i = 0; i < 4; i++) {
            footerFields[i] = new ScaledTextField(120);
            footerFields[i].setValue(i < cur.length ? cur[i] : "");
        }
        tab1Field.setValue(DailyRewardEditorState.getTab1Name());
        tab2Field.setValue(DailyRewardEditorState.getTab2Name());
        // Charger les dates existantes
        startDate0 = DailyRewardEditorState.getStartDate0();
        endDate0   = DailyRewardEditorState.getEndDate0();
        startDate1 = DailyRewardEditorState.getStartDate1();
        endDate1   = DailyRewardEditorState.getEndDate1();
        streakWindowHours     = DailyRewardEditorState.getStreakWindowHours();
        streakMilestoneEvery  = DailyRewardEditorState.getStreakMilestoneEvery();
        versionField.setValue(DailyRewardEditorState.getVersion());
        soundField.setValue(DailyRewardEditorState.getClaimSound());
    }

    /**
     * Maps a date index to its field: 0 start tab 1, 1 end tab 1, 2 start tab 2. Any other index,
     * including 3, goes to endDate1.
     */
    private String getDateValue(int idx) {
        return switch (idx) {
            case 0 -> startDate0;
            case 1 -> endDate0;
            case 2 -> startDate1;
            default -> endDate1;
        };
    }

    /**
     * Write counterpart of getDateValue with the same index mapping, so an out-of-range index also
     * lands in endDate1.
     */
    private void setDateValue(int idx, String val) {
        switch (idx) {
            case 0 -> startDate0 = val;
            case 1 -> endDate0 = val;
            case 2 -> startDate1 = val;
            default -> endDate1 = val;
        }
    }

    /**
     * Recomputes the scale, the window origin and every logical rectangle. Drawing and clicks
     * depend on these values, so both need this to have run first.
     */
    @Override
    protected void method_25426() {
        // ── Calcul scale ──────────────────────────────────────
        double gs = this.field_22787.method_22683().method_4495();
        // Example: a GUI scale of 2 gives physW = 500 and renderScale ≈ 0.926. A window 540 units
        // wide then spans about 500 scaled units.
        float physW = (float) (TARGET_PIXELS / gs);
        renderScale = physW / LOG_W;

        // Caps the scale so the window fits in 85% of the width and height. Example: width 960 and
        // height 540 give maxW ≈ 1.511 and maxH ≈ 0.695, so the scale becomes 0.695.
        float maxW = this.field_22789 * 0.85f / LOG_W;
        float maxH = this.field_22790 * 0.85f / LOG_H;
        renderScale = Math.min(renderScale, Math.min(maxW, maxH));

        // Centers the scaled window. The integer casts can leave the origin up to one unit short
        // of exact centering.
        winX = (this.field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (this.field_22790 - (int)(LOG_H * renderScale)) / 2;

        // ── Coordonnées logiques ──────────────────────────────

        // Footer
        for (int i = 0; i < 4; i++) {
            fieldX[i] = 14;
            // Footer fields sit 38 units apart, from y = 76 to 190. Each label is drawn 11 units
            // above its field.
            fieldY[i] = 76 + i * 38;
        }

        // Version
        versionFieldX = 380; versionFieldY = 44;
        versionFieldW = 80;  versionFieldH = 14;

        // Tab names
        tab1FieldX = 120; tab1FieldY = 248;
        tab2FieldX = 120; tab2FieldY = 268;
        tab1BtnL = 330; tab1BtnT = 246; tab1BtnR = 400; tab1BtnB = 262;
        tab2BtnL = 330; tab2BtnT = 266; tab2BtnR = 400; tab2BtnB = 282;

        // ── Planification dates ───────────────────────────────
        // Bloc tab1 : 2 boutons dates verticaux
        // Bloc tab2 : 2 boutons dates verticaux
        int planY = 300;
        // Buttons 0 and 1 sit in the left block, 2 and 3 in the right. The index order must match
        // getDateValue.
        dateBtnL[0] = 60;  dateBtnT[0] = planY + 24;   // Début tab1
        dateBtnL[1] = 60;  dateBtnT[1] = planY + 44;   // Fin tab1
        dateBtnL[2] = 330; dateBtnT[2] = planY + 24;   // Début tab2
        dateBtnL[3] = 330; dateBtnT[3] = planY + 44;   // Fin tab2

        // Popup centrée
        popupW  = 300; popupH = 140;
        // Popup centered in logical space: (540−300)/2 = 120 and (660−140)/2 = 260.
        popupX  = (LOG_W - popupW) / 2;
        popupY  = (LOG_H - popupH) / 2;
        popupOkW = 80; popupOkH = 16;
        // Confirmer is inset 10 from the right and 8 from the bottom: left 330, top 376. Annuler
        // starts 90 units further left, at 240, and is 80 wide.
        popupOkL = popupX + popupW - popupOkW - 10;
        popupOkT = popupY + popupH - popupOkH - 8;
        popupCancelL = popupOkL - 90;
        popupCancelT = popupOkT;

        // ── Paramètres de la série ─────────────────────────────
        int blkSY = planY + 14;
        int blkH  = 58;
        // Streak section top = 314 + 58 + 24 = 396. The spinners then sit at y = 412, and the
        // streak-calendar button at 412 + 16 + 20 = 448.
        int streakSectionY = blkSY + blkH + 24;

        // Fenêtre de temps
        swMinL = 80;
        swMinT = streakSectionY + 16;
        // The value box starts 4 units after the 16-wide minus button and the plus button 30 after
        // it. For swMinL = 80 this gives value x 100 and plus x 126.
        swValX = swMinL + 16 + 4;
        swPlusL = swMinL + 16 + 30;

        // Milestone bonus
        smMinL = 320;
        smMinT = streakSectionY + 16;
        smValX = smMinL + 16 + 4;
        smPlusL = smMinL + 16 + 30;

        // Calendrier série
        calStreakW = 144; calStreakH = 16;
        // Horizontally centered: (540 − 144) / 2 = 198.
        calStreakX = (LOG_W - calStreakW) / 2;
        calStreakY = swMinT + 16 + 20;

        // ── Son de claim ──────────────────────────────────────
        soundFieldX = 80; soundFieldY = calStreakY + calStreakH + 20;
        // Sound field width fills the row: 540 − 80 − 14 = 446, ending 14 units from the right
        // edge. Its row follows the calendar button at y = 448 + 16 + 20 = 484.
        soundFieldW = LOG_W - 80 - 14; soundFieldH = 14;

        // ── Bonus Retour ──────────────────────────────────────
        retourBtnW = 130; retourBtnH = 16;
        retourBtnX = 14;
        retourBtnY = soundFieldY + soundFieldH + 16;

        // ── Dashboard btn ─────────────────────────────────────
        // À droite de retourBtn
        dashBtnW = 130; dashBtnH = 16;
        // Dashboard is right-aligned with a 14-unit margin, at x = 396, on the same row as Bonus
        // Retour (y = 484 + 14 + 16 = 514).
        dashBtnX = LOG_W - 14 - dashBtnW;
        dashBtnY = retourBtnY;

        // Export / Import
        exportL = 14;  exportT = retourBtnY + retourBtnH + 18;
        // Export spans x 14..114 and Import 122..222, both at y = 514 + 16 + 18 = 548.
        exportR = exportL + 100; exportB = exportT + 16;
        importL = exportR + 8; importT = exportT;
        importR = importL + 100; importB = exportT + 16;

        // Barre basse
        int by = LOG_H - 32;
        int bh = 18;
        backL     = 12;  backT     = by; backR     = backL + 80;                    backB     = by + bh;
        statsL    = backR + 6;  statsT    = by; statsR    = statsL + 70;             statsB    = by + bh;
        playersL  = statsR + 6; playersT  = by; playersR  = playersL + 120;          playersB  = by + bh;
        saveL     = LOG_W - 12 - 100; saveT = by; saveR = saveL + 100;                    saveB     = by + bh;
    }

    /**
     * Left empty, so this override draws nothing of its own under the window.
     */
    @Override public void method_25420(class_332 ctx, int mx, int my, float d) {}

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Converts screen coordinates to logical ones for hover tests. Example: winX = 100, scale
        // 0.5 and mouseX = 150 give lmx = 100.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);

        // Pushes a transform that translates to the window origin and scales by renderScale.
        // Everything until the pop below is drawn in logical units.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(winX, winY, 0.0f);
        ctx.method_51448().method_22905(renderScale, renderScale, 1.0f);

        // ── Fenêtre ───────────────────────────────────────────
        ctx.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        ctx.method_25294(0, 0, LOG_W, 30, 0xFF232733);
        drawBorder(ctx, 0, 0, LOG_W, LOG_H, 1, 0xFF3A4052);
        ctx.method_27534(field_22793, field_22785, LOG_W/2, 10, 0xFFFFFF);

        // ── Footer ────────────────────────────────────────────
        ctx.method_51439(field_22793, class_2561.method_43470("§6Textes du footer :"), 14, 44, 0xFFFFCC44, false);
        ctx.method_51439(field_22793, class_2561.method_43470("§7Version :"), 320, 44, 0xFF888888, false);
        versionField.render(ctx, field_22793, versionFieldX, versionFieldY, versionFieldW, versionFieldH);

        String[] labels = {"Ligne 1 :", "Ligne 2 :", "§6Ligne 3 (orange) :", "§7Ligne 4 (gris) :"};
        for (int i = 0; i < 4; i++) {
            ctx.method_51439(field_22793, class_2561.method_43470(labels[i]), 14, fieldY[i] - 11, 0xFF888888, false);
            footerFields[i].render(ctx, field_22793, fieldX[i], fieldY[i], fieldW, fieldH);
        }

        // ── Onglets ───────────────────────────────────────────
        sep(ctx, 232);
        ctx.method_51439(field_22793, class_2561.method_43470("§6Noms des onglets :"), 14, 238, 0xFFFFCC44, false);
        ctx.method_51439(field_22793, class_2561.method_43470("Onglet 1 :"), 14, tab1FieldY + 1, 0xFF888888, false);
        tab1Field.render(ctx, field_22793, tab1FieldX, tab1FieldY, tabFieldW, tabFieldH);
        ctx.method_51439(field_22793, class_2561.method_43470("Onglet 2 :"), 14, tab2FieldY + 1, 0xFF888888, false);
        tab2Field.render(ctx, field_22793, tab2FieldX, tab2FieldY, tabFieldW, tabFieldH);
        ctx.method_51439(field_22793, class_2561.method_43470("§7Actif joueurs :"), 328, 238, 0xFF888888, false);

        // Each tab button gets a hover-colored outline, a green fill when it is the selected tab,
        // and green text when selected.
        boolean hT1 = ih(lmx, lmy, tab1BtnL, tab1BtnT, tab1BtnR, tab1BtnB);
        boolean hT2 = ih(lmx, lmy, tab2BtnL, tab2BtnT, tab2BtnR, tab2BtnB);
        ctx.method_25294(tab1BtnL-1, tab1BtnT-1, tab1BtnR+1, tab1BtnB+1, hT1 ? 0xFF88FFAA : 0xFF224422);
        ctx.method_25294(tab1BtnL, tab1BtnT, tab1BtnR, tab1BtnB, selectedActiveTab==0 ? 0xFF336633 : 0xFF1A1A22);
        ctx.method_27534(field_22793, class_2561.method_43470("Onglet 1"), (tab1BtnL+tab1BtnR)/2, tab1BtnT+4, selectedActiveTab==0 ? 0xFF44CC44 : 0xFF666666);
        ctx.method_25294(tab2BtnL-1, tab2BtnT-1, tab2BtnR+1, tab2BtnB+1, hT2 ? 0xFF88FFAA : 0xFF224422);
        ctx.method_25294(tab2BtnL, tab2BtnT, tab2BtnR, tab2BtnB, selectedActiveTab==1 ? 0xFF336633 : 0xFF1A1A22);
        ctx.method_27534(field_22793, class_2561.method_43470("Onglet 2"), (tab2BtnL+tab2BtnR)/2, tab2BtnT+4, selectedActiveTab==1 ? 0xFF44CC44 : 0xFF666666);

        // ── Planification des events ──────────────────────────
        sep(ctx, 286);
        // Section anchor for drawing. The date buttons inside the blocks use coordinates fixed in
        // method_25426, not this value.
        int planY = 294;
        ctx.method_51439(field_22793, class_2561.method_43470("§6Planification des events :"), 14, planY, 0xFFFFCC44, false);

        // Deux blocs côte à côte
        int blk0X = 10,  blk1X = 275;
        int blkW  = 255, blkH  = 58;
        int blkSY0 = planY + 14;

        // Tab names come from the editor state, not the text fields, so the block titles change
        // only after a save.
        renderDateBlock(ctx, lmx, lmy, blk0X, blkSY0, blkW, blkH,
                DailyRewardEditorState.getTab1Name(), 0, 1);
        renderDateBlock(ctx, lmx, lmy, blk1X, blkSY0, blkW, blkH,
                DailyRewardEditorState.getTab2Name(), 2, 3);

        ctx.method_51439(field_22793, class_2561.method_43470("§8Laisser vide = toujours actif"), 14, blkSY0 + blkH + 4, 0xFF333344, false);

        // ── Paramètres de la série ─────────────────────────────
        int streakSectionY = blkSY0 + blkH + 24;
        sep(ctx, streakSectionY - 4);
        ctx.method_51439(field_22793, class_2561.method_43470("§6Paramètres de la série :"), 14, streakSectionY, 0xFFFFCC44, false);

        // Fenêtre de temps
        ctx.method_51439(field_22793, class_2561.method_43470("§7Durée avant perte :"), 14, swMinT + 2, 0xFF888888, false);
        // Values show with units "h" and "j". renderSpinner only draws; the limits live in the
        // click handler.
        renderSpinner(ctx, lmx, lmy, swMinL, swMinT, streakWindowHours, swPlusL, swValX, "h");

        // Milestone
        ctx.method_51439(field_22793, class_2561.method_43470("§7Palier tous les :"), 250, smMinT + 2, 0xFF888888, false);
        renderSpinner(ctx, lmx, lmy, smMinL, smMinT, streakMilestoneEvery, smPlusL, smValX, "j");

        ctx.method_51439(field_22793, class_2561.method_43470("§8Palier = +1 item bonus à chaque multiple de X jours de série"),
                14, swMinT + SB + 6, 0xFF444455, false);

        // Calendrier série
        boolean hCalS = ih(lmx, lmy, calStreakX, calStreakY, calStreakX + calStreakW, calStreakY + calStreakH);
        ctx.method_25294(calStreakX-1, calStreakY-1, calStreakX+calStreakW+1, calStreakY+calStreakH+1,
                hCalS ? 0xFFFF8888 : 0xFF553333);
        ctx.method_25294(calStreakX, calStreakY, calStreakX+calStreakW, calStreakY+calStreakH,
                hCalS ? 0xFF3A1A1A : 0xFF2A1010);
        // Measures the label width to center it by hand in the button; the same pattern is used
        // for the next two buttons.
        int tw = field_22793.method_1727("🔥 Calendrier Série");
        ctx.method_51439(field_22793, class_2561.method_43470("🔥 Calendrier Série"),
                calStreakX + calStreakW/2 - tw/2, calStreakY+4, 0xFFFF6666, false);

        // ── Son au claim ──────────────────────────────────────
        ctx.method_51439(field_22793, class_2561.method_43470("§7Son au claim :"), 14, soundFieldY + 2, 0xFF888888, false);
        soundField.render(ctx, field_22793, soundFieldX, soundFieldY, soundFieldW, soundFieldH);
        ctx.method_51439(field_22793, class_2561.method_43470("§8ex: minecraft:entity.player.levelup"),
                14, soundFieldY + 16, 0xFF333344, false);

        // ── Bonus Retour ──────────────────────────────────────
        boolean hRetour = ih(lmx, lmy, retourBtnX, retourBtnY, retourBtnX+retourBtnW, retourBtnY+retourBtnH);
        ctx.method_25294(retourBtnX-1, retourBtnY-1, retourBtnX+retourBtnW+1, retourBtnY+retourBtnH+1,
                hRetour ? 0xFF88CCAA : 0xFF224422);
        ctx.method_25294(retourBtnX, retourBtnY, retourBtnX+retourBtnW, retourBtnY+retourBtnH,
                hRetour ? 0xFF336633 : 0xFF1A2A1A);
        int rw = field_22793.method_1727("🎉 Bonus Retour");
        ctx.method_51439(field_22793, class_2561.method_43470("🎉 Bonus Retour"), retourBtnX+retourBtnW/2-rw/2, retourBtnY+4, 0xFF44CC44, false);

        // ── Dashboard btn ─────────────────────────────────────
        boolean hDash = ih(lmx, lmy, dashBtnX, dashBtnY, dashBtnX+dashBtnW, dashBtnY+dashBtnH);
        ctx.method_25294(dashBtnX-1, dashBtnY-1, dashBtnX+dashBtnW+1, dashBtnY+dashBtnH+1,
                hDash ? 0xFF88CCFF : 0xFF334466);
        ctx.method_25294(dashBtnX, dashBtnY, dashBtnX+dashBtnW, dashBtnY+dashBtnH,
                hDash ? 0xFF1A3A5A : 0xFF1A1C2A);
        int dw = field_22793.method_1727("📊 Dashboard");
        ctx.method_51439(field_22793, class_2561.method_43470("📊 Dashboard"), dashBtnX+dashBtnW/2-dw/2, dashBtnY+4, 0xFF88CCFF, false);

        // ── Export / Import ───────────────────────────────────
        sep(ctx, exportT - 8);
        ctx.method_51439(field_22793, class_2561.method_43470("§6Config :"), 14, exportT - 14, 0xFFFFCC44, false);
        drawBtn(ctx, exportL, exportT, exportR, exportB,
                ih(lmx, lmy, exportL, exportT, exportR, exportB), "📋 Exporter", 0xFF88CCFF);
        drawBtn(ctx, importL, importT, importR, importB,
                ih(lmx, lmy, importL, importT, importR, importB), "📥 Importer", 0xFF88CCFF);
        // The message shows while it is non-empty and under 2.5 s old; after that it is skipped
        // but never cleared.
        if (!feedbackMsg.isEmpty() && System.currentTimeMillis() - feedbackTime < 2500) {
            ctx.method_51439(field_22793, class_2561.method_43470(feedbackMsg), importR+10, exportT+2, 0xFF44CC44, false);
        }

        // ── Barre basse ───────────────────────────────────────
        drawBtn(ctx, backL, backT, backR, backB,
                ih(lmx, lmy, backL, backT, backR, backB), "Retour", 0xFFFFFFFF);
        drawBtn(ctx, statsL, statsT, statsR, statsB,
                ih(lmx, lmy, statsL, statsT, statsR, statsB), "Stats", 0xFFFFAA44);
        drawBtn(ctx, playersL, playersT, playersR, playersB,
                ih(lmx, lmy, playersL, playersT, playersR, playersB), "Calendrier joueurs", 0xFF88CCFF);
        drawBtnGreen(ctx, saveL, saveT, saveR, saveB,
                ih(lmx, lmy, saveL, saveT, saveR, saveB), "Sauvegarder");

        // ── Popup date ────────────────────────────────────────
        if (showDatePopup) renderPopup(ctx, lmx, lmy);

        // Pops the transform before the superclass draw, so anything that draws runs in unscaled
        // screen coordinates.
        ctx.method_51448().method_22909();
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    // ── Rendu d'un bloc de dates (2 boutons verticaux) ────────
    private void renderDateBlock(class_332 ctx, int lmx, int lmy,
                                  int bx, int by, int bw, int bh,
                                  String tabName, int idxS, int idxE) {
        // Draws the block frame and title at the given position. The two date buttons are drawn at
        // their precomputed coordinates, with labels aligned to the block's left edge.
        ctx.method_25294(bx,      by,      bx+bw,      by+bh,  0xFF14161C);
        drawBorder(ctx, bx, by, bx+bw, by+bh, 1, 0xFF2A2A3A);

        // Titre
        ctx.method_51439(field_22793, class_2561.method_43470("§f" + tabName), bx+4, by+4, 0xFFAAAAAA, false);

        // Bouton Début
        renderDateBtn(ctx, lmx, lmy, dateBtnL[idxS], dateBtnT[idxS],
                "§7Début :", getDateValue(idxS), bx);

        // Bouton Fin
        renderDateBtn(ctx, lmx, lmy, dateBtnL[idxE], dateBtnT[idxE],
                "§7Fin :", getDateValue(idxE), bx);
    }

    /**
     * Draws one date button: label at lblX, hover outline, value or placeholder, and a delete mark
     * at the right end when a value is set.
     */
    private void renderDateBtn(class_332 ctx, int lmx, int lmy,
                                int bx, int by, String label, String val, int lblX) {
        ctx.method_51439(field_22793, class_2561.method_43470(label), lblX+4, by+2, 0xFF888888, false);

        boolean hov = ih(lmx, lmy, bx, by, bx+dateBtnW, by+dateBtnH);
        ctx.method_25294(bx-1, by-1, bx+dateBtnW+1, by+dateBtnH+1,
                hov ? 0xFF7FA8FF : 0xFF2A2A36);
        ctx.method_25294(bx, by, bx+dateBtnW, by+dateBtnH, 0xFF111318);

        // isBlank treats whitespace-only dates as unset, so they show the placeholder and no
        // delete mark.
        String txt = val.isBlank() ? "§8+ Définir une date" : "§f" + val;
        ctx.method_51439(field_22793, class_2561.method_43470(txt), bx+4, by+3, 0xFFFFFFFF, false);

        // Bouton suppression si rempli
        if (!val.isBlank()) {
            // The delete mark fills the last 12 units of the button. The click handler uses the
            // same threshold, lmx ≥ left + 130 − 12.
            int ex = bx + dateBtnW - 12;
            ctx.method_25294(ex, by+1, ex+10, by+dateBtnH-1, 0xFF441111);
            ctx.method_51439(field_22793, class_2561.method_43470("§c✖"), ex+2, by+3, 0xFFFF4444, false);
        }
    }

    /**
     * Draws a minus button, a value box and a plus button on one row of height SB. It takes
     * separate x positions so both spinners share the code.
     */
    private void renderSpinner(class_332 ctx, int lmx, int lmy,
                                int minL, int minT, int val, int plusL, int valX, String unit) {
        // Hover boxes are 16 wide, matching SB, and ih includes their edges.
        boolean hM = ih(lmx, lmy, minL, minT, minL+16, minT+SB);
        boolean hP = ih(lmx, lmy, plusL, minT, plusL+16, minT+SB);
        ctx.method_25294(minL-1, minT-1, minL+SB+1, minT+SB+1, hM ? 0xFF7FA8FF : 0xFF2A2A36);
        ctx.method_25294(minL, minT, minL+SB, minT+SB, 0xFF1A1C22);
        ctx.method_27534(field_22793, class_2561.method_43470("§7-"), minL+SB/2, minT+4, 0xFFCCCCCC);
        ctx.method_25294(valX-1, minT-1, valX+28, minT+SB+1, 0xFF111318);
        ctx.method_51439(field_22793, class_2561.method_43470("§f" + val + unit), valX+2, minT+4, 0xFFFFFFFF, false);
        ctx.method_25294(plusL-1, minT-1, plusL+SB+1, minT+SB+1, hP ? 0xFF7FA8FF : 0xFF2A2A36);
        ctx.method_25294(plusL, minT, plusL+SB, minT+SB, 0xFF1A1C22);
        ctx.method_27534(field_22793, class_2561.method_43470("§7+"), plusL+SB/2, minT+4, 0xFFCCCCCC);
    }

    /**
     * Dims the whole logical window, then draws the framed popup, its title, the picker and the
     * two buttons.
     */
    private void renderPopup(class_332 ctx, int lmx, int lmy) {
        // Fond semi-transparent
        ctx.method_25294(0, 0, LOG_W, LOG_H, 0xAA000000);
        // Fenêtre popup
        ctx.method_25294(popupX-2, popupY-2, popupX+popupW+2, popupY+popupH+2, 0xFF000000);
        ctx.method_25294(popupX, popupY, popupX+popupW, popupY+popupH, 0xFF1E2030);
        drawBorder(ctx, popupX, popupY, popupX+popupW, popupY+popupH, 1, 0xFF4466AA);

        // Titre
        String[] plbls = {
            "Début — " + DailyRewardEditorState.getTab1Name(),
            "Fin — "   + DailyRewardEditorState.getTab1Name(),
            "Début — " + DailyRewardEditorState.getTab2Name(),
            "Fin — "   + DailyRewardEditorState.getTab2Name()
        };
        // popupTargetField picks the title; it is always 0..3 while the popup is shown.
        ctx.method_27534(field_22793, class_2561.method_43470("§6" + plbls[popupTargetField]),
                popupX+popupW/2, popupY+10, 0xFFFFCC44);

        // Picker
        popupPicker.render(ctx, field_22793, popupX+10, popupY+34);

        // Confirmer
        boolean hOk = ih(lmx, lmy, popupOkL, popupOkT, popupOkL+popupOkW, popupOkT+popupOkH);
        // Annuler's hit box is 80 wide and uses the Confirmer height.
        boolean hCx = ih(lmx, lmy, popupCancelL, popupCancelT, popupCancelL+80, popupCancelT+popupOkH);
        ctx.method_25294(popupOkL-1, popupOkT-1, popupOkL+popupOkW+1, popupOkT+popupOkH+1,
                hOk ? 0xFF88CCAA : 0xFF224422);
        ctx.method_25294(popupOkL, popupOkT, popupOkL+popupOkW, popupOkT+popupOkH,
                hOk ? 0xFF336633 : 0xFF1A2A1A);
        ctx.method_27534(field_22793, class_2561.method_43470("§aConfirmer"),
                popupOkL+popupOkW/2, popupOkT+4, 0xFF44CC44);

        // Annuler
        ctx.method_25294(popupCancelL-1, popupCancelT-1, popupCancelL+81, popupCancelT+popupOkH+1,
                hCx ? 0xFF7FA8FF : 0xFF3A4052);
        ctx.method_25294(popupCancelL, popupCancelT, popupCancelL+80, popupCancelT+popupOkH,
                hCx ? 0xFF303850 : 0xFF262B38);
        ctx.method_27534(field_22793, class_2561.method_43470("Annuler"),
                popupCancelL+40, popupCancelT+4, 0xFFFFFFFF);
    }

    // ── Souris ────────────────────────────────────────────────
    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Same screen-to-logical conversion as in method_25394, so clicks and hover agree on every
        // rectangle.
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);

        // Popup prioritaire
        if (showDatePopup) {
            // Left clicks go first to the picker, which can consume them, then to Confirmer and
            // Annuler. Confirmer stores the picker value in the target date.
            if (button == 0) {
                if (popupPicker.onClick(lmx, lmy)) return true;
                if (ih(lmx, lmy, popupOkL, popupOkT, popupOkL+popupOkW, popupOkT+popupOkH)) {
                    setDateValue(popupTargetField, popupPicker.getValue());
                    showDatePopup = false; return true;
                }
                if (ih(lmx, lmy, popupCancelL, popupCancelT, popupCancelL+80, popupCancelT+popupOkH)) {
                    showDatePopup = false; return true;
                }
            }
            // Any other click while the popup is open, from any button, is swallowed so nothing
            // behind it reacts.
            return true;
        }

        // Champs texte
        for (int i = 0; i < 4; i++) footerFields[i].onClick(lmx, lmy, fieldX[i], fieldY[i], fieldW, fieldH);
        // Every text widget gets every click, for any mouse button, before the buttons are
        // checked, each with its own rectangle.
        tab1Field.onClick(lmx, lmy, tab1FieldX, tab1FieldY, tabFieldW, tabFieldH);
        tab2Field.onClick(lmx, lmy, tab2FieldX, tab2FieldY, tabFieldW, tabFieldH);
        versionField.onClick(lmx, lmy, versionFieldX, versionFieldY, versionFieldW, versionFieldH);
        soundField.onClick(lmx, lmy, soundFieldX, soundFieldY, soundFieldW, soundFieldH);

        // Button checks below need the left button. The order matters only where rectangles
        // overlap, and the first match returns.
        if (button == 0) {
            // Onglets
            if (ih(lmx, lmy, tab1BtnL, tab1BtnT, tab1BtnR, tab1BtnB)) { selectedActiveTab=0; return true; }
            // Choosing a tab only changes the local selection; it is sent on save.
            if (ih(lmx, lmy, tab2BtnL, tab2BtnT, tab2BtnR, tab2BtnB)) { selectedActiveTab=1; return true; }

            // Dates — ouvrir popup ou supprimer
            for (int i = 0; i < 4; i++) {
                // Clicking a set date's delete area clears it. Any other click on the button opens
                // the popup preloaded with the current value, which may be empty.
                if (ih(lmx, lmy, dateBtnL[i], dateBtnT[i], dateBtnL[i]+dateBtnW, dateBtnT[i]+dateBtnH)) {
                    String v = getDateValue(i);
                    // Example: button 0 starts at x 60, so lmx ≥ 178 counts as delete, but only
                    // when a value is set.
                    if (!v.isBlank() && lmx >= dateBtnL[i] + dateBtnW - 12) {
                        // Clic sur ✖
                        setDateValue(i, "");
                        return true;
                    }
                    popupTargetField = i;
                    popupPicker.setValue(v);
                    showDatePopup = true;
                    return true;
                }
            }

            // Spinners série
            if (ih(lmx, lmy, swMinL, swMinT, swMinL+SB, swMinT+SB)) {
                // Minus stops at 1, so the window can never reach 0 through clicks.
                streakWindowHours = Math.max(1, streakWindowHours - 1); return true;
            }
            if (ih(lmx, lmy, swPlusL, swMinT, swPlusL+SB, swMinT+SB)) {
                // Plus stops at 168 hours; the milestone plus stops at 35.
                streakWindowHours = Math.min(168, streakWindowHours + 1); return true;
            }
            if (ih(lmx, lmy, smMinL, smMinT, smMinL+SB, smMinT+SB)) {
                streakMilestoneEvery = Math.max(1, streakMilestoneEvery - 1); return true;
            }
            if (ih(lmx, lmy, smPlusL, smMinT, smPlusL+SB, smMinT+SB)) {
                streakMilestoneEvery = Math.min(35, streakMilestoneEvery + 1); return true;
            }

            // Calendrier série
            if (ih(lmx, lmy, calStreakX, calStreakY, calStreakX+calStreakW, calStreakY+calStreakH)) {
                // The screen switch is queued through execute rather than done inside the click
                // handler. The new screen receives this one as its parent.
                field_22787.execute(() ->
                        field_22787.method_1507(new DailyAdminStreakScreen(this)));
                return true;
            }

            // Bonus Retour
            if (ih(lmx, lmy, retourBtnX, retourBtnY, retourBtnX+retourBtnW, retourBtnY+retourBtnH)) {
                field_22787.execute(() ->
                        field_22787.method_1507(new DailyAdminReturnScreen(this)));
                return true;
            }

            // Dashboard btn
            if (ih(lmx, lmy, dashBtnX, dashBtnY, dashBtnX+dashBtnW, dashBtnY+dashBtnH)) {
                field_22787.execute(() ->
                        field_22787.method_1507(new DailyAdminDashboardScreen(this)));
                return true;
            }

            // Export
            if (ih(lmx, lmy, exportL, exportT, exportR, exportB)) {
                // Copies the same JSON that a save sends to the clipboard.
                field_22787.field_1774.method_1455(buildOptionsJson());
                feedbackMsg = "§aExporté !"; feedbackTime = System.currentTimeMillis();
                return true;
            }
            // Import
            if (ih(lmx, lmy, importL, importT, importR, importB)) {
                // Reads the clipboard as JSON and applies only the keys it has; absent keys keep
                // their current values. Nothing goes to the editor state until a save.
                try {
                    String json = field_22787.field_1774.method_1460();
                    // Any exception from parsing or a getter jumps to the error message. Fields
                    // already applied before the failure stay changed.
                    JsonObject obj = new Gson().fromJson(json, JsonObject.class);
                    if (obj.has("tab1Name"))            tab1Field.setValue(obj.get("tab1Name").getAsString());
                    if (obj.has("tab2Name"))            tab2Field.setValue(obj.get("tab2Name").getAsString());
                    if (obj.has("activeTab"))           selectedActiveTab = obj.get("activeTab").getAsInt();
                    if (obj.has("startDate0"))          startDate0 = obj.get("startDate0").getAsString();
                    if (obj.has("endDate0"))            endDate0   = obj.get("endDate0").getAsString();
                    if (obj.has("startDate1"))          startDate1 = obj.get("startDate1").getAsString();
                    if (obj.has("endDate1"))            endDate1   = obj.get("endDate1").getAsString();
                    if (obj.has("streakWindowHours"))    streakWindowHours    = obj.get("streakWindowHours").getAsInt();
                    if (obj.has("streakMilestoneEvery")) streakMilestoneEvery = obj.get("streakMilestoneEvery").getAsInt();
                    if (obj.has("version"))             versionField.setValue(obj.get("version").getAsString());
                    if (obj.has("claimSound"))          soundField.setValue(obj.get("claimSound").getAsString());
                    if (obj.has("footerLines")) {
                        JsonArray lines = obj.getAsJsonArray("footerLines");
                        // Takes at most four lines. Footer fields beyond the array's length keep
                        // their values.
                        for (int i = 0; i < 4 && i < lines.size(); i++) footerFields[i].setValue(lines.get(i).getAsString());
                    }
                    feedbackMsg = "§aImporté !"; feedbackTime = System.currentTimeMillis();
                } catch (Exception e) {
                    // Failure shows an error but does not roll back earlier assignments.
                    feedbackMsg = "§cErreur import !"; feedbackTime = System.currentTimeMillis();
                }
                return true;
            }

            // Stats / Joueurs / Sauvegarder / Retour
            if (ih(lmx, lmy, statsL, statsT, statsR, statsB)) {
                field_22787.execute(() ->
                        field_22787.method_1507(new DailyAdminStatsScreen(this)));
                return true;
            }
            if (ih(lmx, lmy, playersL, playersT, playersR, playersB)) {
                field_22787.execute(() ->
                        field_22787.method_1507(new DailyAdminPlayerListScreen(this)));
                return true;
            }
            // Save writes everything back and returns to the parent. The Retour check below leaves
            // without saving.
            if (ih(lmx, lmy, saveL, saveT, saveR, saveB)) { applyAndSave(); return true; }
            if (ih(lmx, lmy, backL, backT, backR, backB)) {
                field_22787.execute(() ->
                        field_22787.method_1507(parent));
                return true;
            }
        }
        // Clicks that hit nothing, and all non-left clicks past the popup check, go to the
        // superclass.
        return super.method_25402(mx, my, button);
    }

    /**
     * Writes every local value into DailyRewardEditorState, sends the JSON built from the same
     * values, then returns to the parent.
     */
    private void applyAndSave() {
        DailyRewardEditorState.setFooterLines(new String[]{
                footerFields[0].value, footerFields[1].value,
                footerFields[2].value, footerFields[3].value
        });
        DailyRewardEditorState.setTab1Name(tab1Field.value);
        DailyRewardEditorState.setTab2Name(tab2Field.value);
        DailyRewardEditorState.setActiveTab(selectedActiveTab);
        DailyRewardEditorState.setStartDate0(startDate0);
        DailyRewardEditorState.setEndDate0(endDate0);
        DailyRewardEditorState.setStartDate1(startDate1);
        DailyRewardEditorState.setEndDate1(endDate1);
        DailyRewardEditorState.setStreakWindowHours(streakWindowHours);
        DailyRewardEditorState.setStreakMilestoneEvery(streakMilestoneEvery);
        DailyRewardEditorState.setVersion(versionField.value);
        DailyRewardEditorState.setClaimSound(soundField.value);
        // Sends the same JSON as Export, so a saved or exported config can be imported back key
        // for key.
        ClientPlayNetworking.send(new SaveOptionsPacket(buildOptionsJson()));
        field_22787.execute(() ->
                field_22787.method_1507(parent));
    }

    /**
     * Serializes every editable value, including all four footer lines, under the keys the
     * importer reads.
     */
    private String buildOptionsJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("tab1Name", tab1Field.value);
        obj.addProperty("tab2Name", tab2Field.value);
        obj.addProperty("activeTab", selectedActiveTab);
        obj.addProperty("startDate0", startDate0);
        obj.addProperty("endDate0",   endDate0);
        obj.addProperty("startDate1", startDate1);
        obj.addProperty("endDate1",   endDate1);
        obj.addProperty("streakWindowHours",     streakWindowHours);
        obj.addProperty("streakMilestoneEvery",  streakMilestoneEvery);
        obj.addProperty("version", versionField.value);
        obj.addProperty("claimSound", soundField.value);
        JsonArray fl = new JsonArray();
        for (ScaledTextField f : footerFields) fl.add(f.value);
        obj.add("footerLines", fl);
        return obj.toString();
    }

    /**
     * Escape first closes an open popup; only a second Escape leaves the screen without saving.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
            if (showDatePopup) { showDatePopup = false; return true; }
            field_22787.execute(() ->
                    field_22787.method_1507(parent));
            return true;
        }
        // Keys go to the text widgets only when no popup is open. The first widget that accepts
        // the key ends the handling.
        if (!showDatePopup) {
            for (ScaledTextField f : footerFields) if (f.keyPressed(keyCode)) return true;
            if (tab1Field.keyPressed(keyCode)) return true;
            if (tab2Field.keyPressed(keyCode)) return true;
            if (versionField.keyPressed(keyCode)) return true;
            if (soundField.keyPressed(keyCode)) return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char codePoint, int modifiers) {
        // Typed characters follow the same routing as keys: suppressed while the popup is open,
        // otherwise given to the first widget that accepts them.
        if (!showDatePopup) {
            for (ScaledTextField f : footerFields) if (f.charTyped(codePoint)) return true;
            if (tab1Field.charTyped(codePoint)) return true;
            if (tab2Field.charTyped(codePoint)) return true;
            if (versionField.charTyped(codePoint)) return true;
            if (soundField.charTyped(codePoint)) return true;
        }
        return super.method_25400(codePoint, modifiers);
    }

    /**
     * Overridden to always return false.
     */
    @Override public boolean method_25421() { return false; }

    // ── Utilitaires ───────────────────────────────────────────
    private void sep(class_332 ctx, int y) { ctx.method_25294(10, y, LOG_W-10, y+1, 0xFF2A2A36); }
    /**
     * Draws a button as a hover-colored 1-unit outline around a fill, with text centered
     * horizontally 5 units below the top. drawBtnGreen is the same with a green scheme.
     */
    private void drawBtn(class_332 ctx, int l, int t, int r, int b, boolean hov, String text, int textColor) {
        ctx.method_25294(l-1,t-1,r+1,b+1, hov?0xFF7FA8FF:0xFF3A4052);
        ctx.method_25294(l,t,r,b, hov?0xFF303850:0xFF262B38);
        ctx.method_27534(field_22793, class_2561.method_43470(text), (l+r)/2, t+5, textColor);
    }
    private void drawBtnGreen(class_332 ctx, int l, int t, int r, int b, boolean hov, String text) {
        ctx.method_25294(l-1,t-1,r+1,b+1, hov?0xFF88CCAA:0xFF224422);
        ctx.method_25294(l,t,r,b, hov?0xFF336633:0xFF1A2A1A);
        ctx.method_27534(field_22793, class_2561.method_43470(text), (l+r)/2, t+5, 0xFF44CC44);
    }
    /**
     * Inclusive bounds test: points on the right and bottom edges also count as inside.
     */
    private boolean ih(int mx, int my, int x1, int y1, int x2, int y2) { return mx>=x1&&mx<=x2&&my>=y1&&my<=y2; }
    /**
     * Draws four strips of thickness t inside the rectangle x1..x2, y1..y2, so the border never
     * extends past those bounds.
     */
    private void drawBorder(class_332 ctx, int x1, int y1, int x2, int y2, int t, int c) {
        ctx.method_25294(x1,y1,x2,y1+t,c); ctx.method_25294(x1,y2-t,x2,y2,c);
        ctx.method_25294(x1,y1,x1+t,y2,c); ctx.method_25294(x2-t,y1,x2,y2,c);
    }
}
