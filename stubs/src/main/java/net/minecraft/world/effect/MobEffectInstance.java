package net.minecraft.world.effect;

/**
 * Stand-in for MobEffectInstance: only the members the mod calls. Part of the host stand-in, not a game.
 * An effect on an entity: level (amplifier, 0 = I) and ticks left.
 */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffect m_19544_() { return effect; }

    /**
     * Merges a new instance of the same effect, as Minecraft: a higher level replaces this one,
     * the same level only lengthens it. Returns whether anything changed.
     */
    public boolean update(MobEffectInstance other) {
        if (other.amplifier > amplifier || (other.amplifier == amplifier && other.duration > duration)) {
            amplifier = other.amplifier;
            duration = other.duration;
            return true;
        }
        return false;
    }

    /** One tick: counts down; false once the effect has run out. */
    public boolean tick() {
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + duration + (ambient ? ", ambient" : "") + (visible ? "" : ", hidden");
    }
}
