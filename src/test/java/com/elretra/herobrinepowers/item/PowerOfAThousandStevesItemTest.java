package com.elretra.herobrinepowers.item;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import org.junit.jupiter.api.Test;

class PowerOfAThousandStevesItemTest {

    @Test
    void rightClickTogglesHerobrineWithACooldown() throws Exception {
        // opsOnly is off by default: a player who is no operator may use it.
        Game.host().player.permissionLevel = 0;
        assertTrue(Game.play("give herobrinepowers:power_of_a_thousand_steves", "use", "tick 60").contains("You are Herobrine."));
        // Still cooling down (80 ticks from the first use): nothing happens.
        assertFalse(Game.play("use", "tick 30").contains("You are human again."));
        assertTrue(Game.play("tick 10", "use", "tick 30").contains("You are human again."));
    }
}
