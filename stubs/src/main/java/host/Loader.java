// Stand-in host for Forge 47's mod loading: finds the mod by its META-INF/mods.toml, constructs its @Mod class,
// registers its event subscribers, fills the registries, loads its configs and data, and fires the setup events.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Runs a single mod: unlike Forge, which loads every mod listed in a mods.toml, only the first
 * entry of the mods list is used, and each lifecycle event is posted once, in turn, on the calling
 * thread.
 */
public final class Loader {
    public final String modId;
    public final Object mod;
    public final Path root;
    public final List<Class<?>> subscribers = new ArrayList<>();
    /** The GUI overlays the mod registered, drawn in this order each frame. */
    public final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    /** The client registrations the mod made; the Host applies them to Minecraft. */
    public final RegisterKeyMappingsEvent keyMappings = new RegisterKeyMappingsEvent();
    public final RegisterParticleProvidersEvent particleProviders = new RegisterParticleProvidersEvent();
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    public final RegisterClientReloadListenersEvent reloadListeners = new RegisterClientReloadListenersEvent();
    /** Each creative tab's items, as BuildCreativeModeTabContentsEvent built them. */
    public final Map<ResourceKey<CreativeModeTab>, List<Item>> tabs = new LinkedHashMap<>();

    private Loader(String modId, Object mod, Path root) { this.modId = modId; this.mod = mod; this.root = root; }

    /** Loads the one mod on the class path as the given side; configs are read from (or written to) configDir. */
    public static Loader load(Dist dist, Path configDir) throws Exception {
        FMLEnvironment.dist = dist;
        URL toml = Loader.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("no META-INF/mods.toml on the class path");
        Config mods;
        try (Reader r = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) { mods = new TomlParser().parse(r); }
        List<Config> entries = mods.get("mods");
        String modId = entries.get(0).get("modId");
        Path root = rootOf(toml);
        ModList.get().add(modId);
        ModLoadingContext.get().activeModId = modId;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> classes = scan(root);
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)
                && c.getAnnotation(Mod.class).value().equals(modId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no @Mod(\"" + modId + "\") class"));
        Loader loader = new Loader(modId, modClass.getConstructor().newInstance(), root);
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(dist)) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            sub.bus().bus().get().register(c);
            loader.subscribers.add(c);
        }
        for (ForgeRegistry<?> registry : ForgeRegistries.ALL) modBus.post(new RegisterEvent(registry));
        Files.createDirectories(configDir);
        ModConfig.loadAll(configDir);
        loader.loadData();
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
            RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
            modBus.post(overlays);
            loader.overlays.putAll(overlays.overlays);
            for (Event e : List.of(loader.keyMappings, loader.particleProviders, loader.renderers, loader.reloadListeners)) modBus.post(e);
        }
        // Each tab's contents are built once here, on either side, whereas Forge fires this event
        // on the client whenever the game builds a tab's display items.
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.ALL) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(event);
            loader.tabs.put(tab, event.entries);
        }
        return loader;
    }

    /** The vanilla damage types and tags, then the mod's data: damage types and block tags, as the game reads them. */
    private void loadData() throws IOException {
        Registry<DamageType> damageTypes = Level.REGISTRIES.m_175515_(Registries.f_268580_);
        DamageTypes.VANILLA.forEach((k, v) -> damageTypes.register(k.m_135782_(), v));
        DamageTypes.VANILLA_TAGS.forEach((tag, keys) -> damageTypes.bindTag(
                TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", tag)),
                keys.stream().map(DamageTypes.VANILLA::get).toList()));
        for (Path file : dataFiles("damage_type")) {
            JsonObject json = read(file).getAsJsonObject();
            // Only message_id and exhaustion are read; the game's damage type format also carries
            // scaling, and optionally effects and death_message_type, which this stub ignores.
            damageTypes.register(dataId(file, "damage_type"),
                    new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
        }
        for (Path file : dataFiles("tags/blocks")) {
            Set<Block> blocks = BlockState.TAGS.computeIfAbsent(
                    TagKey.m_203882_(Registries.f_256747_, dataId(file, "tags/blocks")), k -> new HashSet<>());
            // The replace flag is not read, and each value is taken as a plain block id: the game
            // also accepts #tag references and objects with id and required, which this loop does
            // not resolve.
            for (JsonElement value : read(file).getAsJsonObject().getAsJsonArray("values")) {
                // Blocks the stand-in does not hold are left out of the tag.
                Block block = Block.byId(value.getAsString());
                if (block != null) blocks.add(block);
            }
        }
    }

    private List<Path> dataFiles(String folder) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return List.of();
        try (Stream<Path> files = Files.walk(data)) {
            return files.filter(p -> p.toString().endsWith(".json")
                    && data.relativize(p).toString().replace('\\', '/').matches("[^/]+/" + folder + "/[^/]+\\.json")).sorted().toList();
        }
    }

    private ResourceLocation dataId(Path file, String folder) {
        String rel = root.resolve("data").relativize(file).toString().replace('\\', '/');
        String ns = rel.substring(0, rel.indexOf('/'));
        String path = rel.substring(ns.length() + folder.length() + 2, rel.length() - ".json".length());
        return new ResourceLocation(ns, path);
    }

    private static JsonElement read(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file)) { return JsonParser.parseReader(r); }
    }

    /** The class-path entry (folder or jar) that holds mods.toml. */
    private static Path rootOf(URL toml) throws Exception {
        if (toml.getProtocol().equals("jar")) {
            String jar = toml.getPath().substring("file:".length(), toml.getPath().indexOf("!/"));
            return FileSystems.newFileSystem(Paths.get(jar)).getPath("/");
        }
        return Paths.get(toml.toURI()).getParent().getParent();
    }

    private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(n -> n.endsWith(".class")).sorted().toList();
        }
        for (String n : names) {
            classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, Loader.class.getClassLoader()));
        }
        return classes;
    }

    /** What got registered, one line per kind. */
    public String summary() {
        StringBuilder sb = new StringBuilder("Loaded mod " + modId + " (" + mod.getClass().getName() + ")\n");
        for (ForgeRegistry<?> r : ForgeRegistries.ALL) {
            List<String> ids = r.entries.keySet().stream().filter(id -> id.startsWith(modId + ":")).toList();
            if (!ids.isEmpty()) sb.append("  ").append(r.getName()).append(": ").append(ids).append('\n');
        }
        sb.append("  damage types: ").append(Level.REGISTRIES.m_175515_(Registries.f_268580_).keySet().stream()
                .filter(id -> id.m_135827_().equals(modId)).toList()).append('\n');
        NetworkRegistry.CHANNELS.forEach((name, channel) -> sb.append("  channel ").append(name).append(": ")
                .append(channel.messageTypes().stream().map(Class::getSimpleName).toList()).append('\n'));
        sb.append("  configs: ").append(ModConfig.ALL.stream().map(ModConfig::getFileName).toList()).append('\n');
        sb.append("  subscribers: ").append(subscribers.stream().map(Class::getSimpleName).toList()).append('\n');
        if (!keyMappings.mappings.isEmpty() || !overlays.isEmpty()) sb.append("  client: keys ").append(keyMappings.mappings.stream().map(KeyMapping::getName).toList())
                .append(", ").append(renderers.registrations.size()).append(" renderer(s), ").append(particleProviders.registrations.size())
                .append(" particle provider(s), overlays ").append(overlays.keySet()).append(", ").append(reloadListeners.listeners.size()).append(" reload listener(s)\n");
        tabs.forEach((tab, items) -> { if (!items.isEmpty()) sb.append("  tab ").append(tab.m_135782_()).append(": ")
                .append(items.stream().map(ForgeRegistries.ITEMS::getKey).toList()).append('\n'); });
        return sb.toString();
    }
}
