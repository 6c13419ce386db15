// Stand-in for Minecraft 1.20.1: a falling block (state, time, drop/hurt settings in NBT) that falls with gravity and drag; on landing it is placed, or dropped, and hurts what it lands on.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_49992_.m_49966_();
    public int time;
    public boolean dropItem = true;
    private boolean hurtEntities;
    private float fallDamagePerDistance;
    private int fallDamageMax = 40;
    private double peakY = Double.NaN;
    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    @Override public void m_8119_() {
        super.m_8119_();
        if (blockState.m_60795_()) { m_146870_(); return; }
        time++;
        if (!(m_9236_() instanceof ServerLevel level) || m_213877_()) return;
        travel(0.04, 0.98, 0.98, 0.6 * 0.98);
        peakY = Double.isNaN(peakY) ? m_20186_() : Math.max(peakY, m_20186_());
        // Here the block is dropped and removed after 600 ticks in the air, or once it falls 64
        // below the world's minimum height. Minecraft also ends it after 100 ticks outside the
        // build height.
        if (m_20096_()) land(level);
        else if (time > 600 || m_20186_() < level.m_141937_() - 64) { if (dropItem && m_20186_() >= level.m_141937_()) drop(level, m_20183_()); m_146870_(); }
    }
    private void land(ServerLevel level) {
        BlockPos pos = m_20183_();
        if (hurtEntities) {
            // The fall is the larger of the tracked fall distance and the drop from the highest
            // point seen. Minecraft uses the fall distance alone.
            int fall = (int) Math.ceil(Math.max(f_19789_, peakY - m_20186_()) - 1.0);
            float dmg = fall < 0 ? 0 : Math.min((float) Math.floor(fall * fallDamagePerDistance), fallDamageMax);
            if (dmg > 0) for (LivingEntity e : level.m_6443_(LivingEntity.class, m_20191_(), e -> e.m_6084_()))
                e.m_6469_(m_269291_().fallingBlock(this), dmg);
        }
        BlockState here = level.m_8055_(pos);
        if (!level.m_151570_(pos) && (here.m_60795_() || here.m_247087_())) level.m_7731_(pos, blockState, 3);
        else if (dropItem) drop(level, pos);
        m_146870_();
    }
    private void drop(ServerLevel level, BlockPos pos) { Block.m_49881_(blockState, level, pos, null, null, ItemStack.f_41583_); }

    @Override protected void m_8097_() { }
    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("BlockState", NbtUtils.m_129202_(blockState));
        tag.m_128405_("Time", time); tag.m_128379_("DropItem", dropItem); tag.m_128379_("HurtEntities", hurtEntities);
        tag.m_128350_("FallHurtAmount", fallDamagePerDistance); tag.m_128405_("FallHurtMax", fallDamageMax);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("BlockState")) blockState = NbtUtils.m_247651_(m_9236_().m_246945_(Registries.f_256747_), tag.m_128469_("BlockState"));
        time = tag.m_128451_("Time");
        if (tag.m_128441_("DropItem")) dropItem = tag.m_128471_("DropItem");
        hurtEntities = tag.m_128471_("HurtEntities");
        if (tag.m_128441_("FallHurtAmount")) fallDamagePerDistance = tag.m_128457_("FallHurtAmount");
        if (tag.m_128441_("FallHurtMax")) fallDamageMax = tag.m_128451_("FallHurtMax");
    }
}
