// Stand-in for the host (Minecraft 1.21): Registries, the item and sound registries, filled with a plain list of vanilla ids.
package net.minecraft;

public class class_7923 {
    public static final class_2370<class_1792> field_41178 = new class_2370<>(class_1802.field_8162);
    public static final class_2370<class_3414> field_41172 = new class_2370<>(null);

    /**
     * Only the ids listed in these strings are registered, far fewer than the game's item and
     * sound registries hold, so any other vanilla id is unknown to this stub.
     */
    private static final String BLOCKS = """
            stone granite diorite andesite grass_block dirt cobblestone oak_planks spruce_planks birch_planks
            sand gravel gold_ore iron_ore coal_ore oak_log spruce_log birch_log glass lapis_block gold_block
            iron_block diamond_block emerald_block netherite_block obsidian tnt bookshelf chest crafting_table
            furnace torch ladder white_wool red_wool bricks glowstone sea_lantern beacon anvil enchanting_table
            ender_chest shulker_box """;

    private static final String ITEMS = """
            diamond emerald gold_ingot iron_ingot copper_ingot netherite_ingot netherite_scrap coal charcoal
            lapis_lazuli redstone quartz amethyst_shard stick bread apple golden_apple enchanted_golden_apple
            golden_carrot cooked_beef cooked_porkchop cooked_chicken cake cookie arrow bow crossbow trident
            diamond_sword diamond_pickaxe diamond_axe diamond_shovel diamond_helmet diamond_chestplate
            diamond_leggings diamond_boots iron_sword iron_pickaxe netherite_sword netherite_pickaxe elytra
            totem_of_undying ender_pearl ender_eye blaze_rod experience_bottle name_tag saddle nether_star
            firework_rocket shield bucket water_bucket book enchanted_book paper map compass clock
            spyglass music_disc_cat heart_of_the_sea nautilus_shell """;

    private static final String SOUNDS = """
            entity.player.levelup entity.experience_orb.pickup ui.toast.challenge_complete block.note_block.pling
            block.note_block.bell entity.villager.yes block.amethyst_block.chime ui.button.click """;

    static {
        field_41178.add("minecraft:air", class_1802.field_8162);
        for (String id : BLOCKS.trim().split("\\s+")) field_41178.add(id, new class_1792("block.minecraft." + id));
        for (String id : ITEMS.trim().split("\\s+")) field_41178.add(id, new class_1792("item.minecraft." + id));
        for (String id : SOUNDS.trim().split("\\s+")) field_41172.add(id, new class_3414(class_2960.method_60654(id)));
    }
}
