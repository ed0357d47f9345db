/*
 * When a player dies, any skill or slayer book dropped in the death drops whose item reports
 * shouldKeepOnDeath is taken out of the drop list. A copy of it is saved as a numbered NBT
 * compound in the player's persistent data, next to a count. When the player is cloned after
 * death, onPlayerClone reads those entries from the original player. Each book is put back into
 * the new inventory, or dropped beside the player if it does not fit.
 */
package com.prilarel.skillmod.events;

import com.prilarel.skillmod.items.SkillBookItem;
import com.prilarel.skillmod.items.SlayerBookItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class PlayerDeathHandler {

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Drops from non-player entities are left alone.
        if (!(event.getEntity() instanceof Player)) return;
        
        Player player = (Player) event.getEntity();
        Collection<ItemEntity> drops = event.getDrops();
        
        // Check if player has any keep-on-death skill books
        List<ItemStack> keptItems = new ArrayList<>();
        
        // Walking with an explicit iterator lets iterator.remove delete entries from the drop
        // collection during the loop, so kept books never spawn as item entities.
        Iterator<ItemEntity> iterator = drops.iterator();
        while (iterator.hasNext()) {
            ItemEntity itemEntity = iterator.next();
            ItemStack itemStack = itemEntity.getItem();
            Item item = itemStack.getItem();
            
            boolean shouldKeep = false;
            
            if (item instanceof SkillBookItem skillBook) {
                shouldKeep = skillBook.shouldKeepOnDeath();
            } else if (item instanceof SlayerBookItem slayerBook) {
                shouldKeep = slayerBook.shouldKeepOnDeath();
            }
            
            if (shouldKeep) {
                // A copy is stored so the saved stack does not share state with the item entity
                // being discarded.
                keptItems.add(itemStack.copy());
                // Remove from drops
                iterator.remove();
            }
        }
        
        // Store kept items in player's persistent data
        if (!keptItems.isEmpty()) {
            // For example, two kept books write a count of 2 and the keys kept_book_0 and
            // kept_book_1, which the clone handler reads back by index.
            player.getPersistentData().putInt("vulireskillmod.kept_books_count", keptItems.size());
            for (int i = 0; i < keptItems.size(); i++) {
                ItemStack stack = keptItems.get(i);
                CompoundTag compound = new CompoundTag();
                stack.save(compound);
                player.getPersistentData().put("vulireskillmod.kept_book_" + i, compound);
            }
        }
    }
    
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Clones not caused by death restore nothing.
        if (!event.isWasDeath()) return;
        
        Player originalPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();
        
        // Restore kept items
        int keptBooksCount = originalPlayer.getPersistentData().getInt("vulireskillmod.kept_books_count");
        // If no books were kept, getInt returns 0 for the missing count and the loop does not run.
        for (int i = 0; i < keptBooksCount; i++) {
            if (originalPlayer.getPersistentData().contains("vulireskillmod.kept_book_" + i)) {
                CompoundTag compound = originalPlayer.getPersistentData().getCompound("vulireskillmod.kept_book_" + i);
                ItemStack restoredStack = ItemStack.of(compound);
                
                // When add returns false, whatever is left of the stack is dropped at the new
                // player rather than lost.
                if (!newPlayer.getInventory().add(restoredStack)) {
                    // If inventory is full, drop the item
                    newPlayer.drop(restoredStack, false);
                }
            }
        }
        
        // Clean up the temporary data
        newPlayer.getPersistentData().remove("vulireskillmod.kept_books_count");
        for (int i = 0; i < keptBooksCount; i++) {
            newPlayer.getPersistentData().remove("vulireskillmod.kept_book_" + i);
        }
    }
}
