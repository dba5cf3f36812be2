/*
 * Implements a compact date-and-time picker with two states: no value, shown as a single "set a
 * date" box, or a value in the form day/month/year hour:minute, shown as five minus/value/plus
 * spinners and a clear button. render lays out the controls left to right and records each
 * clickable rectangle in zones. onClick then hit-tests against those rectangles, so it relies on
 * render having run with the current layout. setValue and getValue exchange the value as text in
 * the FMT pattern, and an empty string means no value.
 */
package com.dorvitra.client;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class DateTimePicker {

    /**
     * getValue writes the same layout as this pattern, so getValue's output can be read back by
     * setValue.
     */
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    private static final int BTN = 12;

    private boolean hasValue = false;
    /**
     * These fields only mean something while hasValue is true; clearing the value keeps them, and
     * the next set overwrites them.
     */
    private int day = 1, month = 1, year = 2026, hour = 0, minute = 0;
    // indices 0-9 boutons, 10 = définir / effacer
    private final int[][] zones = new int[11][4]; // x, y, w, h

    /**
     * On blank, null or unparsable input only hasValue is cleared and the previous fields stay as
     * they were.
     */
    public void setValue(String s) {
        if (s == null || s.isBlank()) { hasValue = false; return; }
        try {
            LocalDateTime dt = LocalDateTime.parse(s.trim(), FMT);
            day = dt.getDayOfMonth(); month = dt.getMonthValue(); year = dt.getYear();
            hour = dt.getHour(); minute = dt.getMinute();
            hasValue = true;
        } catch (Exception e) { hasValue = false; }
    }

    /**
     * Pads each field with zeros, so day 5, month 3, 2026, 9:07 gives "05/03/2026 09:07".
     */
    public String getValue() {
        if (!hasValue) return "";
        return String.format("%02d/%02d/%04d %02d:%02d", day, month, year, hour, minute);
    }

    /**
     * ox and oy are the top-left corner, and zone rectangles are stored in the same coordinates
     * that onClick later receives.
     */
    public void render(class_332 g, class_327 font, int ox, int oy) {
        if (!hasValue) {
            int w = 130, h = 16;
            g.method_25294(ox, oy, ox+w, oy+h, 0xFF1A1C22);
            drawBorder(g, ox, oy, ox+w, oy+h, 1, 0xFF3A4052);
            g.method_51439(font, class_2561.method_43470("§7+ Définir une date"), ox+5, oy+3, 0xFF666666, false);
            // In this state only zone 10 is refreshed; onClick's no-value branch tests nothing
            // else.
            zones[10] = new int[]{ox, oy, w, h};
            return;
        }

        int cx = ox;
        // Each spinner returns the x just past its plus button. Slots (0,1) are day, (2,3) month,
        // (4,5) year, (6,7) hour and (8,9) minute, matching onClick.
        cx = spinner(g, font, cx, oy, String.format("%02d", day),   0, 1);
        cx = sep(g, font, cx, oy, "/");
        cx = spinner(g, font, cx, oy, String.format("%02d", month), 2, 3);
        cx = sep(g, font, cx, oy, "/");
        cx = spinner(g, font, cx, oy, String.format("%04d", year),  4, 5);
        cx += 5;
        cx = spinner(g, font, cx, oy, String.format("%02d", hour),   6, 7);
        cx = sep(g, font, cx, oy, ":");
        cx = spinner(g, font, cx, oy, String.format("%02d", minute), 8, 9);
        cx += 5;

        int cw = 22;
        g.method_25294(cx-1, oy-1, cx+cw+1, oy+BTN+3, 0xFF441111);
        g.method_25294(cx, oy, cx+cw, oy+BTN+2, 0xFF2A0A0A);
        g.method_51439(font, class_2561.method_43470("§c✖"), cx+6, oy+3, 0xFFFF4444, false);
        // The same zone 10 now means "clear", because onClick reads it differently depending on
        // hasValue.
        zones[10] = new int[]{cx, oy, cw, BTN+2};
    }

    /**
     * Draws a minus button, a value box sized to the text width plus 6, and a plus button. For a
     * text width of 12 the minus starts at x, the value box at x+13 and the plus at x+32, and the
     * method returns x+46.
     */
    private int spinner(class_332 g, class_327 font, int x, int y, String val, int bm, int bp) {
        g.method_25294(x-1, y-1, x+BTN+1, y+BTN+3, 0xFF2A2A36);
        g.method_25294(x, y, x+BTN, y+BTN+2, 0xFF1A1C22);
        g.method_51439(font, class_2561.method_43470("§7-"), x+3, y+3, 0xFFCCCCCC, false);
        zones[bm] = new int[]{x, y, BTN, BTN+2};
        x += BTN+1;

        int vw = font.method_1727(val) + 6;
        g.method_25294(x-1, y-1, x+vw+1, y+BTN+3, 0xFF111318);
        g.method_25294(x, y, x+vw, y+BTN+2, 0xFF0E1016);
        g.method_51439(font, class_2561.method_43470("§f" + val), x+3, y+3, 0xFFFFFFFF, false);
        x += vw+1;

        g.method_25294(x-1, y-1, x+BTN+1, y+BTN+3, 0xFF2A2A36);
        g.method_25294(x, y, x+BTN, y+BTN+2, 0xFF1A1C22);
        g.method_51439(font, class_2561.method_43470("§7+"), x+3, y+3, 0xFFCCCCCC, false);
        zones[bp] = new int[]{x, y, BTN, BTN+2};
        x += BTN+2;
        return x;
    }

    private int sep(class_332 g, class_327 font, int x, int y, String s) {
        g.method_51439(font, class_2561.method_43470("§8" + s), x, y+3, 0xFF666666, false);
        // Advances by the separator's measured width plus a 3-pixel gap.
        return x + font.method_1727(s) + 3;
    }

    /**
     * Returns true when the click hit a control so the caller can consume it. With no value,
     * clicking zone 10 starts from the current local date and time.
     */
    public boolean onClick(int lmx, int lmy) {
        if (!hasValue) {
            if (inZ(lmx, lmy, 10)) {
                LocalDateTime now = LocalDateTime.now();
                day = now.getDayOfMonth(); month = now.getMonthValue(); year = now.getYear();
                hour = now.getHour(); minute = now.getMinute();
                hasValue = true;
                return true;
            }
            return false;
        }
        // Day wraps between 1 and 31 whatever the month, and month wraps between 1 and 12.
        if (inZ(lmx, lmy, 0)) { day = day > 1 ? day-1 : 31; return true; }
        if (inZ(lmx, lmy, 1)) { day = day < 31 ? day+1 : 1; return true; }
        if (inZ(lmx, lmy, 2)) { month = month > 1 ? month-1 : 12; return true; }
        if (inZ(lmx, lmy, 3)) { month = month < 12 ? month+1 : 1; return true; }
        // Year is clamped to the range 2024 to 2035 and does not wrap.
        if (inZ(lmx, lmy, 4)) { year = Math.max(2024, year-1); return true; }
        if (inZ(lmx, lmy, 5)) { year = Math.min(2035, year+1); return true; }
        if (inZ(lmx, lmy, 6)) { hour = hour > 0 ? hour-1 : 23; return true; }
        if (inZ(lmx, lmy, 7)) { hour = hour < 23 ? hour+1 : 0; return true; }
        if (inZ(lmx, lmy, 8)) { minute = minute > 0 ? minute-1 : 59; return true; }
        if (inZ(lmx, lmy, 9)) { minute = minute < 59 ? minute+1 : 0; return true; }
        if (inZ(lmx, lmy, 10)) { hasValue = false; return true; }
        return false;
    }

    private boolean inZ(int mx, int my, int i) {
        if (zones[i] == null) return false;
        // Both edges are inclusive, so a zone of width 12 accepts 13 x positions.
        return mx >= zones[i][0] && mx <= zones[i][0]+zones[i][2]
            && my >= zones[i][1] && my <= zones[i][1]+zones[i][3];
    }

    private void drawBorder(class_332 g, int x1, int y1, int x2, int y2, int t, int c) {
        // Draws four strips of thickness t along the inner edges of the rectangle, top, bottom,
        // left and right.
        g.method_25294(x1,y1,x2,y1+t,c); g.method_25294(x1,y2-t,x2,y2,c);
        g.method_25294(x1,y1,x1+t,y2,c); g.method_25294(x2-t,y1,x2,y2,c);
    }
}
