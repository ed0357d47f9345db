package net.minecraft.world.item;

/** Stand-in for SwordItem: a sword of a tier. Part of the host stand-in, not a game. */
public class SwordItem extends TieredItem {
    public SwordItem(int tierLevel, Properties properties) {
        super(tierLevel, properties);
    }
}
