/*
 * Detects a finished shrine and runs its ritual: block placements and right-clicks on the rack
 * with either of two items queue position checks, the server tick turns due checks into tryStart
 * calls, and each started Ritual counts down RITUAL_TICKS ticks before strike drops the power item
 * above the rack. RITUALS and CHECKS are static lists shared across levels and are iterated over
 * copies so entries can be removed mid-loop. A ritual aborts with particles and a sound as soon as
 * valid fails, and relights the fire above the rack while that block is air. Both lists are
 * emptied when the server stops.
 */
package com.elretra.herobrinepowers.power;

import com.elretra.herobrinepowers.network.Net;
import com.elretra.herobrinepowers.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The shrine: a lit rack block over a 3x3 floor with four side blocks calls down the storm. */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Shrine {
    private Shrine() {}

    private static final List<Ritual> RITUALS = new ArrayList<>();
    /**
     * Each entry holds the level, the candidate rack position and the remaining delay as an
     * Integer.
     */
    private static final List<Object[]> CHECKS = new ArrayList<>(); // {level, pos, delay}

    /** One charging ritual. */
    private static final class Ritual {
        ServerLevel level;
        BlockPos rack;
        /**
         * Ticks left before strike, counted down from RITUAL_TICKS in onServerTick.
         */
        int ticks;
    }

    // ---------------------------------------------------------------- recognition

    public static boolean valid(ServerLevel level, BlockPos rack) {
        // A valid shrine needs the rack block itself, f_50074_ on the 3x3 directly beneath it and
        // f_50174_ on all four horizontal sides; the first mismatch returns false, and fire is
        // checked separately by lit.
        if (!level.m_8055_(rack).m_60713_(Blocks.f_50134_)) return false;
        BlockPos floor = rack.m_7495_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // dx and dz each run from -1 to 1, covering nine floor positions centred under the
                // rack.
                if (!level.m_8055_(floor.m_7918_(dx, 0, dz)).m_60713_(Blocks.f_50074_)) return false;
            }
        }
        for (Direction d : Direction.Plane.HORIZONTAL) {
            net.minecraft.world.level.block.state.BlockState st = level.m_8055_(rack.m_121945_(d));
            if (!st.m_60713_(Blocks.f_50174_)) return false;
        }
        return true;
    }

    private static boolean lit(ServerLevel level, BlockPos rack) {
        // Any BaseFireBlock subclass directly above the rack counts as lit.
        return level.m_8055_(rack.m_7494_()).m_60734_() instanceof BaseFireBlock;
    }

    public static boolean tryStart(ServerLevel level, BlockPos rack) {
        // Both structure and fire are required; a valid but unlit shrine is ignored until a fire
        // placement or item use queues another check.
        if (!valid(level, rack) || !lit(level, rack)) return false;
        for (Ritual r : RITUALS) {
            // Rejects a second start for the same rack, so several queued checks for one rack in a
            // tick yield one ritual.
            if (r.level == level && r.rack.equals(rack)) return false; // already in progress
        }
        Ritual r = new Ritual();
        r.level = level;
        r.rack = rack.m_7949_();
        // Counts down from RITUAL_TICKS (40), so at 20 ticks per second the bolt falls two seconds
        // after the start.
        r.ticks = Shrine.RITUAL_TICKS;
        RITUALS.add(r);
        net.minecraft.world.phys.Vec3 top = net.minecraft.world.phys.Vec3.m_82539_(rack.m_7494_());
        // The mark effect is sent with the full ritual length as its power value.
        fx(level, com.elretra.herobrinepowers.network.FxPacket.Fx.STORM_MARK,
                top, Shrine.RITUAL_TICKS, 3.0F);
        level.m_5594_(null, rack, net.minecraft.sounds.SoundEvents.f_11689_.get(),
                net.minecraft.sounds.SoundSource.BLOCKS, 3.0F, 0.5F);
        level.m_5594_(null, rack, net.minecraft.sounds.SoundEvents.f_12090_,
                net.minecraft.sounds.SoundSource.WEATHER, 4.0F, 0.4F);
        for (ServerPlayer p : level.m_6907_()) {
            // Compared against 48 * 48 = 2304, a squared distance, so the message reaches players
            // within 48 blocks of the rack top.
            if (p.m_20238_(top) < 48.0 * 48.0) {
                p.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Something answers the shrine...").m_130944_(
                                net.minecraft.ChatFormatting.DARK_RED,
                                net.minecraft.ChatFormatting.ITALIC), true);
            }
        }
        return true;
    }

    /** Server → client FX packet to players within 320 blocks of pos. */
    private static void fx(ServerLevel level, com.elretra.herobrinepowers.network.FxPacket.Fx fx,
                           net.minecraft.world.phys.Vec3 pos, float power, float range) {
        // The packet carries entity id -1 and zero motion alongside the position and power.
        Net.CHANNEL.send(net.minecraftforge.network.PacketDistributor.NEAR.with(
                        net.minecraftforge.network.PacketDistributor.TargetPoint.p(
                                pos.f_82479_, pos.f_82480_, pos.f_82481_, 320.0,
                                level.m_46472_())),
                new com.elretra.herobrinepowers.network.FxPacket(
                        fx, -1, pos, net.minecraft.world.phys.Vec3.f_82478_, power));
    }

    // ---------------------------------------------------------------- strike + ritual

    /** How long a ritual charges before the bolt, in ticks. */
    public static final int RITUAL_TICKS = 40;

    /**
     * Called only after the Ritual has left RITUALS, so each ritual strikes once.
     */
    private static void strike(Ritual r) {
        ServerLevel level = r.level;
        BlockPos rack = r.rack;
        net.minecraft.world.phys.Vec3 top = net.minecraft.world.phys.Vec3.m_82539_(rack.m_7494_());
        fx(level, com.elretra.herobrinepowers.network.FxPacket.Fx.STORM_STRIKE, top, 3.0F, 0.0F);
        net.minecraft.world.entity.LightningBolt bolt = net.minecraft.world.entity.EntityType.f_20465_.m_20615_(level);
        // If no bolt is created, the sounds, item and particles still follow.
        if (bolt != null) {
            bolt.m_6027_(top.f_82479_, top.f_82480_, top.f_82481_);
            bolt.m_20874_(true); // visual only
            level.m_7967_(bolt);
        }
        level.m_5594_(null, rack, net.minecraft.sounds.SoundEvents.f_12090_,
                net.minecraft.sounds.SoundSource.WEATHER, 10.0F, 0.5F);
        level.m_5594_(null, rack, net.minecraft.sounds.SoundEvents.f_12089_,
                net.minecraft.sounds.SoundSource.WEATHER, 5.0F, 0.6F);
        level.m_5594_(null, rack, net.minecraft.sounds.SoundEvents.f_12563_,
                net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.4F);
        // the Power drops above the rack
        net.minecraft.world.entity.item.ItemEntity item =
                new net.minecraft.world.entity.item.ItemEntity(level,
                        top.f_82479_, top.f_82480_ + 0.15, top.f_82481_,
                        new net.minecraft.world.item.ItemStack(ModItems.POWER_OF_A_THOUSAND_STEVES.get()));
        item.m_20334_(0.0, 0.10, 0.0); // a tiny pop so it clears the fire
        item.m_20331_(true); // can't be destroyed
        item.m_149678_();    // no despawning
        item.m_146915_(true);
        item.m_32010_(20);     // pickup delay
        level.m_7967_(item);
        // thunder pillar from the rack
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                top.f_82479_, top.f_82480_ + 0.5, top.f_82481_,
                40, 0.2, 0.4, 0.2, 0.08);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_,
                top.f_82479_, top.f_82480_ + 0.5, top.f_82481_, 20, 0.3, 0.3, 0.3, 0.04);
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_20238_(top) < 48.0 * 48.0) {
                p.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "The Power of a Thousand Steves has been given.").m_130944_(
                                net.minecraft.ChatFormatting.WHITE,
                                net.minecraft.ChatFormatting.BOLD), true);
            }
        }
    }

    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        net.minecraft.world.item.ItemStack item = event.getItemStack();
        // Only right-clicks holding one of the two items, and only on the rack block itself, queue
        // a check; the click itself is left uncancelled.
        if (!(item.m_150930_(Items.f_42409_) || item.m_150930_(Items.f_42613_))) return;
        BlockPos pos = event.getPos();
        if (level.m_8055_(pos).m_60713_(Blocks.f_50134_)) {
            // A delay of 1 makes the first server-tick END after this click run tryStart, since 1
            // - 1 is not above zero.
            CHECKS.add(new Object[]{level, pos.m_7949_(), 1});   // checked once the use resolves
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        net.minecraft.world.level.block.state.BlockState st = event.getPlacedBlock();
        // A side block could complete any of up to four racks beside it, so all four neighbours
        // are queued and tryStart drops those that aren't valid.
        if (st.m_60713_(Blocks.f_50174_)) {
            // placing one of the four side blocks — check around it
            for (Direction d : Direction.Plane.HORIZONTAL) {
                CHECKS.add(new Object[]{level, pos.m_121945_(d).m_7949_(), 1});
            }
        } else if (st.m_60734_() instanceof BaseFireBlock) {
            CHECKS.add(new Object[]{level, pos.m_7495_().m_7949_(), 1}); // fire placed above
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!CHECKS.isEmpty()) {
            for (Object[] c : new ArrayList<>(CHECKS)) {
                // Delays drop by one per tick: an entry stored with 3 is rewritten as 2, then 1,
                // and runs on the third tick.
                int delay = (int) c[2] - 1;
                if (delay > 0) {
                    c[2] = delay;
                    continue;
                }
                // The entry is removed before tryStart, so a failed start is not retried; removal
                // matches by identity, since arrays don't override equals.
                CHECKS.remove(c);
                tryStart((ServerLevel) c[0], (BlockPos) c[1]);
            }
        }
        for (Ritual r : new ArrayList<>(RITUALS)) {
            // Breaking any part of the shrine mid-charge ends the ritual without a strike or item.
            if (!valid(r.level, r.rack)) {
                RITUALS.remove(r);
                net.minecraft.world.phys.Vec3 top =
                        net.minecraft.world.phys.Vec3.m_82539_(r.rack.m_7494_());
                r.level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_,
                        top.f_82479_, top.f_82480_, top.f_82481_, 20, 0.3, 0.3, 0.3, 0.02);
                r.level.m_5594_(null, r.rack, net.minecraft.sounds.SoundEvents.f_11937_,
                        net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 0.6F);
                continue;
            }
            // keep the fire burning for the whole charge
            if (!lit(r.level, r.rack)
                    && r.level.m_8055_(r.rack.m_7494_()).m_60795_()) {
                r.level.m_46597_(r.rack.m_7494_(),
                        BaseFireBlock.m_49245_(r.level, r.rack.m_7494_()));
            }
            // the charge rumbles every half second
            if (--r.ticks % 10 == 0) {
                r.level.m_5594_(null, r.rack, net.minecraft.sounds.SoundEvents.f_12090_,
                        net.minecraft.sounds.SoundSource.WEATHER, 2.0F, 0.3F);
            }
            // Reaching zero removes the ritual before strike, so no later tick sees it again.
            if (r.ticks <= 0) {
                RITUALS.remove(r);
                strike(r);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Rituals and checks hold ServerLevel references, so clearing keeps them from outliving
        // the server.
        RITUALS.clear();
        CHECKS.clear();
    }
}
