/*
 * Declares the balance settings as a Forge config spec and offers typed static getters that the
 * rest of the program reads. A static initializer builds SERVER_SPEC section by section with push
 * and pop, storing the handle for each defined value in a private static final field. Each getter
 * reads its handle's current value when called and passes it, with a lower and an upper bound,
 * through clampInt or clampDouble. Nothing is cached, so the getters return whatever the loaded
 * config holds at call time. Some getters narrow the double result to float for callers that need
 * it.
 */
package com.soldemex.scpoutline.config;

import net.minecraft.util.Mth;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The class is final and has a private constructor, so it only holds static state. That state is
 * fixed once, during class initialization, when the static block runs on first access.
 */
public final class ScpBalanceConfig {
    /**
     * SERVER_SPEC is the only public field; the value handles below belong to it. Forge lets a
     * handle's get() return file values only after this spec has been loaded, so none of the
     * getters should be called before then.
     */
    public static final ForgeConfigSpec SERVER_SPEC;

    /**
     * Handles for the scp096 section. Java requires each static final field to be assigned exactly
     * once, which the static block does, and the getters read through these handles rather than
     * keeping copies.
     */
    private static final ForgeConfigSpec.IntValue SCP096_WAIT_TICKS;
    private static final ForgeConfigSpec.IntValue SCP096_SAFE_LOOK_TICKS;
    private static final ForgeConfigSpec.IntValue SCP096_RECOVER_PER_TICK;
    private static final ForgeConfigSpec.DoubleValue SCP096_VIEW_RANGE;
    private static final ForgeConfigSpec.DoubleValue SCP096_FACE_DOT;
    private static final ForgeConfigSpec.DoubleValue SCP096_CHASE_SPEED;
    private static final ForgeConfigSpec.DoubleValue SCP096_PUSH_SPEED;
    private static final ForgeConfigSpec.IntValue SCP096_LIGHT_BREAK;
    private static final ForgeConfigSpec.IntValue SCP096_HEAVY_BREAK_MAX;
    private static final ForgeConfigSpec.IntValue SCP096_STUCK_TRIGGER;

    /**
     * Handles for the scp173 section, assigned in the static block in this same order.
     */
    private static final ForgeConfigSpec.DoubleValue SCP173_OBSERVE_RANGE;
    private static final ForgeConfigSpec.DoubleValue SCP173_OBSERVE_DOT;
    private static final ForgeConfigSpec.DoubleValue SCP173_ATTACK_RANGE;
    private static final ForgeConfigSpec.DoubleValue SCP173_MOVE_SPEED;
    private static final ForgeConfigSpec.DoubleValue SCP173_NECK_SNAP_DAMAGE;
    private static final ForgeConfigSpec.IntValue SCP173_OBSERVE_STABLE_TICKS;

    /**
     * Handles for the scp106 section. The chaseSpeed and attackRange keys reuse names from other
     * sections; the section prefix keeps them apart in the file.
     */
    private static final ForgeConfigSpec.DoubleValue SCP106_CHASE_SPEED;
    private static final ForgeConfigSpec.DoubleValue SCP106_ATTACK_RANGE;
    private static final ForgeConfigSpec.IntValue SCP106_TELEPORT_COOLDOWN;
    private static final ForgeConfigSpec.DoubleValue SCP106_TELEPORT_CHANCE;
    private static final ForgeConfigSpec.IntValue SCP106_CORRODE_INTERVAL;
    private static final ForgeConfigSpec.IntValue SCP106_WITHER_DURATION;
    private static final ForgeConfigSpec.IntValue SCP106_WITHER_AMP;

    /**
     * Handles for the scp049 section, which holds the only config value whose allowed range lies
     * entirely at or below zero.
     */
    private static final ForgeConfigSpec.IntValue SCP049_INFECTION_DURATION;
    private static final ForgeConfigSpec.IntValue SCP049_REVIVE_COOLDOWN;
    private static final ForgeConfigSpec.DoubleValue SCP049_REVIVE_RANGE;
    private static final ForgeConfigSpec.DoubleValue SCP049_INFECTION_DMG_PER_SEC;
    private static final ForgeConfigSpec.DoubleValue SCP049_INFECTION_SPEED_MULTIPLIER;

    /**
     * Handles for the scp035 section. Two of them are ratios, which the getters return as float.
     */
    private static final ForgeConfigSpec.DoubleValue SCP035_DOT_BASE_RATIO;
    private static final ForgeConfigSpec.IntValue SCP035_DOT_DOUBLE_INTERVAL_TICKS;
    private static final ForgeConfigSpec.DoubleValue SCP035_DOT_MAX_RATIO;
    private static final ForgeConfigSpec.IntValue SCP035_DOT_TICK_INTERVAL_TICKS;
    private static final ForgeConfigSpec.IntValue SCP035_CHAT_COOLDOWN_TICKS;

    /**
     * Handles defined under the suit section, covering battery drain, damage thresholds and leak
     * damage.
     */
    private static final ForgeConfigSpec.IntValue SUIT_BASE_DRAIN;
    private static final ForgeConfigSpec.IntValue SUIT_NV_DRAIN;
    private static final ForgeConfigSpec.IntValue SUIT_MASK_DRAIN;
    private static final ForgeConfigSpec.IntValue SUIT_STEALTH_DRAIN;
    private static final ForgeConfigSpec.IntValue SUIT_LOW_BATTERY_WARN;
    private static final ForgeConfigSpec.IntValue SUIT_STEALTH_BREAK_PCT;
    private static final ForgeConfigSpec.IntValue SUIT_MASK_BREAK_PCT;
    private static final ForgeConfigSpec.IntValue SUIT_LEAK_PCT;
    private static final ForgeConfigSpec.IntValue SUIT_DESTROYED_PCT;
    private static final ForgeConfigSpec.DoubleValue SUIT_DAMAGE_GAIN_MULT;
    private static final ForgeConfigSpec.IntValue SUIT_LEAK_INTERVAL;
    private static final ForgeConfigSpec.DoubleValue SUIT_LEAK_DAMAGE;
    /**
     * These three are named for SCP-500 but are defined inside the suit section, so their file
     * keys sit under suit, for example suit.scp500RepairPercent.
     */
    private static final ForgeConfigSpec.IntValue SCP500_REPAIR_PCT;
    private static final ForgeConfigSpec.IntValue SCP500_BATTERY_RESTORE;
    private static final ForgeConfigSpec.IntValue SCP500_COOLDOWN_TICKS;

    /**
     * Handles for the suitHack section. The auto-repair fields listed after them are defined under
     * a separate suitRepair section.
     */
    private static final ForgeConfigSpec.DoubleValue SUIT_HACK_SCAN_RANGE;
    private static final ForgeConfigSpec.IntValue SUIT_HACK_SCAN_INTERVAL;
    private static final ForgeConfigSpec.DoubleValue SUIT_HACK_GAIN_BASE;
    private static final ForgeConfigSpec.DoubleValue SUIT_HACK_GAIN_DISTANCE_BONUS;
    private static final ForgeConfigSpec.DoubleValue SUIT_HACK_DECAY_PER_SECOND;
    private static final ForgeConfigSpec.IntValue SUIT_HACK_TAKEOVER_THRESHOLD;
    private static final ForgeConfigSpec.IntValue SUIT_HACK_TAKEOVER_TICKS;
    private static final ForgeConfigSpec.IntValue SUIT_HACK_STEALTH_JAM_THRESHOLD;
    private static final ForgeConfigSpec.IntValue SUIT_HACK_MASK_JAM_THRESHOLD;
    private static final ForgeConfigSpec.IntValue SUIT_HACK_TAKEOVER_BATTERY_DRAIN;
    private static final ForgeConfigSpec.IntValue SUIT_HACK_TAKEOVER_DAMAGE_PULSE_TICKS;
    private static final ForgeConfigSpec.DoubleValue SUIT_HACK_TAKEOVER_DAMAGE_PULSE_AMOUNT;
    private static final ForgeConfigSpec.IntValue SUIT_HACK_WARNING_COOLDOWN_TICKS;
    /**
     * Auto-repair handles belong to the suitRepair section, even though their getters are grouped
     * with the hack getters further down.
     */
    private static final ForgeConfigSpec.IntValue SUIT_AUTO_REPAIR_DRAIN;
    private static final ForgeConfigSpec.IntValue SUIT_AUTO_REPAIR_REPAIR_PER_SECOND;
    private static final ForgeConfigSpec.IntValue SUIT_AUTO_REPAIR_HACK_REDUCE_PER_SECOND;
    private static final ForgeConfigSpec.IntValue SUIT_AUTO_REPAIR_MIN_BATTERY;

    /**
     * Handles for the hud section.
     */
    private static final ForgeConfigSpec.DoubleValue HUD_TRACK_RANGE;
    private static final ForgeConfigSpec.DoubleValue HUD_FACE_DOT;
    private static final ForgeConfigSpec.DoubleValue HUD_RADAR_Y_RANGE;
    private static final ForgeConfigSpec.IntValue HUD_MAX_TARGETS;
    private static final ForgeConfigSpec.IntValue HUD_DESYNC_TICKS;
    private static final ForgeConfigSpec.DoubleValue HUD_COOL_PER_TICK;
    private static final ForgeConfigSpec.IntValue HUD_MASK_FADE_TICKS;
    private static final ForgeConfigSpec.IntValue HUD_MASK_MEMORY_TICKS;
    private static final ForgeConfigSpec.IntValue HUD_BOOT_TICKS;
    private static final ForgeConfigSpec.IntValue HUD_HIT_INDICATOR_TICKS;

    /**
     * Handles for the spawnRates section, with one chance, one nearby cap and one radius for each
     * of SCP-999 and SCP-131.
     */
    private static final ForgeConfigSpec.IntValue SPAWN_CYCLE_TICKS;
    private static final ForgeConfigSpec.DoubleValue SPAWN_SCP999_CHANCE;
    private static final ForgeConfigSpec.DoubleValue SPAWN_SCP131_CHANCE;
    private static final ForgeConfigSpec.IntValue SPAWN_SCP999_MAX_NEARBY;
    private static final ForgeConfigSpec.IntValue SPAWN_SCP131_MAX_NEARBY;
    private static final ForgeConfigSpec.IntValue SPAWN_SCP999_RADIUS;
    private static final ForgeConfigSpec.IntValue SPAWN_SCP131_RADIUS;

    /**
     * Handles for the scp999 section.
     */
    private static final ForgeConfigSpec.DoubleValue SCP999_SUPPORT_RANGE;
    private static final ForgeConfigSpec.IntValue SCP999_SUPPORT_INTERVAL;
    private static final ForgeConfigSpec.DoubleValue SCP999_HEAL_AMOUNT;

    /**
     * Handles for the scp131 section.
     */
    private static final ForgeConfigSpec.DoubleValue SCP131_SCAN_RANGE;
    private static final ForgeConfigSpec.IntValue SCP131_SCAN_INTERVAL;
    private static final ForgeConfigSpec.IntValue SCP131_ALERT_COOLDOWN;
    private static final ForgeConfigSpec.DoubleValue SCP131_FOLLOW_SPEED;

    static {
        // One builder produces the whole spec. Each push must be matched by a pop before the next
        // push. Otherwise later keys would nest inside the earlier section and their paths in the
        // file would change.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // The pushed name becomes the prefix of the keys that follow, so this entry is stored as
        // scp096.waitTicks.
        builder.push("scp096");
        // comment() attaches its text to the next defined value only. Just these three scp096
        // entries get one; every other key appears in the file without an explanation. The default
        // of 500 ticks is 25 seconds at Minecraft's 20 ticks per second, and the range runs from 1
        // second to 120 seconds.
        SCP096_WAIT_TICKS = builder.comment("Ticks before SCP-096 switches from provoked to rage.")
                .defineInRange("waitTicks", 500, 20, 2400);
        SCP096_SAFE_LOOK_TICKS = builder.comment("Ticks HDU/SCP-5000 can suppress face trigger.")
                .defineInRange("safeLookTicks", 400, 20, 2400);
        SCP096_RECOVER_PER_TICK = builder.comment("Suppression recovery per tick when target looks away.")
                .defineInRange("recoverPerTick", 3, 1, 20);
        // defineInRange takes the key, default, minimum and maximum, in that order. When the file
        // is loaded, Forge treats a value outside the range as invalid and corrects it to the
        // default.
        SCP096_VIEW_RANGE = builder.defineInRange("viewRange", 128.0D, 16.0D, 256.0D);
        SCP096_FACE_DOT = builder.defineInRange("faceDot", 0.33D, 0.01D, 0.95D);
        SCP096_CHASE_SPEED = builder.defineInRange("chaseSpeed", 1.95D, 0.30D, 4.00D);
        SCP096_PUSH_SPEED = builder.defineInRange("pushSpeed", 0.28D, 0.02D, 1.00D);
        // The two break values are independent ints: the default of 5 lies in 1 to 20 and the
        // default of 30 lies in 5 to 120. Nothing ties one to the other.
        SCP096_LIGHT_BREAK = builder.defineInRange("lightBreakThreshold", 5, 1, 20);
        SCP096_HEAVY_BREAK_MAX = builder.defineInRange("heavyBreakMax", 30, 5, 120);
        SCP096_STUCK_TRIGGER = builder.defineInRange("stuckTriggerTicks", 20, 5, 80);
        builder.pop();

        builder.push("scp173");
        SCP173_OBSERVE_RANGE = builder.defineInRange("observeRange", 64.0D, 8.0D, 160.0D);
        SCP173_OBSERVE_DOT = builder.defineInRange("observeDot", 0.20D, 0.01D, 0.99D);
        SCP173_ATTACK_RANGE = builder.defineInRange("attackRange", 1.9D, 0.5D, 6.0D);
        SCP173_MOVE_SPEED = builder.defineInRange("moveSpeed", 1.45D, 0.2D, 3.0D);
        // The default of 999 sits just under the maximum of 1000, which the getter also uses as
        // its upper bound.
        SCP173_NECK_SNAP_DAMAGE = builder.defineInRange("neckSnapDamage", 999.0D, 1.0D, 1000.0D);
        SCP173_OBSERVE_STABLE_TICKS = builder.defineInRange("observeStableTicks", 6, 1, 40);
        builder.pop();

        builder.push("scp106");
        SCP106_CHASE_SPEED = builder.defineInRange("chaseSpeed", 0.11D, 0.01D, 1.0D);
        SCP106_ATTACK_RANGE = builder.defineInRange("attackRange", 2.1D, 0.5D, 5.0D);
        // A 70-tick cooldown is 3.5 seconds. The chance below accepts both ends, 0.0 and 1.0.
        SCP106_TELEPORT_COOLDOWN = builder.defineInRange("teleportCooldownTicks", 70, 20, 1200);
        SCP106_TELEPORT_CHANCE = builder.defineInRange("teleportChance", 0.50D, 0.0D, 1.0D);
        // A 4-tick interval is 0.2 seconds. The minimum of 1 tick keeps the interval from reaching
        // zero.
        SCP106_CORRODE_INTERVAL = builder.defineInRange("corrodeIntervalTicks", 4, 1, 40);
        SCP106_WITHER_DURATION = builder.defineInRange("witherDurationTicks", 120, 20, 1200);
        // Unlike most int ranges here, zero is allowed as the lower bound.
        SCP106_WITHER_AMP = builder.defineInRange("witherAmplifier", 1, 0, 10);
        builder.pop();

        builder.push("scp049");
        // The default of 360 ticks is 18 seconds; the 120-tick revive cooldown below is 6 seconds.
        SCP049_INFECTION_DURATION = builder.defineInRange("infectionDurationTicks", 360, 20, 2400);
        SCP049_REVIVE_COOLDOWN = builder.defineInRange("reviveCooldownTicks", 120, 20, 2400);
        SCP049_REVIVE_RANGE = builder.defineInRange("reviveRange", 24.0D, 4.0D, 80.0D);
        SCP049_INFECTION_DMG_PER_SEC = builder.defineInRange("infectionDamagePerSec", 1.15D, 0.1D, 20.0D);
        // This range runs from -0.95 to 0.0, so the value can never be positive. The default is
        // -0.16.
        SCP049_INFECTION_SPEED_MULTIPLIER = builder.defineInRange("infectionSpeedMultiplier", -0.16D, -0.95D, 0.0D);
        builder.pop();

        builder.push("scp035");
        // The base and max ratios are range-checked separately. The base may be set as high as 0.1
        // while the max may be set as low as 0.02, so a file can make the base exceed the max.
        SCP035_DOT_BASE_RATIO = builder.defineInRange("dotBaseRatio", 0.004D, 0.001D, 0.1D);
        // 200 ticks is 10 seconds. The tick interval two lines below defaults to 40 ticks, which
        // is 2 seconds.
        SCP035_DOT_DOUBLE_INTERVAL_TICKS = builder.defineInRange("dotDoubleIntervalTicks", 200, 20, 2400);
        SCP035_DOT_MAX_RATIO = builder.defineInRange("dotMaxRatio", 0.22D, 0.02D, 0.95D);
        SCP035_DOT_TICK_INTERVAL_TICKS = builder.defineInRange("dotTickIntervalTicks", 40, 5, 600);
        SCP035_CHAT_COOLDOWN_TICKS = builder.defineInRange("chatCooldownTicks", 14, 1, 200);
        builder.pop();

        builder.push("suit");
        // The per-second drains are ints from 0 to 100, so any one of them can be set to zero.
        SUIT_BASE_DRAIN = builder.defineInRange("baseDrainPerSecond", 1, 0, 100);
        SUIT_NV_DRAIN = builder.defineInRange("nightVisionDrainPerSecond", 1, 0, 100);
        SUIT_MASK_DRAIN = builder.defineInRange("maskDrainPerSecond", 1, 0, 100);
        SUIT_STEALTH_DRAIN = builder.defineInRange("stealthDrainPerSecond", 3, 0, 100);
        // The upper bound of 999 is far above the 100 used for the percent fields below, so this
        // threshold is not a percentage.
        SUIT_LOW_BATTERY_WARN = builder.defineInRange("lowBatteryThreshold", 80, 1, 999);
        // The defaults 50, 70, 90 and 100 rise in that order. Each one is only checked against its
        // own 1 to 100 range, so a file can put them in any order.
        SUIT_STEALTH_BREAK_PCT = builder.defineInRange("stealthBreakPercent", 50, 1, 100);
        SUIT_MASK_BREAK_PCT = builder.defineInRange("maskBreakPercent", 70, 1, 100);
        SUIT_LEAK_PCT = builder.defineInRange("leakStartPercent", 90, 1, 100);
        SUIT_DESTROYED_PCT = builder.defineInRange("destroyedPercent", 100, 1, 100);
        // A double multiplier between 0.2 and 10.0, with a default of 1.65.
        SUIT_DAMAGE_GAIN_MULT = builder.defineInRange("damageGainMultiplier", 1.65D, 0.2D, 10.0D);
        // 40 ticks is 2 seconds. The leak amount on the next line is a double that the getter
        // narrows to float.
        SUIT_LEAK_INTERVAL = builder.defineInRange("leakDamageIntervalTicks", 40, 5, 600);
        SUIT_LEAK_DAMAGE = builder.defineInRange("leakDamageAmount", 1.0D, 0.1D, 20.0D);
        SCP500_REPAIR_PCT = builder.defineInRange("scp500RepairPercent", 18, 1, 100);
        // 220 lies within 0 to 1000, the same range used for autoRepairMinBatteryToStart.
        SCP500_BATTERY_RESTORE = builder.defineInRange("scp500BatteryRestore", 220, 0, 1000);
        // 600 ticks is 30 seconds. The range runs from 0 up to 12000 ticks, which is 10 minutes.
        SCP500_COOLDOWN_TICKS = builder.defineInRange("scp500CooldownTicks", 600, 0, 12000);
        builder.pop();

        builder.push("suitHack");
        // The scan interval below defaults to 20 ticks, which is one scan-interval value per
        // second.
        SUIT_HACK_SCAN_RANGE = builder.defineInRange("scanRange", 36.0D, 8.0D, 160.0D);
        SUIT_HACK_SCAN_INTERVAL = builder.defineInRange("scanIntervalTicks", 20, 5, 200);
        SUIT_HACK_GAIN_BASE = builder.defineInRange("gainPerThreatBase", 3.0D, 0.1D, 30.0D);
        // Only this gain value may be set to exactly 0.0. The base gain and the decay both have a
        // floor of 0.1.
        SUIT_HACK_GAIN_DISTANCE_BONUS = builder.defineInRange("gainPerThreatDistanceBonus", 5.0D, 0.0D, 30.0D);
        SUIT_HACK_DECAY_PER_SECOND = builder.defineInRange("decayPerSecond", 7.0D, 0.1D, 30.0D);
        // The default of 100 equals the range's maximum, so this threshold can only be lowered.
        // The jam thresholds of 45 and 70 share the same 1 to 100 range.
        SUIT_HACK_TAKEOVER_THRESHOLD = builder.defineInRange("takeoverThreshold", 100, 1, 100);
        // 280 ticks is 14 seconds.
        SUIT_HACK_TAKEOVER_TICKS = builder.defineInRange("takeoverTicks", 280, 20, 1200);
        SUIT_HACK_STEALTH_JAM_THRESHOLD = builder.defineInRange("stealthJamThreshold", 45, 1, 100);
        SUIT_HACK_MASK_JAM_THRESHOLD = builder.defineInRange("maskJamThreshold", 70, 1, 100);
        SUIT_HACK_TAKEOVER_BATTERY_DRAIN = builder.defineInRange("takeoverBatteryDrainPerSecond", 8, 0, 200);
        // A 40-tick pulse is 2 seconds. The pulse amount is a double that the getter returns as
        // float.
        SUIT_HACK_TAKEOVER_DAMAGE_PULSE_TICKS = builder.defineInRange("takeoverDamagePulseTicks", 40, 5, 600);
        SUIT_HACK_TAKEOVER_DAMAGE_PULSE_AMOUNT = builder.defineInRange("takeoverDamagePulseAmount", 0.5D, 0.1D, 20.0D);
        SUIT_HACK_WARNING_COOLDOWN_TICKS = builder.defineInRange("warningCooldownTicks", 80, 20, 1200);
        builder.pop();

        builder.push("suitRepair");
        // These are defined in the suitRepair section, so their keys read, for example,
        // suitRepair.autoRepairDrainPerSecond.
        SUIT_AUTO_REPAIR_DRAIN = builder.defineInRange("autoRepairDrainPerSecond", 4, 0, 100);
        SUIT_AUTO_REPAIR_REPAIR_PER_SECOND = builder.defineInRange("autoRepairRepairPerSecond", 1, 0, 20);
        SUIT_AUTO_REPAIR_HACK_REDUCE_PER_SECOND = builder.defineInRange("autoRepairHackReducePerSecond", 8, 0, 50);
        SUIT_AUTO_REPAIR_MIN_BATTERY = builder.defineInRange("autoRepairMinBatteryToStart", 80, 0, 1000);
        builder.pop();

        builder.push("hud");
        // The hud section mixes distances, a 0.0 to 1.0 dot value, tick durations and a render
        // cap.
        HUD_TRACK_RANGE = builder.defineInRange("trackingRange", 136.0D, 16.0D, 300.0D);
        HUD_FACE_DOT = builder.defineInRange("faceConeDot", 0.06D, 0.0D, 1.0D);
        HUD_RADAR_Y_RANGE = builder.defineInRange("radarYRange", 15.0D, 2.0D, 96.0D);
        // A default of 128 within the range 8 to 512.
        HUD_MAX_TARGETS = builder.defineInRange("maxRenderTargets", 128, 8, 512);
        HUD_DESYNC_TICKS = builder.defineInRange("desyncThresholdTicks", 400, 20, 2400);
        HUD_COOL_PER_TICK = builder.defineInRange("coolPerTick", 0.74D, 0.01D, 20.0D);
        HUD_MASK_FADE_TICKS = builder.defineInRange("maskFadeTicks", 105, 10, 600);
        HUD_MASK_MEMORY_TICKS = builder.defineInRange("maskMemoryTicks", 7, 1, 30);
        // 72 ticks is 3.6 seconds; the hit indicator's 14 ticks is 0.7 seconds.
        HUD_BOOT_TICKS = builder.defineInRange("bootScreenTicks", 72, 10, 200);
        HUD_HIT_INDICATOR_TICKS = builder.defineInRange("hitIndicatorTicks", 14, 3, 80);
        builder.pop();

        builder.push("spawnRates");
        // 1800 ticks is 90 seconds. The range runs from 10 seconds to 10 minutes.
        SPAWN_CYCLE_TICKS = builder.defineInRange("spawnCycleTicks", 1800, 200, 12000);
        // The per-cycle chances of 0.08 and 0.12 are limited to 0.0 to 1.0. Setting one to 0.0 is
        // allowed.
        SPAWN_SCP999_CHANCE = builder.defineInRange("scp999ChancePerCycle", 0.08D, 0.0D, 1.0D);
        SPAWN_SCP131_CHANCE = builder.defineInRange("scp131ChancePerCycle", 0.12D, 0.0D, 1.0D);
        // The nearby caps accept 0 up to 16.
        SPAWN_SCP999_MAX_NEARBY = builder.defineInRange("scp999MaxNearby", 2, 0, 16);
        SPAWN_SCP131_MAX_NEARBY = builder.defineInRange("scp131MaxNearby", 3, 0, 16);
        SPAWN_SCP999_RADIUS = builder.defineInRange("scp999SpawnRadius", 44, 8, 128);
        SPAWN_SCP131_RADIUS = builder.defineInRange("scp131SpawnRadius", 52, 8, 128);
        builder.pop();

        builder.push("scp999");
        // The scp999 section. The heal amount is returned as float.
        SCP999_SUPPORT_RANGE = builder.defineInRange("supportRange", 8.0D, 2.0D, 48.0D);
        SCP999_SUPPORT_INTERVAL = builder.defineInRange("supportIntervalTicks", 40, 5, 600);
        SCP999_HEAL_AMOUNT = builder.defineInRange("healAmount", 1.0D, 0.1D, 20.0D);
        builder.pop();

        builder.push("scp131");
        // The scp131 section. Its scanRange and scanIntervalTicks keys repeat names used under
        // suitHack, and the section prefix keeps them apart.
        SCP131_SCAN_RANGE = builder.defineInRange("scanRange", 28.0D, 4.0D, 160.0D);
        SCP131_SCAN_INTERVAL = builder.defineInRange("scanIntervalTicks", 20, 5, 600);
        SCP131_ALERT_COOLDOWN = builder.defineInRange("alertCooldownTicks", 120, 20, 2400);
        SCP131_FOLLOW_SPEED = builder.defineInRange("followSpeed", 1.0D, 0.1D, 2.5D);
        builder.pop();

        // build() comes after every define, so the spec contains every value defined above. This
        // also gives SERVER_SPEC its single required assignment.
        SERVER_SPEC = builder.build();
    }

    /**
     * Private and empty, so no instance can be created.
     */
    private ScpBalanceConfig() {
    }

    /**
     * Each getter calls get() on its handle at call time and passes the result, with a pair of
     * bounds, to clampInt or clampDouble.
     */
    public static int scp096WaitTicks() { return clampInt(SCP096_WAIT_TICKS.get(), 20, 2400); }
    public static int scp096SafeLookTicks() { return clampInt(SCP096_SAFE_LOOK_TICKS.get(), 20, 2400); }
    public static int scp096RecoverPerTick() { return clampInt(SCP096_RECOVER_PER_TICK.get(), 1, 20); }
    public static double scp096ViewRange() { return clampDouble(SCP096_VIEW_RANGE.get(), 16.0D, 256.0D); }
    /**
     * Like every double getter, this one passes its value through clampDouble before returning it.
     */
    public static double scp096FaceDot() { return clampDouble(SCP096_FACE_DOT.get(), 0.01D, 0.99D); }
    public static double scp096ChaseSpeed() { return clampDouble(SCP096_CHASE_SPEED.get(), 0.30D, 4.00D); }
    public static double scp096PushSpeed() { return clampDouble(SCP096_PUSH_SPEED.get(), 0.02D, 1.00D); }
    public static int scp096LightBreakThreshold() { return clampInt(SCP096_LIGHT_BREAK.get(), 1, 20); }
    public static int scp096HeavyBreakMax() { return clampInt(SCP096_HEAVY_BREAK_MAX.get(), 5, 120); }
    public static int scp096StuckTriggerTicks() { return clampInt(SCP096_STUCK_TRIGGER.get(), 5, 80); }

    public static double scp173ObserveRange() { return clampDouble(SCP173_OBSERVE_RANGE.get(), 8.0D, 160.0D); }
    public static double scp173ObserveDot() { return clampDouble(SCP173_OBSERVE_DOT.get(), 0.01D, 0.99D); }
    public static double scp173AttackRange() { return clampDouble(SCP173_ATTACK_RANGE.get(), 0.5D, 6.0D); }
    public static double scp173MoveSpeed() { return clampDouble(SCP173_MOVE_SPEED.get(), 0.2D, 3.0D); }
    public static double scp173NeckSnapDamage() { return clampDouble(SCP173_NECK_SNAP_DAMAGE.get(), 1.0D, 1000.0D); }
    public static int scp173ObserveStableTicks() { return clampInt(SCP173_OBSERVE_STABLE_TICKS.get(), 1, 40); }

    public static double scp106ChaseSpeed() { return clampDouble(SCP106_CHASE_SPEED.get(), 0.01D, 1.0D); }
    public static double scp106AttackRange() { return clampDouble(SCP106_ATTACK_RANGE.get(), 0.5D, 5.0D); }
    public static int scp106TeleportCooldownTicks() { return clampInt(SCP106_TELEPORT_COOLDOWN.get(), 20, 1200); }
    public static double scp106TeleportChance() { return clampDouble(SCP106_TELEPORT_CHANCE.get(), 0.0D, 1.0D); }
    public static int scp106CorrodeIntervalTicks() { return clampInt(SCP106_CORRODE_INTERVAL.get(), 1, 40); }
    public static int scp106WitherDurationTicks() { return clampInt(SCP106_WITHER_DURATION.get(), 20, 1200); }
    public static int scp106WitherAmplifier() { return clampInt(SCP106_WITHER_AMP.get(), 0, 10); }

    public static int scp049InfectionDurationTicks() { return clampInt(SCP049_INFECTION_DURATION.get(), 20, 2400); }
    public static int scp049ReviveCooldownTicks() { return clampInt(SCP049_REVIVE_COOLDOWN.get(), 20, 2400); }
    public static double scp049ReviveRange() { return clampDouble(SCP049_REVIVE_RANGE.get(), 4.0D, 80.0D); }
    public static double scp049InfectionDamagePerSec() { return clampDouble(SCP049_INFECTION_DMG_PER_SEC.get(), 0.1D, 20.0D); }
    /**
     * The bounds passed here are both at or below zero, matching the negative range defined for
     * this key.
     */
    public static double scp049InfectionSpeedMultiplier() { return clampDouble(SCP049_INFECTION_SPEED_MULTIPLIER.get(), -0.95D, 0.0D); }

    /**
     * The float getters run clampDouble and then cast the double result to float. For example, the
     * default 0.004 becomes the nearest float value.
     */
    public static float scp035DotBaseRatio() { return (float) clampDouble(SCP035_DOT_BASE_RATIO.get(), 0.001D, 0.10D); }
    public static int scp035DotDoubleIntervalTicks() { return clampInt(SCP035_DOT_DOUBLE_INTERVAL_TICKS.get(), 20, 2400); }
    public static float scp035DotMaxRatio() { return (float) clampDouble(SCP035_DOT_MAX_RATIO.get(), 0.02D, 0.95D); }
    public static int scp035DotTickIntervalTicks() { return clampInt(SCP035_DOT_TICK_INTERVAL_TICKS.get(), 5, 600); }
    public static int scp035ChatCooldownTicks() { return clampInt(SCP035_CHAT_COOLDOWN_TICKS.get(), 1, 200); }

    public static int suitBaseDrainPerSecond() { return clampInt(SUIT_BASE_DRAIN.get(), 0, 100); }
    public static int suitNightVisionDrainPerSecond() { return clampInt(SUIT_NV_DRAIN.get(), 0, 100); }
    public static int suitMaskDrainPerSecond() { return clampInt(SUIT_MASK_DRAIN.get(), 0, 100); }
    public static int suitStealthDrainPerSecond() { return clampInt(SUIT_STEALTH_DRAIN.get(), 0, 100); }
    /**
     * The bounds here go up to 999, unlike the percent getters that follow.
     */
    public static int suitLowBatteryThreshold() { return clampInt(SUIT_LOW_BATTERY_WARN.get(), 1, 999); }
    public static int suitStealthBreakPercent() { return clampInt(SUIT_STEALTH_BREAK_PCT.get(), 1, 100); }
    public static int suitMaskBreakPercent() { return clampInt(SUIT_MASK_BREAK_PCT.get(), 1, 100); }
    public static int suitLeakStartPercent() { return clampInt(SUIT_LEAK_PCT.get(), 1, 100); }
    public static int suitDestroyedPercent() { return clampInt(SUIT_DESTROYED_PCT.get(), 1, 100); }
    public static double suitDamageGainMultiplier() { return clampDouble(SUIT_DAMAGE_GAIN_MULT.get(), 0.2D, 10.0D); }
    public static int suitLeakDamageIntervalTicks() { return clampInt(SUIT_LEAK_INTERVAL.get(), 5, 600); }
    /**
     * This is narrowed to float after clampDouble, as are the other getters in this class that
     * return float.
     */
    public static float suitLeakDamageAmount() { return (float) clampDouble(SUIT_LEAK_DAMAGE.get(), 0.1D, 20.0D); }

    public static int scp500RepairPercent() { return clampInt(SCP500_REPAIR_PCT.get(), 1, 100); }
    public static int scp500BatteryRestore() { return clampInt(SCP500_BATTERY_RESTORE.get(), 0, 1000); }
    public static int scp500CooldownTicks() { return clampInt(SCP500_COOLDOWN_TICKS.get(), 0, 12000); }

    public static double suitHackScanRange() { return clampDouble(SUIT_HACK_SCAN_RANGE.get(), 8.0D, 160.0D); }
    public static int suitHackScanIntervalTicks() { return clampInt(SUIT_HACK_SCAN_INTERVAL.get(), 5, 200); }
    public static double suitHackGainPerThreatBase() { return clampDouble(SUIT_HACK_GAIN_BASE.get(), 0.1D, 30.0D); }
    public static double suitHackGainPerThreatDistanceBonus() { return clampDouble(SUIT_HACK_GAIN_DISTANCE_BONUS.get(), 0.0D, 30.0D); }
    public static double suitHackDecayPerSecond() { return clampDouble(SUIT_HACK_DECAY_PER_SECOND.get(), 0.1D, 30.0D); }
    /**
     * The bounds of 1 and 100 match the range defined for takeoverThreshold.
     */
    public static int suitHackTakeoverThreshold() { return clampInt(SUIT_HACK_TAKEOVER_THRESHOLD.get(), 1, 100); }
    public static int suitHackTakeoverTicks() { return clampInt(SUIT_HACK_TAKEOVER_TICKS.get(), 20, 1200); }
    public static int suitHackStealthJamThreshold() { return clampInt(SUIT_HACK_STEALTH_JAM_THRESHOLD.get(), 1, 100); }
    public static int suitHackMaskJamThreshold() { return clampInt(SUIT_HACK_MASK_JAM_THRESHOLD.get(), 1, 100); }
    public static int suitHackTakeoverBatteryDrainPerSecond() { return clampInt(SUIT_HACK_TAKEOVER_BATTERY_DRAIN.get(), 0, 200); }
    public static int suitHackTakeoverDamagePulseTicks() { return clampInt(SUIT_HACK_TAKEOVER_DAMAGE_PULSE_TICKS.get(), 5, 600); }
    public static float suitHackTakeoverDamagePulseAmount() { return (float) clampDouble(SUIT_HACK_TAKEOVER_DAMAGE_PULSE_AMOUNT.get(), 0.1D, 20.0D); }
    public static int suitHackWarningCooldownTicks() { return clampInt(SUIT_HACK_WARNING_COOLDOWN_TICKS.get(), 20, 1200); }
    /**
     * The auto-repair getters read handles defined in the suitRepair section.
     */
    public static int suitAutoRepairDrainPerSecond() { return clampInt(SUIT_AUTO_REPAIR_DRAIN.get(), 0, 100); }
    public static int suitAutoRepairRepairPerSecond() { return clampInt(SUIT_AUTO_REPAIR_REPAIR_PER_SECOND.get(), 0, 20); }
    public static int suitAutoRepairHackReducePerSecond() { return clampInt(SUIT_AUTO_REPAIR_HACK_REDUCE_PER_SECOND.get(), 0, 50); }
    public static int suitAutoRepairMinBatteryToStart() { return clampInt(SUIT_AUTO_REPAIR_MIN_BATTERY.get(), 0, 1000); }

    public static double hudTrackingRange() { return clampDouble(HUD_TRACK_RANGE.get(), 16.0D, 300.0D); }
    /**
     * A lower bound of 0.0 is allowed here.
     */
    public static double hudFaceConeDot() { return clampDouble(HUD_FACE_DOT.get(), 0.0D, 1.0D); }
    public static double hudRadarYRange() { return clampDouble(HUD_RADAR_Y_RANGE.get(), 2.0D, 96.0D); }
    public static int hudMaxRenderTargets() { return clampInt(HUD_MAX_TARGETS.get(), 8, 512); }
    public static int hudDesyncThresholdTicks() { return clampInt(HUD_DESYNC_TICKS.get(), 20, 2400); }
    public static float hudCoolPerTick() { return (float) clampDouble(HUD_COOL_PER_TICK.get(), 0.01D, 20.0D); }
    public static int hudMaskFadeTicks() { return clampInt(HUD_MASK_FADE_TICKS.get(), 10, 600); }
    public static int hudMaskMemoryTicks() { return clampInt(HUD_MASK_MEMORY_TICKS.get(), 1, 30); }
    public static int hudBootTicks() { return clampInt(HUD_BOOT_TICKS.get(), 10, 200); }
    public static int hudHitIndicatorTicks() { return clampInt(HUD_HIT_INDICATOR_TICKS.get(), 3, 80); }

    /**
     * Spawn-rate getters. The two chance getters use bounds of 0.0 and 1.0.
     */
    public static int spawnCycleTicks() { return clampInt(SPAWN_CYCLE_TICKS.get(), 200, 12000); }
    public static double spawnScp999Chance() { return clampDouble(SPAWN_SCP999_CHANCE.get(), 0.0D, 1.0D); }
    public static double spawnScp131Chance() { return clampDouble(SPAWN_SCP131_CHANCE.get(), 0.0D, 1.0D); }
    public static int spawnScp999MaxNearby() { return clampInt(SPAWN_SCP999_MAX_NEARBY.get(), 0, 16); }
    public static int spawnScp131MaxNearby() { return clampInt(SPAWN_SCP131_MAX_NEARBY.get(), 0, 16); }
    public static int spawnScp999Radius() { return clampInt(SPAWN_SCP999_RADIUS.get(), 8, 128); }
    public static int spawnScp131Radius() { return clampInt(SPAWN_SCP131_RADIUS.get(), 8, 128); }

    public static double scp999SupportRange() { return clampDouble(SCP999_SUPPORT_RANGE.get(), 2.0D, 48.0D); }
    public static int scp999SupportIntervalTicks() { return clampInt(SCP999_SUPPORT_INTERVAL.get(), 5, 600); }
    /**
     * Returned as float after clampDouble.
     */
    public static float scp999HealAmount() { return (float) clampDouble(SCP999_HEAL_AMOUNT.get(), 0.1D, 20.0D); }

    public static double scp131ScanRange() { return clampDouble(SCP131_SCAN_RANGE.get(), 4.0D, 160.0D); }
    public static int scp131ScanIntervalTicks() { return clampInt(SCP131_SCAN_INTERVAL.get(), 5, 600); }
    public static int scp131AlertCooldownTicks() { return clampInt(SCP131_ALERT_COOLDOWN.get(), 20, 2400); }
    /**
     * followSpeed is read with bounds of 0.1 and 2.5, the same as its defined range.
     */
    public static double scp131FollowSpeed() { return clampDouble(SCP131_FOLLOW_SPEED.get(), 0.1D, 2.5D); }

    /**
     * Passes the value and both bounds unchanged to Mth.m_14045_ and returns its result. Every int
     * getter above goes through this helper.
     */
    private static int clampInt(int value, int min, int max) {
        return Mth.m_14045_(value, min, max);
    }

    /**
     * Passes the value and both bounds unchanged to Mth.m_14008_ and returns its result. The
     * double getters use it directly, and the float getters cast its result afterwards.
     */
    private static double clampDouble(double value, double min, double max) {
        return Mth.m_14008_(value, min, max);
    }
}
