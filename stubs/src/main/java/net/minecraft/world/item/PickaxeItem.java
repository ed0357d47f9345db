package net.minecraft.world.item;

/** Stand-in for PickaxeItem: a pickaxe of a tier. Part of the host stand-in, not a game. */
public class PickaxeItem extends DiggerItem {
    public PickaxeItem(int tierLevel, Properties properties) {
        super("pickaxe", tierLevel, properties);
    }
}
