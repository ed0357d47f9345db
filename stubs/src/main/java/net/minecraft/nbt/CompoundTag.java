package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Stand-in for CompoundTag: only the members the mod calls. Part of the host stand-in, not a game. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return 10; }

    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    public String getAsString() { return toString(); }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    public boolean isEmpty() { return tags.isEmpty(); }

    // ---- put ----

    /** put: returns the tag that was there before. */
    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public Tag put(String key, Tag value) { return m_128365_(key, value); }

    /** putByte */
    public void m_128344_(String key, byte v) { tags.put(key, new NumericTag(NumericTag.BYTE, v)); }

    /** putInt */
    public void m_128405_(String key, int v) { tags.put(key, new NumericTag(NumericTag.INT, v)); }

    public void putInt(String key, int v) { m_128405_(key, v); }

    /** putLong */
    public void m_128356_(String key, long v) { tags.put(key, new NumericTag(NumericTag.LONG, v)); }

    public void putLong(String key, long v) { m_128356_(key, v); }

    /** putDouble */
    public void m_128347_(String key, double v) { tags.put(key, new NumericTag(NumericTag.DOUBLE, v)); }

    public void putDouble(String key, double v) { m_128347_(key, v); }

    /** putBoolean (stored as a byte 0/1) */
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }

    public void putBoolean(String key, boolean v) { m_128379_(key, v); }

    /** putString */
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }

    /** putUUID (an int array of 4) */
    public void m_128362_(String key, UUID v) { tags.put(key, NbtUtils.m_129226_(v)); }

    // ---- queries ----

    /** get */
    public Tag m_128423_(String key) { return tags.get(key); }

    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean contains(String key) { return m_128441_(key); }

    /** contains(key, type); type 99 means any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.getId() == type || (type == 99 && t instanceof NumericTag);
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4;
    }

    public Tag remove(String key) { return tags.remove(key); }

    // ---- get ----

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0;
    }

    /** getByte */
    public byte m_128445_(String key) { return number(key).byteValue(); }

    /** getInt */
    public int m_128451_(String key) { return number(key).intValue(); }

    public int getInt(String key) { return m_128451_(key); }

    /** getLong */
    public long m_128454_(String key) { return number(key).longValue(); }

    public long getLong(String key) { return m_128454_(key); }

    /** getDouble */
    public double m_128459_(String key) { return number(key).doubleValue(); }

    public double getDouble(String key) { return m_128459_(key); }

    /** getBoolean */
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }

    public boolean getBoolean(String key) { return m_128471_(key); }

    /** getString: "" unless a string tag is there. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    /** getUUID: throws if the key holds no UUID. */
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }

    /** getCompound: a new empty compound (not stored) if absent. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public CompoundTag getCompound(String key) { return m_128469_(key); }

    /** getList(key, elementType): the stored list if its elements have that type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
