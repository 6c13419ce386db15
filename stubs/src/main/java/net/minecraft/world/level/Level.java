// Stand-in for Minecraft 1.20.1: a level holding blocks (map over flat layers), block entities, entities, time, rules, and recorded sounds/particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Level implements BlockAndTintGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    /** Registries shared by every level (damage types are filled by the loader from data JSON). */
    public static final RegistryAccess REGISTRIES = new RegistryAccess();
    public static final int MIN_Y = -64, MAX_Y = 320;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final ResourceKey<Level> dimension;
    /** Ground layers from MIN_Y upward, read wherever no block was set. */
    public BlockState[] flat = new BlockState[0];
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    public long gameTime, dayTime;
    private final GameRules rules = new GameRules();
    private final WorldBorder border = new WorldBorder();
    private final LevelLightEngine light = new LevelLightEngine(this);
    public Biome biome = new Biome("minecraft:plains", 0x91BD59, 0x77AB2F, 0x3F76E4);
    private DamageSources damageSources;
    /** Called for every block change made with flag 2 (the host mirrors these to the client). */
    public BiConsumer<BlockPos, BlockState> onBlockChanged;
    public final List<SoundRec> sounds = new ArrayList<>();
    public final List<ParticleRec> particles = new ArrayList<>();
    public int neighborUpdates;

    public record SoundRec(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public record ParticleRec(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
    public enum ExplosionInteraction { NONE, TNT }

    public Level(boolean clientSide, ResourceKey<Level> dimension) { f_46443_ = clientSide; this.dimension = dimension; }

    // ---- blocks
    private static long key(BlockPos p) { return ((long) p.m_123341_() & 0x3FFFFFF) << 38 | ((long) p.m_123343_() & 0x3FFFFFF) << 12 | (p.m_123342_() & 0xFFF); }
    private BlockState base(int y) { int i = y - MIN_Y; return i >= 0 && i < flat.length && flat[i] != null ? flat[i] : Blocks.f_50016_.m_49966_(); }
    public BlockState m_8055_(BlockPos p) {
        if (m_151570_(p)) return Blocks.f_50016_.m_49966_();
        BlockState s = blocks.get(key(p));
        return s != null ? s : base(p.m_123342_());
    }
    public FluidState m_6425_(BlockPos p) { return m_8055_(p).m_60819_(); }
    public boolean m_7731_(BlockPos p, BlockState state, int flags) {
        if (m_151570_(p)) return false;
        BlockState old = m_8055_(p);
        if (old == state) return false;
        long k = key(p);
        if (state == base(p.m_123342_())) blocks.remove(k); else blocks.put(k, state);
        BlockPos at = new BlockPos(p.m_123341_(), p.m_123342_(), p.m_123343_());
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(k);
            BlockEntity be = state.m_60734_().newBlockEntity(at, state);
            if (be != null) { blockEntities.put(k, be); }
        }
        // Flag 1 only adds 6 to the neighborUpdates counter here; Minecraft notifies each of the
        // six neighbouring blocks instead.
        if ((flags & 1) != 0) neighborUpdates += 6;
        if ((flags & 2) != 0 && onBlockChanged != null) onBlockChanged.accept(at, state);
        return true;
    }
    public boolean m_46597_(BlockPos p, BlockState state) { return m_7731_(p, state, 3); }
    public boolean m_46953_(BlockPos p, boolean drop, Entity breaker) {
        BlockState s = m_8055_(p);
        if (s.m_60795_()) return false;
        particle(new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, s), p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, 1, 0, 0, 0, 0);
        sound(null, p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, s.m_60827_().m_56777_(), SoundSource.BLOCKS, 1f, 0.8f);
        if (drop) Block.m_49881_(s, this, p, m_7702_(p), breaker, ItemStack.f_41583_);
        return m_7731_(p, s.m_60819_().m_76188_(), 3);
    }
    /**
     * Only the neighborUpdates counter grows here; Minecraft calls the neighbour block's change
     * handler with the changed block and source position.
     */
    public void m_46586_(BlockPos p, Block changed, BlockPos from) { neighborUpdates++; }
    public BlockEntity m_7702_(BlockPos p) { return blockEntities.get(key(p)); }
    public void m_46747_(BlockPos p) { blockEntities.remove(key(p)); }
    /**
     * Any position inside the height range counts as loaded here; Minecraft also requires the
     * chunk at that position to be loaded.
     */
    public boolean m_46749_(BlockPos p) { return !m_151570_(p); }
    public int m_141928_() { return MAX_Y - MIN_Y; }
    public int m_141937_() { return MIN_Y; }
    public int m_151558_() { return MAX_Y; }
    public boolean m_151570_(BlockPos p) { return p.m_123342_() < MIN_Y || p.m_123342_() >= MAX_Y; }
    public WorldBorder m_6857_() { return border; }
    public boolean m_7966_(Player player, BlockPos p) { return border.m_61937_(p); }
    /** One above the highest block of the column that the heightmap type counts, or the minimum height. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) if (type.test(m_8055_(m.m_122178_(x, y, z)))) return y + 1;
        return MIN_Y;
    }
    /** World-space collision boxes of the blocks that overlap or touch box (for entity movement). */
    public List<AABB> blockCollisions(AABB box) {
        List<AABB> out = new ArrayList<>();
        BlockPos lo = BlockPos.m_274561_(box.f_82288_ - 1e-7, box.f_82289_ - 1e-7, box.f_82290_ - 1e-7), hi = BlockPos.m_274561_(box.f_82291_ + 1e-7, box.f_82292_ + 1e-7, box.f_82293_ + 1e-7);
        for (BlockPos p : BlockPos.m_121940_(lo, hi)) {
            for (double[] b : m_8055_(p).m_60812_(this, p).boxes) {
                AABB a = new AABB(p.m_123341_() + b[0], p.m_123342_() + b[1], p.m_123343_() + b[2], p.m_123341_() + b[3], p.m_123342_() + b[4], p.m_123343_() + b[5]);
                if (a.f_82288_ <= box.f_82291_ && a.f_82291_ >= box.f_82288_ && a.f_82289_ <= box.f_82292_ && a.f_82292_ >= box.f_82289_
                        && a.f_82290_ <= box.f_82293_ && a.f_82293_ >= box.f_82290_) out.add(a);
            }
        }
        return out;
    }
    public boolean m_45527_(BlockPos p) { return p.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, p.m_123341_(), p.m_123343_()); }

    /** Block raycast from the context's start to its end, cell by cell, against collision or outline shapes; fluids are ignored. */
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 a = c.from, b = c.to;
        double[] o = {a.f_82479_, a.f_82480_, a.f_82481_}, d = {b.f_82479_ - o[0], b.f_82480_ - o[1], b.f_82481_ - o[2]};
        int[] cell = {(int) Math.floor(o[0]), (int) Math.floor(o[1]), (int) Math.floor(o[2])}, step = new int[3];
        double[] tMax = new double[3], tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            tDelta[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / d[i]);
            tMax[i] = step[i] == 0 ? Double.MAX_VALUE : (step[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i]) * tDelta[i];
        }
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int n = 0; n < 100000; n++) {
            m.m_122178_(cell[0], cell[1], cell[2]);
            VoxelShape shape = c.shape(m_8055_(m), this, m);
            if (!shape.m_83281_()) {
                double[] h = shape.clip(new double[]{o[0] - cell[0], o[1] - cell[1], o[2] - cell[2]}, d);
                if (h != null) {
                    int ax = (int) h[1];
                    Direction face = ax == 0 ? (h[2] > 0 ? Direction.WEST : Direction.EAST) : ax == 1 ? (h[2] > 0 ? Direction.DOWN : Direction.UP) : (h[2] > 0 ? Direction.NORTH : Direction.SOUTH);
                    return new BlockHitResult(a.m_165921_(b, h[0]), face, m.m_7949_(), false);
                }
            }
            int i = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            if (tMax[i] > 1) break;
            cell[i] += step[i];
            tMax[i] += tDelta[i];
        }
        double ax = Math.abs(d[0]), ay = Math.abs(d[1]), az = Math.abs(d[2]);
        Direction back = ax >= ay && ax >= az ? (d[0] > 0 ? Direction.WEST : Direction.EAST) : ay >= az ? (d[1] > 0 ? Direction.DOWN : Direction.UP) : (d[2] > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.m_82426_(b, back, BlockPos.m_274446_(b));
    }

    // ---- entities
    public boolean m_7967_(Entity e) {
        if (e.m_213877_()) return false;
        entities.put(e.m_19879_(), e);
        return true;
    }
    public Entity m_6815_(int id) { Entity e = entities.get(id); return e == null || e.m_213877_() ? null : e; }
    public List<Entity> allEntities() { entities.values().removeIf(Entity::m_213877_); return new ArrayList<>(entities.values()); }
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> pred) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (cls.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && pred.test(cls.cast(e))) out.add(cls.cast(e));
        }
        return out;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); }
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> pred) { return m_6443_(Entity.class, box, e -> e != except && pred.test(e)); }
    /**
     * Players are found by a box of ±3e7 on x and z and ±1e4 on y, so a player outside it is
     * missed; Minecraft returns the level's whole player list.
     */
    public List<? extends Player> m_6907_() { return m_6443_(Player.class, new AABB(-3e7, -1e4, -3e7, 3e7, 1e4, 3e7), e -> true); }
    /** One game tick: time advances (day time only while the daylight rule is on) and every entity ticks. */
    public void tick() {
        gameTime++;
        if (rules.m_46207_(GameRules.f_46140_)) dayTime++;
        for (Entity e : allEntities()) if (!e.m_213877_()) e.m_8119_();
        entities.values().removeIf(Entity::m_213877_);
    }

    // ---- time, rules, registries
    public long m_46467_() { return gameTime; }
    /**
     * Day is simply the first 12000 ticks of each 24000-tick cycle here, so dayTime 30000 gives
     * 6000 and is day; Minecraft derives day from the sky darkening, which weather also raises.
     */
    public boolean m_46461_() { return dayTime % 24000 < 12000; }
    public boolean m_46462_() { return !m_46461_(); }
    public GameRules m_46469_() { return rules; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    /**
     * This is null even for a server-side level; Minecraft's server level returns its server.
     */
    public MinecraftServer m_7654_() { return null; }
    public RegistryAccess m_9598_() { return REGISTRIES; }
    public <T> HolderLookup<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) { return m_9598_().<T>m_175515_(key); }
    public DamageSources m_269111_() { if (damageSources == null) damageSources = new DamageSources(this); return damageSources; }

    // ---- light, tint, biome
    public LevelLightEngine m_5518_() { return light; }
    public float m_7717_(Direction dir, boolean shade) {
        if (!shade) return 1f;
        return switch (dir) { case DOWN -> 0.5f; case UP -> 1f; case NORTH, SOUTH -> 0.8f; default -> 0.6f; };
    }
    /**
     * Every position reads the single biome field, with no blending between neighbouring biomes as
     * Minecraft's client does.
     */
    public int m_6171_(BlockPos p, ColorResolver r) { return r.m_130045_(biome, p.m_123341_(), p.m_123343_()); }
    public Holder<Biome> m_204166_(BlockPos p) { return Holder.m_205709_(biome); }
    /**
     * Block light is not counted here and night darkening is a fixed 11, so sky light 15 at night
     * gives 4; Minecraft takes the larger of sky light less the current darkening and block light.
     */
    public int m_46803_(BlockPos p) { return Math.max(0, m_45517_(LightLayer.SKY, p) - (m_46461_() ? 0 : 11)); }

    // ---- sounds, particles, explosions
    private void sound(Player pl, double x, double y, double z, SoundEvent s, SoundSource src, float vol, float pitch) {
        // Sounds are only recorded, never played; once more than 10000 are held the whole list is
        // emptied before the next is added.
        if (sounds.size() > 10000) sounds.clear();
        sounds.add(new SoundRec(pl, x, y, z, s, src, vol, pitch));
    }
    public void m_5594_(Player pl, BlockPos p, SoundEvent s, SoundSource src, float vol, float pitch) { sound(pl, p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, s, src, vol, pitch); }
    public void m_6263_(Player pl, double x, double y, double z, SoundEvent s, SoundSource src, float vol, float pitch) { sound(pl, x, y, z, s, src, vol, pitch); }
    /**
     * The delayed flag is ignored and no player is stored.
     */
    public void m_7785_(double x, double y, double z, SoundEvent s, SoundSource src, float vol, float pitch, boolean delayed) { sound(null, x, y, z, s, src, vol, pitch); }
    protected void particle(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (particles.size() > 10000) particles.clear();
        particles.add(new ParticleRec(type, x, y, z, count, dx, dy, dz, speed));
    }
    public void m_7106_(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) { particle(type, x, y, z, 1, vx, vy, vz, 0); }
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction mode) {
        Explosion ex = new Explosion(this, source, x, y, z, radius, mode != ExplosionInteraction.NONE);
        if (!f_46443_) ex.explode();
        return ex;
    }
}
