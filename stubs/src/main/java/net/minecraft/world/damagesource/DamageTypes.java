// Stand-in for Minecraft 1.20.1: keys of the vanilla damage types, with message ids and tag members for the registry to hold.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    /**
     * Minecraft's DamageTypes holds only keys; the types and the tag contents come from data
     * packs, not from maps like these.
     */
    public static final Map<ResourceKey<DamageType>, DamageType> VANILLA = new LinkedHashMap<>();
    public static final ResourceKey<DamageType> f_268612_ = key("in_wall", "inWall");
    public static final ResourceKey<DamageType> f_268576_ = key("fly_into_wall", "flyIntoWall");
    public static final ResourceKey<DamageType> f_268434_ = key("hot_floor", "hotFloor");
    public static final ResourceKey<DamageType> f_268613_ = key("cramming", "cramming");
    public static final ResourceKey<DamageType> f_268659_ = key("falling_block", "fallingBlock");
    public static final ResourceKey<DamageType> f_268526_ = key("falling_anvil", "anvil");
    public static final ResourceKey<DamageType> f_268513_ = key("falling_stalactite", "fallingStalactite");
    public static final ResourceKey<DamageType> f_268585_ = key("cactus", "cactus");
    public static final ResourceKey<DamageType> f_268469_ = key("sweet_berry_bush", "sweetBerryBush");
    public static final ResourceKey<DamageType> f_268441_ = key("starve", "starve");
    public static final ResourceKey<DamageType> f_268515_ = key("magic", "magic");
    public static final ResourceKey<DamageType> f_268493_ = key("wither", "wither");
    public static final ResourceKey<DamageType> f_268752_ = key("dry_out", "dryout");
    public static final ResourceKey<DamageType> f_268724_ = key("fell_out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> f_268464_ = key("player_attack", "player");
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill", "genericKill");
    public static final ResourceKey<DamageType> GENERIC = key("generic", "generic");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", "mob");
    public static final ResourceKey<DamageType> FALL = key("fall", "fall");
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire", "inFire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire", "onFire");
    public static final ResourceKey<DamageType> LAVA = key("lava", "lava");
    public static final ResourceKey<DamageType> DROWN = key("drown", "drown");
    public static final ResourceKey<DamageType> FREEZE = key("freeze", "freeze");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt", "lightningBolt");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion", "explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion", "explosion.player");
    public static final Map<String, List<ResourceKey<DamageType>>> VANILLA_TAGS = Map.of(
            "is_fire", List.of(IN_FIRE, ON_FIRE, LAVA, f_268434_), "is_fall", List.of(FALL), "is_drowning", List.of(DROWN),
            "is_freezing", List.of(FREEZE), "is_explosion", List.of(EXPLOSION, PLAYER_EXPLOSION), "is_lightning", List.of(LIGHTNING_BOLT));

    private static ResourceKey<DamageType> key(String path, String msgId) {
        ResourceKey<DamageType> k = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path));
        // Gives every type exhaustion 0.1, while in Minecraft's own damage type data some, such as
        // starve, have 0.
        VANILLA.put(k, new DamageType(msgId, 0.1f));
        return k;
    }
}
