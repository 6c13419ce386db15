// Stand-in for Minecraft 1.20.1: chat colours and styles (code char, RGB for colours).
package net.minecraft;

public enum ChatFormatting {
    DARK_RED('4', 0xAA0000), GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555), RED('c', 0xFF5555), LIGHT_PURPLE('d', 0xFF55FF),
    WHITE('f', 0xFFFFFF), BOLD('l', -1), ITALIC('o', -1);

    public final char code;
    private final int color;
    ChatFormatting(char code, int color) { this.code = code; this.color = color; }
    public boolean m_126664_() { return color >= 0; }
    @Override public String toString() { return "\u00a7" + code; }
}
