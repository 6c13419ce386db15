// Stand-in for Minecraft 1.20.1: per-item use cooldowns, counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tick;
    public boolean m_41519_(Item item) { return m_41521_(item, 0f) > 0f; }
    public float m_41521_(Item item, float pt) {
        int[] c = cooldowns.get(item);
        return c == null ? 0f : Math.max(0f, Math.min(1f, (c[1] - (tick + pt)) / (float) (c[1] - c[0])));
    }
    public void m_41518_() { tick++; cooldowns.values().removeIf(c -> c[1] <= tick); }
    /**
     * Unlike Minecraft, no cooldown start or end hook is called here.
     */
    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new int[]{tick, tick + ticks}); }
    public void m_41527_(Item item) { cooldowns.remove(item); }
}
