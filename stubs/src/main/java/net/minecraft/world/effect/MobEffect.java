package net.minecraft.world.effect;

/**
 * Stand-in for MobEffect: only the members the mod calls. Part of the host stand-in, not a game.
 * A kind of status effect, known by its description id ("effect.minecraft.slowness").
 */
public class MobEffect {
    private final String descriptionId;

    public MobEffect(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    @Override
    public String toString() { return descriptionId; }
}
