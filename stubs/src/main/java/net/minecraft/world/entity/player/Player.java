// Stand-in for Minecraft 1.20.1: players (profile, abilities, food, cooldowns, game mode flags, permission level, recorded chat/action-bar messages).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    public record Message(Component text, boolean actionBar) { }
    private final GameProfile profile;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final List<Message> messages = new ArrayList<>();
    public boolean creative, spectator;
    public int permissionLevel, abilityUpdates;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile m_36316_() { return profile; }
    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }
    public Abilities m_150110_() { return abilities; }
    /**
     * This only counts the call, where Minecraft's server player sends the abilities to the
     * client.
     */
    public void m_6885_() { abilityUpdates++; }
    public FoodData m_36324_() { return foodData; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public boolean m_7500_() { return creative; }
    @Override public boolean m_5833_() { return spectator; }
    @Override public int m_8088_() { return permissionLevel; }
    /**
     * Messages are only recorded in the list and are never shown or sent, unlike Minecraft's
     * server player.
     */
    public void m_5661_(Component text, boolean actionBar) { messages.add(new Message(text, actionBar)); }
    public void m_213846_(Component text) { messages.add(new Message(text, false)); }
    public void m_36321_() { fallFlying = false; }
    @Override public boolean m_6673_(DamageSource src) {
        return super.m_6673_(src) || abilities.f_35934_ && !src.m_276093_(DamageTypes.f_286979_) && !src.m_276093_(DamageTypes.f_268724_);
    }
    /**
     * Unlike Minecraft's player tick, food data is not ticked here.
     */
    @Override public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_(); cooldowns.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
    @Override protected boolean movesItself() { return false; }
    @Override public boolean m_142535_(float distance, float multiplier) { return !abilities.f_35936_ && super.m_142535_(distance, multiplier); }
    /** Host: the client reports where it moved the player; collision flags, onGround and fall bookkeeping follow on this side. */
    public void moveFromClient(double x, double y, double z, boolean onGround) {
        Vec3 d = new Vec3(x - m_20185_(), y - m_20186_(), z - m_20189_());
        if (d.m_82553_() < 16) collide(d); else f_19862_ = f_19863_ = false;
        m_6034_(x, y, z); m_6853_(onGround); fallCheck(d.f_82480_, onGround);
    }
}
