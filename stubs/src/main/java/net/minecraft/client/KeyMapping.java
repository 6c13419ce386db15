// Stand-in for Minecraft 1.20.1 / Forge 47: key bindings with a click queue, held state and a registry of all bindings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Key bindings with a queued click count and a held flag, found by key in a list of every mapping
 * ever built; the category argument is dropped here, whereas the real class stores it.
 */
public class KeyMapping {
    private static final List<KeyMapping> ORDER = Collections.synchronizedList(new ArrayList<>());
    private final String name;
    private final IKeyConflictContext context;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int code, String category) {
        this.name = name; this.context = context;
        this.key = type.getOrCreate(code);
        ORDER.add(this);
    }
    public KeyMapping(String name, InputConstants.Type type, int code, String category) { this(name, KeyConflictContext.UNIVERSAL, type, code, category); }
    public KeyMapping(String name, int code, String category) { this(name, InputConstants.Type.KEYSYM, code, category); }

    private static List<KeyMapping> boundTo(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        synchronized (ORDER) { for (KeyMapping k : ORDER) if (k.key == key) out.add(k); }
        return out;
    }
    public static void m_90835_(InputConstants.Key key) { for (KeyMapping k : boundTo(key)) k.clickCount++; }
    public static void m_90837_(InputConstants.Key key, boolean down) { for (KeyMapping k : boundTo(key)) k.setDown(down); }

    public boolean m_90859_() { if (clickCount == 0) return false; clickCount--; return true; }
    public boolean m_90857_() { return isDown && context.isActive(); }
    public void setDown(boolean down) { isDown = down; }
    public void click() { clickCount++; }
    public InputConstants.Key getKey() { return key; }
    public String getName() { return name; }
    public Component m_90863_() { return key.getDisplayName(); }
    public String toString() { return name + "=" + key.getName() + (isDown ? " down" : "") + (clickCount > 0 ? " clicks=" + clickCount : ""); }
}
