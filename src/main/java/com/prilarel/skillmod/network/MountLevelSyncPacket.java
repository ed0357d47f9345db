package com.prilarel.skillmod.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet carrying a mount's level and XP. The client stores them in the mount's
 * persistent data, where HudMountLevelRenderer and NameplateMountLevelRenderer read them.
 */
public class MountLevelSyncPacket {
    private final int entityId;
    private final int level;
    private final long xp;
    private final long totalNeeded;

    /**
     * totalNeeded is the whole XP the current level needs (MountLevelData.xpForNextLevel). A value
     * of 0 or less means the mount is at the top level.
     */
    public MountLevelSyncPacket(int entityId, int level, long xp, long totalNeeded) {
        this.entityId = entityId;
        this.level = level;
        this.xp = xp;
        this.totalNeeded = totalNeeded;
    }

    public MountLevelSyncPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        this.level = buf.readInt();
        this.xp = buf.readLong();
        this.totalNeeded = buf.readLong();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(level);
        buf.writeLong(xp);
        buf.writeLong(totalNeeded);
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                handleClientSide();
            }
        });
        return true;
    }

    @OnlyIn(Dist.CLIENT)
    private void handleClientSide() {
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded, or an entity the client does not know, the data is dropped.
        if (mc.f_91073_ == null) return;
        Entity entity = mc.f_91073_.m_6815_(entityId);
        if (entity == null) return;

        CompoundTag tag = entity.getPersistentData();
        tag.m_128405_("prilarel_mount_level", level);
        tag.m_128356_("prilarel_mount_xp", xp);
        // The renderers read this key as the XP still missing, not the level's total, and 0 or
        // less as the top level. For example, xp 30 of 100 is stored as 70.
        tag.m_128356_("prilarel_mount_xp_next", totalNeeded <= 0 ? 0 : Math.max(0, totalNeeded - xp));
    }
}
