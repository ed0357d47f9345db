/*
 * Syncs the player's skill experience from the server to the client. On the wire, a count comes
 * first, then each entry's skill name, experience and level. Decoding keeps only the experience,
 * stores it in an EnumMap and skips skill names it does not know. The client handler copies
 * experience into the local player's existing SkillData objects and then stores that
 * PlayerSkillData in the SkillManager cache under the player's UUID.
 */
package com.prilarel.skillmod.network.packets;

import com.prilarel.skillmod.skills.PlayerSkillData;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillData;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from server to client to sync all player skill data
 */
public class SyncPlayerSkillsPacket {
    
    private final Map<Skill, SkillData> skillData;
    
    public SyncPlayerSkillsPacket(Map<Skill, SkillData> skillData) {
        // The map is stored as given and is only read when toBytes encodes it.
        this.skillData = skillData;
    }
    
    public SyncPlayerSkillsPacket(FriendlyByteBuf buf) {
        // An EnumMap iterates in Skill declaration order, whatever order the entries arrived in.
        this.skillData = new EnumMap<>(Skill.class);
        int skillCount = buf.readInt();
        
        for (int i = 0; i < skillCount; i++) {
            String skillName = buf.m_130277_();
            int experience = buf.readInt();
            // The level must still be read so that the next entry's name starts at the right
            // position in the buffer.
            buf.readInt(); // level, not used
            
            // Skipping an unknown name is safe because its three fields have already been read.
            // For example, a count of 3 with one unknown name gives a map of 2 entries.
            try {
                Skill skill = Skill.valueOf(skillName);
                SkillData data = new SkillData(experience);
                skillData.put(skill, data);
            } catch (IllegalArgumentException e) {
                // Skill not found, skip
            }
        }
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        // The count is written first so the decoder knows how many entries follow.
        buf.writeInt(skillData.size());
        
        for (Map.Entry<Skill, SkillData> entry : skillData.entrySet()) {
            buf.m_130070_(entry.getKey().name());
            buf.writeInt(entry.getValue().getExperience());
            buf.writeInt(entry.getValue().getLevel());
        }
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Handle on client side
            if (context.getDirection().getReceptionSide().isClient()) {
                handleClientSide();
            }
        });
        return true;
    }
    
    @OnlyIn(Dist.CLIENT)
    private void handleClientSide() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            // Update the client-side player skill data
            PlayerSkillData clientSkillData = SkillManager.getPlayerSkills(minecraft.f_91074_);
            
            // Update with server data
            for (Map.Entry<Skill, SkillData> entry : skillData.entrySet()) {
                Skill skill = entry.getKey();
                SkillData serverData = entry.getValue();
                SkillData clientData = clientSkillData.getSkillData(skill);
                
                // Skills that have no client SkillData are not created; only experience is
                // overwritten on skills that already exist.
                if (clientData != null) {
                    clientData.setExperience(serverData.getExperience());
                }
            }
            
            // Update the cache for the client player
            SkillManager.updatePlayerSkillsCache(minecraft.f_91074_.m_20148_(), clientSkillData);
        }
    }
    
    public Map<Skill, SkillData> getSkillData() {
        return skillData;
    }
}
