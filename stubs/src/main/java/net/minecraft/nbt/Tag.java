package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Tag: only the members the mod calls. Part of the host stand-in, not a game. */
public interface Tag {
    /** Type id as in Minecraft: 1 byte .. 6 double, 8 string, 9 list, 10 compound, 11 int array. */
    byte getId();

    /** copy: a deep copy (immutable tags return themselves). */
    Tag m_6426_();

    /** Text of a string tag, or the value of any other tag as text. */
    String getAsString();

    /** Writes the payload (without the type byte); read back by {@link NbtIo#readPayload}. */
    void write(DataOutput out) throws IOException;
}
