package net.minecraft.world.level.block;

/** Stand-in for StemBlock: only the members the mod calls. Part of the host stand-in, not a game. */
public class StemBlock extends BushBlock {
    public StemBlock() {
        super();
    }
}
