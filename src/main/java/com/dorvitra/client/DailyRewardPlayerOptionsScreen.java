/*
 * Shows a client-side options panel where the player turns the reward-availability notice on or
 * off and picks one of two notice styles. The constructor copies both flags from PlayerState into
 * working fields. method_25426 then computes a scale, a centred origin and each widget rectangle
 * in a fixed 380×220 logical space. Rendering and click handling map the mouse into that space
 * with the same winX, winY and renderScale, so hit areas match what is drawn. Edits stay local
 * until Save writes them to PlayerState and sends a SavePlayerOptionsPacket; Back and Escape
 * return to parent without writing anything.
 */
package com.dorvitra.client;

import com.dorvitra.network.SavePlayerOptionsPacket;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class DailyRewardPlayerOptionsScreen extends class_437 {

    // ── LOGICAL (UI) SIZE & TARGET PHYSICAL SIZE ───────────────────────────────
    // The menu is designed in logical pixels, then scaled so its physical size is stable across resolutions.
    private static final int   LOG_W        = 380;
    private static final int   LOG_H        = 220;
    private static final int   TARGET_PIXELS = 700; // desired menu width in *physical* pixels

    /**
     * Screen reopened by Save, Back and Escape; it is set once here and never replaced.
     */
    private final class_437 parent;

    // Current render scale
    private float renderScale;

    // Window origin in screen coordinates (matrix translation)
    private int   winX, winY;

    // Current state (loaded from PlayerState on open)
    private boolean showPopup;
    /**
     * Both flags are working copies changed by clicks; they reach PlayerState only through the
     * Save button, so leaving any other way drops the edits.
     */
    private boolean useMenuPopup;

    // Widget bounds (logical pixels)
    private int tog1X, tog1Y, tog1W, tog1H;
    private int optAX, optAY, optAW, optAH;
    private int optBX, optBY, optBW, optBH;

    /**
     * Buttons are stored as left/top/right/bottom edges, which go straight to isHovered and the
     * draw helpers.
     */
    private int saveL, saveT, saveR, saveB;
    private int backL, backT, backR, backB;

    public DailyRewardPlayerOptionsScreen(class_437 parent) {
        super(class_2561.method_43470("Options"));
        this.parent = parent;
        // The flags are read here and not in method_25426, so a later re-layout keeps the player's
        // unsaved choices.
        showPopup    = PlayerState.isShowPopup();
        useMenuPopup = PlayerState.isUseMenuPopup();
    }

    @Override
    protected void method_25426() {
        // Compute render scale from current GUI scale, keeping physical size constant.
        double guiScale = field_22787.method_22683().method_4495();
        // With a GUI scale of 2 the panel wants 700/2 = 350 GUI units, so renderScale is 350/380 ≈
        // 0.92 before the caps below.
        renderScale = (float)(TARGET_PIXELS / guiScale) / (float) LOG_W;

        // Cap the scale to fit on screen (in case the window is smaller than TARGET_PIXELS)
        float maxScaleW = (float) field_22789 * 0.85f / (float) LOG_W;
        float maxScaleH = (float) field_22790 * 0.85f / (float) LOG_H;
        // The smallest factor wins, which keeps the aspect ratio and leaves at least 15% of each
        // dimension free; on a 400×240 screen the caps are 340/380 ≈ 0.89 and 204/220 ≈ 0.93, so
        // 0.92 drops to 0.89.
        renderScale = Math.min(renderScale, Math.min(maxScaleW, maxScaleH));

        // Center on screen
        winX = (field_22789 - (int)(LOG_W * renderScale)) / 2;
        winY = (field_22790 - (int)(LOG_H * renderScale)) / 2;

        // ── Layout in *logical* coordinates ────────────────────────────────────
        tog1W = LOG_W - 28; tog1H = 18; tog1X = 14; tog1Y = 54;

        optAW = 172; optAH = 18; optAX = 14;        optAY = 86;
        // Option B starts 8 units after A ends at 186, so the two never share a point even though
        // isHovered includes both edges.
        optBW = 172; optBH = 18; optBX = optAX + optAW + 8; optBY = 86;

        int bw = 100; int bh = 16; int by = LOG_H - 28;
        // With bw 100 and by 192, Save covers x 268–368 and Back x 12–112, both at y 192–208.
        saveL = LOG_W - bw - 12; saveT = by; saveR = saveL + bw; saveB = by + bh;
        backL = 12;               backT = by; backR = backL + bw; backB = by + bh;
    }

    public void method_25420(class_332 g, int mx, int my, float d) {
        // No blur / no Minecraft background — the window draws its own background
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Convert mouse to logical coordinates
        int lmx = (int)((mouseX - winX) / renderScale);
        // The int cast truncates toward zero, so points just left of or above the origin also map
        // to 0; every widget starts at least 12 units in, so nothing is hit there.
        int lmy = (int)((mouseY - winY) / renderScale);

        g.method_51448().method_22903();
        g.method_51448().method_46416(winX, winY, 0.0f);
        // Everything up to the restore at the end is drawn in logical units; translating before
        // scaling keeps winX and winY in screen pixels.
        g.method_51448().method_22905(renderScale, renderScale, 1.0f);

        // ── Background ───────────────────────────────────────────────────────────
        g.method_25294(0, 0, LOG_W, LOG_H, 0xFF181A20);
        g.method_25294(0, 0, LOG_W, 30,    0xFF232733);
        // The header band paints over the body fill, and the border goes last so it sits on top of
        // both.
        drawBorder(g, 0, 0, LOG_W, LOG_H, 1, 0xFF3A4052);

        // Title
        g.method_27534(field_22793, field_22785, LOG_W / 2, 10, 0xFFFFFF);

        // ── Section header ───────────────────────────────────────────────────────
        g.method_51439(field_22793, class_2561.method_43470("§7Notifications de récompense :"), 14, 42, 0xFFAAAAAA, false);

        // Toggle: popup on/off
        boolean hT1 = isHovered(lmx, lmy, tog1X, tog1Y, tog1X + tog1W, tog1Y + tog1H);
        g.method_25294(tog1X - 1, tog1Y - 1, tog1X + tog1W + 1, tog1Y + tog1H + 1, hT1 ? 0xFF7FA8FF : 0xFF3A4052);
        // The inner fill shows the on/off state, while the 1-unit outer rim shows hover.
        g.method_25294(tog1X,     tog1Y,     tog1X + tog1W,     tog1Y + tog1H,     showPopup ? 0xFF1A3A2A : 0xFF262B38);
        g.method_51439(field_22793,
                class_2561.method_43470("Notifier quand une récompense est disponible : " + (showPopup ? "§aON" : "§cOFF")),
                tog1X + 6, tog1Y + 5, 0xFFDDDDDD, false);

        if (showPopup) {
            // Section header
            g.method_51439(field_22793, class_2561.method_43470("§7Type de notification :"), 14, 74, 0xFF888888, false);

            // Option A : Menu popup
            boolean hA = isHovered(lmx, lmy, optAX, optAY, optAX + optAW, optAY + optAH);
            // Selection beats hover: the chosen option keeps its green rim under the mouse, and
            // only the other one can turn blue.
            g.method_25294(optAX - 1, optAY - 1, optAX + optAW + 1, optAY + optAH + 1,
                    useMenuPopup ? 0xFF44CC44 : hA ? 0xFF7FA8FF : 0xFF3A4052);
            g.method_25294(optAX, optAY, optAX + optAW, optAY + optAH,
                    useMenuPopup ? 0xFF1A3A2A : 0xFF262B38);
            g.method_27534(field_22793,
                    class_2561.method_43470(useMenuPopup ? "§a✔ Menu popup" : "Menu popup"),
                    optAX + optAW / 2, optAY + 5, 0xFFFFFFFF);

            // Option B : Titre
            boolean hB = isHovered(lmx, lmy, optBX, optBY, optBX + optBW, optBY + optBH);
            g.method_25294(optBX - 1, optBY - 1, optBX + optBW + 1, optBY + optBH + 1,
                    !useMenuPopup ? 0xFF44CC44 : hB ? 0xFF7FA8FF : 0xFF3A4052);
            g.method_25294(optBX, optBY, optBX + optBW, optBY + optBH,
                    !useMenuPopup ? 0xFF1A3A2A : 0xFF262B38);
            g.method_27534(field_22793,
                    class_2561.method_43470(!useMenuPopup ? "§a✔ Titre discret" : "Titre discret"),
                    optBX + optBW / 2, optBY + 5, 0xFFFFFFFF);

            // Preview box
            if (!useMenuPopup) {
                // Preview of the discreet title notification
                int pvX = 14, pvY = optAY + optAH + 8;
                int pvW = LOG_W - 28, pvH = 30;
                // With optAY 86 and height 18, the preview spans y 112–142, clear of the buttons
                // at 192.
                g.method_25294(pvX, pvY, pvX + pvW, pvY + pvH, 0xFF111118);
                drawBorder(g, pvX, pvY, pvX + pvW, pvY + pvH, 1, 0xFF2A2A3A);
                g.method_27534(field_22793, class_2561.method_43470("§6⭐ Récompense dispo"), LOG_W / 2, pvY + 6, 0xFFFFCC44);
                g.method_27534(field_22793, class_2561.method_43470("§7/daily pour la réclamer"), LOG_W / 2, pvY + 16, 0xFF888888);
            }
        }

        // ── Buttons ──────────────────────────────────────────────────────────────
        drawBtn(g, backL, backT, backR, backB,
                isHovered(lmx, lmy, backL, backT, backR, backB), "Retour", 0xFFFFFFFF);

        drawBtnGreen(g, saveL, saveT, saveR, saveB,
                isHovered(lmx, lmy, saveL, saveT, saveR, saveB), "Sauvegarder");

        // Restores the transform saved at the start, so the super call below runs outside the
        // logical scaling.
        g.method_51448().method_22909();

        super.method_25394(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Convert to logical coordinates
        int lmx = (int)((mx - winX) / renderScale);
        int lmy = (int)((my - winY) / renderScale);

        // Checks follow the drawing order and return on the first hit; the option checks sit
        // behind showPopup so hidden rectangles cannot be clicked, and anything else falls through
        // to the super handler.
        if (button == 0) {
            if (isHovered(lmx, lmy, tog1X, tog1Y, tog1X + tog1W, tog1Y + tog1H)) {
                showPopup = !showPopup;
                return true;
            }
            if (showPopup) {
                if (isHovered(lmx, lmy, optAX, optAY, optAX + optAW, optAY + optAH)) {
                    useMenuPopup = true; return true;
                }
                if (isHovered(lmx, lmy, optBX, optBY, optBX + optBW, optBY + optBH)) {
                    useMenuPopup = false; return true;
                }
            }
            if (isHovered(lmx, lmy, saveL, saveT, saveR, saveB)) {
                PlayerState.setShowPopup(showPopup);
                PlayerState.setUseMenuPopup(useMenuPopup);
                // PlayerState is updated first so the client has the new flags at once; the packet
                // carries the same two values.
                ClientPlayNetworking.send(new SavePlayerOptionsPacket(showPopup, useMenuPopup));
                // The switch back to parent is queued with execute rather than done inside the
                // click handler.
                field_22787.execute(() -> field_22787.method_1507(parent));
                return true;
            }
            // Back only leaves: the working flags are dropped, and reopening the screen reloads
            // them from PlayerState.
            if (isHovered(lmx, lmy, backL, backT, backR, backB)) {
                field_22787.execute(() -> field_22787.method_1507(parent));
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────────

    private void drawBtn(class_332 g, int l, int t, int r, int b,
                         boolean hov, String text, int tc) {
        // Hover changes both rim and fill; the text colour comes from the caller.
        g.method_25294(l - 1, t - 1, r + 1, b + 1, hov ? 0xFF7FA8FF : 0xFF3A4052);
        g.method_25294(l,     t,     r,     b,     hov ? 0xFF303850 : 0xFF262B38);
        g.method_27534(field_22793, class_2561.method_43470(text), (l + r) / 2, t + 5, tc);
    }

    private void drawBtnGreen(class_332 g, int l, int t, int r, int b,
                              boolean hov, String text) {
        // Same shape as drawBtn, with a fixed green palette and green text.
        g.method_25294(l - 1, t - 1, r + 1, b + 1, hov ? 0xFF88CCAA : 0xFF224422);
        g.method_25294(l,     t,     r,     b,     hov ? 0xFF336633 : 0xFF1A2A1A);
        g.method_27534(field_22793, class_2561.method_43470(text), (l + r) / 2, t + 5, 0xFF44CC44);
    }

    private boolean isHovered(int mx, int my, int x1, int y1, int x2, int y2) {
        // Both edges are inclusive, so a rectangle of width w accepts w+1 logical columns.
        return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
    }

    private void drawBorder(class_332 g, int x1, int y1, int x2, int y2, int t, int c) {
        // The four strips are t thick and lie inside the rectangle; top and bottom run full width
        // and the sides full height, so the corners are painted twice.
        g.method_25294(x1, y1, x2, y1 + t, c); g.method_25294(x1, y2 - t, x2, y2, c);
        g.method_25294(x1, y1, x1 + t, y2, c); g.method_25294(x2 - t, y1, x2, y2, c);
    }

    @Override public boolean method_25421() { return false; }

    /**
     * Escape acts like Back, returning to parent without saving, queued with execute like the
     * buttons.
     */
    @Override
    public boolean method_25404(int k, int sc, int m) {
        // 256 = Escape
        if (k == 256) { field_22787.execute(() -> field_22787.method_1507(parent)); return true; }
        return super.method_25404(k, sc, m);
    }
}
