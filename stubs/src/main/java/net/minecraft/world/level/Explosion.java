// Stand-in for the game's Explosion class: centre, radius, source and what the blast hit (entities knocked back, blocks removed).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Holds results only, with no explode or finalize step such as the game's has: Level's explode
 * fills the block list and the hit-player map.
 */
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final Map<Player, Vec3> hitPlayers = new HashMap<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.blockInteraction = interaction;
    }

    public Level level() {
        return level;
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    // getDirectSourceEntity
    @Nullable
    public Entity m_253049_() {
        return source;
    }

    // getToBlow
    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    // getHitPlayers
    public Map<Player, Vec3> m_46078_() {
        return hitPlayers;
    }

    // interactsWithBlocks
    public boolean m_254884_() {
        return blockInteraction != BlockInteraction.KEEP;
    }

    public enum BlockInteraction {
        KEEP, DESTROY, DESTROY_WITH_DECAY;
    }
}
