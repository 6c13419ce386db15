// Stand-in for Minecraft 1.20.1: input key identities (type + GLFW code) with readable names.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;

public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;
        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();
        public Key getOrCreate(int code) { return keys.computeIfAbsent(code, c -> new Key(this, c)); }
    }

    public static final class Key {
        private final Type type; private final int value;
        private Key(Type type, int value) { this.type = type; this.value = value; }
        /**
         * Builds a readable English name here, where Minecraft's getName returns a translation key
         * such as key.keyboard.space and the display name is translated from that key.
         */
        public String getName() {
            if (value < 0) return "Unknown";
            if (type == Type.MOUSE) return switch (value) { case 0 -> "Left Button"; case 1 -> "Right Button"; case 2 -> "Middle Button"; default -> "Button " + (value + 1); };
            if (type == Type.SCANCODE) return "Scancode " + value;
            if ((value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9')) return String.valueOf((char) value);
            if (value >= 290 && value <= 314) return "F" + (value - 289);
            return switch (value) {
                case 32 -> "Space"; case 256 -> "Escape"; case 257 -> "Enter"; case 258 -> "Tab"; case 259 -> "Backspace";
                case 262 -> "Right Arrow"; case 263 -> "Left Arrow"; case 264 -> "Down Arrow"; case 265 -> "Up Arrow";
                case 340 -> "Left Shift"; case 341 -> "Left Control"; case 342 -> "Left Alt";
                case 344 -> "Right Shift"; case 345 -> "Right Control"; case 346 -> "Right Alt";
                default -> "Key " + value;
            };
        }
        public Component getDisplayName() { return Component.m_237113_(getName()); }
        public String toString() { return type + ":" + value; }
    }
}
