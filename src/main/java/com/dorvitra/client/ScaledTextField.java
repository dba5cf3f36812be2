/*
 * Implements a single-line text input that the owning screen drives by passing in clicks, key
 * codes and typed characters, then drawing it with render. A click inside the box gives it focus
 * and moves the cursor to the end. While it has focus, edits happen at the cursor. render shows
 * only a window of characters that keeps the cursor visible, and draws a blinking caret.
 */
package com.dorvitra.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class ScaledTextField {
    /**
     * Public and writable; render guards against a cursor left past the end after a direct
     * assignment.
     */
    public String value = "";
    public boolean focused = false;
    private final int maxLength;
    private int cursor = 0;

    public ScaledTextField(int maxLength) { this.maxLength = maxLength; }

    /**
     * Null becomes empty, and the length limit is not applied here.
     */
    public void setValue(String v) {
        value = v != null ? v : "";
        cursor = value.length();
    }

    public boolean keyPressed(int keyCode) {
        if (!focused) return false;
        switch (keyCode) {
            case 259: // BACKSPACE
                if (cursor > 0) {
                    value = value.substring(0, cursor-1) + value.substring(cursor);
                    cursor--;
                    return true;
                }
                break;
            case 261: // DELETE
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor+1);
                    return true;
                }
                break;
            case 262: // RIGHT
                if (cursor < value.length()) { cursor++; return true; }
                break;
            case 263: // LEFT
                if (cursor > 0) { cursor--; return true; }
                break;
            // Codes 268 and 269 move the cursor to the start and to the end.
            case 268: cursor = 0; return true;
            case 269: cursor = value.length(); return true;
        }
        return false;
    }

    public boolean charTyped(char c) {
        if (!focused || value.length() >= maxLength) return false;
        // Rejects control characters below 32 and the § formatting character, and the length check
        // above limits typing to maxLength characters.
        if (c < 32 || c == '§') return false;
        value = value.substring(0, cursor) + c + value.substring(cursor);
        cursor++;
        return true;
    }

    public void onClick(int mx, int my, int x, int y, int w, int h) {
        // Bounds are inclusive, and a click anywhere else removes focus.
        focused = mx >= x && mx <= x+w && my >= y && my <= y+h;
        if (focused) cursor = value.length();
    }

    public void render(class_332 g, class_327 font, int x, int y, int w, int h) {
        g.method_25294(x-1, y-1, x+w+1, y+h+1, focused ? 0xFF7799BB : 0xFF444455);
        g.method_25294(x, y, x+w, y+h, focused ? 0xFF14141C : 0xFF101016);
        // Texte tronqué si trop long
        int approxCharW = 6;
        // Assumes 6 pixels per character. For w = 100, 15 characters fit; with the cursor at 20,
        // startIdx is 5 and characters 5 to 19 are shown.
        int maxVisible = (w-6) / approxCharW;
        int startIdx = cursor > maxVisible ? cursor - maxVisible : 0;
        if (startIdx > value.length()) startIdx = 0;
        String display = value.length()>startIdx ? value.substring(startIdx, Math.min(value.length(), startIdx + maxVisible)) : "";
        g.method_51439(font, class_2561.method_43470(display), x+3, y+h/2-4, 0xFFEEEEEE, false);
        // Curseur
        if (focused && (System.currentTimeMillis()/530)%2==0) {
            int rel = cursor - startIdx;
            // If the cursor is beyond the visible text, the caret is placed after all of it.
            String before = rel <= display.length() ? display.substring(0, rel) : display;
            int cx = x + 3 + font.method_1727(before);
            g.method_25294(cx, y+2, cx+1, y+h-2, 0xFFDDDDDD);
        }
    }
}
