// Stand-in for Minecraft 1.20.1: movement input read from the option key bindings each tick.
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class Input {
    public boolean up, down, left, right, jumping, shiftKeyDown, sprinting;
    public float forwardImpulse, leftImpulse;

    public void tick(Options o, boolean blocked) {
        up = !blocked && o.f_92085_.m_90857_(); down = !blocked && o.f_92087_.m_90857_();
        left = !blocked && o.f_92086_.m_90857_(); right = !blocked && o.f_92088_.m_90857_();
        jumping = !blocked && o.f_92089_.m_90857_(); shiftKeyDown = !blocked && o.f_92090_.m_90857_();
        sprinting = !blocked && o.f_92091_.m_90857_();
        forwardImpulse = (up ? 1 : 0) - (down ? 1 : 0);
        leftImpulse = (left ? 1 : 0) - (right ? 1 : 0);
        // Sneaking scales by a fixed 0.3 here, while Minecraft's keyboard input takes the
        // multiplier as an argument.
        if (shiftKeyDown) { forwardImpulse *= 0.3f; leftImpulse *= 0.3f; }
    }
}
