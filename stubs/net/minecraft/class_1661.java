// Stand-in for the host (Minecraft 1.21): PlayerInventory, the 36 main slots of a player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 {
    public static final int MAX_STACK = 64;

    private final class_1799[] main = new class_1799[36];

    public class_1661() {
        java.util.Arrays.fill(main, class_1799.field_8037);
    }

    /** The first empty main slot, or -1 when none is. */
    public int method_7376() {
        for (int i = 0; i < main.length; i++) if (main[i].method_7960()) return i;
        return -1;
    }

    /**
     * Merges the stack into stacks of the same item, then fills empty slots. The stack shrinks by
     * what was taken; false when some of it did not fit.
     */
    public boolean method_7394(class_1799 stack) {
        int left = stack.method_7947();
        class_1792 item = stack.method_7909();
        for (int i = 0; i < main.length && left > 0; i++) {
            if (main[i].method_7960() || main[i].method_7909() != item) continue;
            int moved = Math.min(left, MAX_STACK - main[i].method_7947());
            if (moved <= 0) continue;
            main[i].setCount(main[i].method_7947() + moved);
            left -= moved;
        }
        for (int i = 0; i < main.length && left > 0; i++) {
            if (!main[i].method_7960()) continue;
            int moved = Math.min(left, MAX_STACK);
            main[i] = new class_1799(item, moved);
            left -= moved;
        }
        stack.setCount(left);
        return left == 0;
    }

    /** The non-empty stacks, slot by slot. */
    public List<class_1799> stacks() {
        List<class_1799> out = new ArrayList<>();
        for (class_1799 s : main) if (!s.method_7960()) out.add(s);
        return out;
    }

    /** Sets a slot directly (an inventory screen does that; tests fill the inventory with it). */
    public void setStack(int slot, class_1799 stack) { main[slot] = stack; }
}
