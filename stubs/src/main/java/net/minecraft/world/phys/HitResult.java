package net.minecraft.world.phys;

/** Stand-in for HitResult: where a look ray ended. Part of the host stand-in, not a game. */
public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** getType */
    public abstract Type m_6662_();
}
