/*
 * Tracks one mount's level and the XP gathered toward its next level, plus the entity UUID and
 * type it belongs to. addXP turns XP into levels using the quadratic cost from xpForNextLevel. The
 * speed, boat speed and health values scale linearly with the number of levels above 1, using
 * per-level values from SkillSpecificSettings. The maximum level is read from settings on every
 * call, so a settings change applies at once.
 */
package com.prilarel.skillmod.capabilities.mount;

import com.prilarel.skillmod.data.SkillSpecificSettings;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class MountLevelData {

    private int level = 1;
    private long xp   = 0;

    private final UUID entityId;
    private final ResourceLocation typeId;

    public static int maxLevel() { return SkillSpecificSettings.getMountLevelingSettings().maxLevel; }

    public MountLevelData(UUID entityId, ResourceLocation typeId) {
        this.entityId = entityId;
        this.typeId   = typeId;
    }

    // ----- getters -----
    public int           getLevel()      { return level; }
    public long          getXp()         { return xp; }
    public UUID          getEntityId()   { return entityId; }
    public ResourceLocation getTypeId()  { return typeId; }

    // ----- XP logic -----
    public void addXP(long amount) {
        if (level >= maxLevel()) return;
        xp += amount;
        // The loop carries leftover XP across several levels. At level 1 with 0 XP, adding 400
        // spends 125 to reach level 2 and 200 to reach level 3, leaving 75 of the 325 that level 3
        // needs. Stopping at maxLevel keeps any leftover in xp.
        while (level < maxLevel() && xp >= xpForNextLevel(level)) {
            xp -= xpForNextLevel(level);
            level++;
        }
    }

    /** formula: 100 + l²*25 */
    public static long xpForNextLevel(int lvl) {
        // The cost is for going from lvl to lvl+1: level 1 costs 125 and level 2 costs 200.
        return 100L + lvl * lvl * 25L;
    }

    // ----- modifiers -----
    public float getSpeedMultiplier() {
        var s = SkillSpecificSettings.getMountLevelingSettings();
        // At level 1 the multiplier is exactly 1.0; with a per-level value of 0.02, level 5 gives
        // 1.08.
        return (float)(1.0 + (level - 1) * s.horseSpeedPerLevel);
    }

    public float getBoatSpeedMultiplier() {
        var s = SkillSpecificSettings.getMountLevelingSettings();
        return (float)(1.0 + (level - 1) * s.boatSpeedPerLevel);
    }

    public float getHealthBonus() {
        var s = SkillSpecificSettings.getMountLevelingSettings();
        // This is an added amount, not a multiplier, and it is 0 at level 1.
        return (float)((level - 1) * s.horseHealthPerLevel);
    }

    /**
     * Overrides current progress with the provided level and xp values.
     * - Clamps level to [1, maxLevel].
     * - Caps XP to just below the XP needed for the next level at that same level.
     */
    public void overrideProgress(int newLevel, long newXp) {
        if (newLevel < 1) newLevel = 1;
        if (newLevel > maxLevel()) newLevel = maxLevel();
        this.level = newLevel;

        // For example, overrideProgress(0, 500) raises the level to 1, whose cap is 125, and
        // stores 124 XP.
        long cap = xpForNextLevel(this.level);
        if (this.level >= maxLevel()) {
            this.xp = 0; // no further progression at max level
        } else {
            if (newXp < 0) newXp = 0;
            if (newXp >= cap) newXp = cap - 1;
            this.xp = newXp;
        }
    }

    // ----- NBT -----
    public CompoundTag serialize() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("level", level);
        tag.m_128356_("xp", xp);
        tag.m_128362_("entity", entityId);
        tag.m_128359_("type", typeId.toString());
        return tag;
    }

    public static MountLevelData deserialize(CompoundTag tag) {
        MountLevelData data = new MountLevelData(
                tag.m_128342_("entity"),
                new ResourceLocation(tag.m_128461_("type"))
        );
        // Level and XP are assigned as stored, without the clamping that overrideProgress applies.
        data.level = tag.m_128451_("level");
        data.xp    = tag.m_128454_("xp");
        return data;
    }
}
