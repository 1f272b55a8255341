// Stand-in for the game's WallClimberNavigation class: straight-line navigation for mobs that climb walls (their onClimbable lets them go up).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class WallClimberNavigation extends net.minecraft.world.entity.ai.navigation.GroundPathNavigation {
    /**
     * This adds no climbing-specific path handling, unlike Minecraft.
     */
    public WallClimberNavigation(Mob mob, Level level) {
        super(mob, level);
    }
}
