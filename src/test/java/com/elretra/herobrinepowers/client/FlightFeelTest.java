package com.elretra.herobrinepowers.client;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.Game;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** Client flight physics moves the player, sprint speeds it up and the FOV widens. */
class FlightFeelTest {

    @Test
    void flightKeyThenForwardAndSprintFlyFastWithAWiderView() throws Exception {
        Game.play("/herobrine on", "tick 60");
        String up = Game.play("press flight", "tick 5", "status");
        assertTrue(up.contains("noGravity mayfly"), up);
        assertTrue(up.contains("view: third_person_back fov 70.0"), up);

        String cruise = Game.play("hold forward", "tick 10", "status");
        String fast = Game.play("hold sprint", "tick 30", "status");
        double z0 = number(cruise, "player at \\S+ \\S+ (\\S+)"), z1 = number(fast, "player at \\S+ \\S+ (\\S+)");
        // Yaw 0 faces +z: 30 ticks of sprinting climb toward the top speed (over 2 blocks a tick).
        assertTrue(z1 - z0 > 60, z0 + " -> " + z1);
        assertTrue(number(fast, "fov (\\S+)") > 90, fast);

        String landed = Game.play("release sprint", "release forward", "press flight", "tick 60", "status");
        assertTrue(landed.contains("onGround") && landed.contains("view: first_person fov 70.0"), landed);
    }

    private static double number(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(m.find(), text);
        return Double.parseDouble(m.group(1));
    }
}
