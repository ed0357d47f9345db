package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's Cancelable: marks events whose setCanceled is allowed. Part of the host stand-in, not a game. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE)
public @interface Cancelable {
}
