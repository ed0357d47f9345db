package net.minecraft.world.item;

/** Stand-in for CrossbowItem: only the members the mod calls. Part of the host stand-in, not a game. */
public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
