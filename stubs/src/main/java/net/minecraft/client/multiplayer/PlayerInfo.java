package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

/** Stand-in for PlayerInfo: one tab-list entry. Part of the host stand-in, not a game. */
public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    /** getProfile */
    public GameProfile m_105312_() {
        return profile;
    }
}
