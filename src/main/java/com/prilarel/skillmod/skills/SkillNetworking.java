package com.prilarel.skillmod.skills;

import com.prilarel.skillmod.data.DataDrivenRequirements;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.packets.SkillLevelUpPacket;
import com.prilarel.skillmod.network.packets.SkillXPGainPacket;
import com.prilarel.skillmod.network.packets.SyncPlayerSkillsPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

/**
 * Handles network communication for skill-related data
 */
public class SkillNetworking {
    
    /**
     * Syncs all skill data to a player's client
     */
    public static void syncPlayerSkills(ServerPlayer player) {
        // Going through SkillManager keeps the cache in step. The packet always carries every
        // skill, not just the changed one.
        PlayerSkillData playerSkills = SkillManager.getPlayerSkills(player);
        SyncPlayerSkillsPacket packet = new SyncPlayerSkillsPacket(playerSkills.getAllSkills());
        ModNetworking.sendToPlayer(packet, player);
    }
    
    /**
     * Syncs a specific skill update to a player's client
     */
    public static void syncSkill(ServerPlayer player, Skill skill) {
        // Syncs all skills
        syncPlayerSkills(player);
    }
    
    /**
     * Sends a level up notification to a player, listing the unlocks of each gained level
     */
    public static void sendLevelUpNotification(ServerPlayer player, Skill skill, int oldLevel, int newLevel) {
        List<SkillLevelUpPacket.Entry> unlocks = new ArrayList<>();
        // Locale.ROOT keeps the lowercased lookup key the same whatever the server's default
        // locale is.
        String skillKey = skill.name().toLowerCase(Locale.ROOT);
        // Every level gained is covered, so a jump from 4 to 7 collects unlocks for 5, 6 and 7. If
        // newLevel is not above oldLevel, the list is empty but the packet is still sent.
        for (int lvl = oldLevel + 1; lvl <= newLevel; lvl++) {
            for (DataDrivenRequirements.Unlock u : DataDrivenRequirements.findUnlocksFor(skillKey, lvl)) {
                // The flag is true for block unlocks and false for every other unlock kind.
                unlocks.add(new SkillLevelUpPacket.Entry(u.id(), u.kind() == DataDrivenRequirements.Unlock.Kind.BLOCK));
            }
        }
        SkillLevelUpPacket packet = new SkillLevelUpPacket(skill, oldLevel, newLevel, unlocks);
        ModNetworking.sendToPlayer(packet, player);
    }
    
    /**
     * Sends XP gain notification to a player
     */
    public static void sendXPGainNotification(ServerPlayer player, Skill skill, int amount) {
        SkillXPGainPacket packet = new SkillXPGainPacket(skill, amount);
        ModNetworking.sendToPlayer(packet, player);
    }
}
