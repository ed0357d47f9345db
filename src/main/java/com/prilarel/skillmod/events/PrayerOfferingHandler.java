/*
 * Lets a sneaking player turn a held item into Prayer experience by right-clicking, with the main
 * hand, a block tagged as a prayer altar. The held item must be tagged as an offering. Its XP
 * comes from the data-driven per-item table; one item is consumed and a chat line reports the
 * amount. The interaction is then cancelled with a success result, so the block's normal use does
 * not run.
 */
package com.prilarel.skillmod.events;

import com.prilarel.skillmod.data.DataDrivenXP;
import com.prilarel.skillmod.data.SkillSettings;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;
import com.prilarel.skillmod.tags.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class PrayerOfferingHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player p = event.getEntity();
        if (!(p instanceof ServerPlayer player)) return;
        
        if (!SkillSettings.isSkillEnabled(Skill.PRAYER)) return;

        // Forge fires the right-click event once per hand, so handling only the main hand keeps a
        // single click from making two offerings.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Sneaking is required, so an ordinary right-click on the altar keeps its normal
        // behaviour.
        if (!player.m_6047_()) return;

        ServerLevel level = player.m_284548_();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        // The clicked block must be tagged as a prayer altar
        if (!state.m_204336_(ModTags.Blocks.PRAYER_ALTARS)) {
            return;
        }

        ItemStack held = player.m_21205_();
        if (held.m_41619_() || !held.m_204117_(ModTags.Items.PRAYER_OFFERINGS)) return;

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        
        // Look up the configured Prayer XP for this item
        int xp = DataDrivenXP.getItemXP("prayer", held.m_41720_(), itemId);
        
        if (xp <= 0) {
             // Example: a tagged item with no configured entry, or one configured at 0 or below,
             // still gives 5 XP.
             xp = 5; // Fallback for tagged items without configured XP
        }

        SkillManager.addExperienceWithConfig(player, Skill.PRAYER, xp);

        held.m_41774_(1);
        player.m_213846_(Component.m_237113_("You offer it to the gods (+" + xp + " Prayer XP)."));

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
