package net.minecraft.world.level.block;

/** Stand-in for SugarCaneBlock: only the members the mod calls. Part of the host stand-in, not a game. */
public class SugarCaneBlock extends Block {
    public SugarCaneBlock() {
        super(0.0f, null, 0);
    }
}
