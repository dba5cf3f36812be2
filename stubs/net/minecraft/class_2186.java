// Stand-in for the host (Minecraft 1.21): EntityArgumentType, a player argument resolved among the players online.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<class_2300> {
    public static class_2186 method_9305() { return new class_2186(); }

    @Override public class_2300 parse(String word) { return new class_2300(word); }

    /** The one online player the argument names (@s is the player who runs the command). */
    public static class_3222 method_9315(CommandContext<class_2168> ctx, String name) throws CommandSyntaxException {
        String typed = ctx.getArgument(name, class_2300.class).name();
        class_3222 player = typed.equals("@s") ? ctx.getSource().method_9207()
                : ctx.getSource().method_9211().method_3760().byName(typed);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}
