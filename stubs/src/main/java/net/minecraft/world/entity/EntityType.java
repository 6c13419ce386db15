// Stand-in for Minecraft 1.20.1: entity types (factory, category, size, eye height, base attributes) and the vanilla ones the mod names.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final Map<String, EntityType<?>> REGISTRY = ForgeRegistries.ENTITY_TYPES.entries;
    public static final EntityType<Player> PLAYER = vanilla("player", null, MobCategory.MISC, 0.6f, 1.8f, 1.62f, 20, 1, 0.1);
    public static final EntityType<ItemEntity> ITEM = vanilla("item", ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f, 0.2125f, 0, -1, 0);
    public static final EntityType<FallingBlockEntity> f_20450_ = vanilla("falling_block", FallingBlockEntity::new, MobCategory.MISC, 0.98f, 0.98f, 0.833f, 0, -1, 0);
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0f, 0f, 0f, 0, -1, 0);
    public static final EntityType<ArmorStand> f_20529_ = vanilla("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5f, 1.975f, 1.7777f, 20, -1, 0);
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f, 1.74f, 20, 3, 0.23);
    public static final EntityType<Zombie> f_20458_ = vanilla("husk", Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f, 1.74f, 20, 3, 0.23);
    public static final EntityType<Creeper> f_20558_ = vanilla("creeper", Creeper::new, MobCategory.MONSTER, 0.6f, 1.7f, 1.445f, 20, 2, 0.25);
    public static final EntityType<AbstractSkeleton> f_20524_ = vanilla("skeleton", AbstractSkeleton::new, MobCategory.MONSTER, 0.6f, 1.99f, 1.74f, 20, 2, 0.25);
    public static final EntityType<EnderMan> f_20566_ = vanilla("enderman", EnderMan::new, MobCategory.MONSTER, 0.6f, 2.9f, 2.55f, 40, 7, 0.3);
    public static final EntityType<Spider> f_20479_ = vanilla("spider", Spider::new, MobCategory.MONSTER, 1.4f, 0.9f, 0.65f, 16, 2, 0.3);
    public static final EntityType<Slime> f_20526_ = vanilla("slime", Slime::new, MobCategory.MONSTER, 1.04f, 1.04f, 0.65f, 4, 2, 0.2);
    public static final EntityType<AbstractVillager> f_20492_ = vanilla("villager", AbstractVillager::new, MobCategory.MISC, 0.6f, 1.95f, 1.62f, 20, -1, 0.5);
    public static final EntityType<Cow> f_20557_ = vanilla("cow", Cow::new, MobCategory.CREATURE, 0.9f, 1.4f, 1.3f, 10, -1, 0.2);
    public static final EntityType<Pig> f_20510_ = vanilla("pig", Pig::new, MobCategory.CREATURE, 0.9f, 0.9f, 0.765f, 10, -1, 0.25);
    public static final EntityType<Sheep> f_20520_ = vanilla("sheep", Sheep::new, MobCategory.CREATURE, 0.9f, 1.3f, 1.235f, 8, -1, 0.23);
    public static final EntityType<Chicken> f_20555_ = vanilla("chicken", Chicken::new, MobCategory.CREATURE, 0.4f, 0.7f, 0.644f, 4, -1, 0.25);
    public static final EntityType<Wolf> f_20499_ = vanilla("wolf", Wolf::new, MobCategory.CREATURE, 0.6f, 0.85f, 0.68f, 8, 2, 0.3);
    public static final EntityType<AbstractFish> f_20556_ = vanilla("cod", AbstractFish::new, MobCategory.WATER_AMBIENT, 0.5f, 0.3f, 0.195f, 3, -1, 0.1);

    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); }

    private final EntityFactory<T> factory;
    public final MobCategory category;
    public final float width, height, eyeHeight;
    public final boolean fireImmune;
    /**
     * Minecraft's EntityType has no health, damage or speed fields, because the game keeps base
     * attributes in a separate per-type map.
     */
    public float maxHealth = 20;
    public double attackDamage = -1, speed = 0.25;
    public ResourceLocation key;
    public String descriptionId;

    /**
     * Drops serialize, tracking range and update interval, which Minecraft's type keeps for saving
     * and client tracking.
     */
    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight,
                      boolean fireImmune, boolean serialize, int trackingRange, int updateInterval) {
        this.factory = factory; this.category = category; this.width = width; this.height = height; this.eyeHeight = eyeHeight;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, EntityFactory<T> f, MobCategory c, float w, float h, float eye, float hp, double atk, double speed) {
        EntityType<T> t = new EntityType<>(f, c, w, h, eye, false, true, 8, 3);
        t.maxHealth = hp; t.attackDamage = atk; t.speed = speed;
        return register(new ResourceLocation("minecraft", id), t);
    }
    public static <T extends Entity> EntityType<T> register(ResourceLocation key, EntityType<T> type) {
        type.key = key; REGISTRY.put(key.toString(), type); return type;
    }
    public static ResourceLocation m_20613_(EntityType<?> type) {
        if (type.key == null && ForgeRegistries.ENTITY_TYPES.getKey(type) != null) type.key = new ResourceLocation(ForgeRegistries.ENTITY_TYPES.getKey(type));
        return type.key;
    }
    public static Optional<EntityType<?>> m_20632_(String id) { return Optional.ofNullable(REGISTRY.get(id.contains(":") ? id : "minecraft:" + id)); }

    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    public MobCategory m_20674_() { return category; }
    public String displayName() {
        String p = key != null ? key.m_135815_() : descriptionId != null ? descriptionId : "entity";
        StringBuilder b = new StringBuilder();
        for (String w : p.split("_")) if (!w.isEmpty()) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return b.toString();
    }
    @Override public String toString() { return key != null ? key.toString() : String.valueOf(descriptionId); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;
        private boolean fireImmune, serialize = true;
        private int trackingRange = 5, updateInterval = 3;
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public Builder<T> m_20699_(float w, float h) { width = w; height = h; return this; }
        public Builder<T> m_20702_(int r) { trackingRange = r; return this; }
        public Builder<T> m_20717_(int i) { updateInterval = i; return this; }
        public Builder<T> m_20719_() { fireImmune = true; return this; }
        public Builder<T> m_20698_() { serialize = false; return this; }
        public EntityType<T> m_20712_(String id) {
            EntityType<T> t = new EntityType<>(factory, category, width, height, height * 0.85f, fireImmune, serialize, trackingRange, updateInterval);
            // The build id becomes the description id in this stub. Minecraft uses that id only
            // for the data-fixer lookup and takes the description id, entity.<namespace>.<path>,
            // from the registry key.
            t.descriptionId = id;
            return t;
        }
    }
}
