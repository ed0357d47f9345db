package net.minecraft.world.level.block;

/** Stand-in for CactusBlock: only the members the mod calls. Part of the host stand-in, not a game. */
public class CactusBlock extends Block {
    public CactusBlock() {
        super(0.0f, null, 0);
    }
}
