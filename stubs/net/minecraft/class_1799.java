// Stand-in for the host (Minecraft 1.21): ItemStack, an item and a count.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item, int count) {
        this.item = (class_1792) item;
        this.count = count;
    }

    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public int method_7947() { return method_7960() ? 0 : count; }

    /** Sets the count; the inventory shrinks a stack by what it took. */
    public void setCount(int count) { this.count = count; }

    @Override public String toString() {
        return method_7947() + " " + class_7923.field_41178.method_10221(method_7909());
    }
}
