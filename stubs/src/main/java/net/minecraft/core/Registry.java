package net.minecraft.core;

/** Stand-in for Registry: only a type for registry keys (ResourceKey&lt;Registry&lt;T&gt;&gt;). Part of the host stand-in, not a game. */
public interface Registry<T> {
}
