// Stand-in for Minecraft 1.20.1: a named shader program, one instance per name; nothing is compiled.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShaderInstance {
    private static final Map<String, ShaderInstance> BY_NAME = new ConcurrentHashMap<>();
    public final String name;
    public ShaderInstance(String name) { this.name = name; }
    public static ShaderInstance of(String name) { return BY_NAME.computeIfAbsent(name, ShaderInstance::new); }
    public String toString() { return name; }
}
