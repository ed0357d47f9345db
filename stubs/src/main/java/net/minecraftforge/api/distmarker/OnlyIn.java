package net.minecraftforge.api.distmarker;

/** Stand-in for OnlyIn: only the members the mod calls. Part of the host stand-in, not a game. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface OnlyIn {
    Dist value();
}
