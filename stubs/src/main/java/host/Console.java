// Stand-in host: the console that plays the game for one player, a line at a time (verbs in the README).
package host;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.util.Locale;
import java.util.stream.Collectors;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public final class Console {
    private final Host host;
    private final PrintStream out;
    private int messages, sounds, particles;

    public Console(Host host, PrintStream out) { this.host = host; this.out = out; }

    /** Runs lines until the input ends or says quit. */
    public void run(BufferedReader in) throws Exception {
        for (String line; (line = in.readLine()) != null; ) if (!run(line)) break;
        host.stop();
    }

    /** Runs one line; false once it says quit or the game stopped (a debug driver halts the server). */
    public boolean run(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "" -> { }
                case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0 && host.running(); i--) { host.tick(); flush(); } }
                case "press", "hold", "release" -> {
                    KeyMapping k = host.key(a[1]);
                    if (k == null) { out.println("No key " + a[1]); break; }
                    if (a[0].equals("press")) host.press(k); else if (a[0].equals("hold")) host.hold(k); else host.release(k);
                }
                case "use", "attack" -> { host.press(host.key(a[0])); host.tick(); flush(); }
                case "sneak", "sprint", "forward", "jump" -> host.press(host.key(a[0]));
                case "look" -> {
                    host.localPlayer.m_146922_(Float.parseFloat(a[1]));
                    host.localPlayer.m_146926_(Float.parseFloat(a[2]));
                    host.localPlayer.m_5616_(Float.parseFloat(a[1]));
                }
                case "tp" -> host.player.m_6021_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "spawn" -> {
                    EntityType<?> type = EntityType.m_20632_(a[1]).orElse(null);
                    Entity e = type == null ? null : type.m_20615_(host.level);
                    if (e == null) { out.println("Unknown entity " + a[1]); break; }
                    e.m_7678_(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), 0, 0);
                    host.level.m_7967_(e);
                    out.println("Spawned " + a[1] + " #" + e.m_19879_());
                }
                case "setblock" -> {
                    Block b = Block.byId(a[4]);
                    if (b == null) { out.println("Unknown block " + a[4]); break; }
                    host.level.m_7731_(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])), b.m_49966_(), 3);
                }
                case "give" -> {
                    Item item = Items.byId(a[1]);
                    if (item == null) { out.println("Unknown item " + a[1]); break; }
                    host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
                }
                case "scroll" -> host.scroll(Double.parseDouble(a[1]));
                case "status" -> status();
                case "hud" -> host.hudText.forEach(out::println);
                case "quit" -> { return false; }
                default -> {
                    if (!line.trim().startsWith("/")) { out.println("Unknown verb " + a[0]); break; }
                    host.server.m_129892_().performCommand(host.server.sourceFor(host.player), line.trim());
                    flush();
                }
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e);
        }
        if (!host.running()) out.println("The game has stopped.");
        return host.running();
    }

    /** Chat and action-bar messages the player got since the last call. */
    private void flush() {
        for (; messages < host.player.messages.size(); messages++) {
            Player.Message m = host.player.messages.get(messages);
            out.println((m.actionBar() ? "[action bar] " : "[chat] ") + m.text().getString());
        }
    }

    private void status() {
        out.println("player " + describe(host.player) + (host.player.m_150110_().f_35936_ ? " mayfly" : "")
                + (host.player.m_150110_().f_35935_ ? " flying" : "") + " holding " + Items.idOf(host.player.m_21205_().m_41720_()));
        for (Entity e : host.level.allEntities()) {
            if (e != host.player && e.m_20270_(host.player) < 48) out.println("  #" + e.m_19879_() + " " + EntityType.m_20613_(e.m_6095_()).m_135815_() + " " + describe(e));
        }
        Level l = host.level;
        out.println("sounds: " + l.sounds.subList(Math.min(sounds, l.sounds.size()), l.sounds.size()).stream()
                .map(s -> s.sound().toString()).collect(Collectors.groupingBy(s -> s, java.util.TreeMap::new, Collectors.counting())));
        out.println("particles: " + l.particles.subList(Math.min(particles, l.particles.size()), l.particles.size()).stream()
                .map(p -> p.type().toString()).collect(Collectors.groupingBy(s -> s, java.util.TreeMap::new, Collectors.counting()))
                + ", client particles alive " + host.mc.particleEngine.particles().size());
        sounds = l.sounds.size();
        particles = l.particles.size();
        out.println("drawn: " + host.drawn);
        net.minecraft.client.Camera c = host.mc.f_91063_.m_109153_();
        out.println(String.format(Locale.ROOT, "view: %s fov %.1f yaw %.1f pitch %.1f roll %.1f", host.mc.f_91066_.m_92176_().name().toLowerCase(Locale.ROOT),
                host.mc.f_91063_.fov(), c.yRot(), c.xRot(), c.roll()));
    }

    private static String describe(Entity e) {
        Vec3 p = e.m_20182_(), v = e.m_20184_();
        StringBuilder sb = new StringBuilder(String.format(Locale.ROOT, "at %.2f %.2f %.2f motion %.2f %.2f %.2f", p.f_82479_, p.f_82480_, p.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_));
        if (e instanceof LivingEntity le) {
            sb.append(String.format(Locale.ROOT, " health %.1f/%.1f", le.m_21223_(), le.m_21233_()));
            le.m_21220_().forEach(i -> sb.append(" effect ").append(i.m_19544_()).append(" ").append(i.m_19557_()));
        }
        if (e.m_20096_()) sb.append(" onGround");
        if (e.m_20068_()) sb.append(" noGravity");
        if (e.m_20145_()) sb.append(" invisible");
        if (e.m_6060_()) sb.append(" burning");
        if (!e.m_6084_()) sb.append(" dead");
        return sb.toString();
    }
}
