package com.prilarel.skillmod.events;

import com.prilarel.skillmod.capabilities.mount.MountLevelCapability;
import com.prilarel.skillmod.items.LeveledBoatItem;
import com.prilarel.skillmod.registry.ModItems;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Saves mount data in the dropped item when a Boat is destroyed; an unloaded Boat keeps it itself.
 */
@Mod.EventBusSubscriber
public class BoatPersistenceHandler {

    /**
     * Server side only. When a destroyed boat has mount data, its vanilla item drop is swapped for a
     * leveled boat stack that carries the data.
     */
    @SubscribeEvent
    public static void onBoatLeave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof Boat boat)) return;
        
        Level level = boat.m_9236_();
        if (level.f_46443_) return;

        // 1. Only persist if the boat was actually removed
        if (!boat.m_213877_()) return; 
        // ... and destroyed (killed or broken): a boat unloaded with its rider or chunk keeps its own data
        if (boat.m_146911_() != Entity.RemovalReason.KILLED && boat.m_146911_() != Entity.RemovalReason.DISCARDED) return;

        // 2. Check if we just picked it up manually - if so, DO NOT drop or save (it's held by player)
        if (BoatPickupHandler.MANUALLY_PICKED_UP.remove(boat.m_20148_())) {
            // remove() both checks and clears the mark, so each picked-up UUID is consumed once
            // and does not stay in the set.
            return;
        }

        boat.getCapability(MountLevelCapability.MOUNT_LEVELS).ifPresent(capability -> {
            // Boats without mount data keep their normal vanilla drop.
            if (!capability.hasData()) return;

            // Check for vanilla boat item entity nearby to replace it
            double radius = 2.0;
            // Search box is 4 blocks wide on each axis, centred on the boat (±2.0).
            List<ItemEntity> nearby = level.m_45976_(
               ItemEntity.class,
               new AABB(
                   boat.m_20185_() - radius, boat.m_20186_() - radius, boat.m_20189_() - radius,
                   boat.m_20185_() + radius, boat.m_20186_() + radius, boat.m_20189_() + radius
               )
            );
            
            // The first live vanilla boat item in range is taken. When several boats break close
            // together, one may take another's drop.
            ItemEntity vanillaBoatEntity = null;
            for (ItemEntity ie : nearby) {
                // Removed entities, and drops already swapped to a leveled stack, are passed over.
                if (!ie.m_213877_() && isVanillaBoatItem(ie.m_32055_())) {
                    vanillaBoatEntity = ie;
                    break;
                }
            }

            // Always the leveled oak boat, whatever wood the boat was.
            ItemStack leveledStack = new ItemStack(ModItems.LEVELED_OAK_BOAT.get());
            leveledStack = LeveledBoatItem.createStackFromBoat(boat, leveledStack); // handles save

            if (vanillaBoatEntity != null) {
                // REPLACE the vanilla item entity
                vanillaBoatEntity.m_32045_(leveledStack);
            } else {
                // Fallback: Spawn new if somehow missing
                ItemEntity ent = new ItemEntity(
                    level, boat.m_20185_(), boat.m_20186_(), boat.m_20189_(), leveledStack
                );
                level.m_7967_(ent);
            }
        });
    }
    
    private static boolean isVanillaBoatItem(ItemStack stack) {
        // Every vanilla boat, raft and chest boat is a BoatItem; the leveled boat is one too.
        return stack.m_41720_() instanceof BoatItem && stack.m_41720_() != ModItems.LEVELED_OAK_BOAT.get();
    }
    
    @SubscribeEvent
    public static void onBoatJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Boat boat)) return;
        if (boat.m_9236_().f_46443_) return;
    }
}
