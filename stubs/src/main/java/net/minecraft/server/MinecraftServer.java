// Stand-in for Minecraft 1.20.1: the server: levels, player list, commands, queued tasks, tick count and tick times.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList players = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final long[] tickNanos = new long[100];
    public int tickCount;
    public boolean running = true;

    public ServerLevel addLevel(ResourceKey<Level> dim) { return levels.computeIfAbsent(dim, k -> new ServerLevel(this, k)); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel m_129880_(ResourceKey<Level> dim) { return levels.get(dim); }
    public PlayerList m_6846_() { return players; }
    public Commands m_129892_() { return commands; }
    public float m_129903_() { long s = 0; for (long t : tickNanos) s += t; return s / 100f / 1e6f; }
    /**
     * The wait flag is ignored; Minecraft's halt waits for the server thread when it is true.
     */
    public void m_7570_(boolean wait) { running = false; }
    /**
     * Always queued for the next tick, whereas Minecraft runs the task at once on the server
     * thread.
     */
    public void execute(Runnable task) { tasks.add(task); }
    public CommandSourceStack sourceFor(ServerPlayer p) {
        return new CommandSourceStack(this, p.m_284548_(), p, p.m_20182_(), p.m_8088_(), p.m_5446_().getString());
    }

    /** One server tick: queued tasks, then start, every level, then end (the host posts the tick events there). */
    public void tick(Runnable start, Runnable end) {
        long t0 = System.nanoTime();
        tickCount++;
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        start.run();
        for (ServerLevel l : levels.values()) l.tick();
        end.run();
        tickNanos[tickCount % 100] = System.nanoTime() - t0;
    }
}
