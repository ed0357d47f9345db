package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for SoundEvents: only the members the mod calls. Part of the host stand-in, not a game. */
public class SoundEvents {
    /** PLAYER_LEVELUP (played on a skill level-up) */
    public static final SoundEvent f_12275_ = new SoundEvent(new ResourceLocation("entity.player.levelup"));
    /** VILLAGER_NO (played when a skill requirement is not met) */
    public static final SoundEvent f_12507_ = new SoundEvent(new ResourceLocation("entity.villager.no"));
}
