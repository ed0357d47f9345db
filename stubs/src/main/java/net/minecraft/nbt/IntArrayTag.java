package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** Stand-in for IntArrayTag (used for UUIDs): only what the stand-in needs. Part of the host stand-in, not a game. */
public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    public byte getId() { return 11; }

    public Tag m_6426_() { return new IntArrayTag(data.clone()); }

    public String getAsString() { return Arrays.toString(data); }

    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() { return "[I;" + Arrays.toString(data).substring(1); }
}
