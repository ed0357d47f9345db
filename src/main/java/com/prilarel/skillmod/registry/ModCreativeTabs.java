/*
 * Registers one creative-mode tab in the "vulireskillmod" namespace through a deferred register,
 * which takes effect only once register hands it to the mod event bus. The tab's title, icon and
 * item list are given as lambdas. So the ModItems entries are looked up when the tab is built, not
 * when this class loads.
 */
package com.prilarel.skillmod.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "vulireskillmod");
    
    public static final RegistryObject<CreativeModeTab> PRILAREL_SKILLS_TAB = CREATIVE_MODE_TABS.register("prilarel_skills",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237113_("Prilarel Skills"))
                    .m_257737_(() -> new ItemStack(ModItems.SKILL_BOOK.get()))
                    .m_257501_((parameters, output) -> {
                        // Add skill system items in logical order
                        output.m_246326_(ModItems.SKILL_BOOK.get());
                        // Ten entries are listed. XP_LAMP, CLAN_MANAGEMENT and LEVELED_OAK_BOAT
                        // from ModItems do not appear in this tab.
                        output.m_246326_(ModItems.SLAYER_BOOK.get());
                        
                        // XP Lamps in order of value
                        output.m_246326_(ModItems.XP_LAMP_500.get());
                        // The lamps run from 500 up to 100000; the 100 XP lamp is not added.
                        output.m_246326_(ModItems.XP_LAMP_1000.get());
                        output.m_246326_(ModItems.XP_LAMP_2500.get());
                        output.m_246326_(ModItems.XP_LAMP_5000.get());
                        output.m_246326_(ModItems.XP_LAMP_10000.get());
                        output.m_246326_(ModItems.XP_LAMP_25000.get());
                        output.m_246326_(ModItems.XP_LAMP_50000.get());
                        output.m_246326_(ModItems.XP_LAMP_100000.get());
                    })
                    .m_257652_());
    
    /**
     * Must be called with the mod event bus during setup. The items must be registered too, since
     * every lambda above calls get on a ModItems entry.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
