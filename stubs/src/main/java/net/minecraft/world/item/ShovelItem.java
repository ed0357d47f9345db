package net.minecraft.world.item;

/** Stand-in for ShovelItem: a shovel of a tier. Part of the host stand-in, not a game. */
public class ShovelItem extends DiggerItem {
    public ShovelItem(int tierLevel, Properties properties) {
        super("shovel", tierLevel, properties);
    }
}
