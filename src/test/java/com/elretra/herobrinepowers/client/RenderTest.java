package com.elretra.herobrinepowers.client;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import org.junit.jupiter.api.Test;

/** The Herobrine arms in first person, skin and eyes in third person, a lifted structure's mesh. */
class RenderTest {

    @Test
    void herobrineArmsSkinEyesAndLiftedStructureAreDrawn() throws Exception {
        String human = Game.play("tick 1", "status");
        assertTrue(human.contains("entity_solid=24") && !human.contains("energy_swirl"), human);
        // First person: the power arm (skin plus its swirl) replaces the plain arm.
        String arms = Game.play("/herobrine on", "tick 60", "status");
        assertTrue(arms.contains("energy_swirl=") && !arms.contains("eyes="), arms);
        // Flight turns the camera to third person: the Herobrine model with its glowing eyes.
        String body = Game.play("press flight", "tick 3", "status");
        assertTrue(body.contains("view: third_person_back") && body.contains("eyes=") && body.contains("entity_cutout_no_cull="), body);

        Game.play("press flight", "tick 40", "setblock 0 -60 3 minecraft:stone", "look 0 40", "tick 1");
        String lifted = Game.play("sneak", "press telekinesis", "tick 5", "status");
        assertTrue(lifted.contains("telekinesis_structure") && lifted.contains("solid="), lifted);
    }
}
