package com.prilarel.skillmod.slayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.util.INBTSerializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores Slayer quest data for a player including quest progress and completion state
 */
public class PlayerSlayerData implements INBTSerializable<CompoundTag> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerSlayerData.class);
    
    private List<SlayerQuest> availableQuests;
    private SlayerQuest activeQuest;
    private boolean hasCompletedQuest; // Flag to trigger new quest generation
    private long questCooldownEndTime; // When the quest cooldown expires
    private UUID lastCanceledQuestId; // Track which quest was last canceled
    private int accumulatedSlayerXP;
    
    public PlayerSlayerData() {
        this.availableQuests = new ArrayList<>();
        this.activeQuest = null;
        this.hasCompletedQuest = false;
        this.questCooldownEndTime = 0;
        this.lastCanceledQuestId = null;
        this.accumulatedSlayerXP = 0;
    }
    
    /**
     * Generates initial quest set for the player
     */
    public void generateInitialQuests(RandomSource random) {
        // The whole list is replaced; the active quest is left untouched.
        availableQuests = SlayerQuestGenerator.generateQuestSet(random);
    }
    
    /**
     * Accepts a quest and sets it as active
     */
    public boolean acceptQuest(UUID questId) {
        // The active-quest check comes before the cooldown check. Accepting leaves the quest in
        // the available list, so it sits in both places while active.
        if (activeQuest != null) {
            return false; // Already has an active quest
        }
        
        if (isOnCooldown()) {
            return false; // Cannot accept quest during cooldown
        }
        
        // Find quest in available list
        for (int i = 0; i < availableQuests.size(); i++) {
            SlayerQuest quest = availableQuests.get(i);
            if (quest.getQuestId().equals(questId)) {
                activeQuest = quest;
                // The XP tally starts fresh for each accepted quest.
                accumulatedSlayerXP = 0;
                // Other available quests are kept
                return true;
            }
        }
        
        return false; // Quest not found
    }
    
    /**
     * Updates progress on the active quest
     */
    public boolean addQuestProgress(EntityType<?> entityType, int amount) {
        if (activeQuest == null) {
            return false;
        }
        
        // Check if this entity matches the quest target
        if (activeQuest.getTargetEntity() != entityType) {
            return false;
        }
        
        return activeQuest.addProgress(amount);
    }
    
    /**
     * Cancels the active quest without completion
     */
    public boolean cancelActiveQuest() {
        if (activeQuest == null) {
            return false; // No active quest to cancel
        }
        
        // Remember which quest was canceled
        lastCanceledQuestId = activeQuest.getQuestId();
        
        // Remove the canceled quest from available quests
        SlayerQuest.Difficulty canceledDifficulty = activeQuest.getDifficulty();
        // This must run before activeQuest is cleared, because the lambda reads activeQuest while
        // removeIf executes.
        availableQuests.removeIf(quest -> quest.getQuestId().equals(activeQuest.getQuestId()));
        
        // Generate a replacement quest of the same difficulty
        long newSeed = System.currentTimeMillis() + activeQuest.getQuestId().hashCode();
        RandomSource newRandom = RandomSource.m_216335_(newSeed);
        SlayerQuest newQuest = SlayerQuestGenerator.generateQuest(canceledDifficulty, newRandom);
        if (newQuest != null) {
            availableQuests.add(newQuest);
        }
        
        activeQuest = null;
        return true;
    }
    
    /**
     * Completes the active quest and sets the completion flag
     */
    public SlayerQuest completeActiveQuest(UUID playerUUID) {
        // Returns null and leaves the quest active when there is no active quest or it is not
        // finished yet.
        if (activeQuest != null && activeQuest.isCompleted()) {
            SlayerQuest completedQuest = activeQuest;
            activeQuest = null;
            hasCompletedQuest = true; // Set flag to trigger new quest generation
            
            // Generate consistent quests for tomorrow when completing
            long daysSinceEpoch = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
            availableQuests = SlayerQuestGenerator.generateConsistentQuestSet(playerUUID, daysSinceEpoch + 1);
            
            return completedQuest;
        }
        return null;
    }
    
    /**
     * Refreshes the available quests deterministically based on player UUID
     */
    public void refreshQuests(UUID playerUUID) {
        // Use days since epoch for consistent quests that refresh daily
        long daysSinceEpoch = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
        availableQuests = SlayerQuestGenerator.generateConsistentQuestSet(playerUUID, daysSinceEpoch);
    }
    
    /**
     * Checks if the player has completed a quest (used to trigger new quest generation)
     */
    public boolean hasCompletedAnyQuest() {
        return hasCompletedQuest;
    }
    
    /**
     * Resets the completion flag after new quests have been generated
     */
    public void resetCompletionFlag() {
        hasCompletedQuest = false;
    }
    
    // Getters and setters
    public List<SlayerQuest> getAvailableQuests() {
        // Returns the live list, so changes made by callers alter this object. The setter, by
        // contrast, stores a copy.
        return availableQuests;
    }
    
    public void setAvailableQuests(List<SlayerQuest> quests) {
        this.availableQuests = new ArrayList<>(quests);
    }
    
    public SlayerQuest getActiveQuest() {
        return activeQuest;
    }
    
    public boolean hasActiveQuest() {
        return activeQuest != null;
    }

    public void addAccumulatedSlayerXP(int amount) { accumulatedSlayerXP += Math.max(0, amount); }
    public int getAccumulatedSlayerXP() { return accumulatedSlayerXP; }
    
    public boolean isOnCooldown() {
        // The cooldown is in wall-clock milliseconds. The default end time of 0 means the player
        // is never on cooldown.
        return System.currentTimeMillis() < questCooldownEndTime;
    }
    
    public long getRemainingCooldownTime() {
        if (!isOnCooldown()) {
            return 0;
        }
        return questCooldownEndTime - System.currentTimeMillis();
    }
    
    public void setQuestCooldownEndTime(long cooldownEndTime) {
        this.questCooldownEndTime = cooldownEndTime;
    }
    
    /**
     * Saves player quest data to NBT
     */
    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        
        // Save available quests
        ListTag availableQuestsTag = new ListTag();
        for (SlayerQuest quest : availableQuests) {
            availableQuestsTag.add(quest.toNBT());
        }
        tag.m_128365_("availableQuests", availableQuestsTag);
        
        // Save active quest
        if (activeQuest != null) {
            tag.m_128365_("activeQuest", activeQuest.toNBT());
        }
        
        // Save completion flag
        tag.m_128379_("hasCompletedQuest", hasCompletedQuest);
        
        // Save quest cooldown
        tag.m_128356_("questCooldownEndTime", questCooldownEndTime);
        
        // Save last canceled quest ID
        if (lastCanceledQuestId != null) {
            tag.m_128362_("lastCanceledQuestId", lastCanceledQuestId);
        }
        tag.m_128405_("accumulatedSlayerXP", accumulatedSlayerXP);
        
        return tag;
    }
    
    /**
     * Loads player quest data from NBT
     */
    public void fromNBT(CompoundTag tag) {
        // Load available quests with error handling
        availableQuests.clear();
        // Type 10 is the NBT compound tag type.
        ListTag availableQuestsTag = tag.m_128437_("availableQuests", 10);
        for (int i = 0; i < availableQuestsTag.size(); i++) {
            CompoundTag questTag = availableQuestsTag.m_128728_(i);
            // Each quest is parsed on its own, so a corrupt entry is skipped while the rest still
            // load.
            try {
                SlayerQuest quest = new SlayerQuest(questTag);
                if (quest != null) {
                    availableQuests.add(quest);
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load slayer quest from NBT: {}", e.getMessage());
                // Skip corrupted quest
            }
        }
        
        // Clear any null entries that might have gotten through
        availableQuests.removeIf(quest -> quest == null);
        
        // Load active quest with error handling
        if (tag.m_128441_("activeQuest")) {
            try {
                activeQuest = new SlayerQuest(tag.m_128469_("activeQuest"));
            } catch (Exception e) {
                LOGGER.error("Failed to load active slayer quest from NBT: {}", e.getMessage());
                activeQuest = null;
            }
        } else {
            activeQuest = null;
        }
        
        // Load completion flag
        hasCompletedQuest = tag.m_128471_("hasCompletedQuest");
        
        // Load quest cooldown
        questCooldownEndTime = tag.m_128454_("questCooldownEndTime");
        
        // Load last canceled quest ID
        if (tag.m_128403_("lastCanceledQuestId")) {
            lastCanceledQuestId = tag.m_128342_("lastCanceledQuestId");
        } else {
            lastCanceledQuestId = null;
        }
        accumulatedSlayerXP = tag.m_128451_("accumulatedSlayerXP");
    }
    
    /**
     * Copies data from another PlayerSlayerData instance
     */
    public void copyFrom(PlayerSlayerData other) {
        // The list is copied but the quest objects are shared, and so is the active quest. Changes
        // to a quest show through both holders.
        this.availableQuests = new ArrayList<>(other.availableQuests);
        this.activeQuest = other.activeQuest;
        this.hasCompletedQuest = other.hasCompletedQuest;
        this.questCooldownEndTime = other.questCooldownEndTime;
        this.lastCanceledQuestId = other.lastCanceledQuestId;
        this.accumulatedSlayerXP = other.accumulatedSlayerXP;
    }
    
    // Capability serialization methods
    @Override
    public net.minecraft.nbt.CompoundTag serializeNBT() {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        
        // Save active quest
        if (activeQuest != null) {
            tag.m_128365_("activeQuest", activeQuest.toNBT());
            tag.m_128379_("hasActiveQuest", true);
        } else {
            tag.m_128379_("hasActiveQuest", false);
        }
        
        // Save available quests
        net.minecraft.nbt.ListTag questsTag = new net.minecraft.nbt.ListTag();
        for (SlayerQuest quest : availableQuests) {
            // Null entries are skipped on save, so they never reach the stored list.
            if (quest != null) {
                questsTag.add(quest.toNBT());
            }
        }
        tag.m_128365_("availableQuests", questsTag);
        
        // Save quest tracking variables
        tag.m_128379_("hasCompletedQuest", hasCompletedQuest);
        tag.m_128356_("questCooldownEndTime", questCooldownEndTime);
        if (lastCanceledQuestId != null) {
            tag.m_128362_("lastCanceledQuestId", lastCanceledQuestId);
        }
        tag.m_128405_("accumulatedSlayerXP", accumulatedSlayerXP);
        
        return tag;
    }
    
    @Override
    public void deserializeNBT(net.minecraft.nbt.CompoundTag tag) {
        // Load active quest: as in fromNBT, the activeQuest tag alone decides
        if (tag.m_128441_("activeQuest")) {
            try {
                activeQuest = new SlayerQuest(tag.m_128469_("activeQuest"));
            } catch (Exception e) {
                LOGGER.error("Failed to deserialize active slayer quest from NBT: {}", e.getMessage());
                activeQuest = null;
            }
        } else {
            activeQuest = null;
        }
        
        // Load available quests with error handling
        availableQuests.clear();
        net.minecraft.nbt.ListTag questsTag = tag.m_128437_("availableQuests", 10);
        for (int i = 0; i < questsTag.size(); i++) {
            try {
                SlayerQuest quest = new SlayerQuest(questsTag.m_128728_(i));
                if (quest != null) {
                    availableQuests.add(quest);
                }
            } catch (Exception e) {
                LOGGER.error("Failed to deserialize slayer quest from NBT: {}", e.getMessage());
                // Skip corrupted quest
            }
        }
        
        // Clear any null entries that might have gotten through
        availableQuests.removeIf(quest -> quest == null);
        
        // Load quest tracking variables
        hasCompletedQuest = tag.m_128471_("hasCompletedQuest");
        questCooldownEndTime = tag.m_128454_("questCooldownEndTime");
        if (tag.m_128403_("lastCanceledQuestId")) {
            lastCanceledQuestId = tag.m_128342_("lastCanceledQuestId");
        } else {
            lastCanceledQuestId = null;
        }
        accumulatedSlayerXP = tag.m_128451_("accumulatedSlayerXP");
    }
}
