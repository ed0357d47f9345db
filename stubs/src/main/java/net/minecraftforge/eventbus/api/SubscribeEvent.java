package net.minecraftforge.eventbus.api;

/** Stand-in for SubscribeEvent: only the members the mod calls. Part of the host stand-in, not a game. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;
    boolean receiveCanceled() default false;
}
