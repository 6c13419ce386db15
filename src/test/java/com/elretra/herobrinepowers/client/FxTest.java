/*
 * Sends effect packets through Net on the server side and reads the client's render counters from
 * the status text after some ticks. Both tests use the shared host. One checks how long the beam
 * lives, the other checks that a mob's blood layer starts drawing.
 */
package com.elretra.herobrinepowers.client;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import com.elretra.herobrinepowers.network.FxPacket;
import com.elretra.herobrinepowers.network.Net;
import host.Host;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** FX packets sent by the server become particles and geometry on the client. */
class FxTest {

    @Test
    void omegaBeamPacketDrawsTheOneShotBeamForItsLifetime() throws Exception {
        Host host = Game.host();
        Game.play("tick 2");
        Net.fx(host.level, FxPacket.Fx.OMEGA_BEAM, new Vec3(0.5, -58.4, 2), new Vec3(0, 0, 1), 30f);
        String first = Game.play("tick 1", "status");
        // One tick after the packet there must already be at least 100 client particles alive.
        assertTrue(number(first, "client particles alive (\\d+)") >= 100, first);
        // Rings and flashes are gone after 14 ticks; the beam alone lives 18.
        String beam = Game.play("tick 15", "status");
        // After 16 ticks in total the rings and flashes are gone, but the beam's lightning count
        // is still above 100.
        assertTrue(number(beam, "lightning=(\\d+)") > 100, beam);
        // Four more ticks bring the total to 20, past the beam's 18, so the lightning counter must
        // be missing from the status.
        assertFalse(Game.play("tick 4", "status").contains("lightning="));
    }

    @Test
    void bleedPacketStainsTheMobThroughItsBloodLayer() throws Exception {
        Host host = Game.host();
        Game.play("spawn zombie 0.5 -60 4.5", "tick 2");
        String clean = Game.play("status");
        // This is the first entity other than the player, which in this host is the zombie just
        // spawned.
        Entity zombie = host.level.allEntities().stream().filter(e -> e != host.player).findFirst().orElseThrow();
        Net.entityFx(zombie, FxPacket.Fx.BLEED, zombie.m_20182_().m_82520_(0, 1, 0), new Vec3(0, 0, 1), 12f);
        String bloody = Game.play("tick 1", "status");
        // A higher entity_translucent count than before the packet shows the blood layer being
        // drawn on the zombie.
        assertTrue(number(bloody, "entity_translucent=(\\d+)") > number(clean, "entity_translucent=(\\d+)"), clean + bloody);
        assertTrue(bloody.contains("particle_sheet_translucent="), bloody);
    }

    private static int number(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // A missing counter reads as 0, so an absent layer fails the comparisons instead of
        // throwing.
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }
}
