/*
 * A mob without attack goals that follows the nearby player with the lowest m_21223_ to m_21233_
 * ratio and, on a configured interval, heals them and clears the targets of monsters right beside
 * them. Each server tick, resolveSupportTargetCached reuses the last chosen player while they stay
 * eligible and the cooldown lasts, and otherwise runs findNearestSupportTarget. Range, heal amount
 * and interval are read from ScpBalanceConfig on every use.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.config.ScpBalanceConfig;

import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Scp999Entity extends PathfinderMob {
    /**
     * A cached player is reused for up to 8 ticks before a fresh entity search.
     */
    private static final int SUPPORT_TARGET_RESCAN_INTERVAL_TICKS = 8;
    private Player cachedSupportTarget;
    /**
     * Zero makes the first tick search.
     */
    private int supportTargetRescanCooldown = 0;

    public Scp999Entity(EntityType<? extends Scp999Entity> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22278_, 0.2D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 0.9D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }

        Player target = resolveSupportTargetCached();
        if (target != null) {
            // Re-paths at speed 1.02 when the path is done or every 10 ticks.
            if (this.m_21573_().m_26571_() || this.f_19797_ % 10 == 0) {
                this.m_21573_().m_5624_(target, 1.02D);
            }

            // Squared distance against the squared configured range, e.g. range 4 means within 16;
            // support then fires only on ticks divisible by the configured interval.
            if (this.m_20280_(target) <= ScpBalanceConfig.scp999SupportRange() * ScpBalanceConfig.scp999SupportRange()
                    && this.f_19797_ % ScpBalanceConfig.scp999SupportIntervalTicks() == 0) {
                supportPlayer(target);
            }
        }
    }

    private Player resolveSupportTargetCached() {
        // キャッシュが有効なら返す
        if (this.cachedSupportTarget != null &&
                this.cachedSupportTarget.m_6084_() &&
                this.cachedSupportTarget.m_9236_() == this.m_9236_() &&
                this.m_20280_(this.cachedSupportTarget) <= Math.pow(ScpBalanceConfig.scp999SupportRange() * 2.5, 2) &&
                !this.cachedSupportTarget.m_7500_() &&
                !this.cachedSupportTarget.m_5833_() &&
                this.supportTargetRescanCooldown > 0) {
            this.supportTargetRescanCooldown--;
            return this.cachedSupportTarget;
        }

        // キャッシュが無効または検索間隔が来たら再検索
        this.cachedSupportTarget = findNearestSupportTarget();
        // When the search finds nobody the cache is null, so the next tick searches again despite
        // this reset.
        this.supportTargetRescanCooldown = SUPPORT_TARGET_RESCAN_INTERVAL_TICKS;
        return this.cachedSupportTarget;
    }

    private Player findNearestSupportTarget() {
        double range = ScpBalanceConfig.scp999SupportRange() * 2.5D;
        List<Player> players = this.m_9236_().m_6443_(Player.class, this.m_20191_().m_82400_(range),
                player -> player.m_6084_()
                        && !player.m_5833_()
                        && !player.m_7500_());
        // Lowest ratio wins, ties going to the nearer player; e.g. 6 of 20 (0.3) beats 15 of 20
        // (0.75) at any distance.
        return players.stream()
                .min(Comparator
                        .comparingDouble((Player player) -> player.m_21223_() / player.m_21233_())
                        .thenComparingDouble(this::m_20280_))
                .orElse(null);
    }

    private void supportPlayer(Player player) {
        // The configured amount is passed to m_5634_ before the surrounding monsters are handled.
        player.m_5634_(ScpBalanceConfig.scp999HealAmount());

        // 近くの敵の攻撃対象を解除してプレイヤーを保護
        List<LivingEntity> protectedMobs = this.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(4.0D),
                entity -> entity != this && entity != player && entity instanceof Monster);
        for (LivingEntity hostile : protectedMobs) {
            hostile.m_6703_(null);
            if (hostile instanceof Mob mob) {
                mob.m_6710_(null);
            }
        }
    }
}
