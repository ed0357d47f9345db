package net.minecraft.world;

/** Stand-in for InteractionResult: only the members the mod calls. Part of the host stand-in, not a game. */
public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;
}
