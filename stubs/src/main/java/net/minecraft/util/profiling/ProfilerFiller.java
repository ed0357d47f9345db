package net.minecraft.util.profiling;

/** Stand-in for ProfilerFiller: a profiler that records nothing (the mod only passes it on). Part of the host stand-in, not a game. */
public interface ProfilerFiller {
}
