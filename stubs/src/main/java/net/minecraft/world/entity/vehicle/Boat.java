package net.minecraft.world.entity.vehicle;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in for Boat: only the members the mod calls. Part of the host stand-in, not a game. */
public class Boat extends Entity {
    public enum Type { OAK, SPRUCE, BIRCH, JUNGLE, ACACIA, CHERRY, DARK_OAK, MANGROVE, BAMBOO }

    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    public Boat(Level level, double x, double y, double z) {
        this(EntityType.BOAT, level);
        setPos(x, y, z);
    }

    /**
     * Whether this side moves the boat: the client whose player steers it (the first passenger),
     * or the server when no local player steers.
     */
    public boolean isControlledByLocalInstance() {
        if (!getPassengers().isEmpty() && getPassengers().get(0) instanceof LocalPlayer) return true;
        return level() != null && !level().f_46443_;
    }
}
