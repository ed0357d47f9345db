package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for NbtIo: reads and writes a CompoundTag as plain binary NBT (type byte, name,
 * payload; not compressed). Part of the host stand-in, not a game.
 */
public final class NbtIo {
    private NbtIo() {}

    /** Writes the tag to the file (parent folders are created), through a temporary file. */
    public static void write(CompoundTag tag, Path file) throws IOException {
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            write(tag, out);
        }
        Files.move(tmp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Reads a tag written by {@link #write(CompoundTag, Path)}; null if the file does not exist. */
    public static CompoundTag read(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            return read(in);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id != 10) throw new IOException("Root tag must be a compound tag, found type " + id);
        in.readUTF();
        return (CompoundTag) readPayload(in, id, 0);
    }

    /** Reads the payload of a tag of the given type. */
    static Tag readPayload(DataInput in, byte id, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT tag too deep");
        switch (id) {
            case NumericTag.BYTE: return new NumericTag(id, in.readByte());
            case NumericTag.SHORT: return new NumericTag(id, in.readShort());
            case NumericTag.INT: return new NumericTag(id, in.readInt());
            case NumericTag.LONG: return new NumericTag(id, in.readLong());
            case NumericTag.FLOAT: return new NumericTag(id, in.readFloat());
            case NumericTag.DOUBLE: return new NumericTag(id, in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte type = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readPayload(in, type, depth + 1));
                return list;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    c.m_128365_(key, readPayload(in, t, depth + 1));
                }
                return c;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            default: throw new IOException("Unknown NBT tag type " + id);
        }
    }
}
