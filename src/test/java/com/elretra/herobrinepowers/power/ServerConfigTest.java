/*
 * Writes a server TOML before the game starts, then checks the operator-only rule and the reduced
 * damage for a mortal Herobrine.
 */
package com.elretra.herobrinepowers.power;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server TOML file changes the rules: opsOnly on, immortal off with a damage reduction. */
class ServerConfigTest {

    @BeforeAll
    static void config() throws Exception {
        // Runs before either test starts the game; the file is read at game start, so writing it
        // later would have no effect.
        Game.serverConfig("[general]\nopsOnly = true\nimmortal = false\ndamageReduction = 0.25\n");
    }

    @Test
    void onlyOperatorsBecomeHerobrine() throws Exception {
        // Turns Herobrine off first, in case the other test already made the player Herobrine in
        // this JVM.
        Game.play("/herobrine off", "tick 30", "give herobrinepowers:power_of_a_thousand_steves");
        Game.host().player.permissionLevel = 0;
        String denied = Game.play("use", "tick 60");
        // The level is set back to 2 before the assertions, so a failure cannot leave the player
        // at level 0.
        Game.host().player.permissionLevel = 2;
        assertFalse(denied.contains("You are Herobrine."), denied);
        assertFalse(PowerManager.isHerobrine(Game.host().player));
        assertTrue(Game.play("use", "tick 60").contains("You are Herobrine."));
    }

    @Test
    void aMortalHerobrineTakesReducedDamage() throws Exception {
        Game.play("/herobrine on", "tick 60", "spawn zombie 1.5 -60 0.5", "tick");
        var player = Game.host().player;
        assertTrue(PowerManager.isHerobrine(player));
        // The zombie spawned one block away is found in the player's box grown by 3 in each
        // direction.
        Mob zombie = Game.host().level.m_45976_(Mob.class, player.m_20191_().m_82400_(3)).get(0);
        float before = player.m_21223_();
        player.f_19802_ = 0;
        zombie.m_7327_(player);
        // damageReduction 0.25 keeps 75% of the hit: an attack value of 4 would take 4 × 0.75 = 3
        // health.
        double expected = zombie.m_21133_(Attributes.f_22281_) * 0.75;
        assertEquals(before - expected, player.m_21223_(), 1e-4);
    }
}
