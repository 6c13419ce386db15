// Stand-in for Minecraft 1.20.1: a parsed selector token resolved to online players against a command source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    public final String token;

    public EntitySelector(String token) { this.token = token; }
    public List<ServerPlayer> findPlayers(CommandSourceStack src) throws CommandSyntaxException {
        List<ServerPlayer> all = new ArrayList<>(src.server.m_6846_().m_11314_()), out = new ArrayList<>();
        switch (token) {
            case "@s" -> { if (src.entity instanceof ServerPlayer p) out.add(p); }
            // @e gives only online players here, whereas the game's @e selects every entity.
            case "@a", "@e" -> out.addAll(all);
            case "@p" -> all.stream().min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(src.pos))).ifPresent(out::add);
            case "@r" -> { if (!all.isEmpty()) out.add(all.get(src.level.f_46441_.m_188503_(all.size()))); }
            default -> { ServerPlayer p = src.server.m_6846_().m_11255_(token); if (p != null) out.add(p); }
        }
        if (out.isEmpty()) throw new CommandSyntaxException("No player was found");
        return out;
    }
}
