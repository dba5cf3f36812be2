// Stand-in for the host (Minecraft 1.21): Screen, the base of every screen: its client, size and text renderer,
// and the default input handling (Escape closes; the rest does nothing).
package net.minecraft;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Called by class_310.method_1507: the fields first, then the screen's own init. */
    void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = client.field_1772;
        method_25426();
    }

    protected void method_25426() {}

    /** Back to the game. */
    public void method_25419() { field_22787.method_1507(null); }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    /** Draws the background, and no widget of its own. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return false;
    }

    public boolean method_25400(char chr, int modifiers) { return false; }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }

    public boolean method_25421() { return true; }
}
