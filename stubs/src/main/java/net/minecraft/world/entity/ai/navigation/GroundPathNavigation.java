// Stand-in for the game's GroundPathNavigation class: straight-line navigation for walking mobs.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends net.minecraft.world.entity.ai.navigation.PathNavigation {
    private boolean canOpenDoors;
    private boolean canPassDoors = true;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /**
     * The door flags are only stored here and no path-finding reads them, unlike Minecraft.
     */
    public void m_26477_(boolean canOpenDoors) { // setCanOpenDoors
        this.canOpenDoors = canOpenDoors;
    }

    public boolean canOpenDoors() {
        return canOpenDoors;
    }

    public void m_148214_(boolean canPassDoors) { // setCanPassDoors
        this.canPassDoors = canPassDoors;
    }

    public boolean m_148216_() { // canPassDoors
        return canPassDoors;
    }
}
