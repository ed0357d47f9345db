/*
 * Registers, under the "minecraft" namespace, each vanilla item the mod names when the class
 * loads, so Item and ItemStack can turn items into ids and back through ForgeRegistries.ITEMS.
 * Unlike vanilla, block items such as crafting_table, chest, furnace and oak_planks are plain Item
 * here rather than BlockItem, and items that vanilla gives their own class, such as shield,
 * shears, saddle, elytra and name_tag, are plain Item too. Saddle, totem_of_undying and
 * enchanted_book stack to 64 here, where vanilla stacks each of them to 1, and no food item
 * carries food properties.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Items: the vanilla items the mod names, each registered in ForgeRegistries.ITEMS
 * under its vanilla id with the class the mod checks for. Part of the host stand-in, not a game.
 */
public class Items {
    // plain items
    /** air */
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    /** crafting_table */
    public static final Item f_41960_ = reg("crafting_table", new Item(new Item.Properties()));
    /** furnace */
    public static final Item f_41962_ = reg("furnace", new Item(new Item.Properties()));
    /** chest */
    public static final Item f_42009_ = reg("chest", new Item(new Item.Properties()));
    /** anvil */
    public static final Item f_42146_ = reg("anvil", new Item(new Item.Properties()));
    /** oak_planks */
    public static final Item f_42647_ = reg("oak_planks", new Item(new Item.Properties()));
    /** brewing_stand */
    public static final Item f_42543_ = reg("brewing_stand", new Item(new Item.Properties()));
    /** apple */
    public static final Item f_42410_ = reg("apple", new Item(new Item.Properties()));
    /** golden_apple */
    public static final Item f_42436_ = reg("golden_apple", new Item(new Item.Properties()));
    /** enchanted_golden_apple */
    public static final Item f_42437_ = reg("enchanted_golden_apple", new Item(new Item.Properties()));
    /** wheat_seeds */
    public static final Item f_42404_ = reg("wheat_seeds", new Item(new Item.Properties()));
    /** bread */
    public static final Item f_42406_ = reg("bread", new Item(new Item.Properties()));
    /** arrow */
    public static final Item f_42412_ = reg("arrow", new Item(new Item.Properties()));
    /** charcoal */
    public static final Item f_42414_ = reg("charcoal", new Item(new Item.Properties()));
    /** bone */
    public static final Item f_42500_ = reg("bone", new Item(new Item.Properties()));
    /** rotten_flesh */
    public static final Item f_42583_ = reg("rotten_flesh", new Item(new Item.Properties()));
    /** gold_nugget */
    public static final Item f_42587_ = reg("gold_nugget", new Item(new Item.Properties()));
    /** dragon_head */
    public static final Item f_42683_ = reg("dragon_head", new Item(new Item.Properties()));
    /** cod */
    public static final Item f_42526_ = reg("cod", new Item(new Item.Properties()));
    /** salmon */
    public static final Item f_42527_ = reg("salmon", new Item(new Item.Properties()));
    /** tropical_fish */
    public static final Item f_42528_ = reg("tropical_fish", new Item(new Item.Properties()));
    /** pufferfish */
    public static final Item f_42529_ = reg("pufferfish", new Item(new Item.Properties()));
    /** enchanted_book */
    public static final Item f_42690_ = reg("enchanted_book", new Item(new Item.Properties()));
    /** name_tag */
    public static final Item f_42656_ = reg("name_tag", new Item(new Item.Properties()));
    /** nautilus_shell */
    public static final Item f_42715_ = reg("nautilus_shell", new Item(new Item.Properties()));
    /** saddle */
    public static final Item f_42450_ = reg("saddle", new Item(new Item.Properties()));
    /** totem_of_undying */
    public static final Item f_42747_ = reg("totem_of_undying", new Item(new Item.Properties()));
    // items that wear out
    /** shield */
    public static final Item f_42740_ = reg("shield", new Item(new Item.Properties().m_41503_(336)));
    /** shears */
    public static final Item f_42574_ = reg("shears", new Item(new Item.Properties().m_41503_(238)));
    /** flint_and_steel */
    public static final Item f_42409_ = reg("flint_and_steel", new Item(new Item.Properties().m_41503_(64)));
    /** elytra */
    public static final Item f_42741_ = reg("elytra", new Item(new Item.Properties().m_41503_(432)));
    /** bow */
    public static final Item f_42411_ = reg("bow", new BowItem(new Item.Properties().m_41503_(384)));
    /** crossbow */
    public static final Item f_42717_ = reg("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465)));
    /** trident */
    public static final Item f_42713_ = reg("trident", new TridentItem(new Item.Properties().m_41503_(250)));
    /** fishing_rod */
    public static final Item f_42523_ = reg("fishing_rod", new FishingRodItem(new Item.Properties().m_41503_(64)));
    // tools: tier level 0 wood/gold, 1 stone, 2 iron, 3 diamond, 4 netherite
    /** wooden_sword */
    public static final Item f_42420_ = reg("wooden_sword", new SwordItem(0, new Item.Properties().m_41503_(59)));
    /** stone_sword */
    public static final Item f_42425_ = reg("stone_sword", new SwordItem(1, new Item.Properties().m_41503_(131)));
    /** iron_sword */
    public static final Item f_42383_ = reg("iron_sword", new SwordItem(2, new Item.Properties().m_41503_(250)));
    /** golden_sword */
    public static final Item f_42430_ = reg("golden_sword", new SwordItem(0, new Item.Properties().m_41503_(32)));
    /** diamond_sword */
    public static final Item f_42388_ = reg("diamond_sword", new SwordItem(3, new Item.Properties().m_41503_(1561)));
    /** netherite_sword */
    public static final Item f_42393_ = reg("netherite_sword", new SwordItem(4, new Item.Properties().m_41503_(2031)));
    /** wooden_shovel */
    public static final Item f_42421_ = reg("wooden_shovel", new ShovelItem(0, new Item.Properties().m_41503_(59)));
    /** stone_shovel */
    public static final Item f_42426_ = reg("stone_shovel", new ShovelItem(1, new Item.Properties().m_41503_(131)));
    /** iron_shovel */
    public static final Item f_42384_ = reg("iron_shovel", new ShovelItem(2, new Item.Properties().m_41503_(250)));
    /** golden_shovel */
    public static final Item f_42431_ = reg("golden_shovel", new ShovelItem(0, new Item.Properties().m_41503_(32)));
    /** diamond_shovel */
    public static final Item f_42389_ = reg("diamond_shovel", new ShovelItem(3, new Item.Properties().m_41503_(1561)));
    /** netherite_shovel */
    public static final Item f_42394_ = reg("netherite_shovel", new ShovelItem(4, new Item.Properties().m_41503_(2031)));
    /** wooden_pickaxe */
    public static final Item f_42422_ = reg("wooden_pickaxe", new PickaxeItem(0, new Item.Properties().m_41503_(59)));
    /** stone_pickaxe */
    public static final Item f_42427_ = reg("stone_pickaxe", new PickaxeItem(1, new Item.Properties().m_41503_(131)));
    /** iron_pickaxe */
    public static final Item f_42385_ = reg("iron_pickaxe", new PickaxeItem(2, new Item.Properties().m_41503_(250)));
    /** golden_pickaxe */
    public static final Item f_42432_ = reg("golden_pickaxe", new PickaxeItem(0, new Item.Properties().m_41503_(32)));
    /** diamond_pickaxe */
    public static final Item f_42390_ = reg("diamond_pickaxe", new PickaxeItem(3, new Item.Properties().m_41503_(1561)));
    /** netherite_pickaxe */
    public static final Item f_42395_ = reg("netherite_pickaxe", new PickaxeItem(4, new Item.Properties().m_41503_(2031)));
    /** wooden_axe */
    public static final Item f_42423_ = reg("wooden_axe", new AxeItem(0, new Item.Properties().m_41503_(59)));
    /** stone_axe */
    public static final Item f_42428_ = reg("stone_axe", new AxeItem(1, new Item.Properties().m_41503_(131)));
    /** iron_axe */
    public static final Item f_42386_ = reg("iron_axe", new AxeItem(2, new Item.Properties().m_41503_(250)));
    /** golden_axe */
    public static final Item f_42433_ = reg("golden_axe", new AxeItem(0, new Item.Properties().m_41503_(32)));
    /** diamond_axe */
    public static final Item f_42391_ = reg("diamond_axe", new AxeItem(3, new Item.Properties().m_41503_(1561)));
    /** netherite_axe */
    public static final Item f_42396_ = reg("netherite_axe", new AxeItem(4, new Item.Properties().m_41503_(2031)));
    /** wooden_hoe */
    public static final Item f_42424_ = reg("wooden_hoe", new HoeItem(0, new Item.Properties().m_41503_(59)));
    /** stone_hoe */
    public static final Item f_42429_ = reg("stone_hoe", new HoeItem(1, new Item.Properties().m_41503_(131)));
    /** iron_hoe */
    public static final Item f_42387_ = reg("iron_hoe", new HoeItem(2, new Item.Properties().m_41503_(250)));
    /** golden_hoe */
    public static final Item f_42434_ = reg("golden_hoe", new HoeItem(0, new Item.Properties().m_41503_(32)));
    /** diamond_hoe */
    public static final Item f_42392_ = reg("diamond_hoe", new HoeItem(3, new Item.Properties().m_41503_(1561)));
    /** netherite_hoe */
    public static final Item f_42397_ = reg("netherite_hoe", new HoeItem(4, new Item.Properties().m_41503_(2031)));
    // armour
    /** leather_helmet */
    public static final Item f_42407_ = reg("leather_helmet", new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().m_41503_(55)));
    /** leather_chestplate */
    public static final Item f_42408_ = reg("leather_chestplate", new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().m_41503_(80)));
    /** leather_leggings */
    public static final Item f_42462_ = reg("leather_leggings", new ArmorItem(EquipmentSlot.LEGS, new Item.Properties().m_41503_(75)));
    /** leather_boots */
    public static final Item f_42463_ = reg("leather_boots", new ArmorItem(EquipmentSlot.FEET, new Item.Properties().m_41503_(65)));
    /** chainmail_helmet */
    public static final Item f_42464_ = reg("chainmail_helmet", new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().m_41503_(165)));
    /** chainmail_chestplate */
    public static final Item f_42465_ = reg("chainmail_chestplate", new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().m_41503_(240)));
    /** chainmail_leggings */
    public static final Item f_42466_ = reg("chainmail_leggings", new ArmorItem(EquipmentSlot.LEGS, new Item.Properties().m_41503_(225)));
    /** chainmail_boots */
    public static final Item f_42467_ = reg("chainmail_boots", new ArmorItem(EquipmentSlot.FEET, new Item.Properties().m_41503_(195)));
    /** iron_helmet */
    public static final Item f_42468_ = reg("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().m_41503_(165)));
    /** iron_chestplate */
    public static final Item f_42469_ = reg("iron_chestplate", new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().m_41503_(240)));
    /** iron_leggings */
    public static final Item f_42470_ = reg("iron_leggings", new ArmorItem(EquipmentSlot.LEGS, new Item.Properties().m_41503_(225)));
    /** iron_boots */
    public static final Item f_42471_ = reg("iron_boots", new ArmorItem(EquipmentSlot.FEET, new Item.Properties().m_41503_(195)));
    /** diamond_helmet */
    public static final Item f_42472_ = reg("diamond_helmet", new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().m_41503_(363)));
    /** diamond_chestplate */
    public static final Item f_42473_ = reg("diamond_chestplate", new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().m_41503_(528)));
    /** diamond_leggings */
    public static final Item f_42474_ = reg("diamond_leggings", new ArmorItem(EquipmentSlot.LEGS, new Item.Properties().m_41503_(495)));
    /** diamond_boots */
    public static final Item f_42475_ = reg("diamond_boots", new ArmorItem(EquipmentSlot.FEET, new Item.Properties().m_41503_(429)));
    /** golden_helmet */
    public static final Item f_42476_ = reg("golden_helmet", new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().m_41503_(77)));
    /** golden_chestplate */
    public static final Item f_42477_ = reg("golden_chestplate", new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().m_41503_(112)));
    /** golden_leggings */
    public static final Item f_42478_ = reg("golden_leggings", new ArmorItem(EquipmentSlot.LEGS, new Item.Properties().m_41503_(105)));
    /** golden_boots */
    public static final Item f_42479_ = reg("golden_boots", new ArmorItem(EquipmentSlot.FEET, new Item.Properties().m_41503_(91)));
    /** netherite_helmet */
    public static final Item f_42480_ = reg("netherite_helmet", new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().m_41503_(407)));
    /** netherite_chestplate */
    public static final Item f_42481_ = reg("netherite_chestplate", new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().m_41503_(592)));
    /** netherite_leggings */
    public static final Item f_42482_ = reg("netherite_leggings", new ArmorItem(EquipmentSlot.LEGS, new Item.Properties().m_41503_(555)));
    /** netherite_boots */
    public static final Item f_42483_ = reg("netherite_boots", new ArmorItem(EquipmentSlot.FEET, new Item.Properties().m_41503_(481)));
    // boats
    /** oak_boat */
    public static final Item f_42453_ = reg("oak_boat", new BoatItem(false, Boat.Type.OAK, new Item.Properties().m_41487_(1)));
    /** spruce_boat */
    public static final Item f_42742_ = reg("spruce_boat", new BoatItem(false, Boat.Type.SPRUCE, new Item.Properties().m_41487_(1)));
    /** birch_boat */
    public static final Item f_42743_ = reg("birch_boat", new BoatItem(false, Boat.Type.BIRCH, new Item.Properties().m_41487_(1)));
    /** jungle_boat */
    public static final Item f_42744_ = reg("jungle_boat", new BoatItem(false, Boat.Type.JUNGLE, new Item.Properties().m_41487_(1)));
    /** acacia_boat */
    public static final Item f_42745_ = reg("acacia_boat", new BoatItem(false, Boat.Type.ACACIA, new Item.Properties().m_41487_(1)));
    /** dark_oak_boat */
    public static final Item f_42746_ = reg("dark_oak_boat", new BoatItem(false, Boat.Type.DARK_OAK, new Item.Properties().m_41487_(1)));
    /** mangrove_boat */
    public static final Item f_220204_ = reg("mangrove_boat", new BoatItem(false, Boat.Type.MANGROVE, new Item.Properties().m_41487_(1)));
    /** cherry_boat */
    public static final Item f_271386_ = reg("cherry_boat", new BoatItem(false, Boat.Type.CHERRY, new Item.Properties().m_41487_(1)));
    /** bamboo_raft */
    public static final Item f_244624_ = reg("bamboo_raft", new BoatItem(false, Boat.Type.BAMBOO, new Item.Properties().m_41487_(1)));

    /**
     * Puts the item straight into ForgeRegistries.ITEMS, whereas vanilla's Items registers each
     * item in the built-in item registry.
     */
    private static Item reg(String path, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
