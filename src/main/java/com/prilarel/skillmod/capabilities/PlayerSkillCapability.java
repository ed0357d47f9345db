package com.prilarel.skillmod.capabilities;

import com.prilarel.skillmod.skills.PlayerSkillData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Holds the capability handle for PlayerSkillData. An instance also wraps one player's skill data
 * for SkillCapabilityProvider; SkillMod itself attaches the data through SimpleCapabilityProvider.
 */
public class PlayerSkillCapability {
    /**
     * Capability handle for PlayerSkillData, looked up by SkillManager, PlayerJoinHandler and
     * AchievementManager.
     */
    public static final Capability<PlayerSkillData> PLAYER_SKILLS = CapabilityManager.get(new CapabilityToken<PlayerSkillData>() {});

    private final PlayerSkillData skillData;
    /**
     * The optional wraps the same skillData instance that deserializeNBT fills, so holders see
     * loaded data.
     */
    private final LazyOptional<PlayerSkillData> skillOptional;

    public PlayerSkillCapability(Player player) {
        this.skillData = new PlayerSkillData(player);
        this.skillOptional = LazyOptional.of(() -> skillData);
    }

    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // The side is ignored; every other capability gets an empty optional.
        if (cap == PLAYER_SKILLS) {
            return skillOptional.cast();
        }
        return LazyOptional.empty();
    }

    public CompoundTag serializeNBT() {
        return skillData.serializeNBT();
    }

    public void deserializeNBT(CompoundTag nbt) {
        skillData.deserializeNBT(nbt);
    }

    public void invalidate() {
        // Only the handle is invalidated; skillData stays and can still be serialized.
        skillOptional.invalidate();
    }
}
