package net.minecraft.client.multiplayer;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/** Stand-in for ClientLevel: the client's copy of the level (isClientSide true). Part of the host stand-in, not a game. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(Level.f_46428_, true);
    }

    /** playLocalSound: no sound here. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
}
