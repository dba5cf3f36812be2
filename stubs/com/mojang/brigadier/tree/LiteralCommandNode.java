// Stand-in for the host (Brigadier): LiteralCommandNode, a registered root command (its builder holds the tree here).
package com.mojang.brigadier.tree;

public class LiteralCommandNode<S> {
}
