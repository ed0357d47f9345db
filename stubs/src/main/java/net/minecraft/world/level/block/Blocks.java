/*
 * Each block is registered under its vanilla id, but every rock and ore here has hardness 1.5,
 * while the game gives ores and deepslate 3, cobblestone 2 and ancient debris 30. Air is a plain
 * Block here rather than the game's AirBlock.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Blocks: the vanilla blocks the mod names, each registered in ForgeRegistries.BLOCKS
 * under its vanilla id; rock needs a pickaxe of the given tier (0 wood, 1 stone, 2 iron,
 * 3 diamond). A few more (chest, crops, bedrock) are registered so that the console's world
 * actions on them meet the classes the mod checks for. Part of the host stand-in, not a game.
 */
public class Blocks {
    /** air */
    public static final Block f_50016_ = reg("air", new Block(0.0f, null, 0));
    /** stone */
    public static final Block f_50069_ = reg("stone", new Block(1.5f, "pickaxe", 0));
    /** cobblestone */
    public static final Block f_50652_ = reg("cobblestone", new Block(1.5f, "pickaxe", 0));
    /** deepslate */
    public static final Block f_152550_ = reg("deepslate", new Block(1.5f, "pickaxe", 0));
    /** cobbled_deepslate */
    public static final Block f_152551_ = reg("cobbled_deepslate", new Block(1.5f, "pickaxe", 0));
    /** granite */
    public static final Block f_50122_ = reg("granite", new Block(1.5f, "pickaxe", 0));
    /** diorite */
    public static final Block f_50228_ = reg("diorite", new Block(1.5f, "pickaxe", 0));
    /** andesite */
    public static final Block f_50334_ = reg("andesite", new Block(1.5f, "pickaxe", 0));
    /** tuff */
    public static final Block f_152496_ = reg("tuff", new Block(1.5f, "pickaxe", 0));
    /** calcite */
    public static final Block f_152497_ = reg("calcite", new Block(1.5f, "pickaxe", 0));
    /** dripstone_block */
    public static final Block f_152537_ = reg("dripstone_block", new Block(1.5f, "pickaxe", 0));
    /** coal_ore */
    public static final Block f_49997_ = reg("coal_ore", new Block(1.5f, "pickaxe", 0));
    /** deepslate_coal_ore */
    public static final Block f_152469_ = reg("deepslate_coal_ore", new Block(1.5f, "pickaxe", 0));
    /** copper_ore */
    public static final Block f_152505_ = reg("copper_ore", new Block(1.5f, "pickaxe", 1));
    /** deepslate_copper_ore */
    public static final Block f_152506_ = reg("deepslate_copper_ore", new Block(1.5f, "pickaxe", 1));
    /** iron_ore */
    public static final Block f_49996_ = reg("iron_ore", new Block(1.5f, "pickaxe", 1));
    /** deepslate_iron_ore */
    public static final Block f_152468_ = reg("deepslate_iron_ore", new Block(1.5f, "pickaxe", 1));
    /** lapis_ore */
    public static final Block f_50059_ = reg("lapis_ore", new Block(1.5f, "pickaxe", 1));
    /** deepslate_lapis_ore */
    public static final Block f_152472_ = reg("deepslate_lapis_ore", new Block(1.5f, "pickaxe", 1));
    /** redstone_ore */
    public static final Block f_50173_ = reg("redstone_ore", new Block(1.5f, "pickaxe", 2));
    /** deepslate_redstone_ore */
    public static final Block f_152473_ = reg("deepslate_redstone_ore", new Block(1.5f, "pickaxe", 2));
    /** gold_ore */
    public static final Block f_49995_ = reg("gold_ore", new Block(1.5f, "pickaxe", 2));
    /** deepslate_gold_ore */
    public static final Block f_152467_ = reg("deepslate_gold_ore", new Block(1.5f, "pickaxe", 2));
    /** nether_gold_ore */
    public static final Block f_49998_ = reg("nether_gold_ore", new Block(1.5f, "pickaxe", 0));
    /** diamond_ore */
    public static final Block f_50089_ = reg("diamond_ore", new Block(1.5f, "pickaxe", 2));
    /** deepslate_diamond_ore */
    public static final Block f_152474_ = reg("deepslate_diamond_ore", new Block(1.5f, "pickaxe", 2));
    /** emerald_ore */
    public static final Block f_50264_ = reg("emerald_ore", new Block(1.5f, "pickaxe", 2));
    /** deepslate_emerald_ore */
    public static final Block f_152479_ = reg("deepslate_emerald_ore", new Block(1.5f, "pickaxe", 2));
    /** netherrack */
    public static final Block f_50134_ = reg("netherrack", new Block(1.5f, "pickaxe", 0));
    /** blackstone */
    public static final Block f_50730_ = reg("blackstone", new Block(1.5f, "pickaxe", 0));
    /** basalt */
    public static final Block f_50137_ = reg("basalt", new Block(1.5f, "pickaxe", 0));
    /** smooth_basalt */
    public static final Block f_152597_ = reg("smooth_basalt", new Block(1.5f, "pickaxe", 0));
    /** nether_quartz_ore */
    public static final Block f_50331_ = reg("nether_quartz_ore", new Block(1.5f, "pickaxe", 0));
    /** ancient_debris */
    public static final Block f_50722_ = reg("ancient_debris", new Block(1.5f, "pickaxe", 3));
    /** end_stone */
    public static final Block f_50259_ = reg("end_stone", new Block(1.5f, "pickaxe", 0));
    /** end_stone_bricks */
    public static final Block f_50443_ = reg("end_stone_bricks", new Block(1.5f, "pickaxe", 0));
    /** purpur_block */
    public static final Block f_50492_ = reg("purpur_block", new Block(1.5f, "pickaxe", 0));
    /** purpur_pillar */
    public static final Block f_50441_ = reg("purpur_pillar", new Block(1.5f, "pickaxe", 0));
    /** prismarine */
    public static final Block f_50377_ = reg("prismarine", new Block(1.5f, "pickaxe", 0));
    /** prismarine_bricks */
    public static final Block f_50378_ = reg("prismarine_bricks", new Block(1.5f, "pickaxe", 0));
    /** dark_prismarine */
    public static final Block f_50379_ = reg("dark_prismarine", new Block(1.5f, "pickaxe", 0));
    /** amethyst_block */
    public static final Block f_152490_ = reg("amethyst_block", new Block(1.5f, "pickaxe", 0));
    /** amethyst_cluster */
    public static final Block f_152492_ = reg("amethyst_cluster", new Block(1.5f, "pickaxe", 0));
    /** terracotta */
    public static final Block f_50352_ = reg("terracotta", new Block(1.5f, "pickaxe", 0));
    /** white_terracotta */
    public static final Block f_50287_ = reg("white_terracotta", new Block(1.5f, "pickaxe", 0));
    /** orange_terracotta */
    public static final Block f_50288_ = reg("orange_terracotta", new Block(1.5f, "pickaxe", 0));
    /** magenta_terracotta */
    public static final Block f_50289_ = reg("magenta_terracotta", new Block(1.5f, "pickaxe", 0));
    /** light_blue_terracotta */
    public static final Block f_50290_ = reg("light_blue_terracotta", new Block(1.5f, "pickaxe", 0));
    /** yellow_terracotta */
    public static final Block f_50291_ = reg("yellow_terracotta", new Block(1.5f, "pickaxe", 0));
    /** lime_terracotta */
    public static final Block f_50292_ = reg("lime_terracotta", new Block(1.5f, "pickaxe", 0));
    /** pink_terracotta */
    public static final Block f_50293_ = reg("pink_terracotta", new Block(1.5f, "pickaxe", 0));
    /** gray_terracotta */
    public static final Block f_50294_ = reg("gray_terracotta", new Block(1.5f, "pickaxe", 0));
    /** light_gray_terracotta */
    public static final Block f_50295_ = reg("light_gray_terracotta", new Block(1.5f, "pickaxe", 0));
    /** cyan_terracotta */
    public static final Block f_50296_ = reg("cyan_terracotta", new Block(1.5f, "pickaxe", 0));
    /** purple_terracotta */
    public static final Block f_50297_ = reg("purple_terracotta", new Block(1.5f, "pickaxe", 0));
    /** blue_terracotta */
    public static final Block f_50298_ = reg("blue_terracotta", new Block(1.5f, "pickaxe", 0));
    /** brown_terracotta */
    public static final Block f_50299_ = reg("brown_terracotta", new Block(1.5f, "pickaxe", 0));
    /** green_terracotta */
    public static final Block f_50300_ = reg("green_terracotta", new Block(1.5f, "pickaxe", 0));
    /** red_terracotta */
    public static final Block f_50301_ = reg("red_terracotta", new Block(1.5f, "pickaxe", 0));
    /** black_terracotta */
    public static final Block f_50302_ = reg("black_terracotta", new Block(1.5f, "pickaxe", 0));
    /** sandstone */
    public static final Block f_50062_ = reg("sandstone", new Block(1.5f, "pickaxe", 0));
    /** red_sandstone */
    public static final Block f_50394_ = reg("red_sandstone", new Block(1.5f, "pickaxe", 0));
    /** smooth_sandstone */
    public static final Block f_50471_ = reg("smooth_sandstone", new Block(1.5f, "pickaxe", 0));
    /** smooth_red_sandstone */
    public static final Block f_50473_ = reg("smooth_red_sandstone", new Block(1.5f, "pickaxe", 0));
    /** cut_sandstone */
    public static final Block f_50064_ = reg("cut_sandstone", new Block(1.5f, "pickaxe", 0));
    /** cut_red_sandstone */
    public static final Block f_50396_ = reg("cut_red_sandstone", new Block(1.5f, "pickaxe", 0));
    /** chiseled_sandstone */
    public static final Block f_50063_ = reg("chiseled_sandstone", new Block(1.5f, "pickaxe", 0));
    /** chiseled_red_sandstone */
    public static final Block f_50395_ = reg("chiseled_red_sandstone", new Block(1.5f, "pickaxe", 0));
    /** clay */
    public static final Block f_50129_ = reg("clay", new Block());
    /** jungle_log */
    public static final Block f_50002_ = reg("jungle_log", new Block());
    /** acacia_log */
    public static final Block f_50003_ = reg("acacia_log", new Block());
    /** dark_oak_log */
    public static final Block f_50004_ = reg("dark_oak_log", new Block());
    /** stripped_jungle_log */
    public static final Block f_50007_ = reg("stripped_jungle_log", new Block());
    /** stripped_acacia_log */
    public static final Block f_50008_ = reg("stripped_acacia_log", new Block());
    /** stripped_dark_oak_log */
    public static final Block f_50009_ = reg("stripped_dark_oak_log", new Block());

    // Stand-in extras for the console's world actions (not named by the mod).
    static {
        reg("bedrock", new Block(-1.0f, null, 0));
        // The chest is an anonymous Block subclass, not ChestBlock, so instanceof ChestBlock
        // checks fail here, unlike in the game.
        reg("chest", new Block(2.5f, null, 0) {
            @Override
            public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
                return new ChestBlockEntity(pos, state);
            }
        });
        // All four crops are plain CropBlock here, while the game makes carrots, potatoes and
        // beetroots the CarrotBlock, PotatoBlock and BeetrootBlock subclasses.
        for (String crop : new String[] {"wheat", "carrots", "potatoes", "beetroots"}) reg(crop, new CropBlock());
        reg("melon_stem", new StemBlock());
        reg("pumpkin_stem", new StemBlock());
        reg("nether_wart", new NetherWartBlock());
        // The sweet berry bush is a plain BushBlock here, not the game's SweetBerryBushBlock.
        reg("sweet_berry_bush", new BushBlock());
        reg("cocoa", new CocoaBlock());
        reg("sugar_cane", new SugarCaneBlock());
        reg("cactus", new CactusBlock());
        reg("bamboo", new BambooStalkBlock());
    }

    private static Block reg(String path, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), block);
        return block;
    }
}
