package net.minecraft.world;

/** Stand-in for InteractionHand: only the members the mod calls. Part of the host stand-in, not a game. */
public enum InteractionHand {
    MAIN_HAND, OFF_HAND;
}
