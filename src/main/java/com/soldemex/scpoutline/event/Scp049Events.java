/*
 * When a living entity dies on the server while it has the SCP-049 infection effect, this handler
 * finds living SCP-049s in the configured revive range that report they can revive at the current
 * game time, picks the nearest, and spawns an SCP-049-2 zombie beside the body. The zombie is
 * built from the victim's health, name, hand and armor gear, and a player's head. Its position is
 * the first open spot among ten candidates. The chosen SCP-049 is marked as having revived, with
 * the current game time, only after the level accepts the new zombie.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.entity.Scp049Entity;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModMobEffects;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Scp049Events {
    private Scp049Events() {
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        // Client-side deaths are ignored, so the spawn and the revive bookkeeping happen once, on
        // the server.
        if (!(victim.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // An infected SCP-049 that dies is never revived.
        if (victim instanceof Scp049Entity) {
            return;
        }
        if (!victim.m_21023_(ModMobEffects.SCP049_INFECTION.get())) {
            return;
        }

        // The range is used twice: it grows the search box on each side, and its square is the
        // distance limit that trims that box to a sphere. With a range of 8, the box reaches 8
        // blocks out and only SCP-049s within a squared distance of 64 pass.
        double revivePort = ScpBalanceConfig.scp049ReviveRange();
        double reviveRangeSqr = revivePort * revivePort;
        long now = level.m_46467_();

        var scpList = level.m_6443_(
                Scp049Entity.class,
                victim.m_20191_().m_82400_(revivePort),
                scp -> scp.m_6084_() && scp.canRevive(now) && scp.m_20280_(victim) <= reviveRangeSqr);
        if (scpList.isEmpty()) {
            return;
        }

        // Comparing squared distances picks the nearest SCP-049 without taking a square root.
        Scp049Entity revived = scpList.stream()
                .min(Comparator.comparingDouble(scp -> scp.m_20280_(victim)))
                .orElse(null);
        if (revived == null) {
            return;
        }

        BlockPos spawnPos = findSpawnPos(level, victim.m_20183_());
        Mob zombie = createRevivedZombie(level, victim, spawnPos);
        // The revive is only recorded when the zombie exists and the level actually adds it, so a
        // failed spawn records nothing.
        if (zombie != null && level.m_7967_(zombie)) {
            revived.markReviveUsed(now);
        }
    }

    private static Mob createRevivedZombie(ServerLevel level, LivingEntity victim, BlockPos pos) {
        Mob zombie = ModEntityTypes.SCP049_2.get().m_20615_(level);
        if (zombie == null) {
            return null;
        }

        // This centres the zombie on the block, turns it to the victim's yaw and levels its pitch.
        zombie.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, victim.m_146908_(), 0.0F);
        zombie.m_21530_();

        // Max health is 65% of the victim's, with a floor of 24. A victim with 40 max health gives
        // 26, and one with 20 gives 13, which is raised to 24. Current health is then set to the
        // same value, so the zombie starts at full health.
        double newMaxHp = Math.max(24.0D, victim.m_21233_() * 0.65D);
        if (zombie.m_21051_(Attributes.f_22276_) != null) {
            zombie.m_21051_(Attributes.f_22276_).m_22100_(newMaxHp);
        }
        zombie.m_21153_((float) newMaxHp);

        if (victim.m_8077_()) {
            zombie.m_6593_(victim.m_7770_());
            zombie.m_20340_(true);
        }

        // The gear is copied before the head is applied, so for players the head replaces any
        // copied helmet.
        copyEquipment(victim, zombie);
        if (victim instanceof Player player) {
            applyPlayerHead(player, zombie);
        }

        return zombie;
    }

    /**
     * Only hand and armor slots are copied, and empty source slots are skipped. Each stack is
     * copied rather than shared, and its slot's drop chance is set to zero.
     */
    private static void copyEquipment(LivingEntity source, Mob target) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() != EquipmentSlot.Type.HAND && slot.m_20743_() != EquipmentSlot.Type.ARMOR) {
                continue;
            }
            ItemStack stack = source.m_6844_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            target.m_8061_(slot, stack.m_41777_());
            target.m_21409_(slot, 0.0F);
        }
    }

    /**
     * This builds a head item whose SkullOwner tag is written from the player's profile and puts
     * it in the head slot with a zero drop chance.
     */
    private static void applyPlayerHead(Player player, Mob zombie) {
        ItemStack head = new ItemStack(Items.f_42680_);
        CompoundTag owner = NbtUtils.m_129230_(new CompoundTag(), player.m_36316_());
        head.m_41784_().m_128365_("SkullOwner", owner);
        zombie.m_8061_(EquipmentSlot.HEAD, head);
        zombie.m_21409_(EquipmentSlot.HEAD, 0.0F);
    }

    /**
     * Candidates are tried in order: the victim's block, the block above it, the four horizontal
     * neighbours, then those neighbours one block up. If none fits, the block above is returned
     * without being checked.
     */
    private static BlockPos findSpawnPos(ServerLevel level, BlockPos around) {
        BlockPos[] offsets = new BlockPos[] {
            around,
            around.m_7494_(),
            around.m_122012_(),
            around.m_122019_(),
            around.m_122029_(),
            around.m_122024_(),
            around.m_122012_().m_7494_(),
            around.m_122019_().m_7494_(),
            around.m_122029_().m_7494_(),
            around.m_122024_().m_7494_()
        };
        for (BlockPos offset : offsets) {
            if (canSpawnAt(level, offset)) {
                return offset;
            }
        }
        return around.m_7494_();
    }

    /**
     * A spot fits when it and the block above it can be replaced and the block below is solid.
     */
    private static boolean canSpawnAt(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_247087_()
            && level.m_8055_(pos.m_7494_()).m_247087_()
            && level.m_8055_(pos.m_7495_()).m_280296_();
    }
}
