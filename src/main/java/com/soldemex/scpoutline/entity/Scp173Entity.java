/*
 * Drives a hostile statue mob that may act only while no qualifying player and no Scp131Entity is
 * looking at it. Each call to m_8119_ first runs isObservedByAnyPlayer; when it is observed,
 * navigation stops and horizontal and upward motion are zeroed both before and after super. When
 * it is unobserved, it picks prey through resolvePreyCached, paths toward it, pushes straight at
 * it when pathing has finished, and calls m_7327_ in range, which rechecks observation and adds
 * extra damage. Incoming damage is refused except for two listed sources, players with m_7500_
 * true, and pickaxe hits at reduced damage. isObservationBlockingMovement exposes the cached
 * observation result.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.util.ScpAiRules;
import com.soldemex.scpoutline.util.ScpSight;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Scp173Entity extends Monster {
    /**
     * With 4, a rescan is followed by four calls that reuse a still-valid cached prey.
     */
    private static final int PREY_RESCAN_INTERVAL_TICKS = 4;

    /**
     * Stays false until the first call on the side where f_46443_ is false.
     */
    private boolean cachedObservedByPlayer = false;
    private int preyRescanCooldown = 0;
    private LivingEntity cachedPrey;

    public Scp173Entity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 20;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 300.0D)
                .m_22268_(Attributes.f_22279_, 0.34D)
                .m_22268_(Attributes.f_22281_, 999.0D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8099_() {
        // Only float and look goals are registered; targeting, movement and attacks are handled
        // directly in m_8119_.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        if (!this.m_9236_().f_46443_) {
            // Set before super so the freeze is already in place; it is repeated after super
            // because goals and movement inside super may change navigation and motion again.
            cachedObservedByPlayer = isObservedByAnyPlayer();
            if (cachedObservedByPlayer) {
                this.m_21573_().m_26573_();
                // Math.min with 0 keeps only the downward part, so an observed statue can still
                // fall but cannot rise or slide.
                this.m_20334_(0.0D, Math.min(this.m_20184_().f_82480_, 0.0D), 0.0D);
            }
        }
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        if (cachedObservedByPlayer) {
            this.m_21573_().m_26573_();
            this.m_6710_(null);
            Vec3 motion = this.m_20184_();
            this.m_20334_(0.0D, Math.min(motion.f_82480_, 0.0D), 0.0D);
            // A cooldown of 0 forces a full prey rescan on the first unobserved call.
            cachedPrey = null;
            preyRescanCooldown = 0;
            return;
        }

        LivingEntity target = resolvePreyCached();
        if (target == null) {
            this.m_21573_().m_26573_();
            this.m_6710_(null);
            cachedPrey = null;
            return;
        }

        this.m_6710_(target);
        // A new path toward the target is requested on every unobserved call, at scp173MoveSpeed.
        this.m_21573_().m_5624_(target, ScpBalanceConfig.scp173MoveSpeed());
        applyChaseFallback(target);
        this.m_21563_().m_24960_(target, 180.0F, 180.0F);

        double attackRange = ScpBalanceConfig.scp173AttackRange();
        // Needs squared distance within the squared range, e.g. a range of 2 gives 4, and
        // m_142582_ returning true.
        if (this.m_20280_(target) <= attackRange * attackRange && this.m_142582_(target)) {
            this.m_7327_(target);
        }
    }

    /**
     * Returns the value computed in m_8119_, so it reflects the latest call rather than the
     * present moment.
     */
    public boolean isObservationBlockingMovement() {
        return cachedObservedByPlayer;
    }

    private LivingEntity resolvePreyCached() {
        // A prey that dies, changes level or leaves range fails isValidPrey and triggers an
        // immediate rescan, whatever the cooldown.
        if (cachedPrey != null && isValidPrey(cachedPrey) && preyRescanCooldown > 0) {
            preyRescanCooldown--;
            return cachedPrey;
        }

        cachedPrey = findNearestPrey();
        preyRescanCooldown = PREY_RESCAN_INTERVAL_TICKS;
        return cachedPrey;
    }

    /**
     * Shares scp173ObserveRange with the observation check; which entity types qualify is left to
     * ScpAiRules.canBeGeneralHostileTarget.
     */
    private boolean isValidPrey(LivingEntity entity) {
        return entity != null
                && entity.m_6084_()
                && entity != this
                && entity.m_9236_() == this.m_9236_()
                && this.m_20280_(entity) <= Math.pow(ScpBalanceConfig.scp173ObserveRange(), 2.0D)
                && ScpAiRules.canBeGeneralHostileTarget(entity);
    }

    // Players are preferred over other prey; ties are broken by distance.
    private LivingEntity findNearestPrey() {
        double observeRange = ScpBalanceConfig.scp173ObserveRange();
        List<LivingEntity> candidates = this.m_9236_().m_6443_(
                LivingEntity.class,
                this.m_20191_().m_82400_(observeRange),
                this::isValidPrey
        );

        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        int bestPriority = Integer.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            // Lower priority wins before distance is compared, so any player beats a closer
            // non-player; e.g. a player at squared distance 100 is chosen over a mob at 4.
            int priority = candidate instanceof Player ? 0 : 1;
            double dist = this.m_20280_(candidate);
            if (priority < bestPriority || (priority == bestPriority && dist < bestDistance)) {
                best = candidate;
                bestPriority = priority;
                bestDistance = dist;
            }
        }
        return best;
    }

    // When pathfinding has given up, push straight toward a target that is still far away.
    private void applyChaseFallback(LivingEntity target) {
        // Acts only when navigation reports m_26571_ and the squared distance is at least 16, i.e.
        // four units away.
        if (!this.m_21573_().m_26571_()) return;
        if (this.m_20280_(target) < 16.0D) return;

        Vec3 to = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 flat = new Vec3(to.f_82479_, 0.0D, to.f_82481_);
        // Skips a nearly vertical offset, whose flat vector is too short to normalize.
        if (flat.m_82556_() < 1.0E-3D) return;

        // Fixed horizontal speed of 0.22 toward the target; vertical motion keeps only its
        // downward part.
        Vec3 n = flat.m_82541_().m_82490_(0.22D);
        this.m_20334_(n.f_82479_, Math.min(this.m_20184_().f_82480_, 0.0D), n.f_82481_);
    }

    /**
     * A player counts when alive, not ignored or stealth-hidden, within range, facing the statue,
     * failing m_5803_, not blinded beyond three units, and with a clear ScpSight line; the first
     * match returns true.
     */
    private boolean isObservedByAnyPlayer() {
        double observeRange = ScpBalanceConfig.scp173ObserveRange();
        double observeRangeSqr = observeRange * observeRange;
        List<Player> players = this.m_9236_().m_6443_(
                Player.class,
                this.m_20191_().m_82400_(observeRange),
                player -> player.m_6084_()
                        && !ScpAiRules.isIgnoredPlayer(player)
                        && !ScpAiRules.isStealthHiddenPlayer(player)
        );

        Vec3 myFace = this.m_146892_();
        for (Player player : players) {
            Vec3 fromEyes = myFace.m_82546_(player.m_146892_());
            double distSqr = fromEyes.m_82556_();
            // Skips eyes that coincide with the statue's face point, where normalizing would fail,
            // and also trims the search box corners beyond the true range.
            if (distSqr <= 1.0E-4D || distSqr > observeRangeSqr) {
                continue;
            }

            Vec3 look = player.m_20252_(1.0F).m_82541_();
            // The dot product of two unit vectors is the cosine of the angle between them; e.g. a
            // threshold of 0.5 accepts looks up to 60 degrees off-centre.
            if (look.m_82526_(fromEyes.m_82541_()) < ScpBalanceConfig.scp173ObserveDot()) {
                continue;
            }

            if (player.m_5803_()) {
                continue;
            }

            // Blinded players only count as watching from within three blocks.
            if (player.m_21023_(MobEffects.f_19610_) && distSqr > 9.0D) {
                continue;
            }

            if (ScpSight.clear(player, player.m_146892_(), myFace)) {
                return true;
            }
        }

        // An SCP-131 looking at the statue also holds it in place.
        List<Scp131Entity> lookEyes = this.m_9236_().m_6443_(
                Scp131Entity.class,
                this.m_20191_().m_82400_(observeRange),
                LivingEntity::m_6084_
        );
        // Same range, facing and sight tests for SCP-131, with direction built from m_146909_ and
        // f_20885_; the sleep, blindness and player-rule checks do not apply here.
        for (Scp131Entity eye : lookEyes) {
            Vec3 toStatue = myFace.m_82546_(eye.m_146892_());
            if (toStatue.m_82556_() > observeRangeSqr) continue;
            Vec3 look = Vec3.m_82498_(eye.m_146909_(), eye.f_20885_);
            if (look.m_82526_(toStatue.m_82541_()) < ScpBalanceConfig.scp173ObserveDot()) continue;
            if (!ScpSight.clear(eye, eye.m_146892_(), myFace)) continue;
            return true;
        }

        return false;
    }

    @Override
    public boolean m_7327_(Entity entity) {
        // Also runs a live check, not just the cache, so a player who turned toward the statue
        // since the last m_8119_ still blocks the hit.
        if (cachedObservedByPlayer || isObservedByAnyPlayer()) {
            return false;
        }

        if (entity instanceof Player player && ScpAiRules.isIgnoredPlayer(player)) {
            return false;
        }

        // The extra scp173NeckSnapDamage is applied only after super reports a hit, as a second
        // damage call with a source built from this mob.
        boolean hit = super.m_7327_(entity);
        if (hit && entity instanceof LivingEntity living) {
            living.m_6469_(this.m_269291_().m_269333_(this), (float) ScpBalanceConfig.scp173NeckSnapDamage());
        }
        return hit;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // These two sources pass through at full amount, with no attacker or weapon check.
        if (source == this.m_269291_().m_287172_() || source.m_276093_(DamageTypes.f_268724_)) {
            return super.m_6469_(source, amount);
        }

        if (source.m_7639_() instanceof Player player) {
            // Players with m_7500_ true deal full damage with any item.
            if (player.m_7500_()) {
                return super.m_6469_(source, amount);
            }

            // Only pickaxes can chip away at the statue, and at reduced damage.
            ItemStack weapon = player.m_21205_();
            if (!(weapon.m_41720_() instanceof PickaxeItem)) {
                return false;
            }

            // Scaled by 0.7 with a floor of 1, e.g. 6 becomes 4.2 and 1 stays 1.
            float tuned = Math.max(1.0F, amount * 0.7F);
            return super.m_6469_(source, tuned);
        }
        // Sources whose m_7639_ is not a Player are refused.
        return false;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }
}
