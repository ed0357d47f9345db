package net.minecraft.world.entity.ai.attributes;

import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Attributes: only the members the mod calls. Part of the host stand-in, not a game.
 * The vanilla attributes the mod names, registered in ForgeRegistries.ATTRIBUTES under their vanilla ids.
 */
public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = register("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute MAX_HEALTH = f_22276_;
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute MOVEMENT_SPEED = f_22279_;
    /** ARMOR */
    public static final Attribute f_22284_ = register("generic.armor", 0.0, 0.0, 30.0);
    /** JUMP_STRENGTH (horses) */
    public static final Attribute f_22288_ = register("horse.jump_strength", 0.7, 0.0, 2.0);

    private static Attribute register(String path, double defaultValue, double min, double max) {
        return ForgeRegistries.ATTRIBUTES.register("minecraft:" + path,
                new Attribute("attribute.name." + path, defaultValue, min, max));
    }
}
