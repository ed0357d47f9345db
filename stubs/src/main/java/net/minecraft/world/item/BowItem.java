package net.minecraft.world.item;

/** Stand-in for BowItem: only the members the mod calls. Part of the host stand-in, not a game. */
public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}
