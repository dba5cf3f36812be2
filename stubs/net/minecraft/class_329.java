// Stand-in for the host (Minecraft 1.21): InGameHud, here only the title and subtitle (printed).
package net.minecraft;

public class class_329 {
    public String title = "";
    public String subtitle = "";

    public void method_34004(class_2561 text) {
        title = text.getString();
        System.out.println("[title] " + class_2561.plain(title));
    }

    public void method_34002(class_2561 text) {
        subtitle = text.getString();
        System.out.println("[subtitle] " + class_2561.plain(subtitle));
    }
}
