/*
 * Holds the type id and a Number in one concrete class for all six numeric tags, where Minecraft
 * has a separate subclass for each type.
 */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the numeric tags (byte, short, int, long, float, double): one class keeps the type id and the value. */
public final class NumericTag implements Tag {
    public static final byte BYTE = 1, SHORT = 2, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6;
    private final byte id;
    private final Number value;

    public NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public Number getAsNumber() { return value; }

    public byte getId() { return id; }

    public Tag m_6426_() { return this; }

    public String getAsString() { return value.toString(); }

    public void write(DataOutput out) throws IOException {
        switch (id) {
            case BYTE -> out.writeByte(value.byteValue());
            case SHORT -> out.writeShort(value.shortValue());
            case INT -> out.writeInt(value.intValue());
            case LONG -> out.writeLong(value.longValue());
            case FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    @Override public String toString() { return value.toString(); }
}
