// Stand-in for Minecraft 1.20.1: the default font's text measurement (per-glyph advances, § codes take no room, bold +1).
package net.minecraft.client.gui;

/**
 * Measures text with a fixed glyph-width table instead of loaded font data; for example "Hi"
 * measures 6 + 2 = 8.
 */
public class Font {
    public final int lineHeight = 9;

    public int advance(char c) {
        if ("!|.,:;'i".indexOf(c) >= 0) return 2;
        if ("l`".indexOf(c) >= 0) return 3;
        if (" It[]\"*".indexOf(c) >= 0) return 4;
        if ("fk<>()".indexOf(c) >= 0) return 5;
        if (c == '@' || c == '~') return 7;
        return 6;
    }
    public int m_92895_(String s) {
        if (s == null) return 0;
        int w = 0; boolean bold = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00a7' && i + 1 < s.length()) {
                char f = Character.toLowerCase(s.charAt(++i));
                if (f == 'l') bold = true; else if (f == 'r' || "0123456789abcdef".indexOf(f) >= 0) bold = false;
                continue;
            }
            w += advance(c) + (bold ? 1 : 0);
        }
        return w;
    }
}
