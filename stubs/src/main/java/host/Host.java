// Stand-in host: Minecraft + Forge for one mod, as a single-player game. A server (overworld on a flat ground, the
// player Dev with operator level 4) and a client (Minecraft, LocalPlayer, ClientLevel) joined in one process: packets
// cross the stand-in SimpleChannel, the client mirrors the server's entities by id, and the local player's movement
// goes to its ServerPlayer and back.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import io.netty.buffer.Unpooled;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderBlockScreenEffectEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Host {
    public static final UUID DEV = UUID.nameUUIDFromBytes("Dev".getBytes());
    public final Loader loader;
    public final IntegratedServer server = new IntegratedServer();
    public final ServerLevel level;
    public ServerPlayer player;
    public final Minecraft mc;
    public final ClientLevel clientLevel;
    public final LocalPlayer localPlayer;
    /** Packets in flight, handled by the other side at the start of its next tick, as the game queues them. */
    private final List<Runnable> toServer = new ArrayList<>(), toClient = new ArrayList<>();
    private final List<BlockPos> changedBlocks = new ArrayList<>();
    private Vec3 lastClientPos;
    /** The look the client last gave its ServerPlayer: a different one there means the server turned it (a teleport). */
    private float lastYaw, lastPitch;
    /** Keys pressed (not held) this tick, released after it. */
    private final List<KeyMapping> pressed = new ArrayList<>();
    private boolean stopped;

    public Host(Path gameDir) throws Exception {
        loader = Loader.load(Dist.CLIENT, gameDir.resolve("config"));
        SimpleChannel.transport = this::deliver;
        level = server.addLevel(Level.f_46428_);
        level.flat = ground();
        level.onBlockChanged = (pos, state) -> changedBlocks.add(pos.m_7949_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        GameProfile profile = new GameProfile(DEV, "Dev");
        player = new ServerPlayer(server, level, profile);
        player.permissionLevel = 4;
        player.m_7678_(0.5, Level.MIN_Y + 4, 0.5, 0, 0);
        server.m_6846_().add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        mc = new Minecraft(gameDir.toFile());
        mc.setSingleplayerServer(server);
        // What the mod registered for the client: particle providers, entity renderers, then layers on the baked
        // renderers, and one resource load for the reload listeners.
        loader.particleProviders.registrations.forEach(r -> r.accept(mc.particleEngine));
        loader.renderers.registrations.forEach(r -> r.accept(mc.entityRenderDispatcher));
        mc.entityRenderDispatcher.bake(mc.rendererContext());
        FMLJavaModLoadingContext.get().getModEventBus().post(new EntityRenderersEvent.AddLayers(mc.entityRenderDispatcher));
        for (PreparableReloadListener l : loader.reloadListeners.listeners)
            if (l instanceof ResourceManagerReloadListener r) r.m_6213_(mc.m_91098_());
        clientLevel = new ClientLevel(Level.f_46428_);
        clientLevel.flat = ground();
        localPlayer = new LocalPlayer(clientLevel, profile);
        localPlayer.m_20234_(player.m_19879_());
        localPlayer.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0, 0);
        lastClientPos = localPlayer.m_20182_();
        mc.setLevel(clientLevel, localPlayer);
        clientLevel.m_7967_(localPlayer);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(localPlayer));
    }

    /** Grass over dirt over stone over bedrock: the top is at y = MIN_Y + 3, so feet stand at MIN_Y + 4. */
    private static BlockState[] ground() {
        return new BlockState[] {Blocks.BEDROCK.m_49966_(), Blocks.f_50069_.m_49966_(), Blocks.f_50493_.m_49966_(), Blocks.f_50440_.m_49966_()};
    }

    private void deliver(SimpleChannel channel, PacketDistributor.PacketTarget target, byte[] payload) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            toServer.add(() -> channel.receive(payload, NetworkDirection.PLAY_TO_SERVER, player));
        } else if (target.reaches(player)) {
            toClient.add(() -> channel.receive(payload, NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    private static void run(List<Runnable> queue) {
        List<Runnable> now = new ArrayList<>(queue);
        queue.clear();
        now.forEach(Runnable::run);
    }

    /** One game tick: the server, then the client, then one frame. */
    public void tick() {
        // A dead player respawns at once, as if Respawn were clicked on the death screen.
        if (player.m_21224_() && !player.m_213877_()) player = server.m_6846_().respawn(player);
        run(toServer);
        server.tick(() -> MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server)),
                () -> MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server)));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        syncToClient();
        run(toClient);
        handleKeybinds();
        clientLevel.tick();
        mc.particleEngine.m_107388_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        mc.f_91063_.tickFov(localPlayer);
        syncToServer();
        pressed.forEach(k -> k.setDown(false));
        pressed.clear();
        frame();
    }

    /** What the server sends a client in single player: block changes, entities by id, the player's own state. */
    private void syncToClient() {
        for (BlockPos pos : changedBlocks) clientLevel.m_7731_(pos, level.m_8055_(pos), 3);
        changedBlocks.clear();
        Set<Integer> alive = new HashSet<>();
        for (Entity e : level.allEntities()) {
            alive.add(e.m_19879_());
            if (e == player) continue;
            Entity copy = clientLevel.m_6815_(e.m_19879_());
            if (copy == null) {
                copy = e.m_6095_().m_20615_(clientLevel);
                if (copy == null) continue;
                copy.m_20234_(e.m_19879_());
                copy.m_20084_(e.m_20148_());
                copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                if (e instanceof IEntityAdditionalSpawnData spawn && copy instanceof IEntityAdditionalSpawnData read) {
                    FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                    spawn.writeSpawnData(buf);
                    read.readSpawnData(buf);
                }
                clientLevel.m_7967_(copy);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
            } else if (!copy.m_20182_().equals(e.m_20182_()) || copy.m_146908_() != e.m_146908_() || copy.m_146909_() != e.m_146909_()) {
                copy.m_6453_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_(), 3, false);
            }
            copy.m_20256_(e.m_20184_());
            copyState(e, copy);
        }
        for (Entity copy : clientLevel.allEntities()) {
            if (copy != localPlayer && !alive.contains(copy.m_19879_())) copy.m_142687_(Entity.RemovalReason.DISCARDED);
        }
        // The player's own state: abilities, motion the server gave it (knockback), teleports, held items.
        copyState(player, localPlayer);
        localPlayer.m_150110_().f_35936_ = player.m_150110_().f_35936_;
        localPlayer.m_150110_().f_35935_ = player.m_150110_().f_35935_;
        localPlayer.m_150110_().f_35934_ = player.m_150110_().f_35934_;
        for (InteractionHand hand : InteractionHand.values()) localPlayer.m_21008_(hand, player.m_21120_(hand));
        if (player.f_19864_) {
            player.f_19864_ = false;
            localPlayer.m_20256_(player.m_20184_());
        }
        if (!player.m_20182_().equals(lastClientPos)) {
            localPlayer.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            lastClientPos = player.m_20182_();
        }
        if (player.m_146908_() != lastYaw || player.m_146909_() != lastPitch) {
            localPlayer.m_146922_(lastYaw = player.m_146908_());
            localPlayer.m_146926_(lastPitch = player.m_146909_());
            localPlayer.m_5616_(lastYaw);
        }
    }

    private static void copyState(Entity from, Entity to) {
        to.m_6853_(from.m_20096_());
        to.m_20242_(from.m_20068_());
        to.m_6842_(from.m_20145_());
        to.m_146915_(from.m_142038_());
        to.m_7311_(from.m_20094_());
        if (from instanceof LivingEntity f && to instanceof LivingEntity t) {
            t.m_21153_(f.m_21223_());
            t.f_20919_ = f.f_20919_;
            if (!(to instanceof LocalPlayer)) { t.m_5616_(f.m_6080_()); t.f_20883_ = f.f_20883_; }
            for (MobEffectInstance mine : new ArrayList<>(t.m_21220_())) {
                if (!f.m_21023_(mine.m_19544_())) t.m_21195_(mine.m_19544_());
            }
            for (MobEffectInstance theirs : f.m_21220_()) {
                MobEffectInstance mine = t.m_21124_(theirs.m_19544_());
                if (mine == null || mine.m_19557_() != theirs.m_19557_() || mine.m_19564_() != theirs.m_19564_()) {
                    t.m_7292_(new MobEffectInstance(theirs.m_19544_(), theirs.m_19557_(), theirs.m_19564_()));
                }
            }
        }
    }

    /** The local player's movement, look and flags reach its ServerPlayer, as the game's move packets carry them. */
    private void syncToServer() {
        player.moveFromClient(localPlayer.m_20185_(), localPlayer.m_20186_(), localPlayer.m_20189_(), localPlayer.m_20096_());
        lastClientPos = player.m_20182_();
        player.m_146922_(lastYaw = localPlayer.m_146908_());
        player.m_146926_(lastPitch = localPlayer.m_146909_());
        player.m_5616_(localPlayer.m_6080_());
        player.m_20260_(localPlayer.m_6144_());
        player.m_6858_(localPlayer.m_20142_());
        player.m_150110_().f_35935_ = localPlayer.m_150110_().f_35935_;
        player.m_20256_(localPlayer.m_20184_());
    }

    /** Key presses by name: the mod's mappings by the last part of their name, or the game's own verbs. */
    public KeyMapping key(String name) {
        Map<String, KeyMapping> own = Map.of("use", mc.f_91066_.f_92095_, "attack", mc.f_91066_.f_92096_,
                "sneak", mc.f_91066_.f_92090_, "sprint", mc.f_91066_.f_92091_, "forward", mc.f_91066_.f_92085_,
                "jump", mc.f_91066_.f_92089_, "back", mc.f_91066_.f_92087_, "left", mc.f_91066_.f_92086_,
                "right", mc.f_91066_.f_92088_);
        if (own.containsKey(name)) return own.get(name);
        for (KeyMapping k : loader.keyMappings.mappings) if (k.getName().endsWith("." + name)) return k;
        return null;
    }

    public void press(KeyMapping k) { hold(k); pressed.add(k); }
    public void hold(KeyMapping k) { k.setDown(true); k.click(); }
    public void release(KeyMapping k) { k.setDown(false); }

    public void scroll(double delta) { MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, 0, 0)); }

    /** Attack and use clicks, as the game handles them: the Forge event first, then the entity looked at or the item. */
    private void handleKeybinds() {
        KeyMapping attack = mc.f_91066_.f_92096_, use = mc.f_91066_.f_92095_;
        while (attack.m_90859_()) {
            if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, attack, InteractionHand.MAIN_HAND))) continue;
            Entity target = pick(3.0);
            if (target != null) toServer.add(() -> attack(target.m_19879_()));
        }
        // Attack held at a block (no entity in reach): the server digs it this tick.
        Vec3 eye = localPlayer.m_146892_();
        BlockHitResult b = clientLevel.m_45547_(new net.minecraft.world.level.ClipContext(eye, eye.m_82549_(localPlayer.m_20154_().m_82490_(4.5)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, localPlayer));
        BlockPos dig = attack.m_90857_() && pick(3.0) == null && b.m_6662_() == HitResult.Type.BLOCK ? b.m_82425_() : null;
        toServer.add(() -> player.gameMode.dig(dig));
        while (use.m_90859_()) {
            if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, use, InteractionHand.MAIN_HAND))) continue;
            Entity target = pick(3.0);
            if (target != null) {
                int id = target.m_19879_();
                if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(localPlayer, InteractionHand.MAIN_HAND, target))) continue;
                toServer.add(() -> {
                    Entity e = level.m_6815_(id);
                    if (e != null) MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, e));
                });
                continue;
            }
            localPlayer.m_21120_(InteractionHand.MAIN_HAND).m_41682_(clientLevel, localPlayer, InteractionHand.MAIN_HAND);
            BlockHitResult hit = b.m_6662_() == HitResult.Type.BLOCK ? b : null;
            toServer.add(() -> {
                // A block in reach takes the click first (the item used on it); only a pass goes on to the item's own use.
                if (hit != null && player.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit)) return;
                // The server refuses an item still cooling down, as the game does before calling use.
                ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
                if (!player.m_36335_().m_41519_(held.m_41720_())) player.m_21008_(InteractionHand.MAIN_HAND, held.m_41682_(level, player, InteractionHand.MAIN_HAND).m_19095_());
            });
        }
    }

    private void attack(int id) {
        Entity e = level.m_6815_(id);
        if (e == null || !e.m_6097_()) return;
        e.m_6469_(player.m_269291_().playerAttack(player), (float) player.m_21133_(Attributes.f_22281_));
    }

    /** The nearest entity the local player's eye ray meets within reach. */
    public Entity pick(double reach) {
        Vec3 eye = localPlayer.m_146892_(), end = eye.m_82549_(localPlayer.m_20154_().m_82490_(reach));
        Entity best = null;
        double bestDist = reach * reach;
        for (Entity e : clientLevel.m_6249_(localPlayer, localPlayer.m_20191_().m_82400_(reach + 1), Entity::m_6087_)) {
            AABB box = e.m_20191_().m_82400_(0.1);
            Optional<Vec3> hit = box.m_82381_(new AABB(eye, eye)) ? Optional.of(eye) : box.m_82371_(eye, end);
            if (hit.isPresent() && hit.get().m_82557_(eye) < bestDist) { best = e; bestDist = hit.get().m_82557_(eye); }
        }
        return best;
    }

    public final Map<String, Integer> drawn = new TreeMap<>();
    public final List<String> hudText = new ArrayList<>();

    /** One frame: the camera, the level's render stages with the entities and particles, then the GUI. */
    private void frame() {
        float pt = 1.0f;
        mc.setFrameTime(pt, 1.0f);
        RenderType.resetDrawn();
        Camera camera = mc.f_91063_.m_109153_();
        camera.setup(mc.cameraEntity(), !mc.f_91066_.m_92176_().m_90612_(), mc.f_91066_.m_92176_().isMirrored(), pt);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, pt, camera.yRot(), camera.xRot(), 0f);
        MinecraftForge.EVENT_BUS.post(angles);
        camera.rotate(angles.getYaw(), angles.getPitch(), angles.getRoll());
        MultiBufferSource.BufferSource buffers = mc.renderBuffers.m_110104_();
        PoseStack pose = new PoseStack();
        Vec3 cam = camera.m_90583_();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                for (Entity e : clientLevel.allEntities()) {
                    if (e == mc.cameraEntity() && !camera.m_90594_()) continue;
                    mc.entityRenderDispatcher.m_114384_(e, e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_, e.m_20189_() - cam.f_82481_,
                            e.m_146908_(), pt, pose, buffers, 0xF000F0);
                }
                buffers.m_109911_();
            }
            if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
                mc.particleEngine.render(buffers, camera, pt);
                buffers.m_109911_();
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, pt, camera));
        }
        if (!camera.m_90594_()) hands(pose, buffers, pt);
        buffers.m_109911_();
        drawn.clear();
        drawn.putAll(RenderType.drawn());
        ForgeGui gui = new ForgeGui(mc);
        gui.screenWidth = mc.mainRenderTarget.width / 2;
        gui.screenHeight = mc.mainRenderTarget.height / 2;
        GuiGraphics g = new GuiGraphics(mc, gui.screenWidth, gui.screenHeight);
        loader.overlays.values().forEach(o -> o.render(gui, g, pt, gui.screenWidth, gui.screenHeight));
        // The HUD as lines: texts on one row (same y) joined left to right, formatting codes left out.
        Map<Integer, List<GuiGraphics.Op>> rows = new TreeMap<>();
        for (GuiGraphics.Op op : g.ops) if (op.kind().startsWith("text")) rows.computeIfAbsent(Math.round(op.y()), y -> new ArrayList<>()).add(op);
        hudText.clear();
        for (List<GuiGraphics.Op> row : rows.values()) {
            row.sort(Comparator.comparingDouble(GuiGraphics.Op::x));
            hudText.add(String.join("  ", row.stream().map(op -> op.text().replaceAll("\u00a7.", "")).toList()));
        }
    }

    /** First person: the burning screen effect, then each hand (Forge's hand event, then the arm event and the plain arm). */
    private void hands(PoseStack pose, MultiBufferSource.BufferSource buffers, float pt) {
        if (localPlayer.m_6060_() && !MinecraftForge.EVENT_BUS.post(new RenderBlockScreenEffectEvent(localPlayer, pose, RenderBlockScreenEffectEvent.OverlayType.FIRE)))
            RenderType.record("fire_overlay", 4);
        int light = mc.entityRenderDispatcher.m_114394_(localPlayer, pt);
        for (InteractionHand hand : InteractionHand.values()) {
            if (MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, pose, buffers, light, pt))) continue;
            // An empty main hand shows the arm; items in hand are not drawn by this stand-in.
            if (hand != InteractionHand.MAIN_HAND || !localPlayer.m_21120_(hand).m_41619_()) continue;
            if (!MinecraftForge.EVENT_BUS.post(new RenderArmEvent(pose, buffers, light, localPlayer, HumanoidArm.RIGHT)))
                mc.entityRenderDispatcher.playerRenderers.get("default").renderHand(pose, buffers, light, localPlayer, HumanoidArm.RIGHT);
        }
    }

    public boolean running() { return server.running && mc.isRunning(); }

    /** Logs the player out and stops the server, with the events the game posts. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(localPlayer));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().remove(player);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }
}
