// Stand-in for Minecraft 1.20.1: an explosion that hurts and pushes entities and (when allowed) removes blocks by hardness.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private static final SoundEvent EXPLODE = new SoundEvent(new ResourceLocation("entity.generic.explode"));
    public final Level level;
    public final Entity source;
    public final Vec3 center;
    public final float radius;
    public final boolean breaksBlocks;
    public final List<BlockPos> removed = new ArrayList<>();
    public final List<Entity> hit = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level; this.source = source; this.center = new Vec3(x, y, z); this.radius = radius; this.breaksBlocks = breaksBlocks;
    }

    /** Blocks within the radius go when their hardness is below the blast left at that distance; entities within twice the radius take damage by distance and exposure. */
    public void explode() {
        if (breaksBlocks) {
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.m_274446_(center);
            // Blocks go by hardness against a random share of the remaining strength, with no rays
            // and no drops. Minecraft casts rays that spend explosion resistance and drops the
            // removed blocks.
            for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-r, -r, -r), c.m_7918_(r, r, r))) {
                double d = Vec3.m_82512_(p).m_82554_(center);
                if (d > radius) continue;
                BlockState s = level.m_8055_(p);
                float h = s.m_60800_(level, p);
                if (s.m_60795_() || h < 0 || h >= (radius - d) * (0.7 + level.f_46441_.m_188501_() * 0.6) * 4) continue;
                removed.add(p.m_7949_());
            }
            for (BlockPos p : removed) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        }
        double reach = radius * 2;
        DamageSource src = level.m_269111_().explosion(source, source);
        for (Entity e : level.m_6443_(Entity.class, new AABB(center, center).m_82400_(reach + 1), e -> e.m_6084_())) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(center);
            double dist = to.m_82553_() / reach;
            if (dist > 1) continue;
            // Exposure is one ray to the box centre, giving full or a quarter. Minecraft samples
            // points over the whole box.
            boolean open = level.m_45547_(new ClipContext(center, e.m_20191_().m_82399_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e)).m_6662_() == HitResult.Type.MISS;
            double impact = (1 - dist) * (open ? 1.0 : 0.25);
            hit.add(e);
            e.m_6469_(src, (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
            e.m_20256_(e.m_20184_().m_82549_(to.m_82541_().m_82490_(impact)));
            e.f_19864_ = true;
        }
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, EXPLODE, SoundSource.BLOCKS, 4f, 0.7f);
    }
}
