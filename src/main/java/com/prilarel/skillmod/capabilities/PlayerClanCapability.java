/*
 * Holds one player's clan membership as a Forge capability: the clan UUID, cached name and tag,
 * rank, join and activity timestamps, and contribution and XP totals. Membership depends only on a
 * non-null clanId. joinClan fills the membership fields and stamps both times. leaveClan clears
 * the membership fields but keeps lastActive, contributions and XP. serializeNBT and
 * deserializeNBT copy every field to and from a CompoundTag under fixed string keys, so those key
 * names and the rank constant names must stay stable for saved data to load.
 */
package com.prilarel.skillmod.capabilities;

import com.prilarel.skillmod.clans.ClanPermission;
import com.prilarel.skillmod.clans.ClanRank;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.INBTSerializable;

public class PlayerClanCapability implements INBTSerializable<CompoundTag> {
    
    /**
     * Forge resolves this handle from the generic type captured by the anonymous CapabilityToken
     * subclass, and other code passes it to getCapability to reach this data.
     */
    public static final Capability<PlayerClanCapability> PLAYER_CLAN_CAPABILITY = 
        CapabilityManager.get(new CapabilityToken<PlayerClanCapability>() {});
    
    private UUID clanId; // null = nėra klane
    /**
     * Name and tag are copies set by joinClan or their setters; nothing in this class refreshes
     * them.
     */
    private String clanName; // cached clan name
    private String clanTag; // cached clan tag
    private ClanRank playerRank; // player's rank/role in clan
    private long joinTime; // kada įstojo į klaną
    private long lastActive; // paskutinį kartą aktyvus
    private int clanContributions; // bendras contributions į klaną
    private long totalClanXP; // bendras XP contribution į klaną
    
    public PlayerClanCapability() {
        this.clanId = null;
        this.clanName = "";
        this.clanTag = "";
        this.playerRank = ClanRank.RECRUIT;
        this.joinTime = 0;
        this.lastActive = 0;
        this.clanContributions = 0;
        this.totalClanXP = 0;
    }
    
    // Getters and Setters
    public UUID getClanId() { return clanId; }
    public void setClanId(UUID clanId) { this.clanId = clanId; }

    public String getClanName() { return clanName; }
    public void setClanName(String clanName) { this.clanName = clanName; }

    public String getClanTag() { return clanTag; }
    public void setClanTag(String clanTag) { this.clanTag = clanTag; }

    public ClanRank getPlayerRank() { return playerRank; }
    public void setPlayerRank(ClanRank playerRank) { this.playerRank = playerRank; }
    /**
     * The String overload converts through ClanRank.fromString, the same path deserializeNBT uses
     * for saved ranks.
     */
    public void setPlayerRank(String playerRankName) { this.playerRank = ClanRank.fromString(playerRankName); }

    public long getJoinTime() { return joinTime; }
    public void setJoinTime(long joinTime) { this.joinTime = joinTime; }

    public long getLastActive() { return lastActive; }
    public void setLastActive(long lastActive) { this.lastActive = lastActive; }

    public boolean isOwner() { return playerRank == ClanRank.OWNER; }

    public int getClanContributions() { return clanContributions; }
    public void setClanContributions(int clanContributions) { this.clanContributions = clanContributions; }

    public long getTotalClanXP() { return totalClanXP; }
    public void setTotalClanXP(long totalClanXP) { this.totalClanXP = totalClanXP; }
    
    // Helper methods
    public boolean isInClan() {
        return clanId != null;
    }
    
    /**
     * Resets only the membership fields; lastActive, clanContributions and totalClanXP are kept,
     * so those totals carry into a later clan unless reset through their setters.
     */
    public void leaveClan() {
        this.clanId = null;
        this.clanName = "";
        this.clanTag = "";
        this.playerRank = ClanRank.RECRUIT;
        this.joinTime = 0;
    }
    
    /**
     * Stamps joinTime and lastActive with System.currentTimeMillis and leaves contribution and XP
     * totals unchanged.
     */
    public void joinClan(UUID clanId, String clanName, String clanTag, ClanRank rank) {
        this.clanId = clanId;
        this.clanName = clanName;
        this.clanTag = clanTag;
        this.playerRank = rank;
        this.joinTime = System.currentTimeMillis();
        this.lastActive = System.currentTimeMillis();
    }
    
    public void joinClan(UUID clanId, String clanName, String clanTag, String rank, boolean isOwner) {
        // The owner flag takes precedence over the rank string, e.g. ("RECRUIT", true) still
        // yields OWNER.
        ClanRank clanRank = isOwner ? ClanRank.OWNER : ClanRank.fromString(rank);
        joinClan(clanId, clanName, clanTag, clanRank);
    }
    
    public boolean hasPermission(ClanPermission permission) {
        // Permission decisions are delegated entirely to the rank, so changing the rank changes
        // what this returns.
        return playerRank.hasPermission(permission);
    }
    
    public void addClanXP(long xp) {
        // Adds the amount unchanged with no bounds check; a negative amount lowers the total.
        this.totalClanXP += xp;
    }
    
    public void updateActivity() {
        this.lastActive = System.currentTimeMillis();
    }
    
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        
        // clanId is written only when set, so a player outside a clan has no clanId entry.
        if (clanId != null) {
            tag.m_128362_("clanId", clanId);
        }
        tag.m_128359_("clanName", clanName);
        tag.m_128359_("clanTag", clanTag);
        tag.m_128359_("playerRank", playerRank.name());
        tag.m_128356_("joinTime", joinTime);
        tag.m_128356_("lastActive", lastActive);
        tag.m_128405_("clanContributions", clanContributions);
        tag.m_128356_("totalClanXP", totalClanXP);
        
        return tag;
    }
    
    @Override
    public void deserializeNBT(CompoundTag tag) {
        // The else branch resets clanId to null rather than keeping the previous value, so a tag
        // without clanId leaves the player outside any clan.
        if (tag.m_128403_("clanId")) {
            clanId = tag.m_128342_("clanId");
        } else {
            clanId = null;
        }
        
        clanName = tag.m_128461_("clanName");
        clanTag = tag.m_128461_("clanTag");
        // The rank is saved by its enum constant name and read back through ClanRank.fromString,
        // so saved ranks depend on those names.
        playerRank = ClanRank.fromString(tag.m_128461_("playerRank"));
        joinTime = tag.m_128454_("joinTime");
        lastActive = tag.m_128454_("lastActive");
        clanContributions = tag.m_128451_("clanContributions");
        totalClanXP = tag.m_128454_("totalClanXP");
    }
}
