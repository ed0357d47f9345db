package net.minecraft.world.item;

/** Stand-in for TridentItem: only the members the mod calls. Part of the host stand-in, not a game. */
public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
