// Stand-in for the host (Brigadier): CommandDispatcher, the command tree, which parses a typed line and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return new LiteralCommandNode<>();
    }

    /**
     * Parses the line (without its '/') against the tree: literals by their exact word, then the
     * node's argument; a node whose requirement the source fails does not match. Runs the command
     * of the node the line ends on.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        String rest = input.strip();
        while (!rest.isEmpty()) {
            int space = rest.indexOf(' ');
            String word = space < 0 ? rest : rest.substring(0, space);
            String after = space < 0 ? "" : rest.substring(space + 1).stripLeading();
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.getChildren())
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word) && child.canUse(source)) {
                    next = child;
                    break;
                }
            if (next == null) {
                for (ArgumentBuilder<S, ?> child : node.getChildren())
                    if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.canUse(source)) {
                        boolean greedy = argument.getType().greedy();
                        arguments.put(argument.getName(), argument.getType().parse(greedy ? rest : word));
                        if (greedy) after = "";
                        next = child;
                        break;
                    }
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
            node = next;
            rest = after;
        }
        if (node == root || node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
