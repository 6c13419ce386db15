/*
 * Asks PowerManager to flip a server player between Herobrine and human states. The direction
 * comes from PowerManager.isHerobrine, so each accepted use goes the opposite way from the
 * player's current state. The transform work runs only when level.f_46443_ is false and the player
 * is a ServerPlayer; otherwise the method falls through to the common return. The class also
 * returns true from m_5812_ for every stack and appends fixed tooltip lines.
 */
package com.elretra.herobrinepowers.item;

import com.elretra.herobrinepowers.power.PowerManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Power of a Thousand Steves: right-click toggles Herobrine ↔ human (server
 * decides via PowerManager.startTransform).
 */
public class PowerOfAThousandStevesItem extends Item {

    public PowerOfAThousandStevesItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The ServerPlayer pattern variable is needed because PowerManager takes a ServerPlayer; a
        // plain Player skips the transform and reaches the common return.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // The target state is the negation of the current one: a player who is Herobrine now
            // gets false, meaning go human.
            boolean goingHerobrine = !PowerManager.isHerobrine(sp);
            if (PowerManager.startTransform(sp, goingHerobrine)) {
                // Only a transform that startTransform accepts reaches this call with 80; a
                // refused one returns early below.
                player.m_36335_().m_41524_(this, 80); // ~4s
            } else {
                return InteractionResultHolder.m_19100_(stack); // don't animate on denial
            }
        }
        // Reached on the client side and after an accepted transform; level.f_46443_ is passed
        // through, so each side hands a different boolean to m_19092_.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public boolean m_5812_(ItemStack stack) { // power reads as enchanted
        // True regardless of the stack's contents.
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("A thousand Steves went into the mine.")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("One came back.")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Right-click: become Herobrine").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237113_("Right-click again: become human").m_130940_(ChatFormatting.GRAY));
    }
}
