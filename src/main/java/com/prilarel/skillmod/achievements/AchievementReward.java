/*
 * Describes one reward of six kinds and converts it to and from a CompoundTag. Each public
 * constructor or factory fixes the type and fills fields that kind does not use with an empty
 * string, zero or the ItemStack constant f_41583_. toNBT writes every field under fixed string
 * keys and fromNBT reads them back through the private all-fields constructor, so the key names
 * and enum constant names must stay the same on both sides. getDisplayDescription builds display
 * text from the type and the stored fields.
 */
package com.prilarel.skillmod.achievements;

import com.prilarel.skillmod.skills.Skill;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Represents a reward given when completing an achievement
 */
public class AchievementReward {
    /**
     * Stored by name() in toNBT and restored with valueOf, so renaming a constant makes older
     * saved tags fail to load.
     */
    public enum Type {
        ITEM,
        XP_LAMP,
        SKILL_XP,
        TITLE,
        ACHIEVEMENT_POINTS,
        CUSTOM
    }

    private final Type type;
    /**
     * Empty for ITEM, XP_LAMP and ACHIEVEMENT_POINTS; holds the skill's enum name for SKILL_XP.
     */
    private final String target; // Skill name, title, or custom identifier
    private final int amount;
    private final ItemStack itemReward;
    private final String description;

    /**
     * Create an item reward
     */
    public AchievementReward(ItemStack item, String description) {
        this.type = Type.ITEM;
        this.target = "";
        // amount comes from the stack's count, taken at construction time.
        this.amount = item.m_41613_();
        this.itemReward = item.m_41777_();
        this.description = description;
    }

    /**
     * Create an XP Lamp reward
     */
    public AchievementReward(int xpAmount, String description) {
        this.type = Type.XP_LAMP;
        this.target = "";
        this.amount = xpAmount;
        this.itemReward = ItemStack.f_41583_;
        this.description = description;
    }

    /**
     * Create a skill XP reward
     */
    public AchievementReward(Skill skill, int xpAmount, String description) {
        this.type = Type.SKILL_XP;
        this.target = skill.name();
        this.amount = xpAmount;
        this.itemReward = ItemStack.f_41583_;
        this.description = description;
    }

    /**
     * Create a title reward
     */
    public AchievementReward(String title, String description) {
        this.type = Type.TITLE;
        this.target = title;
        this.amount = 0;
        this.itemReward = ItemStack.f_41583_;
        this.description = description;
    }

    /**
     * Create an achievement points reward
     */
    public static AchievementReward achievementPoints(int points, String description) {
        return new AchievementReward(Type.ACHIEVEMENT_POINTS, "", points, ItemStack.f_41583_, description);
    }

    /**
     * Create a custom reward
     */
    public AchievementReward(String customType, int customAmount, String description) {
        this.type = Type.CUSTOM;
        this.target = customType;
        this.amount = customAmount;
        this.itemReward = ItemStack.f_41583_;
        this.description = description;
    }

    /**
     * Used by the points factory and fromNBT to set any type directly, which the typed
     * constructors cannot do.
     */
    private AchievementReward(Type type, String target, int amount, ItemStack itemReward, String description) {
        this.type = type;
        this.target = target;
        this.amount = amount;
        this.itemReward = itemReward;
        this.description = description;
    }

    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("type", type.name());
        tag.m_128359_("target", target);
        tag.m_128405_("amount", amount);
        tag.m_128359_("description", description);

        // The nested item tag is written only when m_41619_ is false; fromNBT keeps f_41583_ when
        // the key is absent.
        if (!itemReward.m_41619_()) {
            CompoundTag itemTag = new CompoundTag();
            itemReward.m_41739_(itemTag);
            tag.m_128365_("itemReward", itemTag);
        }

        return tag;
    }

    public static AchievementReward fromNBT(CompoundTag tag) {
        // valueOf throws IllegalArgumentException if the stored name matches no constant.
        Type type = Type.valueOf(tag.m_128461_("type"));
        String target = tag.m_128461_("target");
        int amount = tag.m_128451_("amount");
        String description = tag.m_128461_("description");

        ItemStack itemReward = ItemStack.f_41583_;
        if (tag.m_128441_("itemReward")) {
            itemReward = ItemStack.m_41712_(tag.m_128469_("itemReward"));
        }

        return new AchievementReward(type, target, amount, itemReward, description);
    }

    /**
     * Get a human-readable description of this reward
     */
    public String getDisplayDescription() {
        // Only CUSTOM shows the stored description; ITEM uses the stack's current count and name
        // instead of amount.
        return switch (type) {
            case ITEM -> itemReward.m_41613_() + "x " + itemReward.m_41611_().getString();
            case XP_LAMP -> amount + " XP Lamp";
            case SKILL_XP -> amount + " " + target + " XP";
            case TITLE -> "Title: " + target;
            case ACHIEVEMENT_POINTS -> amount + " Achievement Points";
            case CUSTOM -> description;
        };
    }

    // Getters
    public Type getType() { return type; }
    public String getTarget() { return target; }
    public int getAmount() { return amount; }
    public ItemStack getItemReward() { return itemReward.m_41777_(); }
    public String getDescription() { return description; }
}
