/*
 * Holds one slayer quest: difficulty, target entity type, kill count, texts, item rewards, an XP
 * value and mutable progress. New quests get a random id and zero progress. The CompoundTag
 * constructor restores what toNBT wrote, so both must use the same keys and layout. Progress
 * changes only through addProgress, which caps it at the target and reports completion. The
 * Component methods build the chat text that SlayerManager prints.
 */
package com.prilarel.skillmod.slayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/**
 * Represents a slayer quest from start to completion
 */
public class SlayerQuest {
    /**
     * Difficulty is saved by ordinal, so these constants must keep their order or saved quests
     * load with a different difficulty. The color styles getDisplayName.
     */
    public enum Difficulty {
        EASY(1, "Easy", 0x00FF00),
        MEDIUM(2, "Medium", 0xFFFF00), 
        HARD(3, "Hard", 0xFF0000);
        
        private final int tier;
        private final String displayName;
        private final int color;
        
        Difficulty(int tier, String displayName, int color) {
            this.tier = tier;
            this.displayName = displayName;
            this.color = color;
        }
        
        public int getTier() { return tier; }
        public String getDisplayName() { return displayName; }
        public int getColor() { return color; }
    }
    
    private final UUID questId;
    private final Difficulty difficulty;
    private final EntityType<?> targetEntity;
    private final int targetCount;
    private final String questName;
    private final String description;
    /**
     * The list passed in is kept as given, and getRewards returns that same list, so changes made
     * by the caller or by a getRewards user show up in this quest.
     */
    private final List<ItemStack> rewards;
    private final int slayerXP;
    /**
     * The only mutable field; addProgress never raises it above targetCount.
     */
    private int currentProgress;
    
    // Constructor for creating new quests
    public SlayerQuest(Difficulty difficulty, EntityType<?> targetEntity, int targetCount, 
                      String questName, String description, List<ItemStack> rewards, int slayerXP) {
        // Each new quest gets a fresh random id, which is the value SlayerManager.acceptQuest
        // takes to name a quest.
        this.questId = UUID.randomUUID();
        this.difficulty = difficulty;
        this.targetEntity = targetEntity;
        this.targetCount = targetCount;
        this.questName = questName;
        this.description = description;
        this.rewards = rewards;
        this.slayerXP = slayerXP;
        this.currentProgress = 0;
    }
    
    // Constructor for loading from NBT
    public SlayerQuest(CompoundTag tag) {
        this.questId = tag.m_128342_("questId");
        // Indexes values() by the saved ordinal, so an ordinal outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        this.difficulty = Difficulty.values()[tag.m_128451_("difficulty")];
        // If the saved name does not resolve, the quest falls back to EntityType.f_20501_ rather
        // than failing to load.
        this.targetEntity = EntityType.m_20632_(tag.m_128461_("targetEntity")).orElse(EntityType.f_20501_);
        this.targetCount = tag.m_128451_("targetCount");
        this.questName = tag.m_128461_("questName");
        this.description = tag.m_128461_("description");
        this.slayerXP = tag.m_128451_("slayerXP");
        this.currentProgress = tag.m_128451_("currentProgress");
        
        // Load rewards
        this.rewards = new ArrayList<>();
        // Rewards are read back as item0, item1 and so on up to the saved count, mirroring the
        // layout that toNBT writes.
        CompoundTag rewardsTag = tag.m_128469_("rewards");
        int rewardCount = rewardsTag.m_128451_("count");
        for (int i = 0; i < rewardCount; i++) {
            CompoundTag itemTag = rewardsTag.m_128469_("item" + i);
            rewards.add(ItemStack.m_41712_(itemTag));
        }
    }
    
    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("questId", questId);
        tag.m_128405_("difficulty", difficulty.ordinal());
        // Stored as a registry-name string so the loading constructor can look the type up again.
        tag.m_128359_("targetEntity", EntityType.m_20613_(targetEntity).toString());
        tag.m_128405_("targetCount", targetCount);
        tag.m_128359_("questName", questName);
        tag.m_128359_("description", description);
        tag.m_128405_("slayerXP", slayerXP);
        tag.m_128405_("currentProgress", currentProgress);
        
        // Save rewards
        CompoundTag rewardsTag = new CompoundTag();
        // The count is written first so loading knows how many itemN entries to read; two rewards
        // give count 2 with item0 and item1.
        rewardsTag.m_128405_("count", rewards.size());
        for (int i = 0; i < rewards.size(); i++) {
            CompoundTag itemTag = new CompoundTag();
            rewards.get(i).m_41739_(itemTag);
            rewardsTag.m_128365_("item" + i, itemTag);
        }
        tag.m_128365_("rewards", rewardsTag);
        
        return tag;
    }
    
    /**
     * Caps progress at targetCount, so kills after completion leave it there. For example, target
     * 10 at 9 plus 1 gives 10 and returns true, and another call stays at 10 and still returns
     * true.
     */
    public boolean addProgress(int amount) {
        currentProgress = Math.min(currentProgress + amount, targetCount);
        return isCompleted();
    }
    
    public boolean isCompleted() {
        return currentProgress >= targetCount;
    }
    
    /**
     * Uses float division, so a targetCount of 0 yields NaN or infinity instead of throwing; 3 of
     * 12 gives 0.25.
     */
    public float getProgressPercent() {
        return (float) currentProgress / targetCount;
    }
    
    // Getters
    public UUID getQuestId() { return questId; }
    public Difficulty getDifficulty() { return difficulty; }
    public EntityType<?> getTargetEntity() { return targetEntity; }
    public int getTargetCount() { return targetCount; }
    public String getQuestName() { return questName; }
    public String getDescription() { return description; }
    public List<ItemStack> getRewards() { return rewards; }
    public int getSlayerXP() { return slayerXP; }
    public int getCurrentProgress() { return currentProgress; }
    
    /**
     * Gives the quest name styled with the difficulty color, used as the start of the progress and
     * completion chat lines.
     */
    public Component getDisplayName() {
        return Component.m_237113_(questName).m_130938_(style -> style.m_178520_(difficulty.getColor()));
    }
    
    public Component getProgressText() {
        return Component.m_237113_(currentProgress + "/" + targetCount);
    }
    
    public Component getDescriptionText() {
        return Component.m_237113_(description);
    }
}
