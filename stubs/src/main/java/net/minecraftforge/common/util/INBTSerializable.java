package net.minecraftforge.common.util;

/** Stand-in for Forge's INBTSerializable: an object saved to and loaded from a tag. Part of the host stand-in, not a game. */
public interface INBTSerializable<T extends net.minecraft.nbt.Tag> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
