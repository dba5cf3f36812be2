/*
 * A client-side screen that shows a calendar of up to 35 reward days for two tabs, reading reward
 * setup from DailyRewardEditorState and player progress from PlayerState. The constructor and
 * every tab switch rebuild the list of configured days and a per-day cache of first-item stacks.
 * The layout override scales a fixed 500 by 560 logical canvas to fit the window and places the
 * buttons from right to left. Rendering draws everything in logical units under a pushed scale
 * transform, maps the mouse into the same space, and lets renderCard record the hovered day and
 * tooltip, which is drawn after the transform is popped. Clicks use the same mapping to switch
 * tabs, send a claim packet when the claim conditions hold, open other screens, or send an admin
 * request.
 */
package com.dorvitra.client;

import com.dorvitra.network.DailyClaimPacket;
import com.dorvitra.network.OpenAdminRequestPacket;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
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
public class DailyRewardScreen extends class_437 {

    /**
     * Days are 1-based and index cachedStacks directly, so slot 0 stays unused. COLUMNS times ROWS
     * also equals 35, so every day fits the grid.
     */
    private static final int TOTAL_DAYS  = 35;
    private static final int COLUMNS     = 7;
    private static final int ROWS        = 5;

    // Taille LOGIQUE du GUI (avant mise à l'échelle)
    private static final int LOG_W = 500;
    private static final int LOG_H = 560;

    // Taille physique en pixels à l'écran souhaitée
    private static final int TARGET_PIXELS = 1000;

    /**
     * Start and end dates from the editor state must match this day/month/year hour:minute
     * pattern. Any other text makes parse throw, and each caller then falls back: the tab counts
     * as active and the timer texts come out empty.
     */
    private static final DateTimeFormatter DATE_FMT =
            DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    /**
     * ARGB colours with full alpha, used by every draw call below.
     */
    private static final int COL_BG          = 0xFF3A3B3F;
    private static final int COL_HEADER      = 0xFF2FA8C8;
    private static final int COL_CARD        = 0xFF4A4B52;
    private static final int COL_CARD_HOVER  = 0xFF5A5B64;
    private static final int COL_BORDER_GOLD = 0xFFB8922A;
    private static final int COL_TEXT        = 0xFFFFFFFF;
    private static final int COL_TEXT_DIM    = 0xFFAAAAAA;
    private static final int COL_GOLD        = 0xFFFFCC44;
    private static final int COL_ORANGE      = 0xFFFF9944;

    /**
     * Multiplies logical units into screen units. It is set in the layout override and read by
     * render, by click mapping and by tooltip placement, so those must not run before layout.
     */
    private float renderScale;
    private int winX, winY;

    /**
     * All layout values below are in logical units, relative to the window's top-left corner, and
     * are only set in the layout override.
     */
    private int gridX, gridY;
    private int cardW, cardH;
    private int gap, padding, headerH, tabH, footerH;
    private int btnY, btnH;
    private int closeX,   closeW;
    private int optionsX, optionsW;
    private int claimX,   claimW;
    private int histX,    histW;
    private int hourlyX,  hourlyW;
    private int adminX,   adminW;

    private final boolean isAdmin;
    /**
     * Either 0 or 1. It selects both the editor-state tab and the PlayerState tab for every
     * lookup.
     */
    private int displayTab = 0;

    /**
     * Configured day numbers of displayTab in ascending order. The grid places cards by position
     * in this list, not by day number, so unconfigured days leave no gaps.
     */
    private List<Integer> visibleDays = new ArrayList<>();
    /**
     * -1 means no card is hovered. Render resets it each frame, and renderCard sets it again.
     */
    private int hoveredDay = -1;
    private List<class_2561> tooltipLines = new ArrayList<>();
    private int tooltipX, tooltipY;

    // Cache des ItemStacks par onglet et par jour
    private final class_1799[][] cachedStacks = new class_1799[2][TOTAL_DAYS + 1];

    /**
     * The cached days and stacks must exist before the first render, because render reads them
     * without checking.
     */
    public DailyRewardScreen(boolean isAdmin) {
        super(class_2561.method_43470("Récompenses journalières"));
        this.isAdmin    = isAdmin;
        this.displayTab = 0;
        buildVisibleDays();
        buildCache();
    }

    /**
     * Must run after every change to displayTab, otherwise the grid keeps showing the other tab's
     * days.
     */
    private void buildVisibleDays() {
        visibleDays.clear();
        for (int d = 1; d <= TOTAL_DAYS; d++) {
            if (DailyRewardEditorState.getDay(displayTab, d).isConfigured())
                visibleDays.add(d);
        }
    }

    /**
     * Only the first item of each day is turned into a stack, at that entry's count. Days without
     * items, and ids that fail to resolve, get field_8037 instead.
     */
    private void buildCache() {
        for (int tab = 0; tab < 2; tab++) {
            for (int d = 1; d <= TOTAL_DAYS; d++) {
                DailyRewardEditorState.DayState state = DailyRewardEditorState.getDay(tab, d);
                if (state.getItems().isEmpty()) {
                    cachedStacks[tab][d] = class_1799.field_8037;
                } else {
                    DailyRewardEditorState.ItemEntry e = state.getItems().get(0);
                    // Catches any failure from building the identifier or looking it up, so one
                    // malformed id cannot stop the screen from being built.
                    try {
                        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(e.itemId()));
                        // A registry miss or the field_8162 result is treated the same as an empty
                        // day.
                        cachedStacks[tab][d] = (item == null || item == class_1802.field_8162)
                                ? class_1799.field_8037
                                : new class_1799(item, e.count());
                    } catch (Exception ex) {
                        cachedStacks[tab][d] = class_1799.field_8037;
                    }
                }
            }
        }
    }

    /**
     * A tab counts as active when either date is blank, when either date fails to parse, or when
     * now lies between start and end with both ends included.
     */
    private boolean isTabActive(int tab) {
        String sd = tab == 0 ? DailyRewardEditorState.getStartDate0() : DailyRewardEditorState.getStartDate1();
        String ed = tab == 0 ? DailyRewardEditorState.getEndDate0()   : DailyRewardEditorState.getEndDate1();
        if (sd.isBlank() || ed.isBlank()) return true;
        try {
            LocalDateTime now   = LocalDateTime.now();
            LocalDateTime start = LocalDateTime.parse(sd, DATE_FMT);
            LocalDateTime end   = LocalDateTime.parse(ed, DATE_FMT);
            return !now.isBefore(start) && !now.isAfter(end);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Returns an empty string when there is no end date, when the end has passed, or when parsing
     * fails. Hours and minutes are remainders, so 2 days 5 h 30 min left gives DAYS 2, HOURS 53 %
     * 24 = 5 and MINUTES 3210 % 60 = 30, which shows as "2j 5h 30m".
     */
    private String getEndTimer(int tab) {
        String ed = tab == 0 ? DailyRewardEditorState.getEndDate0() : DailyRewardEditorState.getEndDate1();
        if (ed.isBlank()) return "";
        try {
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime end = LocalDateTime.parse(ed, DATE_FMT);
            if (now.isAfter(end)) return "";
            long days  = ChronoUnit.DAYS.between(now, end);
            long hours = ChronoUnit.HOURS.between(now, end) % 24;
            long mins  = ChronoUnit.MINUTES.between(now, end) % 60;
            if (days > 0) return "§7Se termine dans §f" + days + "j " + hours + "h " + mins + "m";
            if (hours > 0) return "§7Se termine dans §f" + hours + "h " + mins + "m";
            // Under one hour left, the text switches to a different leading formatting code.
            return "§cSe termine dans §f" + mins + "m";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only returns text while the start date is still ahead. The two lines are joined by a
     * newline, which render splits apart again. Tab 0 is labelled with getTab1Name.
     */
    private String getNextEventInfo(int tab) {
        String sd = tab == 0 ? DailyRewardEditorState.getStartDate0() : DailyRewardEditorState.getStartDate1();
        if (sd.isBlank()) return "";
        try {
            LocalDateTime now   = LocalDateTime.now();
            LocalDateTime start = LocalDateTime.parse(sd, DATE_FMT);
            if (!now.isBefore(start)) return "";
            long days  = ChronoUnit.DAYS.between(now, start);
            long hours = ChronoUnit.HOURS.between(now, start) % 24;
            String name = tab == 0
                    ? DailyRewardEditorState.getTab1Name()
                    : DailyRewardEditorState.getTab2Name();
            return "§7Prochain event : §6" + name + "\n§7Dans §f" + days + "j " + hours + "h";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Computes the scale and all logical layout values. renderScale is first sized so the 500-unit
     * width covers TARGET_PIXELS real pixels: with a GUI scale of 2 that gives 1000 / 2 / 500 =
     * 1.0. It is then capped so the window fits in 85% of the screen width and height.
     */
    @Override
    protected void method_25426() {
        double guiScale = this.field_22787.method_22683().method_4495();
        renderScale = (float)(TARGET_PIXELS / guiScale) / LOG_W;
        renderScale = Math.min(renderScale, Math.min(
                (this.field_22789 * 0.85f) / LOG_W,
                (this.field_22790 * 0.85f) / LOG_H));
        // Centres the scaled window on the screen.
        winX = (this.field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (this.field_22790 - (int)(LOG_H * renderScale)) / 2;

        headerH  = 34;
        tabH     = 22;
        footerH  = 120;
        padding  = 10;
        gap      = 4;

        // gridW = 480 and gridH = 560 - 34 - 22 - 20 - 120 = 364. Integer division then gives
        // cardW = (480 - 24) / 7 = 65 and cardH = (364 - 16) / 5 = 69.
        int gridW = LOG_W - padding * 2;
        int gridH = LOG_H - headerH - tabH - padding * 2 - footerH;
        cardW     = (gridW - gap * (COLUMNS - 1)) / COLUMNS;
        cardH     = (gridH - gap * (ROWS    - 1)) / ROWS;
        gridX     = padding;
        gridY     = headerH + tabH + padding;

        btnH   = 14;
        // Buttons span logical rows 540 to 554, inside the 120-unit footer.
        btnY   = LOG_H - 20;

        // De droite à gauche : fermer, options, réclamer,
        // puis historique, puis horaire, puis admin
        closeW   = 50;
        // Working leftwards: close at 440, options at 386, claim at 322, history at 260, hourly at
        // 198 and admin at 144. The admin slot is computed even for non-admin players, so the
        // other positions do not depend on isAdmin.
        closeX   = LOG_W - padding - closeW;

        optionsW = 50;
        optionsX = closeX - gap - optionsW;

        claimW   = 60;
        claimX   = optionsX - gap - claimW;

        histW    = 58;
        histX    = claimX - gap - histW;

        hourlyW  = 58;
        hourlyX  = histX - gap - hourlyW;

        adminW   = 50;
        adminX   = hourlyX - gap - adminW;
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {}

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // The inverse of the translate and scale applied below, so hover tests compare logical
        // mouse coordinates with logical rectangles.
        int lmx = (int)((mouseX - winX) / renderScale);
        int lmy = (int)((mouseY - winY) / renderScale);
        hoveredDay = -1;
        tooltipLines.clear();

        boolean tabActive = isTabActive(displayTab);
        String  endTimer  = getEndTimer(displayTab);

        // Push, translate to the window origin, then scale. Everything until the matching pop is
        // drawn in logical units.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(winX, winY, 0.0F);
        graphics.method_51448().method_22905(renderScale, renderScale, 1.0F);

        // A translucent shadow offset by 2 units, drawn before the opaque body so only its right
        // and bottom edges show.
        graphics.method_25294(2, 2, LOG_W + 2, LOG_H + 2, 0x66000000);
        graphics.method_25294(0, 0, LOG_W, LOG_H, COL_BG);
        drawBorder(graphics, 0, 0, LOG_W, LOG_H, 1, 0xFF222226);

        graphics.method_25294(0, 0, LOG_W, headerH, COL_HEADER);
        graphics.method_25294(0, 0, LOG_W, 1, 0xFF4ABEDD);
        graphics.method_51439(field_22793, class_2561.method_43470("Récompenses journalières"),
                12, headerH / 2 - 4, COL_TEXT, false);

        // The streak is only shown above 1. The expiry line splits the remaining milliseconds into
        // whole hours and leftover minutes.
        int streak = PlayerState.getStreak();
        if (streak > 1) {
            String sText = "\uD83D\uDD25 " + streak + " jours";
            graphics.method_51439(field_22793, class_2561.method_43470(sText),
                    LOG_W / 2 - field_22793.method_1727(sText) / 2, headerH / 2 - 4, 0xFFDD2222, false);
            if (PlayerState.isStreakAlive()) {
                long ms = PlayerState.millisUntilStreakLost();
                long h  = ms / 3600000;
                long m  = (ms % 3600000) / 60000;
                String hText = "expire dans " + h + "h" + m + "m";
                graphics.method_51439(field_22793, class_2561.method_43470("§8" + hText),
                        LOG_W / 2 - field_22793.method_1727(hText) / 2, headerH / 2 + 5, 0xFF882222, false);
            }
        }
        graphics.method_51439(field_22793, class_2561.method_43470("✦"), LOG_W - 12, headerH / 2 - 4, 0xFFDD3333, false);

        // ── Onglets ───────────────────────────────────────────────────────────
        int tY = headerH;
        int tW = LOG_W / 2;
        // The second tab is only drawn, and only clickable, when tab 1 has at least one configured
        // day.
        boolean hasTab2 = DailyRewardEditorState.hasConfiguredDays(1);

        // A tab is flagged claimable only when PlayerState allows a claim, the current day is
        // still within 35, and the tab's date window is open. The flag adds the star prefix and
        // the yellow label.
        boolean tab1Claimable = PlayerState.canClaimForTab(0) && PlayerState.getCurrentDayForTab(0) <= TOTAL_DAYS && isTabActive(0);
        boolean tab2Claimable = PlayerState.canClaimForTab(1) && PlayerState.getCurrentDayForTab(1) <= TOTAL_DAYS && isTabActive(1);

        String tab1 = (tab1Claimable ? "⭐ " : "") + DailyRewardEditorState.getTab1Name();
        String tab2 = (tab2Claimable ? "⭐ " : "") + DailyRewardEditorState.getTab2Name();

        // The selected tab uses the body colour so it blends into the area below it. Unselected
        // tabs get a darker fill and a hover highlight.
        graphics.method_25294(0, tY, tW, tY + tabH,
                displayTab == 0 ? COL_BG : 0xFF2E2F33);
        drawCenteredString(graphics, tab1, tW / 2, tY + tabH / 2 - 4,
                displayTab == 0 ? COL_TEXT : (tab1Claimable ? 0xFFFFDD44 : 0xFF888888));
        if (displayTab == 0) graphics.method_25294(10, tY + tabH - 2, tW - 10, tY + tabH, 0xFFFFFFFF);
        if (isInside(lmx, lmy, 0, tY, tW, tY + tabH) && displayTab != 0)
            graphics.method_25294(0, tY, tW, tY + tabH, 0x11FFFFFF);

        if (hasTab2) {
            graphics.method_25294(tW, tY, LOG_W, tY + tabH,
                    displayTab == 1 ? COL_BG : 0xFF2E2F33);
            drawCenteredString(graphics, tab2, tW + tW / 2, tY + tabH / 2 - 4,
                    displayTab == 1 ? COL_TEXT : (tab2Claimable ? 0xFFFFDD44 : 0xFF888888));
            if (displayTab == 1) graphics.method_25294(tW + 10, tY + tabH - 2, LOG_W - 10, tY + tabH, 0xFFFFFFFF);
            if (isInside(lmx, lmy, tW, tY, LOG_W, tY + tabH) && displayTab != 1)
                graphics.method_25294(tW, tY, LOG_W, tY + tabH, 0x11FFFFFF);
        }
        graphics.method_25294(0, tY + tabH - 1, LOG_W, tY + tabH, 0xFF222226);

        // ── Grille / écran inactif ─────────────────────────────────────────────
        int gridAreaH = LOG_H - headerH - tabH - padding * 2 - footerH;
        int gridAreaY = headerH + tabH + padding;

        // An inactive tab replaces the grid with a panel that shows either the countdown to the
        // next start or a placeholder.
        if (!tabActive) {
            // Fond gris pour la zone inactive
            graphics.method_25294(padding, gridAreaY, LOG_W - padding, gridAreaY + gridAreaH, 0xFF1E1F24);
            drawBorder(graphics, padding, gridAreaY, LOG_W - padding, gridAreaY + gridAreaH, 1, 0xFF2A2A36);
            // Prochain event
            String nextInfo = getNextEventInfo(displayTab);
            if (!nextInfo.isBlank()) {
                String[] parts = nextInfo.split("\n");
                // Centres the block of lines using 12 units per line, while the lines themselves
                // are spaced 14 apart.
                int y = gridAreaY + gridAreaH / 2 - (parts.length * 12) / 2;
                for (String part : parts) {
                    drawCenteredString(graphics, part, LOG_W / 2, y, COL_TEXT_DIM);
                    y += 14;
                }
            } else {
                drawCenteredString(graphics, "§7Aucune récompense disponible", LOG_W / 2, gridAreaY + gridAreaH / 2 - 6, 0xFF666666);
                drawCenteredString(graphics, "§8pour le moment", LOG_W / 2, gridAreaY + gridAreaH / 2 + 8, 0xFF444455);
            }
        } else {
            if (visibleDays.isEmpty()) {
                drawCenteredString(graphics, "Aucune récompense configurée",
                        LOG_W / 2, gridAreaY + gridAreaH / 2, 0xFF888888);
            } else {
                // Index i is placed at column i % 7 and row i / 7, so the tenth visible day (i =
                // 9) lands at column 2, row 1. At most 35 days exist, so the 7 by 5 grid always
                // has room.
                for (int i = 0; i < visibleDays.size(); i++) {
                    int col = i % COLUMNS;
                    int row = i / COLUMNS;
                    renderCard(graphics,
                            gridX + col * (cardW + gap),
                            gridY + row * (cardH + gap),
                            visibleDays.get(i), lmx, lmy);
                }
            }
        }

        // ── Footer ────────────────────────────────────────────────────────────
        int fy = LOG_H - footerH;
        graphics.method_25294(0, fy, LOG_W, LOG_H, 0xFF303136);
        graphics.method_25294(0, fy, LOG_W, fy + 1, 0xFF222226);

        // At most four footer lines are drawn, coloured by their position in the array.
        String[] lines = DailyRewardEditorState.getFooterLines();
        int[] colors   = { COL_TEXT, COL_TEXT, COL_ORANGE, COL_TEXT_DIM };
        for (int i = 0; i < lines.length && i < colors.length; i++)
            graphics.method_51439(field_22793, class_2561.method_43470(lines[i]), padding, fy + 4 + i * 10, colors[i], false);

        String sd1 = displayTab == 0 ? DailyRewardEditorState.getStartDate0() : DailyRewardEditorState.getStartDate1();
        String ed1 = displayTab == 0 ? DailyRewardEditorState.getEndDate0()   : DailyRewardEditorState.getEndDate1();
        String tName = displayTab == 0 ? DailyRewardEditorState.getTab1Name() : DailyRewardEditorState.getTab2Name();
        // The start and end lines are placed below the footer lines, 10 units apart.
        int dy = fy + 4 + lines.length * 10 + 4;
        if (!sd1.isBlank())
            graphics.method_51439(field_22793, class_2561.method_43470("§8[" + tName + "] §7Début §f" + sd1),
                    padding, dy, 0xFF888888, false);
        if (!ed1.isBlank())
            graphics.method_51439(field_22793, class_2561.method_43470("§8[" + tName + "] §7Fin    §f" + ed1),
                    padding, dy + 10, 0xFF888888, false);

        // The end timer sits at the left and the claim countdown in the centre, both on the row
        // just above the buttons.
        if (tabActive && !endTimer.isBlank())
            graphics.method_51439(field_22793, class_2561.method_43470(endTimer), padding, btnY - 14, 0xFF888888, false);

        // Shown when a claim is not yet allowed but days remain. For example, ms = 3,723,000 gives
        // 1h 2m 3s.
        if (tabActive && !PlayerState.canClaimForTab(displayTab) && PlayerState.getCurrentDayForTab(displayTab) <= TOTAL_DAYS) {
            long ms = PlayerState.millisUntilNextClaimForTab(displayTab);
            long h  = ms / 3600000;
            long m  = (ms % 3600000) / 60000;
            long s  = (ms % 60000)   / 1000;
            drawCenteredString(graphics, "[" + tName + "] " + h + "h " + m + "m " + s + "s",
                    LOG_W / 2, btnY - 14, 0xFFFFDD44);
        }

        String ver = "§8v" + DailyRewardEditorState.getVersion();
        graphics.method_51439(field_22793, class_2561.method_43470(ver), 4, btnY + btnH / 2 - 4, 0xFF444455, false);

        // The same three conditions the click handler checks before sending a claim. Here they
        // only pick the button colour.
        boolean canClaim  = tabActive && PlayerState.canClaimForTab(displayTab)
                && PlayerState.getCurrentDayForTab(displayTab) <= TOTAL_DAYS;

        // Aligné sur la même ligne que le reste
        if (isAdmin) drawButton(graphics, adminX,   btnY, adminW,   btnH, isInside(lmx, lmy, adminX,   btnY, adminX + adminW,   btnY + btnH), "Admin",      COL_GOLD);
        drawButton(graphics, hourlyX,  btnY, hourlyW,  btnH, isInside(lmx, lmy, hourlyX,  btnY, hourlyX + hourlyW,   btnY + btnH), "⏰ Horaire",0xFF44CCFF);
        drawButton(graphics, histX,    btnY, histW,    btnH, isInside(lmx, lmy, histX,    btnY, histX + histW,         btnY + btnH), "Historique", 0xFFAA88FF);
        drawButton(graphics, claimX,   btnY, claimW,   btnH, isInside(lmx, lmy, claimX,   btnY, claimX + claimW,       btnY + btnH), "Réclamer",   canClaim ? 0xFF44CC44 : 0xFF888888);
        drawButton(graphics, optionsX, btnY, optionsW, btnH, isInside(lmx, lmy, optionsX, btnY, optionsX + optionsW,   btnY + btnH), "Options",    0xFF88CCFF);
        drawButton(graphics, closeX,   btnY, closeW,   btnH, isInside(lmx, lmy, closeX,   btnY, closeX + closeW,       btnY + btnH), "Fermer",     0xFFFFFFFF);

        // Pops the transform. Drawing after this point is in screen coordinates.
        graphics.method_51448().method_22909();

        // The tooltip is drawn last so it sits above the grid, and renderCard has already
        // converted its position to screen units.
        if (hoveredDay > 0 && !tooltipLines.isEmpty())
            graphics.method_51434(field_22793, tooltipLines, tooltipX, tooltipY);

        // The superclass render runs after the custom drawing.
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    /**
     * Draws one card at logical position (cx, cy). A day is current when it equals PlayerState's
     * current day, and future when it is later and not claimed. When the card is hovered, this
     * method also records the day and builds the tooltip for render.
     */
    private void renderCard(class_332 graphics, int cx, int cy, int day, int lmx, int lmy) {
        DailyRewardEditorState.DayState state = DailyRewardEditorState.getDay(displayTab, day);
        boolean claimed = PlayerState.isClaimedForTab(displayTab, day);
        boolean current = day == PlayerState.getCurrentDayForTab(displayTab);
        boolean future  = day > PlayerState.getCurrentDayForTab(displayTab) && !claimed;
        boolean hovered = isInside(lmx, lmy, cx, cy, cx + cardW, cy + cardH);

        graphics.method_25294(cx, cy, cx + cardW, cy + cardH,
                claimed ? COL_BG : (hovered ? COL_CARD_HOVER : COL_CARD));

        // A pulsing outline for an unclaimed current day. t swings between 0 and 1 with a period
        // of about 2.5 s, blending red from 0xAA to 0xFF and green from 0x55 to 0xCC while blue
        // stays at 0x22.
        if (current && !claimed) {
            double t   = (Math.sin(System.currentTimeMillis() / 400.0) + 1) / 2.0;
            int red    = (int)(t * 0xFF + (1-t) * 0xAA);
            int green  = (int)(t * 0xCC + (1-t) * 0x55);
            int color  = 0xFF000000 | (red << 16) | (green << 8) | 0x22;
            drawBorder(graphics, cx-1, cy-1, cx+cardW+1, cy+cardH+1, 2, color);
        }

        // The border colour is chosen by priority: current first, then claimed, then hovered, then
        // the default gold.
        int border = current ? 0xFFFFDD55 : (claimed ? 0xFF666655 : (hovered ? 0xFFDDAA44 : COL_BORDER_GOLD));
        drawBorder(graphics, cx, cy, cx + cardW, cy + cardH, 1, border);

        graphics.method_51439(field_22793, class_2561.method_43470(String.valueOf(day)), cx + 3, cy + 3,
                claimed ? 0xFF888877 : (future ? 0xFF666666 : 0xFFDDDDCC), false);

        // Drapeau spécial (coin supérieur droit)
        if (state.isSpecial()) drawFlagTR(graphics, cx, cy, Math.max(4, cardW / 5), 0xFFAA1111);

        // With 65 by 69 cards, iSize = (int)(65 * 0.55) = 35. The icon box then starts 15 units in
        // and 19 units down.
        int iSize = (int)(Math.min(cardW, cardH) * 0.55);
        int iX    = cx + (cardW - iSize) / 2;
        int iY    = cy + (cardH - iSize) / 2 + 2;

        graphics.method_25294(iX, iY, iX + iSize, iY + iSize, 0xFF252528);
        drawBorder(graphics, iX, iY, iX + iSize, iY + iSize, 1, 0xFF555560);

        // Claimed days show a darkened box with a check mark instead of the item.
        if (claimed) {
            graphics.method_25294(iX, iY, iX + iSize, iY + iSize, 0x88000000);
            drawCenteredString(graphics, "✔", cx + cardW / 2, iY + iSize / 2 - 4, 0xFF55DD55);
        } else {
            // Récupère l'ItemStack depuis le cache
            class_1799 stack = cachedStacks[displayTab][day];
            // The item is drawn centred, with offsets of 8 for a 16-pixel item. A null or blank
            // cached stack falls back to the rarity placeholder.
            if (stack != null && !stack.method_7960()) {
                graphics.method_51427(stack, iX + iSize / 2 - 8, iY + iSize / 2 - 8);
            } else {
                drawFakeIcon(graphics, iX + 1, iY + 1, iSize - 2, getRarity(day));
            }
        }

        // Dims the whole card for future days. It is drawn after the icon so the icon is dimmed
        // too.
        if (future) graphics.method_25294(cx, cy, cx + cardW, cy + cardH, 0x66000000);

        // The number of item entries configured for the day, not the stack count of any one item.
        int count = state.getItems().size();
        if (count > 0) {
            String s = String.valueOf(count);
            graphics.method_51439(field_22793, class_2561.method_43470(s),
                    cx + cardW - field_22793.method_1727(s) - 3, cy + cardH - 10,
                    future ? 0xFF666666 : COL_GOLD, false);
        }

        // Cards are separated by the gap, so at most one card matches and the tooltip holds that
        // card's lines only.
        if (hovered) {
            if (!claimed) graphics.method_25294(cx, cy, cx + cardW, cy + cardH, 0x18FFFFFF);
            hoveredDay = day;
            tooltipLines.clear();
            tooltipLines.add(class_2561.method_43470("§6Jour " + day
                    + (state.isSpecial() ? " §d★ Spécial" : "")
                    + (future ? " §8(à venir)" : "")));
            if (claimed) tooltipLines.add(class_2561.method_43470("§a✔ Déjà réclamé"));
            if (future)  tooltipLines.add(class_2561.method_43470("§8Aperçu"));
            if (state.getItems().isEmpty()) {
                tooltipLines.add(class_2561.method_43470("§7Aucune récompense"));
            } else {
                for (DailyRewardEditorState.ItemEntry e : state.getItems())
                    tooltipLines.add(class_2561.method_43470("§f" + e.itemId().replace("minecraft:", "")
                            + " §7x" + e.count()));
            }
            // Anchors the tooltip at the card's top-right corner, converted from logical to screen
            // coordinates.
            tooltipX = winX + (int)((cx + cardW) * renderScale);
            tooltipY = winY + (int)(cy * renderScale);
        }
    }

    /**
     * Placeholder when no stack is available: a two-tone box with a lighter top and left edge, a
     * border in the rarity colour, and a symbol for the rarity level.
     */
    private void drawFakeIcon(class_332 graphics, int x, int y, int size, int rarity) {
        graphics.method_25294(x, y, x + size, y + size / 2, 0xFF2A2A3A);
        graphics.method_25294(x, y + size / 2, x + size, y + size, 0xFF1A1A28);
        graphics.method_25294(x, y, x + size, y + 1, 0xFF44445A);
        graphics.method_25294(x, y, x + 1, y + size, 0xFF44445A);
        int border = rarityColor(rarity);
        drawBorder(graphics, x - 1, y - 1, x + size + 1, y + size + 1, 1, border);
        String symbol = switch (rarity) {
            case 5 -> "★";
            case 4 -> "◆";
            case 3 -> "●";
            case 2 -> "▲";
            default -> "·";
        };
        int sc = switch (rarity) {
            case 5 -> 0xFFFFDD44;
            case 4 -> 0xFFCC88FF;
            case 3 -> 0xFF66AAFF;
            case 2 -> 0xFF88CC55;
            default -> 0xFF888888;
        };
        drawCenteredString(graphics, symbol, x + size / 2, y + size / 2 - 4, sc);
    }

    /**
     * The checks run in order, so day 21, a multiple of both 7 and 3, gets 3. Day 14 gets 4 before
     * the multiple-of-7 rule can apply, and day 28 gets 5.
     */
    private int getRarity(int day) {
        if (day == 28) return 5;
        if (day == 14) return 4;
        if (day % 7 == 0) return 3;
        if (day % 3 == 0) return 2;
        return 1;
    }

    private int rarityColor(int rarity) {
        return switch (rarity) {
            case 5 -> 0xFFCC2200;
            case 4 -> 0xFFAA44CC;
            case 3 -> 0xFF2266CC;
            case 2 -> 0xFF22AA55;
            default -> 0xFF666666;
        };
    }

    private void drawButton(class_332 graphics, int x, int y, int w, int h, boolean hov, String label, int color) {
        // The outer fill, one pixel larger on each side, shows as the button's border.
        graphics.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, hov ? 0xFF7FA8FF : 0xFF3A4052);
        graphics.method_25294(x, y, x + w, y + h, hov ? 0xFF303850 : 0xFF262B38);
        drawCenteredString(graphics, label, x + w / 2, y + h / 2 - 4, color);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int mx = (int)((mouseX - winX) / renderScale);
        int my = (int)((mouseY - winY) / renderScale);

        if (button == 0) {
            int tY = headerH;
            int tW = LOG_W / 2;

            // Switching tabs rebuilds the visible days and the cache, so the grid and icons follow
            // the new tab.
            if (isInside(mx, my, 0, tY, tW, tY + tabH) && displayTab != 0) {
                displayTab = 0; buildVisibleDays(); buildCache(); return true;
            }
            if (DailyRewardEditorState.hasConfiguredDays(1)
                    && isInside(mx, my, tW, tY, LOG_W, tY + tabH) && displayTab != 1) {
                displayTab = 1; buildVisibleDays(); buildCache(); return true;
            }

            // The claim is only sent when the tab is active, a claim is allowed and the day is at
            // most 35. The packet carries just the tab index.
            if (isInside(mx, my, claimX, btnY, claimX + claimW, btnY + btnH)) {
                if (isTabActive(displayTab)
                        && PlayerState.canClaimForTab(displayTab)
                        && PlayerState.getCurrentDayForTab(displayTab) <= TOTAL_DAYS)
                    ClientPlayNetworking.send(new DailyClaimPacket(displayTab));
                return true;
            }
            if (isInside(mx, my, histX, btnY, histX + histW, btnY + btnH)) {
                // The history and options screens receive this screen as a constructor argument,
                // while the hourly screen receives only isAdmin. Each switch is queued through
                // execute rather than made inside the click.
                field_22787.execute(() ->
                        field_22787.method_1507(new DailyRewardHistoryScreen(this)));
                return true;
            }
            if (isInside(mx, my, optionsX, btnY, optionsX + optionsW, btnY + btnH)) {
                field_22787.execute(() ->
                        field_22787.method_1507(new DailyRewardPlayerOptionsScreen(this)));
                return true;
            }
            if (isInside(mx, my, closeX, btnY, closeX + closeW, btnY + btnH)) {
                method_25419(); return true;
            }
            if (isInside(mx, my, hourlyX, btnY, hourlyX + hourlyW, btnY + btnH)) {
                field_22787.execute(() ->
                        field_22787.method_1507(new DailyRewardXHourScreen(isAdmin)));
                return true;
            }
            // Non-admin players skip this rectangle entirely, so a click there falls through to
            // the superclass.
            if (isAdmin && isInside(mx, my, adminX, btnY, adminX + adminW, btnY + btnH)) {
                ClientPlayNetworking.send(new OpenAdminRequestPacket());
                return true;
            }
        }
        // Clicks outside every area, and any button other than the primary one, fall through to
        // the superclass.
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Both edges are inclusive, so the shared edge at x = 250 belongs to both tab rectangles. A
     * click there goes to whichever tab is not currently shown.
     */
    private boolean isInside(int mx, int my, int x1, int y1, int x2, int y2) {
        return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
    }

    /**
     * Four strips of thickness t, all inside the rectangle, so the outer size stays x1..x2 by
     * y1..y2.
     */
    private void drawBorder(class_332 g, int x1, int y1, int x2, int y2, int t, int c) {
        g.method_25294(x1, y1, x2, y1 + t, c);
        g.method_25294(x1, y2 - t, x2, y2, c);
        g.method_25294(x1, y1, x1 + t, y2, c);
        g.method_25294(x2 - t, y1, x2, y2, c);
    }

    /**
     * Row i covers the last size - i units of the card's top edge, so the rows shrink into a
     * right-angled triangle in the top-right corner.
     */
    private void drawFlagTR(class_332 g, int cx, int cy, int size, int color) {
        for (int i = 0; i < size; i++)
            g.method_25294(cx + cardW - (size - i), cy + i, cx + cardW, cy + i + 1, color);
    }

    /**
     * Centres by subtracting half the text width, so odd widths lean one unit to the left.
     */
    private void drawCenteredString(class_332 g, String s, int cx, int y, int color) {
        g.method_51439(field_22793, class_2561.method_43470(s), cx - field_22793.method_1727(s) / 2, y, color, false);
    }

    @Override public boolean method_25421() { return false; }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 closes the screen and consumes the key. All other keys go to the
        // superclass.
        if (keyCode == 256) { method_25419(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
