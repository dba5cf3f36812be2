// Stand-in for the host (Brigadier): LiteralCommandNode, a registered root command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class LiteralCommandNode<S> {
    private final LiteralArgumentBuilder<S> builder;

    public LiteralCommandNode(LiteralArgumentBuilder<S> builder) { this.builder = builder; }

    public LiteralArgumentBuilder<S> builder() { return builder; }
}
