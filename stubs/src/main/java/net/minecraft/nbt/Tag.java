// Stand-in for Minecraft 1.20.1: an NBT element (compounds and lists; primitives live boxed inside them).
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();

    /** NBT type id of a stored value: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 byte[], 8 string, 9 list, 10 compound, 11 int[], 12 long[]. */
    static byte idOf(Object v) {
        return (byte) (v instanceof Tag t ? t.m_7060_() : v instanceof Byte ? 1 : v instanceof Short ? 2 : v instanceof Integer ? 3 : v instanceof Long ? 4
                : v instanceof Float ? 5 : v instanceof Double ? 6 : v instanceof byte[] ? 7 : v instanceof String ? 8 : v instanceof int[] ? 11 : v instanceof long[] ? 12 : 0);
    }
}
