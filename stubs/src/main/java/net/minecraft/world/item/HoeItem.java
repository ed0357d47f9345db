package net.minecraft.world.item;

/** Stand-in for HoeItem: a hoe of a tier. Part of the host stand-in, not a game. */
public class HoeItem extends DiggerItem {
    public HoeItem(int tierLevel, Properties properties) {
        super("hoe", tierLevel, properties);
    }
}
