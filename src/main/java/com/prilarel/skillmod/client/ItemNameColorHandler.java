package com.prilarel.skillmod.client;

import com.prilarel.skillmod.data.DataDrivenRequirements;
import com.prilarel.skillmod.data.ItemRarity;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client-side handler that changes item names to match their rarity colors.
 * Items with higher rarities will have colored names based on the rarity.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod", value = Dist.CLIENT)
public class ItemNameColorHandler {

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Empty stacks have no name line to colour.
        if (stack.m_41619_()) return;
        
        // Get item ID
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) return;
        
        // Get skill gate requirements for this item
        Optional<DataDrivenRequirements.SkillGate> gateOpt = DataDrivenRequirements.getForItem(stack.m_41720_(), itemId);
        // Only items with a skill gate get recoloured. Common items keep their normal name colour.
        if (gateOpt.isEmpty()) return;
        
        // Get the rarity and change the item name color
        ItemRarity rarity = gateOpt.get().rarity;
        if (rarity != ItemRarity.COMMON) {
            // Change the first line (item name) to the rarity color
            List<Component> tooltipElements = event.getToolTip();
            if (!tooltipElements.isEmpty()) {
                Component firstElement = tooltipElements.get(0);
                // The name line is restyled in place at index 0 so the rest of the tooltip is left
                // as it is.
                if (firstElement instanceof MutableComponent mutable) {
                    // Apply the rarity color to the item name
                    MutableComponent coloredName = mutable.m_130948_(rarity.getStyle());
                    tooltipElements.set(0, coloredName);
                } else {
                    // If it's not already a MutableComponent, create a new one with the color
                    MutableComponent coloredName = Component.m_237113_(firstElement.getString())
                            .m_130948_(rarity.getStyle());
                    tooltipElements.set(0, coloredName);
                }
            }
        }
    }
}
