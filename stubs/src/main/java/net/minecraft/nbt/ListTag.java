package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for ListTag: a list whose elements all have one tag type. Part of the host stand-in, not a game. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = 0;

    public byte getId() { return 9; }

    /** Type id of the elements, 0 while empty. */
    public byte getElementType() { return list.isEmpty() ? 0 : type; }

    public ListTag m_6426_() {
        ListTag c = new ListTag();
        for (Tag t : list) c.add(t.m_6426_());
        return c;
    }

    public String getAsString() { return toString(); }

    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override public Tag get(int i) { return list.get(i); }

    @Override public int size() { return list.size(); }

    @Override public Tag set(int i, Tag t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
        return list.set(i, t);
    }

    @Override public void add(int i, Tag t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
        if (list.isEmpty()) type = t.getId();
        list.add(i, t);
    }

    @Override public Tag remove(int i) { return list.remove(i); }

    private boolean accepts(Tag t) {
        return t != null && (list.isEmpty() || t.getId() == type);
    }

    /** getCompound(index): an empty compound if out of range or not a compound. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString(index): "" if out of range; the value as text otherwise. */
    public String m_128778_(int i) {
        return i >= 0 && i < list.size() ? list.get(i).getAsString() : "";
    }

    @Override public String toString() { return list.toString(); }
}
