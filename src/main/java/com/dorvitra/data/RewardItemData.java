package com.dorvitra.data;

/** Représente un item de récompense sérialisable. */
public record RewardItemData(String itemId, int count) {}
