// Stand-in for the host (Minecraft 1.21): PlayerEntity, a player with an inventory.
package net.minecraft;

public abstract class class_1657 extends class_1297 {
    private final class_1661 inventory = new class_1661();

    protected class_1657(String name) { super(name); }

    public class_1661 method_31548() { return inventory; }

    /** Drops the stack on the ground at the player's feet (printed). */
    public void method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return;
        System.out.println("[world] " + method_5477().getString() + " dropped " + stack);
        stack.setCount(0);
    }
}
