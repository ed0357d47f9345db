package net.minecraft.world.level.block;

/** Stand-in for NetherWartBlock: only the members the mod calls. Part of the host stand-in, not a game. */
public class NetherWartBlock extends BushBlock {
    public NetherWartBlock() {
        super();
    }
}
