package net.minecraft.world.level.block;

/** Stand-in for BambooStalkBlock: only the members the mod calls. Part of the host stand-in, not a game. */
public class BambooStalkBlock extends Block {
    public BambooStalkBlock() {
        super(0.0f, null, 0);
    }
}
