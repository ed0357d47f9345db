package net.minecraft.world.level.block;

/** Stand-in for CocoaBlock: only the members the mod calls. Part of the host stand-in, not a game. */
public class CocoaBlock extends Block {
    public CocoaBlock() {
        super(0.0f, null, 0);
    }
}
