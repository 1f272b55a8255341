// Stand-in for the game's Creeper class: swells while ignited or within 3 blocks of its target; at 30 it explodes (power 3) and removes itself.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Creeper extends net.minecraft.world.entity.monster.Monster {
    private int swell;
    private int maxSwell = 30;
    private int explosionRadius = 3;
    private boolean ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_32318_() { // createAttributes
        return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(4, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
    }

    public void m_32312_() { // ignite
        this.ignited = true;
    }

    public boolean m_32311_() { // isIgnited
        return ignited;
    }

    public int getSwell() {
        return swell;
    }

    @Override
    public void m_8119_() {
        if (m_6084_() && !m_9236_().f_46443_) {
            net.minecraft.world.entity.LivingEntity target = m_5448_();
            // Swelling needs the target within 3 blocks on every tick. In Minecraft, swelling
            // starts within 3 blocks but continues until the target is beyond 7 blocks or out of
            // sight, and the creeper stops walking meanwhile.
            boolean close = target != null && m_20280_(target) < 49.0D && m_21574_().m_148306_(target) && m_20280_(target) < 9.0D;
            if (ignited || close) {
                ++swell;
            } else if (swell > 0) {
                --swell;
            }
            if (swell >= maxSwell && !m_9236_().f_46443_) {
                this.f_20890_ = true;
                // Power is not doubled for a charged creeper and no effect cloud is left behind,
                // unlike Minecraft.
                m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), explosionRadius, Level.ExplosionInteraction.MOB);
                m_146870_();
                return;
            }
        }
        super.m_8119_();
    }

    @Override
    public boolean m_7327_(net.minecraft.world.entity.Entity target) {
        return true;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128376_("Fuse", (short) maxSwell);
        tag.m_128344_("ExplosionRadius", (byte) explosionRadius);
        tag.m_128379_("ignited", ignited);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("Fuse", 99)) {
            maxSwell = tag.m_128448_("Fuse");
        }
        if (tag.m_128425_("ExplosionRadius", 99)) {
            explosionRadius = tag.m_128445_("ExplosionRadius");
        }
        if (tag.m_128471_("ignited")) {
            m_32312_();
        }
    }
}
