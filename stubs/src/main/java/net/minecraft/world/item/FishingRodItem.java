package net.minecraft.world.item;

/** Stand-in for FishingRodItem: only the members the mod calls. Part of the host stand-in, not a game. */
public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
