package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Stand-in for ClientLevel: the client's copy of the level (isClientSide true). Part of the host stand-in, not a game. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(Level.f_46428_, true);
    }

    /**
     * getEntity(id): the client's copy. An entity of the integrated server's level that the
     * client has no copy of yet is copied here first (type, id, UUID, position), as its spawn
     * packet would; players are not copied.
     */
    @Override
    public Entity m_6815_(int id) {
        Entity known = super.m_6815_(id);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Entity source = known != null || server == null ? null : server.m_129783_().m_6815_(id);
        if (source == null || source instanceof Player) return known;
        Entity copy = source.m_6095_().create(this);
        if (copy == null) return null;
        copy.m_20234_(id);
        copy.setUUID(source.m_20148_());
        copy.setPos(source.m_20185_(), source.m_20186_(), source.m_20189_());
        return m_7967_(copy) ? copy : null;
    }

    /**
     * Stand-in: the copies whose entity the integrated server's level no longer holds, or holds
     * removed, leave first, as the server's remove-entities packet takes them from the game's client.
     */
    @Override
    public List<Entity> getAllEntities() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            super.getAllEntities().removeIf(e -> {
                Entity source = server.m_129783_().m_6815_(e.m_19879_());
                return !(e instanceof Player) && (source == null || source.m_213877_());
            });
        }
        return super.getAllEntities();
    }

    /** playLocalSound: no sound here. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
}
