/*
 * Adds a green "Level N" suffix to the name tags of AbstractHorse and Boat entities whose
 * persistent data hold the prilarel_mount_level key. Any other entity, or a mount without that
 * key, keeps its tag unchanged.
 */
package com.prilarel.skillmod.client;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Appends the mount level to the nameplate of horse-like mounts.
 * Also handles boats.
 */
@Mod.EventBusSubscriber({Dist.CLIENT})
public class NameplateMountLevelRenderer {

    @SubscribeEvent
    public static void onRenderNameplate(RenderNameTagEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof AbstractHorse) && !(entity instanceof Boat)) return;
        CompoundTag tag = entity.getPersistentData();
        if(!tag.m_128441_("prilarel_mount_level")) return;
        int level = tag.m_128451_("prilarel_mount_level");
        // Append the level to the existing nameplate content.
        Component orig = event.getContent();
        // Content that is null leaves the name tag as the event already has it.
        if(orig == null) return;
        // Appends a space and the green level part to a component built from the original content,
        // then sets the result as the event's content.
        MutableComponent comp = orig.m_6881_().m_130946_(" ").m_7220_(Component.m_237113_("Level " + level).m_130940_(ChatFormatting.GREEN));
        event.setContent(comp);
    }
}
