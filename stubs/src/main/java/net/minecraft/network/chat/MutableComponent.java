// Stand-in for Minecraft 1.20.1: a literal text component with its formatting.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

    public MutableComponent(String text) { this.text = text; }
    public MutableComponent m_130940_(ChatFormatting f) { if (f.m_126664_()) formats.removeIf(ChatFormatting::m_126664_); formats.add(f); return this; }
    public MutableComponent m_130944_(ChatFormatting... fs) { for (ChatFormatting f : fs) m_130940_(f); return this; }
    /**
     * Only the literal text, since this stub holds no appended parts to join.
     */
    public String getString() { return text; }
    @Override public String toString() { return getString(); }
}
