// Stand-in for Forge 47: one registered config file; the loader loads it from TOML and fires ModConfigEvent.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModConfig {
    /**
     * Forge also has a COMMON config type, which this stub lacks.
     */
    public enum Type { CLIENT, SERVER }
    public static final List<ModConfig> ALL = new ArrayList<>();
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    /**
     * The modId argument is dropped unused.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) { this.type = type; this.spec = spec; this.fileName = fileName; }
    public Type getType() { return type; }
    public ForgeConfigSpec getSpec() { return spec; }
    public String getFileName() { return fileName; }

    public void load(Path dir) {
        boolean reload = spec.isLoaded();
        spec.load(dir.resolve(fileName));
        FMLJavaModLoadingContext.get().getModEventBus().post(reload ? new ModConfigEvent.Reloading(this) : new ModConfigEvent.Loading(this));
    }
    public static void loadAll(Path dir) { for (ModConfig c : ALL) c.load(dir); }
}
