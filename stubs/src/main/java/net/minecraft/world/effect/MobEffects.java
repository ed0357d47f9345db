package net.minecraft.world.effect;

/**
 * Stand-in for MobEffects: only the members the mod calls. Part of the host stand-in, not a game.
 * The vanilla effects the mod names (vanilla ids in the description ids).
 */
public class MobEffects {
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = register("slowness");
    /** DIG_SLOWDOWN */
    public static final MobEffect f_19599_ = register("mining_fatigue");
    /** WEAKNESS */
    public static final MobEffect f_19613_ = register("weakness");

    private static MobEffect register(String path) {
        return new MobEffect("effect.minecraft." + path);
    }
}
