package com.prilarel.skillmod.events;

import com.prilarel.skillmod.capabilities.mount.MountLevelCapability;
import com.prilarel.skillmod.capabilities.mount.MountLevelData;
import com.prilarel.skillmod.items.LeveledBoatItem;
import com.prilarel.skillmod.registry.ModItems;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shift-clicking a boat with an empty hand turns it into a leveled boat item. Using a leveled boat
 * item stores its data for the boat that the use places.
 */
@Mod.EventBusSubscriber
public class BoatPickupHandler {

    // Boat payload from the leveled boat item a player is using, applied to the boat that joins
    // Maps Player UUID -> payload tag
    private static final Map<UUID, CompoundTag> RECENT_PLACER = new HashMap<>();
    
    // Track "Manually Picked Up" boats to prevent respawning when they unload
    public static final Set<UUID> MANUALLY_PICKED_UP = new HashSet<>();

    /**
     * Server side only. There is one entry per player, so a second use before any boat joins
     * replaces the first.
     */
    @SubscribeEvent
    public static void onPreUse(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().f_46443_) return;
        ItemStack stack = event.getItemStack();
        
        // Remember the boat data so it can be applied when the boat spawns
        if (stack.m_41720_() == ModItems.LEVELED_OAK_BOAT.get() && stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            // Stacks without the prilarel_boat_data wrapper store nothing.
            if (tag != null && tag.m_128441_("prilarel_boat_data")) {
                CompoundTag wrapper = tag.m_128469_("prilarel_boat_data");
                RECENT_PLACER.put(event.getEntity().m_20148_(), wrapper.m_128469_("payload"));
            }
        }
    }

    @SubscribeEvent
    public static void onBoatInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Boat boat)) return;
        Player player = event.getEntity();
        
        // Only trigger if SHIFT is held
        if (!player.m_6144_()) return;
        
        // The client returns without cancelling, so only the server converts the boat.
        if (player.m_9236_().f_46443_) return;
        
        // Only with an empty hand
        ItemStack held = player.m_21120_(event.getHand());
        if (!held.m_41619_()) return; 

        // 1. Mark as MANUALLY_PICKED_UP to prevent LeaveLevelEvent from handling
        MANUALLY_PICKED_UP.add(boat.m_20148_());
        
        // 2. Convert to Item using our save method
        ItemStack stack = new ItemStack(ModItems.LEVELED_OAK_BOAT.get());
        // The UUID is marked before the boat is discarded below, because the leave handler for
        // that discard would otherwise drop a second leveled boat.
        stack = LeveledBoatItem.createStackFromBoat(boat, stack);
        
        // 3. Drop it at the player
        player.m_36176_(stack, false);
        
        // 4. Remove Entity
        boat.m_146870_();
        
        // Cancelling stops the normal boat interaction from also running.
        event.setCanceled(true);
    }

    /**
     * The boat of a use joins the level during that use, so a payload still pending when the next
     * tick starts belongs to a use that placed no boat and is dropped.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) RECENT_PLACER.clear();
    }

    @SubscribeEvent
    public static void onBoatJoin(EntityJoinLevelEvent event) {
        // The payload goes to the boat that joins during the same use. With several players
        // pending, HashMap iteration order picks the entry.
        if (!(event.getEntity() instanceof Boat boat)) return;
        if (boat.m_9236_().f_46443_) return;
        
        if (RECENT_PLACER.isEmpty()) return;
        
        // Apply the first pending payload to this boat
        Iterator<Map.Entry<UUID, CompoundTag>> it = RECENT_PLACER.entrySet().iterator();
        if (it.hasNext()) {
            Map.Entry<UUID, CompoundTag> entry = it.next();
            CompoundTag payload = entry.getValue();
            
            // Round trip through serialize so the "entity" field can be replaced with this boat's
            // UUID before the data is applied.
            try {
                // Rebind the stored data to this boat's UUID
                MountLevelData restored = MountLevelData.deserialize(payload);
                CompoundTag ser = restored.serialize();
                ser.m_128362_("entity", boat.m_20148_());
                MountLevelData fixed = MountLevelData.deserialize(ser);
                boat.getCapability(MountLevelCapability.MOUNT_LEVELS).ifPresent(cap -> cap.setFromData(fixed));
            } catch (Exception ignored) {}
            
            // The entry is removed even when restoring failed above, so a bad payload is not
            // retried on later boats.
            it.remove(); 
        }
    }
}
