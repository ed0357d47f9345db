package net.minecraft.world.level.block;

/** Stand-in for CropBlock: only the members the mod calls. Part of the host stand-in, not a game. */
public class CropBlock extends BushBlock {
    public CropBlock() {
        super();
    }
}
