/*
 * Registers the mod's container menu types in the "vulireskillmod" namespace. Each type is made
 * with IForgeMenuType.create, whose factory runs on the client when the server opens the menu. The
 * factory receives the window id, the player inventory and the extra data buffer the server sent.
 * Three types pass all of these to a constructor reference, the two book menus ignore the buffer,
 * and the clan bank reads a clan id from it.
 */
package com.prilarel.skillmod.registry;

import com.prilarel.skillmod.clans.ClanBankContainer;
import com.prilarel.skillmod.gui.ClanBankMenu;
import com.prilarel.skillmod.gui.ClanManagementMenu;
import com.prilarel.skillmod.gui.LeaderboardMenu;
import com.prilarel.skillmod.gui.SkillBookMenu;
import com.prilarel.skillmod.gui.SlayerBookMenu;
import com.prilarel.skillmod.gui.XPLampMenu;

import java.util.UUID;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = 
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "vulireskillmod");
    
    /**
     * The third constructor argument comes from the inventory's f_35978_, not from the buffer.
     */
    public static final RegistryObject<MenuType<SkillBookMenu>> SKILL_BOOK_MENU =
            MENU_TYPES.register("skill_book_menu", () -> 
                IForgeMenuType.create((windowId, inv, data) -> 
                    new SkillBookMenu(windowId, inv, inv.f_35978_)));
    
    public static final RegistryObject<MenuType<SlayerBookMenu>> SLAYER_BOOK_MENU =
            MENU_TYPES.register("slayer_book_menu", () -> 
                IForgeMenuType.create((windowId, inv, data) -> 
                    new SlayerBookMenu(windowId, inv)));
    
    /**
     * LeaderboardMenu, XPLampMenu and ClanManagementMenu need constructors taking window id,
     * inventory and buffer. The server must write whatever those constructors read, in the same
     * order.
     */
    public static final RegistryObject<MenuType<LeaderboardMenu>> LEADERBOARD_MENU =
            MENU_TYPES.register("leaderboard_menu", () -> 
                IForgeMenuType.create(LeaderboardMenu::new));
    
    public static final RegistryObject<MenuType<XPLampMenu>> XP_LAMP_MENU =
            MENU_TYPES.register("xp_lamp_menu", () -> 
                IForgeMenuType.create(XPLampMenu::new));
    
    public static final RegistryObject<MenuType<ClanManagementMenu>> CLAN_MANAGEMENT_MENU =
            MENU_TYPES.register("clan_management_menu", () -> 
                IForgeMenuType.create(ClanManagementMenu::new));
    
    public static final RegistryObject<MenuType<ClanBankMenu>> CLAN_BANK_MENU =
            MENU_TYPES.register("clan_bank_menu", () -> 
                IForgeMenuType.create((windowId, inv, data) -> {
                    // The server must write this UUID first in the extra data, or this read takes
                    // the wrong bytes. The client then builds its own ClanBankContainer for that
                    // clan.
                    UUID clanId = data.m_130259_();
                    ClanBankContainer bankContainer = new ClanBankContainer(clanId);
                    return new ClanBankMenu(windowId, inv, clanId, bankContainer);
                }));
    
    /**
     * Call once with the mod event bus during setup.
     */
    public static void register(IEventBus eventBus) {
        MENU_TYPES.register(eventBus);
    }
}
