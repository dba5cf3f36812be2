// Stand-in for the host (Minecraft 1.21): DrawContext, a renderer that draws nothing and records what a frame draws:
// each text (§ codes removed), item and tooltip line, at its place in scaled screen coordinates. Fills are not recorded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** kind is "text", "item" or "tooltip"; x, y is the middle of what was drawn, where a click lands on it. */
    public record Drawn(String kind, String text, int x, int y) {
        @Override public String toString() { return kind + " \"" + text + "\" @ " + x + "," + y; }
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final class_4587 matrices = new class_4587();
    private final class_327 textRenderer = new class_327();

    public class_4587 method_51448() { return matrices; }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {}

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        int width = textRenderer.method_1727(text.getString());
        add("text", class_2561.plain(text.getString()), x + width / 2f, y + 4);
        return x + width;
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        add("text", class_2561.plain(text.getString()), centerX, y + 4);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) add("item", stack.toString(), x + 8, y + 8);
    }

    /** Tooltips are drawn outside the screen's own transform, one line under the other. */
    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++)
            drawn.add(new Drawn("tooltip", class_2561.plain(lines.get(i).getString()), x + 12, y - 12 + 10 * i + 4));
    }

    private void add(String kind, String text, float x, float y) {
        drawn.add(new Drawn(kind, text, Math.round(matrices.x(x)), Math.round(matrices.y(y))));
    }

    /** The recorded texts, items and tooltip lines, in drawing order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) out.add(d.text());
        return out;
    }
}
