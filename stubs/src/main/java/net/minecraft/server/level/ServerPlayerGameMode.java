// Stand-in for Minecraft 1.20.1: the server side of a player using an item on a block (Forge RightClickBlock; flint and steel / fire charge light fire, block items place their block, each with Forge EntityPlaceEvent) and digging a block: progress each tick from the dig speed (Forge BreakSpeed) over hardness, 30 or 100 times slower by the harvest check (Forge HarvestCheck); at 1 the block breaks, dropping only if harvested.
package net.minecraft.server.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayerGameMode {
    public final ServerPlayer player;
    private BlockPos digging;
    public float progress;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }
    /** A right click on a block with the item in hand; true when the click was used up. */
    public boolean useItemOn(InteractionHand hand, BlockHitResult hit) {
        Level level = player.m_9236_();
        BlockPos pos = hit.m_82425_(), at = pos.m_121945_(hit.m_82434_());
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit))) return true;
        ItemStack held = player.m_21120_(hand);
        Item item = held.m_41720_();
        Block b = Block.byId(String.valueOf(Items.idOf(item)));
        BlockState placed, old = level.m_8055_(at);
        if (item == Items.f_42409_ || item == Items.f_42613_) {
            if (!BaseFireBlock.m_49255_(level, at, hit.m_82434_())) return false;
            placed = BaseFireBlock.m_49245_(level, at);
        } else if (b != null && !b.isAir() && b.m_5456_() == item && (old.m_60795_() || old.m_247087_())) {
            placed = b.m_49966_();
        } else return false;
        level.m_7731_(at, placed, 11);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, at, placed, level.m_8055_(pos), player))) { level.m_7731_(at, old, 11); return true; }
        if (item != Items.f_42409_ && !player.m_7500_()) held.m_41774_(1);
        return true;
    }
    /** The block the client digs at this tick, or null once it stopped; a new block starts from nothing. */
    public void dig(BlockPos pos) { if (pos == null || !pos.equals(digging)) { digging = pos; progress = 0; } }
    public void tick() {
        if (digging == null) return;
        Level level = player.m_9236_();
        BlockState s = level.m_8055_(digging);
        float hardness = s.m_60800_(level, digging), speed = digSpeed(s, digging);
        if (s.m_60795_() || hardness < 0 || speed < 0) return;
        boolean harvest = canHarvest(s);
        progress += player.m_7500_() || hardness == 0 ? 1 : speed / hardness / (harvest ? 30 : 100);
        if (progress >= 1) { level.m_46953_(digging, harvest && !player.m_7500_(), player); digging = null; progress = 0; }
    }
    /** Bare-hand speed 1, a fifth off the ground, as the BreakSpeed event leaves it; -1 when cancelled. */
    public float digSpeed(BlockState s, BlockPos pos) {
        PlayerEvent.BreakSpeed ev = new PlayerEvent.BreakSpeed(player, s, player.m_20096_() ? 1f : 0.2f, Optional.of(pos));
        return MinecraftForge.EVENT_BUS.post(ev) ? -1 : ev.getNewSpeed();
    }
    public boolean canHarvest(BlockState s) {
        PlayerEvent.HarvestCheck ev = new PlayerEvent.HarvestCheck(player, s, !s.m_60734_().requiresTool);
        MinecraftForge.EVENT_BUS.post(ev);
        return ev.canHarvest();
    }
}
