/*
 * Declares the mod's items in the "vulireskillmod" namespace through one deferred register: two
 * books, a clan management item, nine XP lamps and a leveled oak boat. Each entry holds a
 * supplier, so no item object is made until register attaches ITEMS to the mod event bus and the
 * registry event fires. Other classes, such as ModCreativeTabs, reach the items through the
 * RegistryObject fields, whose get works only after that.
 */
package com.prilarel.skillmod.registry;

import com.prilarel.skillmod.items.ClanManagementItem;
import com.prilarel.skillmod.items.LeveledBoatItem;
import com.prilarel.skillmod.items.SkillBookItem;
import com.prilarel.skillmod.items.SlayerBookItem;
import com.prilarel.skillmod.items.XPLampItem;

import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "vulireskillmod");
    
    /**
     * The string ids are the saved identifiers of these items. Renaming one leaves items stored
     * under the old id unknown to existing worlds.
     */
    public static final RegistryObject<Item> SKILL_BOOK = ITEMS.register("skill_book",
            () -> new SkillBookItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> SLAYER_BOOK = ITEMS.register("slayer_book",
            () -> new SlayerBookItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> CLAN_MANAGEMENT = ITEMS.register("clan_management",
            () -> new ClanManagementItem(new Item.Properties().m_41487_(1)));
    
    // 100 XP lamp
    public static final RegistryObject<Item> XP_LAMP = ITEMS.register("xp_lamp",
            () -> new XPLampItem(new Item.Properties().m_41487_(16), 100));
    
    // XP lamps of increasing value
    public static final RegistryObject<Item> XP_LAMP_500 = ITEMS.register("xp_lamp_500",
            () -> new XPLampItem(new Item.Properties().m_41487_(16), 500));
    
    /**
     * The second XPLampItem argument is the lamp's XP value, matching the number in the id. Every
     * lamp passes m_41487_(16), where the books, clan item and boat pass m_41487_(1).
     */
    public static final RegistryObject<Item> XP_LAMP_1000 = ITEMS.register("xp_lamp_1000",
            () -> new XPLampItem(new Item.Properties().m_41487_(16), 1000));
    
    public static final RegistryObject<Item> XP_LAMP_2500 = ITEMS.register("xp_lamp_2500",
            () -> new XPLampItem(new Item.Properties().m_41487_(16), 2500));
    
    public static final RegistryObject<Item> XP_LAMP_5000 = ITEMS.register("xp_lamp_5000",
            () -> new XPLampItem(new Item.Properties().m_41487_(16), 5000));
    
    public static final RegistryObject<Item> XP_LAMP_10000 = ITEMS.register("xp_lamp_10000",
            () -> new XPLampItem(new Item.Properties().m_41487_(16), 10000));
    
    public static final RegistryObject<Item> XP_LAMP_25000 = ITEMS.register("xp_lamp_25000",
            () -> new XPLampItem(new Item.Properties().m_41487_(16), 25000));
    
    public static final RegistryObject<Item> XP_LAMP_50000 = ITEMS.register("xp_lamp_50000",
            () -> new XPLampItem(new Item.Properties().m_41487_(16), 50000));
    
    public static final RegistryObject<Item> XP_LAMP_100000 = ITEMS.register("xp_lamp_100000",
            () -> new XPLampItem(new Item.Properties().m_41487_(16), 100000));
    
    // Leveled oak boat
    public static final RegistryObject<Item> LEVELED_OAK_BOAT = ITEMS.register("leveled_oak_boat",
            () -> new LeveledBoatItem(false, Boat.Type.OAK, new Item.Properties().m_41487_(1)));
    
    /**
     * Must run once with the mod event bus before any RegistryObject here is read.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
