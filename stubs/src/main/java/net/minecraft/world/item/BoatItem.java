package net.minecraft.world.item;

import net.minecraft.world.entity.vehicle.Boat;

/** Stand-in for BoatItem: the item of a boat of one wood type. Part of the host stand-in, not a game. */
public class BoatItem extends Item {
    private final boolean hasChest;
    private final Boat.Type type;

    public BoatItem(boolean hasChest, Boat.Type type, Properties properties) {
        super(properties);
        this.hasChest = hasChest;
        this.type = type;
    }

    /** The boat's wood type. */
    public Boat.Type getBoatType() {
        return type;
    }
}
