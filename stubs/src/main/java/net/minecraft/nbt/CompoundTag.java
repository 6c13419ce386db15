// Stand-in for Minecraft 1.20.1: NBT compound, a typed string-keyed map (numbers read as 0 when absent or of another kind).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public byte m_7060_() { return 10; }
    public boolean m_128441_(String k) { return map.containsKey(k); }
    public boolean m_128425_(String k, int type) { byte id = Tag.idOf(map.get(k)); return id == type || type == 99 && id >= 1 && id <= 6; }

    /**
     * Returns the tag just stored, whereas Minecraft's put returns the tag it replaced, or null.
     */
    public Tag m_128365_(String k, Tag t) { map.put(k, t); return t; }
    public void m_128379_(String k, boolean v) { map.put(k, (byte) (v ? 1 : 0)); }
    public void m_128405_(String k, int v) { map.put(k, v); }
    public void m_128350_(String k, float v) { map.put(k, v); }
    public void m_128347_(String k, double v) { map.put(k, v); }
    public void m_128359_(String k, String v) { map.put(k, v); }
    public void m_128362_(String k, UUID v) { map.put(k, new int[]{(int) (v.getMostSignificantBits() >> 32), (int) v.getMostSignificantBits(), (int) (v.getLeastSignificantBits() >> 32), (int) v.getLeastSignificantBits()}); }

    private Number num(String k) { return map.get(k) instanceof Number n ? n : 0; }
    public boolean m_128471_(String k) { return num(k).byteValue() != 0; }
    public int m_128451_(String k) { return num(k).intValue(); }
    public float m_128457_(String k) { return num(k).floatValue(); }
    public double m_128459_(String k) { return num(k).doubleValue(); }
    public String m_128461_(String k) { return map.get(k) instanceof String s ? s : ""; }
    public UUID m_128342_(String k) {
        int[] a = (int[]) map.get(k);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public CompoundTag m_128469_(String k) { return map.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String k, int type) { return map.get(k) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag(); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    @Override public String toString() { return map.toString(); }
}
