package net.minecraft.world.item;

/** Stand-in for AxeItem: a axe of a tier. Part of the host stand-in, not a game. */
public class AxeItem extends DiggerItem {
    public AxeItem(int tierLevel, Properties properties) {
        super("axe", tierLevel, properties);
    }
}
