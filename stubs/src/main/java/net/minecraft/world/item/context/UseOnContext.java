// Stand-in for the game's UseOnContext class: who used which stack on which block face, and where the click landed.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Lacks the game's isInside query.
 */
public class UseOnContext {
    @Nullable
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hitResult);
    }

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.player = player;
        this.hand = hand;
        this.hitResult = hitResult;
        this.itemStack = itemStack;
        this.level = level;
    }

    protected final BlockHitResult m_43718_() { // getHitResult
        return this.hitResult;
    }

    public BlockPos m_8083_() { // getClickedPos
        return this.hitResult.m_82425_();
    }

    public Direction m_43719_() { // getClickedFace
        return this.hitResult.m_82434_();
    }

    public Vec3 m_43720_() { // getClickLocation
        return this.hitResult.m_82450_();
    }

    public ItemStack m_43722_() { // getItemInHand
        return this.itemStack;
    }

    @Nullable
    public Player m_43723_() { // getPlayer
        return this.player;
    }

    public InteractionHand m_43724_() { // getHand
        return this.hand;
    }

    public Level m_43725_() { // getLevel
        return this.level;
    }

    /** getHorizontalDirection: the way the player faces, NORTH without a player. */
    public Direction m_8125_() {
        if (this.player == null) {
            return Direction.NORTH;
        }
        // 0 south, 1 west, 2 north, 3 east, by quarter turns of the yaw
        int quarter = (int) Math.floor(this.player.m_146908_() / 90.0D + 0.5D) & 3;
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public boolean m_7078_() { // isSecondaryUseActive
        return this.player != null && this.player.m_6144_();
    }

    public float m_7074_() { // getRotation
        return this.player == null ? 0.0F : this.player.m_146908_();
    }
}
