package com.elretra.herobrinepowers.power;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class FlightTest {

    /** Herobrine flying (key V) with forward and sprint held, starting from the given look. */
    private static void flyFast(String look, int ticks) throws Exception {
        Game.play("/herobrine on", "tick 60");
        if (!PowerManager.get(Game.host().player).flying) Game.play("press flight", "tick 2");
        Game.play(look, "hold forward", "hold sprint", "tick " + ticks);
    }

    @Test
    void breakingTheSupersonicThresholdBooms() throws Exception {
        flyFast("look 0 -30", 40);
        assertTrue(Game.host().level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_215771_));
    }

    @Test
    void divingIntoTheGroundCrashLands() throws Exception {
        flyFast("look 0 -30", 40);
        Game.play("look 0 90", "tick 30");
        var p = Game.host().player;
        // The crash explosion blew the grass and dirt out from under the landing point.
        assertTrue(Game.host().level.m_8055_(BlockPos.m_274446_(p.m_20182_()).m_7495_()).m_60795_()
                || p.m_20186_() < Level.MIN_Y + 4);
    }

    @Test
    void takingOffAgainAfterFastFlightDoesNotCrash() throws Exception {
        flyFast("look 0 -30", 40);
        // Flight switched off at full speed, then a fall to the ground and a new takeoff.
        Game.play("press flight", "tick 1", "release forward", "release sprint", "tick 300");
        var sounds = Game.host().level.sounds;
        int before = sounds.size();
        Game.play("press flight", "tick 5");
        assertTrue(sounds.subList(before, sounds.size()).stream().noneMatch(s -> s.sound().toString().endsWith("generic.explode")));
    }
}
