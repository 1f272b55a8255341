/*
 * Runs a companion mob that watches the nearest visible Scp173Entity, follows one player, and
 * warns nearby players about hostile SCP entities. Once past the f_46443_ check, each call to
 * m_8119_ refreshes the watched statue and resolves a follow target through
 * resolveFollowTargetCached. When f_19797_ is a multiple of scp131ScanIntervalTicks, it also
 * passes the nearest threat from findNearestThreat to alertNearbyPlayers. A watched statue
 * overrides following: the mob halts and holds its view on the statue, which Scp173Entity reads as
 * being observed. Interacting with an empty hand bonds a player by UUID, which is saved with the
 * entity's tag and makes that player the preferred follow target.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.network.HudThreatAlertPacket;
import com.soldemex.scpoutline.network.ModNetwork;
import com.soldemex.scpoutline.util.ScpSight;
import com.soldemex.scpoutline.util.ScpThreatUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WallClimberNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class Scp131Entity extends PathfinderMob {
    /**
     * Number of calls for which a cached follow target is reused before a new search; with 8, one
     * rescan is followed by eight reuses (8 counts down to 0), and the ninth call searches again.
     */
    private static final int FOLLOW_TARGET_RESCAN_INTERVAL_TICKS = 8;

    /**
     * Game time from m_46467_ before which each player, keyed by UUID, gets no further alert;
     * entries are only added or overwritten.
     */
    private final Map<UUID, Long> alertCooldownByPlayer = new HashMap<>();
    /**
     * May hold the bonded player or just the nearest one; it is revalidated on every call before
     * reuse.
     */
    private Player cachedFollowTarget;
    /**
     * Null means no bond, in which case following falls back to the nearest eligible player;
     * persisted under Scp131BondedPlayer.
     */
    private UUID bondedPlayer;
    /**
     * While non-null, following and the climbing push are suspended and the mob stares at this
     * statue instead.
     */
    private Scp173Entity watchedStatue;
    private int followTargetRescanCooldown = 0;

    public Scp131Entity(EntityType<? extends Scp131Entity> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 15.0D)
                .m_22268_(Attributes.f_22279_, 0.34D)
                .m_22268_(Attributes.f_22277_, 36.0D)
                .m_22268_(Attributes.f_22278_, 0.1D);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Works together with the m_6147_ override below and the upward push in m_8119_ so the mob
        // can get up walls toward its follow target.
        return new WallClimberNavigation(this, level);
    }

    @Override
    protected void m_8099_() {
        // Only idle and look goals are registered; following and statue-watching are driven
        // directly from m_8119_, which is why it has to override the head direction after these
        // goals run.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // Rescans when f_19797_ is a multiple of 8, and also on every call while there is no
        // statue or the current one fails m_6084_; otherwise the old statue is kept and only
        // rechecked further down.
        if (this.f_19797_ % 8 == 0 || watchedStatue == null || !watchedStatue.m_6084_()) {
            // Picks the closest by m_20280_ among statues that pass m_6084_ and have a clear
            // ScpSight line between the m_146892_ points; the search box is a cube, so its corners
            // reach past the range, which the squared-distance check below trims.
            watchedStatue = this.m_9236_().m_6443_(
                            Scp173Entity.class,
                            this.m_20191_().m_82400_(ScpBalanceConfig.scp131ScanRange()),
                            statue -> statue.m_6084_() && ScpSight.clear(this, this.m_146892_(), statue.m_146892_()))
                    .stream()
                    .min(Comparator.comparingDouble(this::m_20280_))
                    .orElse(null);
        }

        // Resolved even while a statue is watched, so the rescan cooldown keeps counting down
        // during that time.
        Player followTarget = resolveFollowTargetCached();
        if (followTarget != null && watchedStatue == null) {
            // Repaths when navigation reports m_26571_ or on every tenth value of f_19797_, so a
            // moving player is tracked without a new path on every call.
            if (this.m_21573_().m_26571_() || this.f_19797_ % 10 == 0) {
                this.m_21573_().m_5624_(followTarget, ScpBalanceConfig.scp131FollowSpeed());
            }
            this.m_21563_().m_24960_(followTarget, 180.0F, 180.0F);
        }

        // While a statue is in view, stand still and keep staring at it.
        if (watchedStatue != null) {
            // Compared squared, e.g. a range of 16 gives 256; dropping the statue here makes the
            // next call rescan, because watchedStatue is null.
            if (this.m_20280_(watchedStatue) > Math.pow(ScpBalanceConfig.scp131ScanRange(), 2.0D)
                    || !ScpSight.clear(this, this.m_146892_(), watchedStatue.m_146892_())) {
                watchedStatue = null;
            } else {
                this.m_21573_().m_26573_();
                this.m_21563_().m_24960_(watchedStatue, 180.0F, 180.0F);
                // The look goals ran before this call: turn the head now, or they win the tick.
                this.m_21563_().m_8128_();
            }
        }

        // Vertical motion is forced to 0.18 while horizontal motion is kept, but only with
        // f_19862_ set, a follow target present and no statue watched.
        if (this.f_19862_ && followTarget != null && watchedStatue == null) {
            this.m_20334_(this.m_20184_().f_82479_, 0.18D, this.m_20184_().f_82481_);
        }

        // scp131ScanIntervalTicks must be positive, since it is used as a modulo divisor.
        if (this.f_19797_ % ScpBalanceConfig.scp131ScanIntervalTicks() != 0) return;

        LivingEntity threat = findNearestThreat();
        if (threat == null) return;

        alertNearbyPlayers(threat);
    }

    /**
     * Reuses the cache only while the target is in this level, within 64 (squared 4096), passes
     * m_6084_, fails m_5833_, fails m_7500_ unless it is the bonded player, and the cooldown is
     * positive; any failed check forces a fresh pick that resets the cooldown to 8.
     */
    private Player resolveFollowTargetCached() {
        if (cachedFollowTarget != null
                && cachedFollowTarget.m_9236_() == this.m_9236_()
                && this.m_20280_(cachedFollowTarget) <= 64.0D * 64.0D
                && cachedFollowTarget.m_6084_()
                && !cachedFollowTarget.m_5833_()
                && (!cachedFollowTarget.m_7500_()
                || cachedFollowTarget.m_20148_().equals(bondedPlayer))
                && followTargetRescanCooldown > 0) {
            followTargetRescanCooldown--;
            return cachedFollowTarget;
        }

        // A bonded player is looked up in this level by UUID and wins whenever it is found, passes
        // m_6084_, fails m_5833_ and is within 64; m_7500_ is not tested for it here. Otherwise
        // the nearest eligible player within 20 is used, or null.
        Player bonded = bondedPlayer == null ? null : this.m_9236_().m_46003_(bondedPlayer);
        cachedFollowTarget = bonded != null && bonded.m_6084_()
                && !bonded.m_5833_()
                && this.m_20280_(bonded) <= 64.0D * 64.0D
                ? bonded
                : findNearestPlayer();
        followTargetRescanCooldown = FOLLOW_TARGET_RESCAN_INTERVAL_TICKS;
        return cachedFollowTarget;
    }

    /**
     * An empty result yields null, which leaves the mob to its idle goals.
     */
    private Player findNearestPlayer() {
        List<Player> players = this.m_9236_().m_6443_(
                Player.class,
                this.m_20191_().m_82400_(20.0D),
                player -> player.m_6084_()
                        && !player.m_5833_()
                        && !player.m_7500_()
        );

        return players.stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
    }

    /**
     * Same nearest-by-squared-distance selection as findNearestPlayer, over any living entity
     * within scp131ScanRange, other than this mob, that ScpThreatUtil.isHostileScpEntity accepts.
     */
    private LivingEntity findNearestThreat() {
        double range = ScpBalanceConfig.scp131ScanRange();
        List<LivingEntity> threats = this.m_9236_().m_6443_(
                LivingEntity.class,
                this.m_20191_().m_82400_(range),
                living -> living.m_6084_()
                        && living != this
                        && ScpThreatUtil.isHostileScpEntity(living)
        );

        return threats.stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
    }

    /**
     * Each eligible player whose cooldown has passed gets the text through m_5661_ and as a
     * HudThreatAlertPacket, then is blocked until now plus scp131AlertCooldownTicks; e.g. a player
     * alerted at 1000 with a cooldown of 200 is skipped until 1200.
     */
    private void alertNearbyPlayers(LivingEntity threat) {
        long now = this.m_9236_().m_46467_();
        int cooldown = ScpBalanceConfig.scp131AlertCooldownTicks();
        double range = ScpBalanceConfig.scp131ScanRange();

        List<ServerPlayer> players = this.m_9236_().m_6443_(
                ServerPlayer.class,
                this.m_20191_().m_82400_(range),
                player -> player.m_6084_()
                        && !player.m_5833_()
                        && !player.m_7500_()
        );
        // Returning here skips the registry lookup and message building when nobody is in range.
        if (players.isEmpty()) return;

        // Only the path part of the threat type's registry key goes into the message, or the
        // literal unknown when the type has no key.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(threat.m_6095_());
        Component text = Component.m_237110_(
                "message.scpoutline.scp131_warning",
                id == null ? "unknown" : id.m_135815_()
        );

        for (ServerPlayer player : players) {
            long next = alertCooldownByPlayer.getOrDefault(player.m_20148_(), 0L);
            // Players missing from the map default to 0, so their first alert passes whenever game
            // time is non-negative.
            if (now < next) continue;
            alertCooldownByPlayer.put(player.m_20148_(), now + cooldown);

            player.m_5661_(text, true);
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new HudThreatAlertPacket(text, 2, 80)
            );
        }
    }

    @Override
    public boolean m_6147_() {
        // Reports true whenever f_19862_ is set, in addition to whatever super reports.
        return this.f_19862_ || super.m_6147_();
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // A held stack for which m_41619_ is false defers to the default interaction, so only an
        // empty hand bonds.
        if (!player.m_21120_(hand).m_41619_()) {
            return super.m_6071_(player, hand);
        }

        if (!this.m_9236_().f_46443_) {
            // Replaces any earlier bond and primes the cache with this player.
            bondedPlayer = player.m_20148_();
            cachedFollowTarget = player;
            ((ServerLevel) this.m_9236_()).m_8767_(
                    ParticleTypes.f_123750_,
                    this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(),
                    3, 0.2D, 0.1D, 0.2D, 0.0D
            );
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (bondedPlayer != null) {
            // Written only when a bond exists; m_7378_ reads a missing key as no bond.
            tag.m_128362_("Scp131BondedPlayer", bondedPlayer);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key clears the bond; the cached follow target is not restored and is resolved
        // again on a later call.
        bondedPlayer = tag.m_128403_("Scp131BondedPlayer") ? tag.m_128342_("Scp131BondedPlayer") : null;
    }
}
