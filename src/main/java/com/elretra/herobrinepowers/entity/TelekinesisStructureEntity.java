package com.elretra.herobrinepowers.entity;

import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.compat.TspCompat;
import com.elretra.herobrinepowers.network.FxPacket;
import com.elretra.herobrinepowers.network.Net;
import com.elretra.herobrinepowers.power.FallingBlocks;
import com.elretra.herobrinepowers.power.PlayerPowers;
import com.elretra.herobrinepowers.power.PowerManager;
import com.elretra.herobrinepowers.registry.ModDamageTypes;
import com.elretra.herobrinepowers.registry.ModEntities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

/**
 * Un entity estructural grande compuesto por varios bloques.
 *
 * Flujo:
 *  - Un grupo de bloques se funde en UNA sola entidad que conserva la forma
 *    relativa de la selección.
 *  - Mientras un jugador la "tiene" (holder), se acerca a su posición de
 *    sostenimiento frente a la mirada.
 *  - Al lanzarla (launch) vuela como proyectil con gravedad; al impactar
 *    restaura sus bloques, y con impactos fuertes parte del contorno sale
 *    despedido como bloques que caen (FallingBlocks).
 *
 * Los bloques originales YA se eliminaron del mundo al capturarse.
 */
public class TelekinesisStructureEntity extends Entity implements IEntityAdditionalSpawnData {

    /** Bloques relativos al origen de la entidad. */
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Block-entities relativos (contenedores, letreros, etc.). */
    private final Map<BlockPos, CompoundTag> blockEntities = new HashMap<>();
    /**
     * Sizes are the largest relative coordinate plus one, which only matches the real extent when
     * relative positions start at 0, as liftFromWorld makes them.
     */
    private int sizeX = 1, sizeY = 1, sizeZ = 1;

    /** Caché de bloques del contorno para colisiones (server). */
    private List<BlockPos> shell;

    private UUID holder;            // jugador que la sostiene
    private ServerPlayer holderRef;
    private boolean thrown;
    private UUID thrower;
    private int life;

    private final Set<Integer> hitEntities = new HashSet<>();

    // --- cliente ---
    private int lerpSteps;
    private double lerpX, lerpY, lerpZ;
    /** Caché del render. Cerrada en m_142036_. */
    public AutoCloseable renderCache;

    public TelekinesisStructureEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19850_ = false;
    }

    // ------------------------------------------------------------------ build

    /** Captura los bloques ocupados por {@code picked} y los fusiona en una entidad. */
    public static TelekinesisStructureEntity liftFromWorld(ServerLevel level,
                                                           Collection<BlockPos> picked) {
        // With an empty collection the minimums stay at Integer.MAX_VALUE and the entity holds no
        // blocks; the first server tick discards it.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        for (BlockPos p : picked) {
            minX = Math.min(minX, p.m_123341_());
            minY = Math.min(minY, p.m_123342_());
            minZ = Math.min(minZ, p.m_123343_());
        }

        TelekinesisStructureEntity e =
                new TelekinesisStructureEntity(ModEntities.STRUCTURE.get(), level);
        BlockPos min = new BlockPos(minX, minY, minZ);
        for (BlockPos p : picked) {
            BlockState s = level.m_8055_(p);
            // Relative positions are the world position minus the minimum corner, so every
            // coordinate is at least 0. Example: picked (10,64,-3) and (12,65,-3) give min
            // (10,64,-3), relatives (0,0,0) and (2,1,0), and a size of 3x2x1.
            BlockPos rel = p.m_121996_(min);
            e.blocks.put(rel, s);
            BlockEntity be = level.m_7702_(p);
            if (be != null) {
                // The tag is taken before the container is emptied; swapping the two steps would
                // store an empty inventory in the structure.
                e.blockEntities.put(rel, be.m_187482_());
                // el contenido queda guardado en la etiqueta; se vacía para no soltarlo al mundo
                if (be instanceof Container c) c.m_6211_();
                level.m_46747_(p); // limpia la BE del bloque desaparecido
            }
        }
        // Elimina los bloques sin soltar objetos ni notificar vecinos todavía.
        int flags = 50;
        for (BlockPos p : picked) level.m_7731_(p, Blocks.f_50016_.m_49966_(), flags);
        // notificación de vecinos (una sola vez, con todo ya eliminado)
        Set<BlockPos> set = picked instanceof Set<BlockPos> s ? s : new HashSet<>(picked);
        for (BlockPos p : picked) {
            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                if (!set.contains(n)) level.m_46586_(n, Blocks.f_50016_, p);
            }
        }

        e.recomputeBounds();
        e.m_6034_(minX, minY, minZ);
        level.m_7967_(e);
        return e;
    }

    private void recomputeBounds() {
        int mx = 0, my = 0, mz = 0;
        for (BlockPos p : blocks.keySet()) {
            mx = Math.max(mx, p.m_123341_());
            my = Math.max(my, p.m_123342_());
            mz = Math.max(mz, p.m_123343_());
        }
        sizeX = mx + 1;
        sizeY = my + 1;
        sizeZ = mz + 1;
        shell = null;
        m_20011_(m_142242_()); // refresca el collider con el tamaño real
    }

    @Override
    protected AABB m_142242_() {
        // The box starts at the entity position rather than being centred on it, which is why the
        // hold target subtracts half the size.
        return new AABB(m_20185_(), m_20186_(), m_20189_(),
                m_20185_() + sizeX, m_20186_() + sizeY, m_20189_() + sizeZ);
    }

    public Map<BlockPos, BlockState> getBlocks() {
        return blocks;
    }

    public Vec3 size() {
        return new Vec3(sizeX, sizeY, sizeZ);
    }

    public UUID getHolder() {
        return holder;
    }

    public void setHolder(ServerPlayer holder) {
        this.holder = holder.m_20148_();
        this.holderRef = holder;
        this.thrown = false;
    }

    public void launch(Vec3 velocity, UUID thrower) {
        this.holder = null;
        this.holderRef = null;
        this.thrown = true;
        this.thrower = thrower;
        this.life = 0;
        this.hitEntities.clear();
        m_20256_(velocity);
    }

    // ====================================================================== sim

    /** Bloques del contorno (los que tienen alguna cara sin vecino del grupo). */
    private List<BlockPos> shell() {
        // The cache is rebuilt after recomputeBounds resets it. Example: in a solid 3x3x3 cube
        // every block except the centre has an open face, so 26 of the 27 blocks are shell.
        if (shell == null) {
            List<BlockPos> list = new ArrayList<>();
            for (BlockPos p : blocks.keySet()) {
                for (Direction d : Direction.values()) {
                    if (!blocks.containsKey(p.m_121945_(d))) {
                        list.add(p);
                        break;
                    }
                }
            }
            shell = list;
        }
        return shell;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (m_9236_().f_46443_) {
            // interpolación cliente
            if (lerpSteps > 0) {
                // Each tick covers 1/lerpSteps of the remaining gap. Example: with 3 steps and a
                // gap of 3, the structure moves 1 per tick and arrives as the count reaches 0.
                double nx = m_20185_() + (lerpX - m_20185_()) / lerpSteps;
                double ny = m_20186_() + (lerpY - m_20186_()) / lerpSteps;
                double nz = m_20189_() + (lerpZ - m_20189_()) / lerpSteps;
                lerpSteps--;
                m_6034_(nx, ny, nz);
            }
            return;
        }

        if (blocks.isEmpty()) {
            m_146870_();
            return;
        }
        ServerLevel level = (ServerLevel) m_9236_();
        life++;

        if (holder != null) {
            ServerPlayer p = holderRef != null && !holderRef.m_213877_()
                    ? holderRef : level.m_7654_().m_6846_().m_11259_(holder);
            PlayerPowers pw = p != null ? PowerManager.get(p) : null;
            // pw is null only when p is null, and the p == null test short-circuits first, so
            // pw.tkStructure is never read on null. Any failed check releases the load and places
            // it where it is.
            if (p == null || !p.m_6084_() || p.m_9236_() != level
                    || !PowerManager.isHerobrine(p) || pw.tkStructure != this) {
                holder = null;
                placeDown(false);
                return;
            }
            // mantiene la carga frente a la mirada, a distancia suficiente para su tamaño
            double radius = Math.max(sizeX, Math.max(sizeY, sizeZ)) * 0.5;
            Vec3 center = p.m_146892_().m_82549_(p.m_20154_()
                    .m_82490_(Math.max(pw.tkDistance, radius + 2.0)));
            // alinea el centro del colisionador con ese punto
            Vec3 target = center.m_82492_(sizeX / 2.0, sizeY / 2.0, sizeZ / 2.0);
            // Closes 30% of the remaining gap per tick, capped at 5. Example: 20 blocks away gives
            // 6, which is cut to 5.
            Vec3 vel = target.m_82546_(m_20182_()).m_82490_(0.3);
            if (vel.m_82553_() > 5.0) vel = vel.m_82541_().m_82490_(5.0);
            m_20256_(vel);
            m_6034_(m_20185_() + vel.f_82479_,
                    m_20186_() + vel.f_82480_,
                    m_20189_() + vel.f_82481_);
            // unas pocas partículas repartidas por el volumen cada 4 ticks
            if (life % 4 == 0) {
                AABB bb = m_20191_();
                for (int i = 0; i < 6; i++) {
                    double x = bb.f_82288_ + f_19796_.m_188500_() * bb.m_82362_();
                    double y = bb.f_82289_ + f_19796_.m_188500_() * bb.m_82376_();
                    double z = bb.f_82290_ + f_19796_.m_188500_() * bb.m_82385_();
                    level.m_8767_(ParticleTypes.f_123789_, x, y, z, 1, 0, 0, 0, 0.02);
                }
            }
            return;
        }

        if (thrown) {
            // vuelo con gravedad; la colisión se comprueba contra el contorno del grupo
            double g = 0.06 * TspCompat.gravityScale(level);
            // Gravity is applied first, then the whole velocity is damped by 0.995.
            Vec3 v = m_20184_().m_82520_(0, -g, 0).m_82490_(0.995);
            Vec3 next = m_20182_().m_82549_(v);

            ServerPlayer tp = thrower != null
                    ? level.m_7654_().m_6846_().m_11259_(thrower) : null;
            DamageSource src = ModDamageTypes.source(level, ModDamageTypes.TELEKINESIS, tp);

            // golpeo a entidades a lo largo de la trayectoria
            AABB sweep = m_20191_().m_82369_(v).m_82400_(0.3);
            for (LivingEntity le : level.m_6443_(LivingEntity.class, sweep,
                    e -> e.m_6084_() && !e.m_20148_().equals(thrower)
                            && !hitEntities.contains(e.m_19879_()))) {
                hitEntities.add(le.m_19879_());
                // Each living entity is hit at most once per throw, tracked by entity id and reset
                // in launch.
                le.f_19802_ = 0;
                // Damage is speed times 12 plus 0.05 per block. Example: speed 1.5 with 100 blocks
                // gives 18 + 5 = 23.
                le.m_6469_(src, (float) (v.m_82553_() * 12 + blocks.size() * 0.05));
                le.m_20256_(v.m_82490_(1.1).m_82520_(0, 0.4, 0));
                le.f_19864_ = true;
            }

            // Entities are hit before the collision test, so those reached on the final tick take
            // the sweep hit and can be hit again by the impact area, which does not consult
            // hitEntities.
            if (collidesAt(level, next)) {
                impact(level, v);
                return;
            }
            m_20256_(v);
            m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
            // Falling 64 below the minimum height discards the entity without restoring its
            // blocks.
            if (m_20186_() < level.m_141937_() - 64) { m_146870_(); return; }
            // After 600 ticks of flight the load is placed wherever it is.
            if (life > 600) placeDown(false);
            return;
        }

        // sin jugador que la sostenga ni lanzamiento: se coloca
        if (life > 2) placeDown(false);
    }

    /** ¿El contorno, trasladado a {@code pos}, choca con el mundo? */
    private boolean collidesAt(ServerLevel level, Vec3 pos) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (BlockPos rel : shell()) {
            // Only shell blocks are tested; interior blocks are enclosed by shell blocks.
            m.m_122169_(Math.floor(pos.f_82479_ + rel.m_123341_() + 0.5),
                    Math.floor(pos.f_82480_ + rel.m_123342_() + 0.5),
                    Math.floor(pos.f_82481_ + rel.m_123343_() + 0.5));
            // Cells outside the height limits never count as a collision.
            if (level.m_151570_(m)) continue;
            BlockState s = level.m_8055_(m);
            if (s.m_60795_() || s.m_60812_(level, m).m_83281_()) continue;
            return true;
        }
        return false;
    }

    private void impact(ServerLevel level, Vec3 v) {
        double speed = v.m_82553_();
        Vec3 c = m_20191_().m_82399_();
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_,
                SoundEvents.f_11913_, SoundSource.BLOCKS,
                (float) Math.min(4.0, 1 + speed), 0.6f);
        level.m_8767_(ParticleTypes.f_123812_, c.f_82479_, m_20186_(), c.f_82481_,
                1, 0, 0, 0, 0);
        // efecto de impacto para los clientes, más grande según el tamaño de la carga
        Net.fx(level, FxPacket.Fx.IMPACT, new Vec3(c.f_82479_, m_20186_(), c.f_82481_),
                v.m_82541_(),
                (float) (Math.min(3.0, speed)
                        * Math.max(1.0, Math.max(sizeX, sizeZ) / 3.0)));

        // golpeo AoE
        ServerPlayer tp = thrower != null
                ? level.m_7654_().m_6846_().m_11259_(thrower) : null;
        DamageSource src = ModDamageTypes.source(level, ModDamageTypes.TELEKINESIS, tp);
        for (LivingEntity le : level.m_6443_(LivingEntity.class,
                m_20191_().m_82400_(2.5), e -> e.m_6084_() && !e.m_20148_().equals(thrower))) {
            le.f_19802_ = 0;
            le.m_6469_(src, (float) (speed * 10));
        }

        // Blocks shatter only above speed 1.2 and when PowerManager.breaksBlocks() allows it.
        placeDown(speed > 1.2 && PowerManager.breaksBlocks());
    }

    /**
     * Restaura los bloques en el mundo y elimina la entidad. Con {@code shatter}
     * parte del contorno sale despedido como FallingBlocks; los bloques que no
     * caben en su celda se sueltan como objetos.
     */
    public void placeDown(boolean shatter) {
        // Does nothing on the client or once the entity has been removed, so a second call cannot
        // place the blocks twice.
        if (!(m_9236_() instanceof ServerLevel level) || m_213877_()) return;
        // The origin is rounded to the nearest block by adding 0.5 before flooring, the same
        // rounding collidesAt uses, so blocks land in the cells that were tested for collision.
        BlockPos origin = BlockPos.m_274561_(m_20185_() + 0.5, m_20186_() + 0.5, m_20189_() + 0.5);
        // Debris is taken from this copy, so the blocks map stays whole until it is cleared at the
        // end.
        Map<BlockPos, BlockState> remaining = new HashMap<>(blocks);

        // --- impacto fuerte: parte del contorno sale disparado como bloques que caen,
        // con la velocidad de la entidad; el resto se coloca.
        if (shatter) {
            int maxDebris = Config.get(Config.SERVER.maxShatterBlocks, 300);
            List<BlockPos> candidates = new ArrayList<>(shell());
            // Shuffling before the cap keeps the debris limit from always taking the same blocks
            // in map iteration order.
            Collections.shuffle(candidates, new Random(f_19796_.m_188505_()));
            Vec3 v = m_20184_();
            Vec3 center = m_20191_().m_82399_();
            int n = 0;
            for (BlockPos rel : candidates) {
                if (n >= maxDebris) break;
                // reserva BE (contenedores) para colocarlos y no perder su contenido
                if (blockEntities.containsKey(rel)) continue;
                if (f_19796_.m_188501_() > 0.6f) continue; // parte del contorno se coloca entera
                BlockState s = remaining.remove(rel);
                if (s == null) continue;

                Vec3 at = m_20182_().m_82520_(rel.m_123341_() + 0.5,
                        rel.m_123342_() + 0.5, rel.m_123343_() + 0.5);
                Vec3 out = at.m_82546_(center).m_82541_()
                        .m_82490_(0.3 + f_19796_.m_188500_() * 0.6);
                Vec3 vel = v.m_82490_(-0.15).m_82549_(out)
                        .m_82520_(0, 0.4 + f_19796_.m_188500_() * 0.6, 0);
                // Debris starts one tick's motion back from its cell.
                FallingBlocks.spawn(level, at.m_82546_(v), s, vel);
                n++;
            }
        }

        int flags = 18;
        // cada bloque vuelve a su posición relativa desde el origen redondeado
        List<BlockPos> placed = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> en : remaining.entrySet()) {
            BlockPos rel = en.getKey();
            BlockState s = en.getValue();
            BlockPos target = origin.m_121955_(rel);
            CompoundTag beTag = blockEntities.get(rel);
            // fuera de los límites de altura: se suelta como objetos junto a la entidad
            if (level.m_151570_(target)) {
                dropBlock(level, BlockPos.m_274561_(m_20185_(),
                        Math.max(level.m_141937_(), Math.min(m_20186_(), level.m_151558_() - 1)), m_20189_()), s, beTag);
                continue;
            }
            // celda ocupada por algo no reemplazable: se suelta como objetos
            BlockState existing = level.m_8055_(target);
            if (!existing.m_60795_() && !existing.m_247087_()) {
                dropBlock(level, target, s, beTag);
                continue;
            }
            level.m_7731_(target, s, flags);
            // The tag is loaded only after the block is set, because the block entity exists only
            // after placement.
            if (beTag != null) {
                BlockEntity be = level.m_7702_(target);
                if (be != null) { be.m_142466_(beTag); be.m_6596_(); }
            }
            placed.add(target);
        }
        // notificación de vecinos una sola vez (contenedores/conductos conectan)
        Set<BlockPos> placedSet = new HashSet<>(placed);
        for (BlockPos p : placed) {
            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                if (!placedSet.contains(n)) level.m_46586_(n, level.m_8055_(p).m_60734_(), p);
            }
        }

        if (!placed.isEmpty()) {
            BlockState sample = remaining.values().iterator().hasNext()
                    ? remaining.values().iterator().next() : Blocks.f_50069_.m_49966_();
            Vec3 c = m_20191_().m_82399_();
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, sample),
                    c.f_82479_, m_20186_(), c.f_82481_, 40, sizeX * 0.4, 0.3, sizeZ * 0.4, 0.1);
            level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_,
                    sample.m_60827_().m_56777_(), SoundSource.BLOCKS, 1.5f, 0.7f);
        }
        blocks.clear();
        m_146870_();
    }

    private static void dropBlock(ServerLevel level, BlockPos at, BlockState s, CompoundTag beTag) {
        BlockEntity be = beTag != null
                ? BlockEntity.m_155241_(at, s, beTag) : null;
        // Container contents are dropped from a block entity rebuilt out of the saved tag, then
        // the block's own drops follow.
        if (be instanceof Container c) Containers.m_19002_(level, at, c);
        Block.m_49881_(s, level, at, be, null, ItemStack.f_41583_);
    }

    // ====================================================================== net

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        this.lerpX = x;
        this.lerpY = y;
        this.lerpZ = z;
        // At least one step, so a target delivered with zero steps is still applied on the next
        // client tick.
        this.lerpSteps = Math.max(1, steps);
    }

    @Override
    public void m_142036_() {
        super.m_142036_();
        // libera la caché del render al quitar la entidad en el cliente
        if (renderCache != null) {
            try {
                // Close failures are ignored, and the field is cleared so close runs only once.
                renderCache.close();
            } catch (Exception ignored) {
            }
            renderCache = null;
        }
    }

    @Override
    protected void m_8097_() {
        // los datos se sincronizan vía spawn
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buf) {
        // Layout: a count, then per block three coordinates and a state id, read back in the same
        // order in readSpawnData. Block entity tags are not sent.
        buf.m_130130_(blocks.size());
        for (Map.Entry<BlockPos, BlockState> en : blocks.entrySet()) {
            buf.m_130130_(en.getKey().m_123341_());
            buf.m_130130_(en.getKey().m_123342_());
            buf.m_130130_(en.getKey().m_123343_());
            buf.m_130130_(Block.m_49956_(en.getValue()));
        }
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buf) {
        blocks.clear();
        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            BlockPos rel = new BlockPos(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
            blocks.put(rel, Block.m_49803_(buf.m_130242_()));
        }
        recomputeBounds();
        // Lerp targets start at the spawn position; left at their default of zero, the first
        // interpolation on the client would pull the structure toward the world origin.
        this.lerpX = m_20185_();
        this.lerpY = m_20186_();
        this.lerpZ = m_20189_();
    }

    // ====================================================================== NBT

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only blocks, states and block entity tags are saved, so a reloaded entity has no holder,
        // is not thrown, and is placed down after a few ticks.
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> en : blocks.entrySet()) {
            CompoundTag b = new CompoundTag();
            b.m_128365_("Pos", NbtUtils.m_129224_(en.getKey()));
            b.m_128365_("State", NbtUtils.m_129202_(en.getValue()));
            CompoundTag be = blockEntities.get(en.getKey());
            if (be != null) b.m_128365_("BE", be);
            list.add(b);
        }
        tag.m_128365_("Blocks", list);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        blocks.clear();
        blockEntities.clear();
        ListTag list = tag.m_128437_("Blocks", 10);
        HolderLookup<Block> lookup = m_9236_().m_246945_(Registries.f_256747_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag b = list.m_128728_(i);
            BlockPos rel = NbtUtils.m_129239_(b.m_128469_("Pos"));
            blocks.put(rel, NbtUtils.m_247651_(lookup, b.m_128469_("State")));
            if (b.m_128441_("BE")) blockEntities.put(rel, b.m_128469_("BE"));
        }
        recomputeBounds();
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    /** Distancia de render que crece con el tamaño máximo del grupo (mínimo 64). */
    @Override
    public boolean m_6783_(double distSqr) {
        double d = Math.max(64, Math.max(sizeX, Math.max(sizeY, sizeZ)) * 8)
                * m_20150_();
        // Comparing against d squared times 4 puts the cutoff at 2d. Example: a 20-wide load gives
        // d = 160 times the scale factor.
        return distSqr < d * d * 4.0;
    }
}
