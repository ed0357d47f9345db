/*
 * A boat item that moves mount level data between a boat entity and an item stack.
 * createStackFromBoat stores the boat's MountLevelCapability data on a stack inside a "payload"
 * compound under BOAT_LEVEL_TAG. attachDataToBoatEntity reads that same layout back onto a boat.
 * The use override only returns the parent's result.
 */
package com.prilarel.skillmod.items;

import com.prilarel.skillmod.capabilities.mount.MountLevelCapability;
import com.prilarel.skillmod.capabilities.mount.MountLevelData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;

public class LeveledBoatItem extends BoatItem {
    public static final String BOAT_LEVEL_TAG = "prilarel_boat_data";

    public LeveledBoatItem(boolean chest, Boat.Type type, Item.Properties props) {
        super(chest, type, props);
    }

    @Override
    public InteractionResult m_6225_(@NotNull UseOnContext ctx) {
        InteractionResult result = super.m_6225_(ctx);
        return result;
    }

    // Copies the mount data saved on the stack onto the boat entity's capability
    public static void attachDataToBoatEntity(Boat boat, CompoundTag stackTag) {
        // A null tag, or one without the wrapper compound, leaves the boat's capability untouched.
        if (stackTag == null || !stackTag.m_128441_(BOAT_LEVEL_TAG)) return;
        CompoundTag data = stackTag.m_128469_(BOAT_LEVEL_TAG);
        LazyOptional<MountLevelCapability> capOpt = boat.getCapability(MountLevelCapability.MOUNT_LEVELS);
        // If the boat has no MOUNT_LEVELS capability, ifPresent skips the copy entirely.
        capOpt.ifPresent(cap -> {
            // Any exception during the round trip is swallowed, which leaves the capability as it
            // was.
            try {
                MountLevelData mountData = MountLevelData.deserialize(data.m_128469_("payload"));
                // Rebind the data to this boat's UUID
                CompoundTag ser = mountData.serialize();
                // Overwriting "entity" before deserializing again makes the restored data refer to
                // this boat rather than the boat the stack came from.
                ser.m_128362_("entity", boat.m_20148_());
                MountLevelData restored = MountLevelData.deserialize(ser);
                cap.setFromData(restored);
            } catch (Exception ignored) {}
        });
    }

    // Saves the boat's capability data into the stack and names it after the boat level
    public static ItemStack createStackFromBoat(Boat boat, ItemStack base) {
        LazyOptional<MountLevelCapability> capOpt = boat.getCapability(MountLevelCapability.MOUNT_LEVELS);
        return capOpt.map(cap -> {
            MountLevelData data = cap.getOrCreate();
            CompoundTag tag = base.m_41784_();
            CompoundTag wrapper = new CompoundTag();
            wrapper.m_128365_("payload", data.serialize());
            tag.m_128365_(BOAT_LEVEL_TAG, wrapper);
            // The stack name shows the level, for example "Boat Level: 5" when getLevel returns 5.
            // The base stack itself is changed and returned; it comes back unchanged when the boat
            // lacks the capability.
            base.m_41714_(Component.m_237113_("Boat Level: " + data.getLevel()));
            return base;
        }).orElse(base);
    }
}
