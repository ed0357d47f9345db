/*
 * Builds a /mountlevel command that reads, sets or resets the level stored in the
 * MountLevelCapability of the entity the calling player is riding. The bare command reports level
 * and XP progress; set and reset need the permission check and also mirror the level into the
 * mount's persistent data under "prilarel_mount_level". register must be handed a dispatcher by
 * the caller. All three handlers share the same lookup order: player, then mount, then capability.
 */
package com.prilarel.skillmod.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.prilarel.skillmod.capabilities.mount.MountLevelCapability;
import com.prilarel.skillmod.capabilities.mount.MountLevelData;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class MountCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The bare root is open to every source, while set and reset each carry their own requires
        // check. integer(1) makes Brigadier reject levels below 1 before setLevel runs.
        dispatcher.register(Commands.m_82127_("mountlevel")
            .executes(ctx -> query(ctx.getSource(), 0))
            .then(Commands.m_82127_("set").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1))
                    .executes(c -> setLevel(c.getSource(), IntegerArgumentType.getInteger(c, "level")))))
            .then(Commands.m_82127_("reset").requires(s -> s.m_6761_(2))
                .executes(c -> reset(c.getSource()))));
    }

    /**
     * The int parameter is never read; the root passes 0.
     */
    private static int query(CommandSourceStack src, int unused) {
        // A source that is not a player ends the command with result 0 and no message of its own.
        Player p; try { p = src.m_81375_(); } catch (CommandSyntaxException e){ return 0; }
        Entity mount = p.m_20202_();
        if (mount == null) { src.m_81352_(Component.m_237113_("Not riding a mount.")); return 0; }
        // If the mount lacks the capability, ifPresent does nothing, so nothing is printed but the
        // method still returns 1.
        mount.getCapability(MountLevelCapability.MOUNT_LEVELS).ifPresent((MountLevelCapability cap) -> {
            MountLevelData d = cap.getOrCreate();
            // The denominator comes from MountLevelData.xpForNextLevel for the current level, e.g.
            // "Mount Level: 3 XP: 40/" followed by that value.
            src.m_288197_(() -> Component.m_237113_("Mount Level: " + d.getLevel() + " XP: " + d.getXp() + "/" + MountLevelData.xpForNextLevel(d.getLevel())), false);
        });
        return 1;
    }

    private static int setLevel(CommandSourceStack src, int level) {
        Player p; try { p = src.m_81375_(); } catch (CommandSyntaxException e){ return 0; }
        Entity mount = p.m_20202_();
        if (mount == null) { src.m_81352_(Component.m_237113_("Not riding a mount.")); return 0; }
        mount.getCapability(MountLevelCapability.MOUNT_LEVELS).ifPresent(cap -> {
            MountLevelData d = cap.getOrCreate();
            // The second argument is 0L. Everything below reads d.getLevel() rather than the
            // requested level, so both the stored tag and the message show the value after
            // clamping.
            d.overrideProgress(level, 0L); // clamped to the data pack's max level
            // The level is also written into the mount's persistent data under
            // "prilarel_mount_level".
            mount.getPersistentData().m_128405_("prilarel_mount_level", d.getLevel());
            // This call passes true where the read-only query passes false.
            src.m_288197_(() -> Component.m_237113_("Set mount level to " + d.getLevel()), true);
        });
        return 1;
    }

    private static int reset(CommandSourceStack src) {
        Player p; try { p = src.m_81375_(); } catch (CommandSyntaxException e){ return 0; }
        Entity mount = p.m_20202_();
        if (mount == null) { src.m_81352_(Component.m_237113_("Not riding a mount.")); return 0; }
        mount.getCapability(MountLevelCapability.MOUNT_LEVELS).ifPresent(cap -> {
            MountLevelData d = cap.getOrCreate();
            // Starting from the serialized current data means only the "level" and "xp" entries
            // are overwritten; any other entries in the tag pass through unchanged into the
            // rebuilt data.
            CompoundTag tag = d.serialize();
            tag.m_128405_("level", 1);
            tag.m_128356_("xp", 0L);
            // The capability is reloaded from the level-1 tag. The persistent-data level is set to
            // 1 on its own in the next line.
            cap.setFromData(MountLevelData.deserialize(tag)); // reset
            mount.getPersistentData().m_128405_("prilarel_mount_level", 1);
            src.m_288197_(() -> Component.m_237113_("Reset mount level."), true);
        });
        return 1;
    }
}
