package net.minecraft.world.item;

/** Stand-in for TieredItem: an item made of a tier (0 wood/gold, 1 stone, 2 iron, 3 diamond, 4 netherite). Part of the host stand-in, not a game. */
public class TieredItem extends Item {
    private final int tierLevel;

    public TieredItem(int tierLevel, Properties properties) {
        super(properties);
        this.tierLevel = tierLevel;
    }

    /** The tier's mining level. */
    public int getTierLevel() {
        return tierLevel;
    }
}
