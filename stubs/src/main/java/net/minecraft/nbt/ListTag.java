// Stand-in for Minecraft 1.20.1: NBT list of tags of one kind.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte m_7060_() { return 9; }
    public byte m_7264_() { return list.isEmpty() ? 0 : list.get(0).m_7060_(); }
    public CompoundTag m_128728_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    public Tag get(int i) { return list.get(i); }
    public int size() { return list.size(); }
    /**
     * No kind check here, unlike Minecraft's set, which rejects a tag of another kind.
     */
    public Tag set(int i, Tag t) { return list.set(i, t); }
    public Tag remove(int i) { return list.remove(i); }
    public void add(int i, Tag t) {
        if (!list.isEmpty() && t.m_7060_() != m_7264_()) throw new IllegalArgumentException("Trying to add tag of type " + t.m_7060_() + " to list of " + m_7264_());
        list.add(i, t);
    }
}
