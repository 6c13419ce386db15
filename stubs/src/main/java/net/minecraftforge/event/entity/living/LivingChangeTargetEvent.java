// Stand-in for Forge 47: posted when a mob picks a new target; listeners may replace or cancel it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingChangeTargetEvent extends LivingEvent {
    private LivingEntity newTarget;
    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget) { super(entity); this.newTarget = originalTarget; }
    public LivingEntity getNewTarget() { return newTarget; }
}
