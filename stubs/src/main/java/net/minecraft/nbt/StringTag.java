package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for StringTag: only the members the mod calls. Part of the host stand-in, not a game. */
public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    /** valueOf */
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    public byte getId() { return 8; }

    public Tag m_6426_() { return this; }

    public String getAsString() { return value; }

    public void write(DataOutput out) throws IOException { out.writeUTF(value); }

    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return '"' + value + '"'; }
}
