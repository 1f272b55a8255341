// Stand-in for the game's MobEffectInstance class: an effect with duration, amplifier and flags; tick() counts down and applies the effect; saves to NBT.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements java.lang.Comparable<net.minecraft.world.effect.MobEffectInstance> {
    public static final int f_267444_ = -1;   // INFINITE_DURATION
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    private MobEffectInstance hiddenEffect;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this(effect, duration, amplifier, ambient, visible, showIcon, null);
    }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon, MobEffectInstance hiddenEffect) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
        this.hiddenEffect = hiddenEffect;
    }
    public MobEffectInstance(MobEffectInstance other) {
        this.effect = other.effect;
        m_19548_(other);
    }

    // setDetailsFrom
    void m_19548_(MobEffectInstance other) {
        this.duration = other.duration;
        this.amplifier = other.amplifier;
        this.ambient = other.ambient;
        this.visible = other.visible;
        this.showIcon = other.showIcon;
    }

    public MobEffect m_19544_() { return effect; }                 // getEffect
    public int m_19557_() { return duration; }                     // getDuration
    public int m_19564_() { return amplifier; }                    // getAmplifier
    public boolean m_19571_() { return ambient; }                  // isAmbient
    public boolean m_19572_() { return visible; }                  // isVisible
    public boolean m_19575_() { return showIcon; }                 // showIcon
    public boolean m_267633_() { return duration == f_267444_; }   // isInfiniteDuration
    public boolean m_267577_(int ticks) { return !m_267633_() && duration <= ticks; }   // endsWithin
    private boolean hasRemainingDuration() { return m_267633_() || duration > 0; }
    private boolean isShorterDurationThan(MobEffectInstance o) { return !m_267633_() && (duration < o.duration || o.m_267633_()); }

    // update(other): a stronger level replaces (keeping this one hidden when it lasts longer), a longer same level extends
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            if (other.isShorterDurationThan(this)) {
                MobEffectInstance old = hiddenEffect;
                hiddenEffect = new MobEffectInstance(this);
                hiddenEffect.hiddenEffect = old;
            }
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (isShorterDurationThan(other)) {
            if (other.amplifier == amplifier) {
                duration = other.duration;
                changed = true;
            } else if (hiddenEffect == null) {
                hiddenEffect = new MobEffectInstance(other);
            } else {
                hiddenEffect.m_19558_(other);
            }
        }
        if (!other.ambient && ambient || changed) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    // tick(entity, onHiddenRestored): applies the effect when due, counts down; false once it has run out
    public boolean m_19552_(LivingEntity entity, Runnable onHiddenRestored) {
        if (hasRemainingDuration()) {
            int t = m_267633_() ? entity.f_19797_ : duration;
            if (effect.m_6584_(t, amplifier)) m_19550_(entity);
            // The game also advances the darkness fade factor during tick. This stub keeps no
            // factor data, so that step is absent, and so is its saved form in the NBT.
            tickDownDuration();
            if (duration == 0 && hiddenEffect != null) {
                m_19548_(hiddenEffect);
                hiddenEffect = hiddenEffect.hiddenEffect;
                onHiddenRestored.run();
            }
        }
        return hasRemainingDuration();
    }

    private void tickDownDuration() {
        if (hiddenEffect != null) hiddenEffect.tickDownDuration();
        if (!m_267633_()) duration--;
    }

    public void m_19550_(LivingEntity entity) {   // applyEffect
        if (hasRemainingDuration()) effect.m_6742_(entity, amplifier);
    }

    public String m_19576_() { return effect.m_19481_(); }   // getDescriptionId

    // save(tag)
    public CompoundTag m_19555_(CompoundTag tag) {
        tag.m_128405_("Id", MobEffect.m_19459_(effect));
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect);
        if (id != null) tag.m_128359_("forge:id", id.toString());
        writeDetails(tag);
        return tag;
    }

    private void writeDetails(CompoundTag tag) {
        tag.m_128344_("Amplifier", (byte) amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        if (hiddenEffect != null) {
            CompoundTag hidden = new CompoundTag();
            hiddenEffect.m_19555_(hidden);
            tag.m_128365_("HiddenEffect", hidden);
        }
    }

    // load(tag): null when the effect is unknown
    public static MobEffectInstance m_19560_(CompoundTag tag) {
        MobEffect effect = null;
        if (tag.m_128425_("forge:id", 8)) effect = BuiltInRegistries.f_256974_.m_7745_(ResourceLocation.m_135820_(tag.m_128461_("forge:id")));
        if (effect == null) effect = MobEffect.m_19453_(tag.m_128451_("Id"));
        return effect == null ? null : loadSpecifiedEffect(effect, tag);
    }

    private static MobEffectInstance loadSpecifiedEffect(MobEffect effect, CompoundTag tag) {
        int amplifier = tag.m_128445_("Amplifier");
        int duration = tag.m_128451_("Duration");
        boolean ambient = tag.m_128471_("Ambient");
        boolean visible = !tag.m_128425_("ShowParticles", 1) || tag.m_128471_("ShowParticles");
        boolean showIcon = tag.m_128425_("ShowIcon", 1) ? tag.m_128471_("ShowIcon") : visible;
        MobEffectInstance hidden = tag.m_128425_("HiddenEffect", 10) ? loadSpecifiedEffect(effect, tag.m_128469_("HiddenEffect")) : null;
        return new MobEffectInstance(effect, duration, Math.max(amplifier, 0), ambient, visible, showIcon, hidden);
    }

    @Override public int compareTo(MobEffectInstance o) {
        // Infinite durations are not ranked after finite ones here: -1 simply sorts as the
        // smallest duration. The game compares the infinite flag, false first, before it compares
        // durations.
        if ((duration > 32147 && o.duration > 32147) || (ambient && o.ambient)) {
            int c = Boolean.compare(ambient, o.ambient);
            return c != 0 ? c : Integer.compare(effect.m_19484_(), o.effect.m_19484_());
        }
        int c = Boolean.compare(ambient, o.ambient);
        if (c != 0) return c;
        c = Integer.compare(duration, o.duration);
        return c != 0 ? c : Integer.compare(effect.m_19484_(), o.effect.m_19484_());
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MobEffectInstance m && duration == m.duration && amplifier == m.amplifier
                && ambient == m.ambient && effect.equals(m.effect));
    }
    @Override public int hashCode() {
        int h = effect.hashCode();
        h = 31 * h + duration;
        h = 31 * h + amplifier;
        return 31 * h + (ambient ? 1 : 0);
    }
    @Override public String toString() {
        String s = m_19576_() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + (m_267633_() ? "infinite" : duration);
        if (!visible) s += ", Particles: false";
        if (!showIcon) s += ", Show Icon: false";
        return s;
    }
}
