package net.minecraft.world.level.block;

/** Stand-in for BushBlock: only the members the mod calls. Part of the host stand-in, not a game. */
public class BushBlock extends Block {
    public BushBlock() {
        super(0.0f, null, 0);
    }
}
