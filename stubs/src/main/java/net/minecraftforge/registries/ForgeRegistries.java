package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Stand-in for Forge's ForgeRegistries: the registries the mod reads, each with its vanilla holder class. Part of the host stand-in, not a game. */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>("minecraft:block",
            "net.minecraft.world.level.block.Blocks", id -> new Block());
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("minecraft:item",
            "net.minecraft.world.item.Items", id -> new Item(new Item.Properties()));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("minecraft:entity_type",
            "net.minecraft.world.entity.EntityType", EntityType::byId);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>("minecraft:menu",
            "net.minecraft.world.inventory.MenuType", null);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>("minecraft:attribute",
            "net.minecraft.world.entity.ai.attributes.Attributes", null);

    /** Makes sure the registries above exist (class initialisation). */
    static void init() {
    }
}
