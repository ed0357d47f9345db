package net.minecraftforge.common.capabilities;

/** Stand-in for ICapabilitySerializable: only the members the mod calls. Part of the host stand-in, not a game. */
public interface ICapabilitySerializable<T extends net.minecraft.nbt.Tag> extends ICapabilityProvider, net.minecraftforge.common.util.INBTSerializable<T> {
}
