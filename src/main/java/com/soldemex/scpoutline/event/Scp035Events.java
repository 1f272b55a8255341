/*
 * Drives the SCP-035 mask on the server. Dropped mask items and armor stands wearing the mask are
 * tracked per dimension. After a delay each one pulls nearby living entities in and possesses the
 * nearest candidate if it is within three blocks; a player is replaced by a spawned host that
 * copies the player's gear and stats. On every level tick each tracked host is processed: counters
 * in its persistent data raise a tier that scales modifiers, targeting, movement, melee and
 * periodic self-damage. Chat from a nearby player shifts per-player trust and hostility, runs
 * direct commands or answers topics, which sets a neutral, ally or hostile mode. A dying host
 * drops a new registered mask.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.entity.Scp035PlayerHostEntity;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.entity.Scp106Entity;
import com.soldemex.scpoutline.entity.Scp173Entity;
import com.soldemex.scpoutline.entity.Scp966Entity;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.ScpDialogue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Scp035Events {
    /**
     * Keys in each entity's persistent data. Mask anchors use the dropped, ticks and owner keys;
     * possessed hosts use the rest. Because mode, relations, counters and threat memory live on
     * the entity, the in-memory tracking sets below can be refilled by discovery without losing
     * host state.
     */
    private static final String TAG_DROPPED_MASK = "scpoutline_scp035_dropped_mask";
    private static final String TAG_MASK_TICKS = "scpoutline_scp035_mask_ticks";
    private static final String TAG_MASK_OWNER = "scpoutline_scp035_mask_owner";
    private static final String TAG_POSSESSED = "scpoutline_scp035_possessed";
    private static final String TAG_DROP_SPAWNED = "scpoutline_scp035_drop_spawned";
    private static final String TAG_ATTACK_COOLDOWN = "scpoutline_scp035_attack_cooldown";
    private static final String TAG_POSSESSION_TICKS = "scpoutline_scp035_possession_ticks";
    private static final String TAG_BEHAVIOR_MODE = "scpoutline_scp035_behavior_mode";
    private static final String TAG_ALLY_PLAYER = "scpoutline_scp035_ally_player";
    private static final String TAG_CHAT_COOLDOWN = "scpoutline_scp035_chat_cooldown";
    private static final String TAG_COMMANDED_TARGET = "scpoutline_scp035_commanded_target";
    private static final String TAG_COMMAND_LOCK_TICKS = "scpoutline_scp035_command_lock_ticks";
    private static final String TAG_RELATION_TRUST = "scpoutline_scp035_relation_trust";
    private static final String TAG_RELATION_HOSTILITY = "scpoutline_scp035_relation_hostility";
    private static final String TAG_GENIUS_TIER = "scpoutline_scp035_genius_tier";
    private static final String TAG_THREAT_MEMORY = "scpoutline_scp035_threat_memory";
    private static final String TAG_STUCK_TICKS = "scpoutline_scp035_stuck_ticks";
    private static final String TAG_LAST_X = "scpoutline_scp035_last_x";
    private static final String TAG_LAST_Y = "scpoutline_scp035_last_y";
    private static final String TAG_LAST_Z = "scpoutline_scp035_last_z";
    /**
     * Values stored under TAG_BEHAVIOR_MODE. getBehaviorMode and setBehaviorMode clamp to 0..2, so
     * an out-of-range stored value reads as the nearest end.
     */
    private static final int MODE_NEUTRAL = 0;
    private static final int MODE_ALLY = 1;
    private static final int MODE_HOSTILE = 2;

    /**
     * A registered mask only counts its TAG_MASK_TICKS until this value. It starts attracting and
     * capturing on tick 100, and the activation sound plays on exactly that tick.
     */
    private static final int ACTIVATION_DELAY_TICKS = 100;
    /**
     * Whispers fire when the mask's tick count is a multiple of 80. The first one is therefore at
     * tick 160, because 100 and 120 are not multiples.
     */
    private static final int WHISPER_INTERVAL_TICKS = 80;
    private static final int FEAR_AURA_INTERVAL_TICKS = 20;
    /**
     * Chat is handled only by a visible host within 16 blocks of the speaker; a separate 6-block
     * rule in onServerChat admits messages with no keyword.
     */
    private static final int CHAT_RANGE_BLOCKS = 16;
    /**
     * Minimum gap in game ticks between two discovery scans of the same dimension, enforced by
     * shouldRunDiscovery.
     */
    private static final int DISCOVERY_INTERVAL_TICKS = 10;
    /**
     * commandLockForTier yields 360 plus 60 per tier. The 800 maximum is the clamp used when a
     * lock is stored or read.
     */
    private static final int COMMAND_LOCK_BASE_TICKS = 360;
    private static final int COMMAND_LOCK_MAX_TICKS = 800;
    /**
     * INFLUENCE_RANGE grows the mask's box by 10 blocks on each side for attraction.
     * FORCE_CAPTURE_RANGE is both the capture distance and the inner zone where applyAttraction
     * sets motion directly.
     */
    private static final double INFLUENCE_RANGE = 10.0D;
    private static final double FORCE_CAPTURE_RANGE = 3.0D;
    private static final double POSSESSION_RANGE = 3.0D;
    /**
     * Base radius for hostSearchRangeForTier, which adds 7.5 blocks per tier.
     */
    private static final double HOST_SEARCH_RANGE = 42.0D;
    private static final double FEAR_AURA_RANGE = 9.5D;
    private static final double COMMAND_TARGET_RANGE = 78.0D;
    private static final float CRIT_CHANCE = 0.24F;
    /**
     * Multiplies the fallback melee damage on a crit: a base of 10 becomes 18.
     */
    private static final float CRIT_MULTIPLIER = 1.8F;
    private static final float LIFE_STEAL_RATIO = 0.35F;
    /**
     * Frenzy modifiers are present only while the host is hostile and has been possessed for at
     * least 500 ticks.
     */
    private static final int FRENZY_START_TICKS = 500;
    /**
     * Trust and hostility are each clamped to -100..100 per player. A mode follows from their
     * difference reaching 24 either way.
     */
    private static final int RELATION_MIN = -100;
    private static final int RELATION_MAX = 100;
    private static final int RELATION_ALLY_THRESHOLD = 24;
    private static final int RELATION_HOSTILE_THRESHOLD = 24;
    /**
     * Highest tier computeGeniusTier returns. The tier-based formulas clamp their tier input to
     * 0..6.
     */
    private static final int GENIUS_TIER_MAX = 6;

    /**
     * Fixed UUIDs let each modifier be looked up, added once and removed by identity.
     * MULTIPLY_TOTAL with 0.55 multiplies the attribute total by 1.55, and each such modifier
     * multiplies separately.
     */
    private static final UUID POSSESSED_SPEED_BOOST_UUID = UUID.fromString("622e6316-4f52-4f68-8610-a5a4a98f514c");
    private static final AttributeModifier POSSESSED_SPEED_BOOST = new AttributeModifier(
            POSSESSED_SPEED_BOOST_UUID,
            "scp035_possessed_speed",
            0.55D,
            AttributeModifier.Operation.MULTIPLY_TOTAL
    );
    /**
     * Player-host sprint: a factor of 1.72 while the target is farther than 8 blocks, removed when
     * it comes closer.
     */
    private static final UUID PLAYER_HOST_SPRINT_UUID = UUID.fromString("51a53c39-5fbe-444d-a6b1-0d17ef3e4644");
    private static final AttributeModifier PLAYER_HOST_SPRINT_BOOST = new AttributeModifier(
            PLAYER_HOST_SPRINT_UUID,
            "scp035_player_host_sprint",
            0.72D,
            AttributeModifier.Operation.MULTIPLY_TOTAL
    );
    /**
     * Frenzy speed factor of 1.30, stacked multiplicatively on the other speed modifiers.
     */
    private static final UUID FRENZY_SPEED_UUID = UUID.fromString("117eb678-8842-4f40-acdd-9f1e1f2cde27");
    private static final AttributeModifier FRENZY_SPEED_BOOST = new AttributeModifier(
            FRENZY_SPEED_UUID,
            "scp035_frenzy_speed",
            0.30D,
            AttributeModifier.Operation.MULTIPLY_TOTAL
    );
    /**
     * Frenzy adds a flat 4 through ADDITION, before any multiplying modifiers are applied.
     */
    private static final UUID FRENZY_ATTACK_UUID = UUID.fromString("a0896dbf-6d8a-4f8a-bbe0-0eb84ee1e4df");
    private static final AttributeModifier FRENZY_ATTACK_BOOST = new AttributeModifier(
            FRENZY_ATTACK_UUID,
            "scp035_frenzy_attack",
            4.0D,
            AttributeModifier.Operation.ADDITION
    );
    /**
     * UUIDs for the tier modifiers. syncGeniusTier builds their AttributeModifier objects afresh
     * with amounts scaled by the tier.
     */
    private static final UUID GENIUS_SPEED_UUID = UUID.fromString("4965e95a-cd52-4a40-8fc9-9c2ed85be5d7");
    private static final UUID GENIUS_ATTACK_UUID = UUID.fromString("7f4b858f-c6ce-4ccf-92b0-7c98c07b9af5");
    private static final UUID GENIUS_RANGE_UUID = UUID.fromString("d9ed2ef9-f40a-46ee-ab9f-c6fa14c24017");

    /**
     * Dimension key to tracked UUIDs. The maps are in memory only: an emptied set is removed, and
     * after a restart they start empty until discovery refills them from entities near players.
     */
    private static final Map<ResourceKey<Level>, Set<UUID>> ACTIVE_MASKS = new HashMap<>();
    private static final Map<ResourceKey<Level>, Set<UUID>> POSSESSED_HOSTS = new HashMap<>();
    /**
     * Game time of the last discovery scan per dimension. A missing entry reads as Long.MIN_VALUE
     * in shouldRunDiscovery.
     */
    private static final Map<ResourceKey<Level>, Long> LAST_DISCOVERY_TICK = new HashMap<>();

    /**
     * Keyword lists are tested with ScpDialogue.matches against the normalized chat. Some phrases
     * sit in several lists, such as "wait" in NEUTRAL_HINTS and STOP_HINTS, so one message can
     * raise more than one count.
     */
    private static final String[] SCP035_NAME_HINTS = {
            "scp035", "scp-035", "035", "mask", "仮面", "マスク"
    };
    private static final String[] ALLY_HINTS = {
            "ally", "friend", "cooperate", "help", "protect", "join", "assist", "team", "support",
            "味方", "仲間", "協力", "手伝って", "助けて"
    };
    private static final String[] HOSTILE_HINTS = {
            "attack", "kill", "destroy", "betray", "enemy", "hunt", "engage", "eliminate",
            "敵だ", "裏切り者", "お前を殺す", "お前を壊す"
    };
    private static final String[] NEUTRAL_HINTS = {
            "wait", "stop", "calm", "peace", "standby", "idle", "hold", "patrol",
            "落ち着いて", "待って", "待機", "中立"
    };
    private static final String[] COOPERATION_HINTS = {
            "help me", "protect me", "cover me", "follow me", "work with me", "guard me", "stay with me",
            "守って", "護衛して", "ついてきて", "一緒に行こう"
    };
    private static final String[] THREAT_HINTS = {
            "i will kill", "shut up", "obey", "you die", "destroy you", "or else", "execute",
            "黙れ", "従え", "お前を殺す", "破壊するぞ"
    };
    private static final String[] STOP_HINTS = {
            "hold fire", "stand down", "wait", "stay", "calm down", "pause", "no attack",
            "攻撃しないで", "殺さないで", "やめて", "止まれ"
    };
    private static final String[] TALK_HINTS = {
            "hello", "who are you", "deal", "talk", "question", "status", "report",
            "こんにちは", "話そう", "質問", "状況", "報告", "誰"
    };
    /**
     * The DIRECT_* lists feed resolveCommandDirective and turn a message into an immediate command
     * instead of a relation change.
     */
    private static final String[] DIRECT_ATTACK_HINTS = {
            "attack", "engage", "focus", "target", "hunt", "kill", "eliminate",
            "攻撃して", "攻撃しろ", "あいつを倒して", "敵を倒せ", "狙って"
    };
    private static final String[] DIRECT_DEFEND_HINTS = {
            "protect me", "guard me", "cover me", "escort me", "follow me", "defend me",
            "守って", "護衛して", "ついてきて", "ついてこい", "援護して"
    };
    private static final String[] DIRECT_DISENGAGE_HINTS = {
            "stand down", "cease", "retreat", "cancel", "hold position", "no attack",
            "戦闘中止", "待機", "攻撃するな", "攻撃しないで", "殺さないで", "やめて", "止まれ"
    };
    /**
     * Reply translation keys. pickReplyKey picks one per reply with the host's random source, so
     * replies vary between calls.
     */
    private static final String[] REPLY_ALLY_KEYS = {
            "message.scpoutline.scp035_reply_ally_1",
            "message.scpoutline.scp035_reply_ally_2",
            "message.scpoutline.scp035_reply_ally_3"
    };
    private static final String[] REPLY_HOSTILE_KEYS = {
            "message.scpoutline.scp035_reply_hostile_1",
            "message.scpoutline.scp035_reply_hostile_2",
            "message.scpoutline.scp035_reply_hostile_3"
    };
    private static final String[] REPLY_NEUTRAL_KEYS = {
            "message.scpoutline.scp035_reply_neutral_1",
            "message.scpoutline.scp035_reply_neutral_2",
            "message.scpoutline.scp035_reply_neutral_3"
    };
    private static final String[] REPLY_DEFAULT_KEYS = {
            "message.scpoutline.scp035_reply_default_1",
            "message.scpoutline.scp035_reply_default_2",
            "message.scpoutline.scp035_reply_default_3"
    };

    private Scp035Events() {
    }

    /**
     * Only mask items and armor stands wearing the mask on the head are accepted. The tick count
     * restarts at 0, so a re-registered mask waits the full 100 ticks again. A non-null ownerId
     * shields that entity until the count reaches 120; with a null owner, any owner tag already on
     * the entity stays as it is.
     */
    public static void registerDroppedMask(ServerLevel level, Entity entity, UUID ownerId) {
        if (!isMaskCarrierEntity(entity)) {
            return;
        }

        CompoundTag data = entity.getPersistentData();
        data.m_128379_(TAG_DROPPED_MASK, true);
        data.m_128405_(TAG_MASK_TICKS, 0);
        if (ownerId != null) {
            data.m_128362_(TAG_MASK_OWNER, ownerId);
        }

        // For item entities, m_32010_ receives 20 * 60 = 1200 ticks, which is 60 seconds at 20
        // ticks per second, and then m_149678_ is called.
        if (entity instanceof ItemEntity itemEntity) {
            itemEntity.m_32010_(20 * 60);
            itemEntity.m_149678_();
        }

        // Tracking is keyed by dimension, and the set is created on first use. Registering the
        // same UUID again leaves a single entry.
        ACTIVE_MASKS.computeIfAbsent(level.m_46472_(), key -> new HashSet<>()).add(entity.m_20148_());
    }

    /**
     * Takes a player with the mask at once. It is public for outside callers and is also used by
     * processDroppedMasks when a player is the captured candidate. The host is spawned first, so
     * copyPlayerCombatState reads the player's health and effects before the damage lands.
     */
    public static void triggerImmediateWear(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }

        ServerLevel level = player.m_284548_();
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 0.45F, 1.25F);
        player.m_5661_(Component.m_237115_("message.scpoutline.scp035_instant_wear"), true);

        spawnPlayerHost(level, player);

        // Damage of Float.MAX_VALUE from the source built by m_269425_. If the player still passes
        // the m_6084_ check afterwards, m_6074_ runs as a second step.
        player.m_6469_(level.m_269111_().m_269425_(), Float.MAX_VALUE);
        if (player.m_6084_()) {
            player.m_6074_();
        }
    }

    /**
     * Handles player chat near an active host, in this order: find the host, ignore messages that
     * do not concern it, apply the per-host cooldown, try an explicit command, try a dialogue
     * topic, and finally derive a mode from trust and hostility. The first step that handles the
     * message returns, so a command never changes the relation values.
     */
    @SubscribeEvent
    public static void onServerChat(ServerChatEvent event) {
        ServerPlayer speaker = event.getPlayer();
        if (speaker == null || !speaker.m_6084_()) {
            return;
        }

        ServerLevel level = speaker.m_284548_();
        // The nearest active host the speaker can see, strictly within 16 blocks; see
        // findClosestConversableHost.
        Mob host = findClosestConversableHost(level, speaker, CHAT_RANGE_BLOCKS);
        if (host == null) {
            return;
        }

        String raw = event.getRawText();
        if (raw == null || raw.isBlank()) {
            return;
        }

        String normalized = normalizeChat(raw);
        ConversationIntent intent = resolveConversationIntent(normalized);
        // A message counts if it has an intent, names the mask, comes from within 6 blocks (36 is
        // 6 squared), or matches a ScpDialogue topic. Otherwise it returns before the cooldown is
        // touched.
        boolean addressed = containsAny(normalized, SCP035_NAME_HINTS);
        boolean closeConversation = speaker.m_20280_(host) <= 36.0D;
        if (intent == ConversationIntent.NONE && !addressed && !closeConversation && ScpDialogue.topic(normalized).isEmpty()) {
            return;
        }

        CompoundTag data = host.getPersistentData();
        // The cooldown belongs to the host, not to the speaker: while it is above 0, every nearby
        // player gets the busy notice. It is set before any handling, so a refused command or an
        // empty target search still spends it. tickPossessedMob lowers it by 1 per tick.
        if (data.m_128451_(TAG_CHAT_COOLDOWN) > 0) {
            speaker.m_5661_(Component.m_237115_("message.scpoutline.scp035_chat_busy")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        data.m_128405_(TAG_CHAT_COOLDOWN, ScpBalanceConfig.scp035ChatCooldownTicks());

        CommandDirective directive = resolveCommandDirective(normalized);
        if (directive != CommandDirective.NONE && applyExplicitCommand(level, host, speaker, directive)) {
            return;
        }

        // Relations are updated for the speaker before topic handling. A topic reply then returns
        // and skips the mode derivation below.
        RelationSnapshot relation = applyConversationRelations(host, speaker, intent, normalized);
        if (replyToConversationTopic(host, speaker, normalized, relation)) {
            return;
        }

        // A neutral intent forces neutral mode unless hostility is already at least trust + 8. For
        // example, trust 10 with hostility 17 forces neutral, while hostility 18 keeps the derived
        // mode.
        int derivedMode = relationToBehaviorMode(relation.trust(), relation.hostility());
        if (intent == ConversationIntent.NEUTRAL && relation.hostility() < relation.trust() + 8) {
            derivedMode = MODE_NEUTRAL;
        }

        switch (derivedMode) {
            // Neutral and ally both clear the target through m_6710_(null). setBehaviorMode also
            // drops any command lock and commanded target for non-hostile modes, and records the
            // speaker as ally only in MODE_ALLY.
            case MODE_NEUTRAL -> {
                setBehaviorMode(host, MODE_NEUTRAL, null);
                host.m_6710_(null);
                speaker.m_5661_(Component.m_237115_("message.scpoutline.scp035_mode_neutral")
                        .m_130940_(ChatFormatting.YELLOW), true);
                sendScp035Reply(
                        speaker,
                        host,
                        pickReplyKey(host, REPLY_NEUTRAL_KEYS),
                        ChatFormatting.YELLOW
                );
            }
            case MODE_ALLY -> {
                setBehaviorMode(host, MODE_ALLY, speaker.m_20148_());
                host.m_6710_(null);
                speaker.m_5661_(Component.m_237115_("message.scpoutline.scp035_mode_ally")
                        .m_130940_(ChatFormatting.AQUA), true);
                sendScp035Reply(
                        speaker,
                        host,
                        pickReplyKey(host, REPLY_ALLY_KEYS),
                        ChatFormatting.AQUA
                );
            }
            // The speaker becomes the locked target only if canHostTarget accepts them. The lock
            // length comes from the tier; for example, 1400 possession ticks give tier 2 and a
            // lock of 360 + 120 = 480 ticks.
            case MODE_HOSTILE -> {
                setBehaviorMode(host, MODE_HOSTILE, null);
                if (canHostTarget(host, speaker, MODE_HOSTILE)) {
                    int tier = computeGeniusTier(host.getPersistentData().m_128451_(TAG_POSSESSION_TICKS));
                    assignCommandTarget(host, speaker, commandLockForTier(tier));
                    host.m_6710_(speaker);
                }
                speaker.m_5661_(Component.m_237115_("message.scpoutline.scp035_mode_hostile")
                        .m_130940_(ChatFormatting.RED), true);
                sendScp035Reply(
                        speaker,
                        host,
                        pickReplyKey(host, REPLY_HOSTILE_KEYS),
                        ChatFormatting.RED
                );
            }
            default -> {
                sendScp035Reply(
                        speaker,
                        host,
                        pickReplyKey(host, REPLY_DEFAULT_KEYS),
                        ChatFormatting.LIGHT_PURPLE
                );
            }
        }
    }

    /**
     * Reacts to any attack on an active possessed mob by a living attacker that canHostTarget
     * accepts. The host turns hostile and locks onto the attacker. Threat memory grows by 24 + 6 ×
     * tier, which is 42 at tier 3.
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !isActivePossessedMob(mob)) {
            return;
        }

        Entity sourceEntity = event.getSource().m_7639_();
        // Attackers that canHostTarget rejects change nothing, including other active hosts, armor
        // stands and players failing its m_7500_/m_5833_ test.
        if (!(sourceEntity instanceof LivingEntity attacker) || !canHostTarget(mob, attacker, MODE_HOSTILE)) {
            return;
        }

        // Only player attackers change relations: trust drops by 10 and hostility rises by 14 for
        // this host, both clamped by setRelationValue.
        if (attacker instanceof ServerPlayer serverPlayer) {
            int trust = getRelationValue(mob, TAG_RELATION_TRUST, serverPlayer.m_20148_());
            int hostility = getRelationValue(mob, TAG_RELATION_HOSTILITY, serverPlayer.m_20148_());
            setRelationValue(mob, TAG_RELATION_TRUST, serverPlayer.m_20148_(), trust - 10);
            setRelationValue(mob, TAG_RELATION_HOSTILITY, serverPlayer.m_20148_(), hostility + 14);
        }

        int tier = computeGeniusTier(mob.getPersistentData().m_128451_(TAG_POSSESSION_TICKS));
        addThreatMemory(mob, attacker, 24 + tier * 6);
        setBehaviorMode(mob, MODE_HOSTILE, null);
        assignCommandTarget(mob, attacker, commandLockForTier(tier));
        mob.m_6710_(attacker);
    }

    /**
     * Runs in the END phase of each server level tick; client levels are skipped. Discovery runs
     * at most once every 10 ticks per dimension, while both process steps run every tick. The
     * local sets are the same objects the process methods edit, so their removals show up in the
     * emptiness checks below.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_() || !(event.level instanceof ServerLevel level)) {
            return;
        }

        Set<UUID> masks = ACTIVE_MASKS.computeIfAbsent(level.m_46472_(), key -> new HashSet<>());
        Set<UUID> hosts = POSSESSED_HOSTS.computeIfAbsent(level.m_46472_(), key -> new HashSet<>());
        if (shouldRunDiscovery(level)) {
            discoverNearbyTrackedEntities(level, masks, hosts);
        }

        processDroppedMasks(level, masks);
        processPossessedHosts(level, hosts);

        if (masks.isEmpty()) {
            ACTIVE_MASKS.remove(level.m_46472_());
        }
        if (hosts.isEmpty()) {
            POSSESSED_HOSTS.remove(level.m_46472_());
        }
        // The discovery timestamp is dropped only when both sets are empty. Because the
        // computeIfAbsent calls above recreate the sets every tick, a level with nothing tracked
        // loses its entry every tick. Discovery then runs on every tick until something is found,
        // instead of once per DISCOVERY_INTERVAL_TICKS.
        if (masks.isEmpty() && hosts.isEmpty()) {
            LAST_DISCOVERY_TICK.remove(level.m_46472_());
        }
    }

    /**
     * Spawns the replacement mask at the host's position, with its yaw and motion, pushed away
     * from the damage source's entity. TAG_DROP_SPAWNED then stops onLivingDrops from spawning a
     * second one. The check uses isPossessedTag, which unlike isActivePossessedMob has no m_6084_
     * test.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity living = event.getEntity();
        if (!(living.m_9236_() instanceof ServerLevel level) || !(living instanceof Mob mob) || !isPossessedTag(mob)) {
            return;
        }
        // If the flag is already set, only the tracking entry is cleared.
        if (mob.getPersistentData().m_128471_(TAG_DROP_SPAWNED)) {
            removePossessedTracking(level, mob.m_20148_());
            return;
        }

        dropMaskAsPlaced(level, mob.m_20182_(), mob.m_146908_(), mob.m_20184_(), event.getSource().m_7639_());
        mob.getPersistentData().m_128379_(TAG_DROP_SPAWNED, true);
        removePossessedTracking(level, mob.m_20148_());
    }

    /**
     * Backup for the same drop. When onLivingDeath has not set TAG_DROP_SPAWNED, this handler
     * spawns the mask and sets the flag; otherwise it does nothing. The flag keeps the two
     * handlers from both spawning a mask for one death.
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level) || !isPossessedTag(mob)) {
            return;
        }
        if (mob.getPersistentData().m_128471_(TAG_DROP_SPAWNED)) {
            return;
        }

        dropMaskAsPlaced(level, mob.m_20182_(), mob.m_146908_(), mob.m_20184_(), event.getSource().m_7639_());
        mob.getPersistentData().m_128379_(TAG_DROP_SPAWNED, true);
        removePossessedTracking(level, mob.m_20148_());
    }

    /**
     * Re-finds tagged masks and active hosts inside a box that extends 72 blocks around each
     * player's bounding box, so entities missing from the in-memory sets are picked up again.
     * Adding an already tracked UUID has no effect. Entities far from every player stay untracked
     * until a player comes within range.
     */
    private static void discoverNearbyTrackedEntities(ServerLevel level, Set<UUID> masks, Set<UUID> hosts) {
        if (level.m_6907_().isEmpty()) {
            return;
        }

        for (Player player : level.m_6907_()) {
            AABB search = player.m_20191_().m_82400_(72.0D);
            List<Entity> maskEntities = level.m_6443_(Entity.class, search, Scp035Events::isTrackedMaskEntity);
            for (Entity maskEntity : maskEntities) {
                masks.add(maskEntity.m_20148_());
            }

            List<Mob> possessed = level.m_6443_(Mob.class, search, Scp035Events::isActivePossessedMob);
            for (Mob mob : possessed) {
                hosts.add(mob.m_20148_());
            }
        }
    }

    /**
     * Per-dimension rate limit on game time. It returns true and stores the current time once at
     * least 10 ticks have passed: with last 100, time 105 gives false and time 110 gives true and
     * stores 110.
     */
    private static boolean shouldRunDiscovery(ServerLevel level) {
        long now = level.m_46467_();
        long last = LAST_DISCOVERY_TICK.getOrDefault(level.m_46472_(), Long.MIN_VALUE);
        // Long.MIN_VALUE marks "never run"; subtracting it would overflow.
        if (last != Long.MIN_VALUE && now - last < DISCOVERY_INTERVAL_TICKS) {
            return false;
        }
        LAST_DISCOVERY_TICK.put(level.m_46472_(), now);
        return true;
    }

    /**
     * For each tracked mask, every tick: drop the UUID if m_8791_ no longer resolves it to a
     * tagged mask carrier, otherwise advance the tick count. From tick 100 on, it pulls every
     * valid candidate within 10 blocks and captures the nearest if it is within 3 blocks. Removals
     * go through the iterator, because removing from the set directly during the loop would throw
     * ConcurrentModificationException.
     */
    private static void processDroppedMasks(ServerLevel level, Set<UUID> masks) {
        Iterator<UUID> iterator = masks.iterator();
        while (iterator.hasNext()) {
            UUID id = iterator.next();
            Entity maskAnchor = level.m_8791_(id);
            if (!isTrackedMaskEntity(maskAnchor)) {
                iterator.remove();
                continue;
            }

            CompoundTag data = maskAnchor.getPersistentData();
            int ticks = data.m_128451_(TAG_MASK_TICKS) + 1;
            data.m_128405_(TAG_MASK_TICKS, ticks);

            // Before the delay the mask only counts up, and no candidate is searched.
            if (ticks < ACTIVATION_DELAY_TICKS) {
                continue;
            }
            if (ticks == ACTIVATION_DELAY_TICKS) {
                level.m_5594_(null, maskAnchor.m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 0.45F, 1.55F);
            }

            // Candidates are found by isValidPossessionTarget. The owner recorded on the mask is
            // left out until tick 120, which is 20 ticks after activation.
            List<LivingEntity> candidates = level.m_6443_(
                    LivingEntity.class,
                    maskAnchor.m_20191_().m_82400_(INFLUENCE_RANGE),
                    entity -> isValidPossessionTarget(entity, data)
            );

            if (candidates.isEmpty()) {
                continue;
            }

            LivingEntity nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            // Every candidate is pulled each tick, not only the nearest. Distances are compared
            // squared, so finding the nearest needs no square root.
            for (LivingEntity candidate : candidates) {
                applyAttraction(maskAnchor, candidate);

                double distSqr = candidate.m_20280_(maskAnchor);
                if (distSqr < nearestDistance) {
                    nearestDistance = distSqr;
                    nearest = candidate;
                }

                if (ticks % WHISPER_INTERVAL_TICKS == 0 && candidate instanceof ServerPlayer serverPlayer) {
                    serverPlayer.m_213846_(Component.m_237115_("message.scpoutline.scp035_whisper"));
                }
            }

            // Capture distance is compared squared: a nearest candidate at 2.9 blocks (8.41) is
            // captured, while one at 3.1 blocks (9.61) is not.
            if (nearest == null || nearestDistance > FORCE_CAPTURE_RANGE * FORCE_CAPTURE_RANGE) {
                continue;
            }

            boolean consumed = false;
            // Players go through triggerImmediateWear, and mobs become hosts in place. A living
            // candidate that is neither a ServerPlayer nor a Mob is not consumed, so the mask
            // keeps pulling it.
            if (nearest instanceof ServerPlayer serverPlayer) {
                triggerImmediateWear(serverPlayer);
                consumed = true;
            } else if (nearest instanceof Mob mob) {
                possessMob(level, mob);
                level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12609_, SoundSource.HOSTILE, 0.75F, 0.72F);
                // Players within 18 blocks get the notice; the distance is compared squared
                // against 324.
                level.m_6907_().forEach(player -> {
                    if (player.m_20280_(mob) <= 18.0D * 18.0D) {
                        player.m_5661_(Component.m_237110_("message.scpoutline.scp035_possess_mob", mob.m_5446_()), true);
                    }
                });
                consumed = true;
            }

            // A capture discards the anchor entity through m_146870_ and stops tracking it, so
            // each mask takes at most one host.
            if (consumed) {
                maskAnchor.m_146870_();
                iterator.remove();
            }
        }
    }

    /**
     * Iterates a List.copyOf snapshot because the loop body can reach code that edits this same
     * set. For example, a host killed by its periodic damage goes through onLivingDeath and
     * removePossessedTracking. Removing stale IDs from the live set is then safe during the loop.
     */
    private static void processPossessedHosts(ServerLevel level, Set<UUID> hosts) {
        if (hosts.isEmpty()) {
            return;
        }

        List<UUID> snapshot = List.copyOf(hosts);
        for (UUID id : snapshot) {
            Entity raw = level.m_8791_(id);
            // A UUID is dropped when it no longer resolves to a Mob, when the mob fails the
            // m_6084_ check, or when the mob has lost TAG_POSSESSED.
            if (!(raw instanceof Mob mob) || !mob.m_6084_() || !isActivePossessedMob(mob)) {
                hosts.remove(id);
                continue;
            }
            tickPossessedMob(level, mob);
        }
    }

    /**
     * Per-tick driver for one host. It refreshes fixed state, counts down timers, advances the
     * possession ticks that set the tier, settles the mode, applies frenzy, periodic damage and
     * the fear aura, then picks a target, moves, aims and tries one melee hit. Each step reads
     * values written earlier in the same tick, so the tier used below already includes this tick.
     */
    private static void tickPossessedMob(ServerLevel level, Mob mob) {
        // These calls repeat every tick. applySpeedBoost adds its modifier only when its UUID is
        // missing, so the repeats never stack.
        mob.m_21557_(false);
        mob.m_21530_();
        mob.m_21553_(true);
        applySpeedBoost(mob);

        CompoundTag data = mob.getPersistentData();
        // The lock drops by 1, and the key is removed when it reaches 0: a stored 1 becomes 0 and
        // the tag disappears this tick.
        int commandLock = Math.max(0, data.m_128451_(TAG_COMMAND_LOCK_TICKS) - 1);
        if (commandLock > 0) {
            data.m_128405_(TAG_COMMAND_LOCK_TICKS, commandLock);
        } else {
            data.m_128473_(TAG_COMMAND_LOCK_TICKS);
        }

        // Possession ticks count from possessMob, where they are set to 0. The chat cooldown falls
        // by 1 and stops at 0.
        int possessionTicks = data.m_128451_(TAG_POSSESSION_TICKS) + 1;
        data.m_128405_(TAG_POSSESSION_TICKS, possessionTicks);
        data.m_128405_(TAG_CHAT_COOLDOWN, Math.max(0, data.m_128451_(TAG_CHAT_COOLDOWN) - 1));

        int geniusTier = computeGeniusTier(possessionTicks);
        syncGeniusTier(mob, data, geniusTier);
        // Threat entries fade by 2 per tick below tier 4 and by 1 from tier 4 (3200 ticks). An
        // entry of 24 is gone after 12 ticks at tier 0.
        decayThreatMemory(data, geniusTier >= 4 ? 1 : 2);
        int mode = getBehaviorMode(mob);
        // A neutral host turns hostile on its own once it has been possessed for 600 ticks and the
        // game time has reached "scpoutline_order_until". Disengage and defend commands set that
        // value to 1200 ticks ahead.
        if (mode == MODE_NEUTRAL
                && possessionTicks >= 600
                && level.m_46467_() >= data.m_128454_("scpoutline_order_until")) {
            setBehaviorMode(mob, MODE_HOSTILE, null);
            mode = MODE_HOSTILE;
        }

        // A host that is not yet hostile switches when the entity from m_21188_ (held as revenge)
        // is targetable and f_19797_ - m_21213_() is below 40.
        LivingEntity revenge = mob.m_21188_();
        if (mode != MODE_HOSTILE && mob.f_19797_ - mob.m_21213_() < 40 && canHostTarget(mob, revenge, MODE_HOSTILE)) {
            setBehaviorMode(mob, MODE_HOSTILE, null);
            mode = MODE_HOSTILE;
        }

        boolean hostileMode = mode == MODE_HOSTILE;
        // m_21561_ receives the hostile flag every tick. applyFrenzyState removes both frenzy
        // modifiers as soon as the host stops being hostile or the tick condition fails.
        mob.m_21561_(hostileMode);
        applyFrenzyState(mob, hostileMode && possessionTicks >= FRENZY_START_TICKS);

        // Periodic self-damage: every dotInterval ticks (never when the config returns 0 or less),
        // the host takes a share of its maximum health that doubles every doublingWindow ticks, up
        // to maxRatio, and is at least 0.5. With interval 20, window 600, base 0.02, max 0.25 and
        // maximum health 40: at tick 1300 the stage is 2, the ratio 0.08 and the damage 3.2. From
        // stage 4 the ratio of 0.32 is capped at 0.25, giving 10 damage.
        int dotInterval = ScpBalanceConfig.scp035DotTickIntervalTicks();
        if (dotInterval > 0 && possessionTicks % dotInterval == 0) {
            int doublingWindow = Math.max(20, ScpBalanceConfig.scp035DotDoubleIntervalTicks());
            int stage = Math.max(0, possessionTicks / doublingWindow);
            float baseRatio = ScpBalanceConfig.scp035DotBaseRatio();
            float maxRatio = ScpBalanceConfig.scp035DotMaxRatio();
            float ratio = (float) Math.min(maxRatio, baseRatio * Math.pow(2.0D, stage));
            float dotDamage = Math.max(0.5F, mob.m_21233_() * ratio);
            mob.m_6469_(level.m_269111_().m_269425_(), dotDamage);
        }

        // The aura repeats every 20 ticks while hostile. Its effects last at least 35 ticks, so
        // targets that stay in range keep them without a gap.
        if (hostileMode && possessionTicks % FEAR_AURA_INTERVAL_TICKS == 0) {
            applyFearAura(mob, geniusTier);
        }

        // At tier 4 the search radius is 42 + 30 = 72 blocks.
        double searchRange = hostSearchRangeForTier(geniusTier);
        LivingEntity target = resolveBehaviorTarget(level, mob, mode, geniusTier, searchRange);
        if (target != null) {
            // Assigning every tick keeps the lock at the full tier length while a target exists.
            // The countdown above only runs out once the host has gone that long without one, such
            // as 540 ticks at tier 3. Each assignment also adds 2 + tier threat against a decay of
            // 2 or 1: at tier 0 these cancel, and at tier 4 the entry grows by 5 per tick up to
            // 1000.
            assignCommandTarget(mob, target, commandLockForTier(geniusTier));
            if (mob.getPersistentData().m_128451_(TAG_COMMAND_LOCK_TICKS) < commandLockForTier(geniusTier)
                    && mode == MODE_HOSTILE) {
                mob.getPersistentData().m_128405_(TAG_COMMAND_LOCK_TICKS, commandLockForTier(geniusTier));
            }
        } else if (data.m_128451_(TAG_COMMAND_LOCK_TICKS) <= 0) {
            data.m_128473_(TAG_COMMANDED_TARGET);
        }
        // m_6710_ is called even with null, so a host without a valid target loses its old one.
        // With no target, a player host stops sprinting and an ally-mode host walks toward its
        // ally.
        mob.m_6710_(target);
        if (target == null) {
            if (mob instanceof Scp035PlayerHostEntity playerHost) {
                updatePlayerHostSprint(playerHost, false);
            }
            if (mode == MODE_ALLY) {
                followAlliedPlayer(level, mob);
            }
            return;
        }

        // Native abilities run before aiming and movement, on their own game-time cooldown.
        useNativeHostAbility(level, mob, target, mode, geniusTier);

        // The look point leads the target by its velocity; see predictAimPoint. The 180-degree
        // limits let the host turn to face it in one step.
        Vec3 aimPoint = predictAimPoint(target, geniusTier);
        mob.m_21563_().m_24950_(aimPoint.f_82479_, aimPoint.f_82480_, aimPoint.f_82481_, 180.0F, 180.0F);

        // There are three movement paths. The player host uses its own chase and strafe code. The
        // mod's SCP types, and mobs with a MOVE goal at priority 4 or lower, keep their own
        // movement. Every other mob is driven here.
        if (mob instanceof Scp035PlayerHostEntity playerHost) {
            tickPlayerHostMovement(playerHost, target, geniusTier);
            if (hostileMode || mode == MODE_ALLY) {
                tryUseCombatItem(playerHost, target, geniusTier);
            }
        } else if (!hasNativeScpMovement(mob) && !hasNativeCombatGoal(mob)) {
            // A ranged mob that sees the target from 6 to 16 blocks away (36 and 256 squared)
            // stops its navigation through m_26573_ instead of closing in. Mobs with f_19794_ set,
            // or with no navigation, are steered by velocity instead.
            if (mob instanceof RangedAttackMob && mob.m_142582_(target) && mob.m_20280_(target) >= 36.0D && mob.m_20280_(target) <= 256.0D) {
                mob.m_21573_().m_26573_();
            } else if (mob.f_19794_) {
                moveNoPhysicsPossessedHost(mob, target, geniusTier);
            } else if (mob.m_21573_() != null) {
                // Repathing happens every 10 ticks at tier 0 down to every 4 at tier 6, or at once
                // when m_26571_ is true. Speed is at least 1.05: a value of 0.25 at tier 0 gives
                // 0.725, which is raised to 1.05.
                int repathInterval = Math.max(3, 10 - geniusTier);
                if (mob.m_21573_().m_26571_() || mob.f_19797_ % repathInterval == 0) {
                    double speed = Math.max(1.05D, mob.m_21133_(Attributes.f_22279_) * (2.9D + geniusTier * 0.18D));
                    mob.m_21573_().m_5624_(target, speed);
                }

                // When f_19862_ and m_20096_ are both true, the host gets an upward push of 0.38 +
                // 0.03 × tier, capped at 0.58; tier 6 gives 0.56.
                if (mob.f_19862_ && mob.m_20096_()) {
                    double jumpBoost = 0.38D + geniusTier * 0.03D;
                    mob.m_20256_(mob.m_20184_().m_82520_(0.0D, Math.min(0.58D, jumpBoost), 0.0D));
                    mob.f_19812_ = true;
                }
            } else {
                moveNoPhysicsPossessedHost(mob, target, geniusTier);
            }
        }

        // The same filter as the movement block, so stuck help is given only to hosts whose
        // movement this method drives.
        if (!hasNativeScpMovement(mob) && !hasNativeCombatGoal(mob)) {
            assistIfStuck(mob, target, data, geniusTier);
        }

        // The attack cooldown counts down only on ticks with a target. Without one the method
        // returns earlier, so the cooldown holds its value between targets.
        int cooldown = Math.max(0, data.m_128451_(TAG_ATTACK_COOLDOWN) - 1);
        data.m_128405_(TAG_ATTACK_COOLDOWN, cooldown);

        // Reach is 1.45 plus half of each entity's width, m_20205_. Two entities of width 0.6 give
        // 2.05 blocks, compared squared as 4.2025.
        double attackReach = 1.45D + mob.m_20205_() * 0.5D + target.m_20205_() * 0.5D;
        if (mob.m_20280_(target) > attackReach * attackReach) {
            return;
        }
        // A hit needs a spent cooldown and either f_19794_ or line of sight. SCP-096 strikes only
        // while isRaging() is true, and SCP-173 not while isObservationBlockingMovement() is true.
        if (cooldown > 0 || !(mob.f_19794_ || mob.m_142582_(target))) {
            return;
        }
        if (mob instanceof Scp096Entity scp096 && !scp096.isRaging()) {
            return;
        }
        if (mob instanceof Scp173Entity scp173 && scp173.isObservationBlockingMovement()) {
            return;
        }

        // Crit chance is 0.24 + 0.045 × tier, clamped to 0.12..0.68; tier 6 gives 0.51.
        float critChance = Mth.m_14036_(0.24F + geniusTier * 0.045F, 0.12F, 0.68F);
        boolean crit = mob.m_217043_().m_188501_() < critChance;
        boolean didDamage = false;
        // The entity's own attack through m_7327_ is tried only when the attack attribute exists.
        // An IllegalArgumentException from it counts as no hit.
        try {
            if (mob.m_21051_(Attributes.f_22281_) != null) {
                didDamage = mob.m_7327_(target);
            }
        } catch (IllegalArgumentException ignored) {
            // Fall back to direct damage below.
            didDamage = false;
        }
        float dealt = 0.0F;

        // Direct damage runs when the first attempt failed, and always for player hosts, so a
        // player host can apply damage through both paths in one tick. Damage is the attribute
        // value, or 6 when it is missing or at most 0, raised to at least 4. A crit on 7 gives
        // 12.6.
        if (!didDamage || mob instanceof Scp035PlayerHostEntity) {
            AttributeInstance attackAttr = mob.m_21051_(Attributes.f_22281_);
            double attackBase = attackAttr == null ? 6.0D : attackAttr.m_22135_();
            float damage = (float) Math.max(4.0D, attackBase <= 0.0D ? 6.0D : attackBase);
            if (crit) {
                damage *= CRIT_MULTIPLIER;
            }
            if (target.m_6469_(level.m_269111_().m_269333_(mob), damage)) {
                didDamage = true;
                dealt = damage;
            }
        }

        // dealt stays 0 when only m_7327_ landed, and onSuccessfulHit then heals a flat amount.
        // The next cooldown is 5 ticks for player hosts and 10 for others, minus the tier and at
        // least 2: tier 6 gives 2 and 4.
        if (didDamage) {
            mob.m_21011_(InteractionHand.MAIN_HAND, true);
            onSuccessfulHit(mob, target, dealt, crit, geniusTier);
            int next = mob instanceof Scp035PlayerHostEntity ? 5 : 10;
            next = Math.max(2, next - geniusTier);
            data.m_128405_(TAG_ATTACK_COOLDOWN, next);
        }
    }

    /**
     * True when any goal in f_21345_ has a priority value of 4 or lower from m_26012_ and claims
     * Goal.Flag.MOVE. Such mobs are left to move themselves.
     */
    private static boolean hasNativeCombatGoal(Mob mob) {
        return mob.f_21345_.m_25386_()
                .anyMatch(goal -> goal.m_26012_() <= 4
                        && goal.m_26015_().m_7684_().contains(Goal.Flag.MOVE));
    }

    /**
     * These mod SCP types keep their own movement and are never driven by tickPossessedMob's path
     * code.
     */
    private static boolean hasNativeScpMovement(Mob mob) {
        return mob instanceof Scp106Entity
                || mob instanceof Scp096Entity
                || mob instanceof Scp173Entity
                || mob instanceof Scp966Entity;
    }

    /**
     * Uses the host's own kind of attack at most once per cooldown, stored as game time in
     * "scpoutline_native_ability_at". It does nothing while that time is in the future or while
     * the target fails the m_6084_ check.
     */
    private static void useNativeHostAbility(ServerLevel level, Mob host, LivingEntity target, int mode, int tier) {
        CompoundTag data = host.getPersistentData();
        long now = level.m_46467_();
        if (now < data.m_128454_("scpoutline_native_ability_at") || !target.m_6084_()) {
            return;
        }

        // SCP-096 is made to register the target every 40 ticks. A ranged mob with sight from 3 to
        // 24 blocks (9 and 576 squared) fires with distance/15 clamped to 0.2..1, so 9 blocks
        // gives 0.6, and then waits 60 - 4 × tier ticks, at least 25. A creeper within 4 blocks
        // calls m_32312_ and waits 80 ticks, unless it is in ally mode with its ally within 8
        // blocks.
        if (host instanceof Scp096Entity scp096) {
            scp096.onRemoteObservedBy(target);
            data.m_128356_("scpoutline_native_ability_at", now + 40L);
        } else if (host instanceof RangedAttackMob ranged
                && host.m_142582_(target)
                && host.m_20280_(target) > 9.0D
                && host.m_20280_(target) < 576.0D) {
            ranged.m_6504_(target, Mth.m_14036_(host.m_20270_(target) / 15.0F, 0.2F, 1.0F));
            data.m_128356_("scpoutline_native_ability_at", now + Math.max(25, 60 - tier * 4));
        } else if (host instanceof Creeper creeper && host.m_20280_(target) < 16.0D) {
            ServerPlayer ally = getAlliedPlayer(level, host);
            if (mode != MODE_ALLY || ally == null || ally.m_20280_(host) > 64.0D) {
                creeper.m_32312_();
                data.m_128356_("scpoutline_native_ability_at", now + 80L);
            }
        }
    }

    /**
     * Applies two effects from MobEffects whose lengths are weakTicks and slowTicks. Crits and
     * higher tiers lengthen them: a crit at tier 2 gives 104 and 90 ticks. Amplifiers rise at
     * tiers 5 and 4.
     */
    private static void onSuccessfulHit(Mob mob, LivingEntity target, float dealt, boolean crit, int geniusTier) {
        int weakTicks = (crit ? 80 : 50) + geniusTier * 12;
        int slowTicks = (crit ? 70 : 45) + geniusTier * 10;
        int weakAmp = geniusTier >= 5 ? 2 : 1;
        int slowAmp = geniusTier >= 4 ? 1 : 0;

        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, weakTicks, weakAmp, false, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, slowTicks, slowAmp, false, false, true));

        // The life-steal ratio is 0.35 + 0.06 × tier, clamped to 0.35..0.78. At tier 2 a 12.6 hit
        // heals 0.47 × 12.6 ≈ 5.9. Without a recorded amount the heal is 1.5 + 0.35 × tier. Either
        // value is clamped to 0.5..10 before m_5634_.
        float lifeSteal = LIFE_STEAL_RATIO + geniusTier * 0.06F;
        lifeSteal = Mth.m_14036_(lifeSteal, 0.35F, 0.78F);
        float healFromDamage = dealt > 0.0F ? dealt * lifeSteal : 1.5F + geniusTier * 0.35F;
        mob.m_5634_(Mth.m_14036_(healFromDamage, 0.5F, 10.0F));
        addThreatMemory(mob, target, 6 + geniusTier * 2);
        if (crit) {
            mob.m_9236_().m_5594_(null, mob.m_20183_(), SoundEvents.f_12313_, SoundSource.HOSTILE, 0.65F, 0.95F);
        }
    }

    /**
     * Skipped while m_6117_ is true. Otherwise, with sight and a distance of at least max(2.2, 4 -
     * 0.35 × tier) (4 blocks at tier 0, 2.2 at tier 6), it starts using the main-hand item if
     * usable, else the off-hand item.
     */
    private static void tryUseCombatItem(Scp035PlayerHostEntity host, LivingEntity target, int geniusTier) {
        if (host.m_6117_()) {
            return;
        }
        double distance = host.m_20270_(target);
        double minUseDistance = Math.max(2.2D, 4.0D - geniusTier * 0.35D);
        if (distance < minUseDistance || !host.m_142582_(target)) {
            return;
        }

        if (canUseHeldItem(host.m_21205_())) {
            host.m_6672_(InteractionHand.MAIN_HAND);
            return;
        }
        if (canUseHeldItem(host.m_21206_())) {
            host.m_6672_(InteractionHand.OFF_HAND);
        }
    }

    /**
     * A stack is usable when its UseAnim is not NONE or m_41779_ returns more than 0. Null and
     * empty stacks never are.
     */
    private static boolean canUseHeldItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        UseAnim anim = stack.m_41780_();
        if (anim != UseAnim.NONE) {
            return true;
        }
        return stack.m_41779_() > 0;
    }

    /**
     * The radius is 9.5 + 0.9 × tier, which is 12.2 at tier 3. Everything canHostTarget accepts in
     * hostile mode receives two effects for 35 + 6 × tier ticks, with amplifier 1 from tier 4.
     */
    private static void applyFearAura(Mob host, int geniusTier) {
        double fearRange = FEAR_AURA_RANGE + geniusTier * 0.9D;
        List<LivingEntity> nearby = host.m_9236_().m_6443_(
                LivingEntity.class,
                host.m_20191_().m_82400_(fearRange),
                e -> canHostTarget(host, e, MODE_HOSTILE)
        );
        for (LivingEntity entity : nearby) {
            int amp = geniusTier >= 4 ? 1 : 0;
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 35 + geniusTier * 6, amp, false, false, true));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 35 + geniusTier * 6, amp, false, false, true));
        }
    }

    /**
     * Each modifier is added only when its UUID is missing and removed only when present, so the
     * per-tick call never stacks. A missing attribute is skipped.
     */
    private static void applyFrenzyState(Mob mob, boolean active) {
        AttributeInstance movement = mob.m_21051_(Attributes.f_22279_);
        if (movement != null) {
            if (active && movement.m_22111_(FRENZY_SPEED_UUID) == null) {
                movement.m_22118_(FRENZY_SPEED_BOOST);
            }
            if (!active && movement.m_22111_(FRENZY_SPEED_UUID) != null) {
                movement.m_22120_(FRENZY_SPEED_UUID);
            }
        }

        AttributeInstance attack = mob.m_21051_(Attributes.f_22281_);
        if (attack != null) {
            if (active && attack.m_22111_(FRENZY_ATTACK_UUID) == null) {
                attack.m_22118_(FRENZY_ATTACK_BOOST);
            }
            if (!active && attack.m_22111_(FRENZY_ATTACK_UUID) != null) {
                attack.m_22120_(FRENZY_ATTACK_UUID);
            }
        }
    }

    /**
     * Chases with speed scaled by distance, strafes near the target and jumps when needed.
     */
    private static void tickPlayerHostMovement(Scp035PlayerHostEntity host, LivingEntity target, int geniusTier) {
        double distance = host.m_20270_(target);
        updatePlayerHostSprint(host, distance > 8.0D);

        if (host.m_21573_() != null) {
            // Navigation speed is 2.25 beyond 24 blocks, 1.85 beyond 12 and 1.45 closer, plus 0.12
            // per tier; 15 blocks at tier 2 gives 2.09.
            double navSpeed = distance > 24.0D ? 2.25D : distance > 12.0D ? 1.85D : 1.45D;
            navSpeed += geniusTier * 0.12D;
            host.m_21573_().m_5624_(target, navSpeed);
        }

        // Within 8 blocks and with sight, every max(4, 8 - tier) ticks, the host moves forward
        // min(0.8, 0.45 + 0.04 × tier) with a random strafe of ±0.7.
        int strafeTick = Math.max(4, 8 - geniusTier);
        if (host.m_142582_(target) && distance < 8.0D && host.f_19797_ % strafeTick == 0) {
            float strafe = host.m_217043_().m_188499_() ? 0.7F : -0.7F;
            float forward = 0.45F + geniusTier * 0.04F;
            host.m_21566_().m_24988_(Math.min(0.8F, forward), strafe);
        }

        // It jumps when on the ground and the target is more than 0.65 higher, or, when f_19862_
        // is set, on a random half of ticks. The jump is 0.42 + 0.02 × tier, capped at 0.56.
        double dy = target.m_20186_() - host.m_20186_();
        if (host.m_20096_() && (dy > 0.65D || (host.f_19862_ && host.m_217043_().m_188499_()))) {
            double jump = 0.42D + geniusTier * 0.02D;
            host.m_20256_(host.m_20184_().m_82520_(0.0D, Math.min(0.56D, jump), 0.0D));
            host.f_19812_ = true;
        }
    }

    /**
     * Steers by setting velocity toward the target's m_146892_ position, for hosts that do not
     * path. It returns when the two points are closer than 0.001 blocks (1.0E-6 squared), which
     * avoids normalizing a zero vector.
     */
    private static void moveNoPhysicsPossessedHost(Mob host, LivingEntity target, int geniusTier) {
        Vec3 to = target.m_146892_().m_82546_(host.m_146892_());
        if (to.m_82556_() < 1.0E-6D) {
            return;
        }
        // The vertical part is scaled by 0.38 before normalizing, so the host climbs and dives
        // less steeply than a straight line.
        double verticalWeight = 0.38D;
        Vec3 direction = new Vec3(to.f_82479_, to.f_82480_ * verticalWeight, to.f_82481_).m_82541_();
        // Speed is at least 0.16, times 1.2 beyond 18 blocks and 0.86 within 5. A base of 0.3 at
        // tier 0 gives 0.495, or 0.594 when far away.
        double baseSpeed = Math.max(0.16D, host.m_21133_(Attributes.f_22279_) * (1.65D + geniusTier * 0.08D));
        double distance = host.m_20270_(target);
        if (distance > 18.0D) {
            baseSpeed *= 1.2D;
        } else if (distance < 5.0D) {
            baseSpeed *= 0.86D;
        }

        // The new velocity is 30% of the old plus 70% of the desired one, which smooths turns over
        // a few ticks.
        Vec3 desired = direction.m_82490_(baseSpeed);
        Vec3 blended = host.m_20184_().m_82490_(0.3D).m_82549_(desired.m_82490_(0.7D));
        // Without sight, every 12 ticks a 0.08 push is added at right angles to the direction, to
        // a random side.
        if (!host.m_142582_(target) && host.f_19797_ % 12 == 0) {
            Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_).m_82490_(host.m_217043_().m_188499_() ? 0.08D : -0.08D);
            blended = blended.m_82549_(side);
        }
        host.m_20256_(blended);
        host.f_19812_ = true;
    }

    /**
     * Adds or removes the sprint modifier by UUID. Repeated calls with the same flag change
     * nothing.
     */
    private static void updatePlayerHostSprint(Scp035PlayerHostEntity host, boolean active) {
        AttributeInstance movement = host.m_21051_(Attributes.f_22279_);
        if (movement == null) {
            return;
        }

        AttributeModifier existing = movement.m_22111_(PLAYER_HOST_SPRINT_UUID);
        if (active && existing == null) {
            movement.m_22118_(PLAYER_HOST_SPRINT_BOOST);
        }
        if (!active && existing != null) {
            movement.m_22120_(PLAYER_HOST_SPRINT_UUID);
        }
    }

    /**
     * Order of preference: keep the current m_5448_ target if it is valid for this mode and within
     * searchRange; then the commanded target; then a search by mode. Neutral mode searches
     * nothing, so a neutral host keeps only a current or commanded target.
     */
    private static LivingEntity resolveBehaviorTarget(ServerLevel level, Mob host, int mode, int geniusTier, double searchRange) {
        LivingEntity current = host.m_5448_();
        if (canHostTarget(host, current, mode) && host.m_20280_(current) <= searchRange * searchRange) {
            return current;
        }

        CompoundTag data = host.getPersistentData();
        int commandLock = Mth.m_14045_(data.m_128451_(TAG_COMMAND_LOCK_TICKS), 0, COMMAND_LOCK_MAX_TICKS);
        if (data.m_128403_(TAG_COMMANDED_TARGET)) {
            Entity commanded = level.m_8791_(data.m_128342_(TAG_COMMANDED_TARGET));
            // The scale applies to squared distance. While locked, a range of 42 allows 42² × 2.4
            // ≈ 4234, about 65 blocks; after the lock the factor of 1.35 allows about 49 blocks.
            double lockRangeScale = commandLock > 0 ? 2.4D : 1.35D;
            if (commanded instanceof LivingEntity living
                    && canHostTarget(host, living, MODE_HOSTILE)
                    && host.m_20280_(living) <= searchRange * searchRange * lockRangeScale) {
                return living;
            }
            // An invalid commanded target is forgotten only after the lock ends. While locked, the
            // UUID stays in case the entity becomes valid again.
            if (commandLock <= 0) {
                data.m_128473_(TAG_COMMANDED_TARGET);
            }
        }

        if (mode == MODE_ALLY) {
            return findAlliedTarget(level, host, geniusTier, searchRange);
        }
        if (mode == MODE_HOSTILE) {
            return findPreferredTarget(level, host, geniusTier, searchRange);
        }
        return null;
    }

    /**
     * Returns the candidate with the highest targetPriorityScore. Because the comparison is
     * strict, ties keep the first one found.
     */
    private static LivingEntity findPreferredTarget(ServerLevel level, Mob host, int geniusTier, double searchRange) {
        List<LivingEntity> candidates = level.m_6443_(
                LivingEntity.class,
                host.m_20191_().m_82400_(searchRange),
                entity -> entity != host && canHostTarget(host, entity, MODE_HOSTILE)
        );
        if (candidates.isEmpty()) {
            return null;
        }

        LivingEntity best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (LivingEntity candidate : candidates) {
            double score = targetPriorityScore(host, candidate, geniusTier, searchRange);
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Searches around the ally rather than the host, within 0.75 × searchRange (31.5 blocks at
     * tier 0). canHostTarget in ally mode excludes the ally. getAlliedPlayer may reset the mode
     * when the ally is gone.
     */
    private static LivingEntity findAlliedTarget(ServerLevel level, Mob host, int geniusTier, double searchRange) {
        ServerPlayer allied = getAlliedPlayer(level, host);
        if (allied == null) {
            return null;
        }

        List<LivingEntity> candidates = level.m_6443_(
                LivingEntity.class,
                allied.m_20191_().m_82400_(searchRange * 0.75D),
                entity -> canHostTarget(host, entity, MODE_ALLY)
        );
        if (candidates.isEmpty()) {
            return null;
        }

        LivingEntity best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (LivingEntity candidate : candidates) {
            double score = alliedTargetScore(host, allied, candidate, geniusTier, searchRange);
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Sums weights. At tier 0 with range 42, a visible player 10 blocks away with maximum health
     * 20, full health, attack value 1 and an empty hand scores 320 + 144 + 7 + 4 = 475. A zombie
     * alike except for attack 3 scores 163, so players dominate unless other terms intervene.
     */
    private static double targetPriorityScore(Mob host, LivingEntity entity, int geniusTier, double searchRange) {
        double score = 0.0D;
        if (entity instanceof Player) {
            score += 320.0D + geniusTier * 40.0D;
        }
        if (isScpEntity(entity)) {
            score += 95.0D + geniusTier * 18.0D;
        }

        double dist = Math.sqrt(host.m_20280_(entity));
        score += Math.max(0.0D, searchRange - dist) * (4.5D + geniusTier * 0.35D);
        score += Math.min(150.0D, entity.m_21233_() * 0.35D);
        score += Math.max(0.0D, (entity.m_21233_() - entity.m_21223_()) * (1.0D + geniusTier * 0.25D));
        AttributeInstance attack = entity.m_21051_(Attributes.f_22281_);
        if (attack != null) {
            score += Math.min(120.0D + geniusTier * 12.0D, attack.m_22135_() * (4.0D + geniusTier * 0.35D));
        }
        if (!entity.m_21205_().m_41619_()) {
            score += 25.0D + geniusTier * 4.0D;
        }
        if (entity == host.m_21188_()) {
            score += 180.0D;
        }
        if (entity.m_21188_() == host) {
            score += 45.0D;
        }
        // A mob whose m_5448_ is the allied player gets a large bonus, so it outranks most other
        // candidates.
        if (entity instanceof Mob hostile && isAlliedPlayer(host, hostile.m_5448_())) {
            score += 260.0D + geniusTier * 12.0D;
        }
        score += getThreatMemory(host, entity) * (1.0D + geniusTier * 0.22D);
        if (geniusTier >= 3 && host.m_142582_(entity)) {
            score += 60.0D;
        }
        if (!host.m_142582_(entity)) {
            score -= 35.0D + geniusTier * 4.0D;
        }
        if (geniusTier >= 4 && entity.m_21223_() <= entity.m_21233_() * 0.35F) {
            score += 85.0D;
        }
        return score;
    }

    /**
     * Weights for ally mode: mobs targeting the ally +280, players +80, the host's m_21188_ entity
     * +220, plus closeness to the ally, the capped attack value and threat memory. At tier 0 a mob
     * 5 blocks from the ally with range 42 gains 37 × 5.1 = 188.7 from closeness.
     */
    private static double alliedTargetScore(Mob host, ServerPlayer allied, LivingEntity entity, int geniusTier, double searchRange) {
        double score = 0.0D;
        if (entity instanceof Mob mob && mob.m_5448_() == allied) {
            score += 280.0D;
        }
        if (entity instanceof Player) {
            score += 80.0D;
        }
        if (entity == host.m_21188_()) {
            score += 220.0D;
        }

        double allyDist = Math.sqrt(entity.m_20280_(allied));
        score += Math.max(0.0D, searchRange - allyDist) * (5.1D + geniusTier * 0.25D);
        AttributeInstance attack = entity.m_21051_(Attributes.f_22281_);
        if (attack != null) {
            score += Math.min(120.0D + geniusTier * 10.0D, attack.m_22135_() * (4.0D + geniusTier * 0.22D));
        }
        score += getThreatMemory(host, entity) * (0.8D + geniusTier * 0.18D);
        return score;
    }

    /**
     * Looks at the ally and paths toward them once farther than 3.2 blocks (10.24 squared), at
     * 1.45 for player hosts and 1.15 for other hosts.
     */
    private static void followAlliedPlayer(ServerLevel level, Mob host) {
        ServerPlayer allied = getAlliedPlayer(level, host);
        if (allied == null) {
            return;
        }

        host.m_21563_().m_24960_(allied, 50.0F, 50.0F);
        double distSqr = host.m_20280_(allied);
        if (distSqr > 3.2D * 3.2D && host.m_21573_() != null) {
            double speed = host instanceof Scp035PlayerHostEntity ? 1.45D : 1.15D;
            host.m_21573_().m_5624_(allied, speed);
        }
    }

    /**
     * Rejects null, entities failing m_6084_, the host itself, players for which m_7500_ or
     * m_5833_ is true, every active possessed mob (so hosts never target each other), and armor
     * stands. Only MODE_ALLY also rejects the recorded ally.
     */
    private static boolean canHostTarget(Mob host, LivingEntity entity, int mode) {
        if (entity == null || !entity.m_6084_() || entity == host) {
            return false;
        }
        if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        if (entity instanceof Mob mob && isActivePossessedMob(mob)) {
            return false;
        }
        if (entity instanceof ArmorStand) {
            return false;
        }
        if (mode == MODE_ALLY && isAlliedPlayer(host, entity)) {
            return false;
        }
        return true;
    }

    private static boolean canHostTarget(Mob host, LivingEntity entity) {
        return canHostTarget(host, entity, MODE_HOSTILE);
    }

    /**
     * True for entity types registered under the scpoutline namespace whose path starts with
     * "scp". Types from other namespaces never count.
     */
    private static boolean isScpEntity(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        ResourceLocation id = entity.m_6095_().m_204041_().m_205785_().m_135782_();
        return "scpoutline".equals(id.m_135827_()) && id.m_135815_().startsWith("scp");
    }

    /**
     * Applies the same exclusions as canHostTarget, minus the self and ally checks.
     */
    private static boolean isValidPossessionTarget(LivingEntity entity, CompoundTag maskData) {
        if (entity == null || !entity.m_6084_()) {
            return false;
        }
        if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        if (entity instanceof Mob mob && isActivePossessedMob(mob)) {
            return false;
        }
        if (entity instanceof ArmorStand) {
            return false;
        }

        // The mask's recorded owner is immune until the mask's tick count reaches 120.
        if (maskData.m_128403_(TAG_MASK_OWNER) && maskData.m_128342_(TAG_MASK_OWNER).equals(entity.m_20148_())) {
            return maskData.m_128451_(TAG_MASK_TICKS) >= 120;
        }
        return true;
    }

    /**
     * Pulls one candidate toward a point 0.1 above the mask, in two zones split at
     * FORCE_CAPTURE_RANGE. It returns when closer than 0.001 blocks, which avoids normalizing a
     * zero vector.
     */
    private static void applyAttraction(Entity maskAnchor, LivingEntity target) {
        Vec3 center = maskAnchor.m_20182_().m_82520_(0.0D, 0.1D, 0.0D);
        Vec3 toMask = center.m_82546_(target.m_20182_());
        double distance = toMask.m_82553_();
        if (distance < 1.0E-3D) {
            return;
        }

        Vec3 direction = toMask.m_82541_();
        // Within 3 blocks, motion is set outright through m_20334_ at 0.42..0.70, stronger the
        // closer the target: 1.5 blocks gives 0.56. The vertical part is scaled by 0.28 and never
        // negative. A short effect with amplifier 6 is added and f_19789_ is zeroed.
        if (distance <= FORCE_CAPTURE_RANGE) {
            double lockStrength = 0.42D + (1.0D - Math.min(1.0D, distance / FORCE_CAPTURE_RANGE)) * 0.28D;
            Vec3 forced = direction.m_82490_(lockStrength);
            target.m_20334_(forced.f_82479_, Math.max(0.0D, forced.f_82480_ * 0.28D), forced.f_82481_);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 8, 6, false, false, false));
            target.f_19789_ = 0.0F;
            target.f_19864_ = true;
            return;
        }

        // Farther out, 22% of the current velocity is kept and a pull of 0.045 + 0.14 × proximity
        // is added, with proximity falling from 1 to 0 over 10 blocks. At 5 blocks the pull is
        // 0.115, and its vertical part is scaled by 0.2.
        double proximity = 1.0D - Math.min(1.0D, distance / INFLUENCE_RANGE);
        double strength = 0.045D + proximity * 0.14D;
        Vec3 pull = direction.m_82490_(strength);

        Vec3 merged = target.m_20184_().m_82490_(0.22D).m_82520_(pull.f_82479_, pull.f_82480_ * 0.2D, pull.f_82481_);
        target.m_20256_(merged);
        target.f_19864_ = true;
    }

    /**
     * Turns a mob into a host and starts tracking it. Per-possession counters, stuck data, threat
     * memory and command data are reset, so a re-possessed mob starts at tier 0. Trust, hostility
     * and dialogue memory are not cleared. TAG_DROP_SPAWNED is set false so the next death drops a
     * mask.
     */
    private static void possessMob(ServerLevel level, Mob mob) {
        mob.getPersistentData().m_128379_(TAG_POSSESSED, true);
        mob.getPersistentData().m_128379_(TAG_DROP_SPAWNED, false);
        mob.getPersistentData().m_128405_(TAG_ATTACK_COOLDOWN, 8);
        mob.getPersistentData().m_128405_(TAG_POSSESSION_TICKS, 0);
        mob.getPersistentData().m_128405_(TAG_CHAT_COOLDOWN, 0);
        mob.getPersistentData().m_128405_(TAG_GENIUS_TIER, 0);
        mob.getPersistentData().m_128405_(TAG_STUCK_TICKS, 0);
        mob.getPersistentData().m_128473_(TAG_THREAT_MEMORY);
        mob.getPersistentData().m_128473_(TAG_LAST_X);
        mob.getPersistentData().m_128473_(TAG_LAST_Y);
        mob.getPersistentData().m_128473_(TAG_LAST_Z);
        mob.getPersistentData().m_128473_(TAG_COMMANDED_TARGET);
        mob.getPersistentData().m_128473_(TAG_COMMAND_LOCK_TICKS);
        // SCP-106 starts hostile; every other mob starts neutral with no ally.
        setBehaviorMode(mob, mob instanceof Scp106Entity ? MODE_HOSTILE : MODE_NEUTRAL, null);

        // The head slot gets a new mask stack, and m_21409_ gets 0.0F for that slot.
        ItemStack mask = new ItemStack(ModItems.SCP035_MASK.get());
        mob.m_8061_(EquipmentSlot.HEAD, mask);
        mob.m_21409_(EquipmentSlot.HEAD, 0.0F);

        mob.m_21530_();
        mob.m_21553_(true);
        mob.m_6593_(null);
        mob.m_20340_(false);

        applySpeedBoost(mob);

        POSSESSED_HOSTS.computeIfAbsent(level.m_46472_(), key -> new HashSet<>()).add(mob.m_20148_());
    }

    /**
     * Builds a host at the player's position and rotation with the player's m_36316_ profile,
     * equipment, attributes and effects. It is possessed and registered only when m_7967_ accepts
     * it. A null from m_20615_ returns before anything is spawned.
     */
    private static void spawnPlayerHost(ServerLevel level, ServerPlayer player) {
        Scp035PlayerHostEntity host = ModEntityTypes.SCP035_PLAYER_HOST.get().m_20615_(level);
        if (host == null) {
            return;
        }

        host.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        host.m_34336_(true);
        host.m_21553_(true);
        host.m_21530_();
        host.m_6593_(null);
        host.m_20340_(false);
        host.setSkinProfile(player.m_36316_());
        copyCombatEquipment(player, host);
        copyPlayerCombatState(player, host);

        if (level.m_7967_(host)) {
            possessMob(level, host);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12616_, SoundSource.HOSTILE, 0.75F, 0.7F);
        }
    }

    /**
     * Only armor and hand slots are copied. Each non-empty stack goes through m_41777_ before it
     * is equipped, and m_21409_ gets 0.0F for the slot.
     */
    private static void copyCombatEquipment(LivingEntity source, Mob host) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() != EquipmentSlot.Type.ARMOR && slot.m_20743_() != EquipmentSlot.Type.HAND) {
                continue;
            }
            ItemStack stack = source.m_6844_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            host.m_8061_(slot, stack.m_41777_());
            host.m_21409_(slot, 0.0F);
        }
    }

    private static void copyPlayerCombatState(ServerPlayer player, Scp035PlayerHostEntity host) {
        // Attributes are copied with clamps, and max health comes first. The health cap below then
        // uses the copied maximum.
        copyAttribute(player, host, Attributes.f_22276_, 20.0D, 260.0D);
        copyBaseAttribute(player, host, Attributes.f_22281_, 2.0D, 120.0D);
        copyBaseAttribute(player, host, Attributes.f_22284_, 0.0D, 50.0D);
        copyBaseAttribute(player, host, Attributes.f_22285_, 0.0D, 40.0D);
        copyBaseAttribute(player, host, Attributes.f_22278_, 0.0D, 1.0D);
        copyAttribute(player, host, Attributes.f_22277_, 24.0D, 110.0D);

        // The host's speed is the player's value × 4, clamped to 0.40..1.35, so 0.1 becomes 0.4
        // and 0.13 becomes 0.52.
        AttributeInstance sourceMove = player.m_21051_(Attributes.f_22279_);
        AttributeInstance destMove = host.m_21051_(Attributes.f_22279_);
        if (sourceMove != null && destMove != null) {
            double translated = Math.max(0.40D, Math.min(1.35D, sourceMove.m_22135_() * 4.0D));
            destMove.m_22100_(translated);
        }

        // Health is the player's value raised to at least 1 and capped at the host's copied
        // maximum. Each active effect is rebuilt with the MobEffectInstance copy constructor.
        host.m_21153_(Math.min(host.m_21233_(), Math.max(1.0F, player.m_21223_())));
        for (MobEffectInstance effect : player.m_21220_()) {
            host.m_7292_(new MobEffectInstance(effect));
        }
    }

    /**
     * Copies the source's full value from m_22135_, bonuses included, into dest clamped to
     * min..max. A source of 300 under 20..260 becomes 260. It does nothing when either side lacks
     * the attribute.
     */
    private static void copyAttribute(LivingEntity source, LivingEntity dest, Attribute attribute, double min, double max) {
        AttributeInstance sourceAttr = source.m_21051_(attribute);
        AttributeInstance destAttr = dest.m_21051_(attribute);
        if (sourceAttr == null || destAttr == null) {
            return;
        }
        double value = sourceAttr.m_22135_();
        destAttr.m_22100_(Mth.m_14008_(value, min, max));
    }

    /**
     * Like copyAttribute, but copies source's base value, so bonuses from equipment that is
     * copied separately are not counted twice.
     */
    private static void copyBaseAttribute(LivingEntity source, LivingEntity dest, Attribute attribute, double min, double max) {
        AttributeInstance sourceAttr = source.m_21051_(attribute);
        AttributeInstance destAttr = dest.m_21051_(attribute);
        if (sourceAttr == null || destAttr == null) {
            return;
        }
        destAttr.m_22100_(Mth.m_14008_(sourceAttr.m_22115_(), min, max));
    }

    /**
     * Adds the ×1.55 possession modifier only if its UUID is missing.
     */
    private static void applySpeedBoost(Mob mob) {
        AttributeInstance movement = mob.m_21051_(Attributes.f_22279_);
        if (movement == null) {
            return;
        }

        if (movement.m_22111_(POSSESSED_SPEED_BOOST_UUID) == null) {
            movement.m_22118_(POSSESSED_SPEED_BOOST);
        }
    }

    /**
     * Removes the UUID and drops the dimension's entry once the set is empty. A dimension with no
     * set is ignored.
     */
    private static void removePossessedTracking(ServerLevel level, UUID uuid) {
        Set<UUID> set = POSSESSED_HOSTS.get(level.m_46472_());
        if (set == null) {
            return;
        }

        set.remove(uuid);
        if (set.isEmpty()) {
            POSSESSED_HOSTS.remove(level.m_46472_());
        }
    }

    /**
     * Spawns a new mask item 0.12 above pos and registers it with no owner, only when m_7967_
     * accepts it. m_32010_ receives 20 * 40 = 800 ticks.
     */
    private static void dropMaskAsPlaced(ServerLevel level, Vec3 pos, float yaw, Vec3 inheritedVelocity, Entity damageSourceEntity) {
        ItemEntity maskItem = new ItemEntity(
                level,
                pos.f_82479_,
                pos.f_82480_ + 0.12D,
                pos.f_82481_,
                new ItemStack(ModItems.SCP035_MASK.get())
        );

        // Yaw is offset by (r - 0.5) × 60 degrees, so a draw of 0.9 gives +24. Pitch is -15 + 40 ×
        // r.
        maskItem.m_146922_(yaw + (level.f_46441_.m_188501_() - 0.5F) * 60.0F);
        maskItem.m_146926_(-15.0F + level.f_46441_.m_188501_() * 40.0F);

        // The knock-back of 0.32 points away from the damage source entity's position. It is
        // skipped when there is no source, or when the source stands within 0.001 blocks.
        Vec3 sourceKnock = Vec3.f_82478_;
        if (damageSourceEntity != null) {
            Vec3 away = pos.m_82546_(damageSourceEntity.m_20182_());
            if (away.m_82556_() > 1.0E-6D) {
                sourceKnock = away.m_82541_().m_82490_(0.32D);
            }
        }

        // Velocity is 65% of the host's motion plus the knock-back plus a random part: ±0.22
        // horizontally and 0.30 + 0.18 × r upward.
        Vec3 inherit = inheritedVelocity == null ? Vec3.f_82478_ : inheritedVelocity.m_82490_(0.65D);
        Vec3 randomSpin = new Vec3(
                (level.f_46441_.m_188500_() - 0.5D) * 0.44D,
                0.30D + level.f_46441_.m_188500_() * 0.18D,
                (level.f_46441_.m_188500_() - 0.5D) * 0.44D
        );

        maskItem.m_20256_(inherit.m_82549_(sourceKnock).m_82549_(randomSpin));
        maskItem.m_32010_(20 * 40);

        if (level.m_7967_(maskItem)) {
            registerDroppedMask(level, maskItem, null);
        }
    }

    /**
     * A mask entity counts as tracked only while it still carries the mask and has
     * TAG_DROPPED_MASK set.
     */
    private static boolean isTrackedMaskEntity(Entity entity) {
        if (!isMaskCarrierEntity(entity)) {
            return false;
        }
        return entity.getPersistentData().m_128471_(TAG_DROPPED_MASK);
    }

    /**
     * Only item entities holding the mask item, or armor stands with it in the head slot, count.
     * Anything failing m_6084_ never does.
     */
    private static boolean isMaskCarrierEntity(Entity entity) {
        if (entity == null || !entity.m_6084_()) {
            return false;
        }
        if (entity instanceof ItemEntity itemEntity) {
            return itemEntity.m_32055_().m_150930_(ModItems.SCP035_MASK.get());
        }
        if (entity instanceof ArmorStand stand) {
            return stand.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.SCP035_MASK.get());
        }
        return false;
    }

    private static boolean isPossessedTag(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(TAG_POSSESSED);
    }

    /**
     * Adds the m_6084_ check to the tag check; tracking, targeting and chat use this form.
     */
    private static boolean isActivePossessedMob(Mob mob) {
        return mob != null && mob.m_6084_() && isPossessedTag(mob);
    }

    /**
     * Collects active hosts in a box around the player, then keeps the nearest one strictly inside
     * range (box corners are excluded) that the player can see through m_142582_.
     */
    private static Mob findClosestConversableHost(ServerLevel level, ServerPlayer player, double range) {
        List<Mob> hosts = level.m_6443_(
                Mob.class,
                player.m_20191_().m_82400_(range),
                Scp035Events::isActivePossessedMob
        );

        Mob nearest = null;
        double bestDist = range * range;
        for (Mob host : hosts) {
            double dist = host.m_20280_(player);
            if (dist < bestDist && player.m_142582_(host)) {
                bestDist = dist;
                nearest = host;
            }
        }
        return nearest;
    }

    /**
     * Answers a ScpDialogue topic and returns true, or returns false when there is none. "thanks"
     * adds 3 trust and "apology" removes 6 hostility; the snapshot is re-read so the reply shows
     * the stored, clamped values.
     */
    private static boolean replyToConversationTopic(Mob host, ServerPlayer speaker, String text, RelationSnapshot relation) {
        String topic = ScpDialogue.topic(text);
        if (topic.isEmpty()) {
            return false;
        }
        if (topic.equals("thanks")) {
            setRelationValue(host, TAG_RELATION_TRUST, speaker.m_20148_(), relation.trust() + 3);
            relation = new RelationSnapshot(getRelationValue(host, TAG_RELATION_TRUST, speaker.m_20148_()), relation.hostility());
        } else if (topic.equals("apology")) {
            setRelationValue(host, TAG_RELATION_HOSTILITY, speaker.m_20148_(), relation.hostility() - 6);
            relation = new RelationSnapshot(relation.trust(), getRelationValue(host, TAG_RELATION_HOSTILITY, speaker.m_20148_()));
        }

        // Each speaker has a session under "scpoutline_dialogue_memory" holding the last topic and
        // a turn count.
        CompoundTag root = host.getPersistentData();
        CompoundTag memory = root.m_128469_("scpoutline_dialogue_memory");
        String playerKey = speaker.m_20148_().toString();
        CompoundTag session = memory.m_128469_(playerKey);
        String previous = session.m_128461_("Topic");
        // "followup" reuses the previous topic, or "identity" when there is none, with the suffix
        // "more".
        boolean followup = topic.equals("followup");
        if (followup) {
            topic = previous.isEmpty() ? "identity" : previous;
        }

        int turn = session.m_128451_("Turn");
        // Other topics alternate _1 and _2 by turn parity: topic "identity" at turn 3 gives
        // "..._identity_2". The turn wraps at 10000.
        String key = "message.scpoutline.scp035_topic_" + topic + "_" + (followup ? "more" : Integer.toString((turn % 2) + 1));
        session.m_128359_("Topic", topic);
        session.m_128405_("Turn", (turn + 1) % 10_000);
        // Memory holds up to 32 speakers. A new speaker beyond that evicts the first key the key
        // set's iterator yields, before the new session is stored.
        if (memory.m_128431_().size() >= 32 && !memory.m_128441_(playerKey)) {
            memory.m_128473_(memory.m_128431_().iterator().next());
        }
        memory.m_128365_(playerKey, session);
        root.m_128365_("scpoutline_dialogue_memory", memory);
        host.m_21563_().m_24960_(speaker, 35.0F, 35.0F);
        speaker.m_213846_(
                Component.m_237110_(
                        key,
                        speaker.m_5446_(),
                        relation.trust(),
                        relation.hostility(),
                        host.m_5448_() == null ? Component.m_237115_("message.scpoutline.scp035_no_target") : host.m_5448_().m_5446_()
                ).m_130940_(relation.hostility() > relation.trust() ? ChatFormatting.DARK_PURPLE : ChatFormatting.LIGHT_PURPLE)
        );
        return true;
    }

    /**
     * Sends the translated key in the given style and, when the host is in a ServerLevel, plays a
     * sound at the host's position.
     */
    private static void sendScp035Reply(ServerPlayer player, Mob host, String translationKey, ChatFormatting style) {
        player.m_213846_(Component.m_237115_(translationKey).m_130940_(style));
        if (host.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_5594_(null, host.m_20183_(), SoundEvents.f_144243_, SoundSource.HOSTILE, 0.45F, 0.65F);
        }
    }

    /**
     * Picks a key at random with the host's random source. An empty array gives the plain default
     * key.
     */
    private static String pickReplyKey(Mob host, String[] keys) {
        if (keys.length == 0) {
            return "message.scpoutline.scp035_reply_default";
        }
        return keys[host.m_217043_().m_188503_(keys.length)];
    }

    private static String normalizeChat(String raw) {
        return ScpDialogue.normalize(raw);
    }

    /**
     * The order decides overlaps: disengage beats defend, which beats attack. A message matching
     * both "no attack" and "attack" resolves to DISENGAGE, and "protect me" resolves to
     * DEFEND_SPEAKER.
     */
    private static CommandDirective resolveCommandDirective(String normalizedText) {
        if (ScpDialogue.isStop(normalizedText) || containsAny(normalizedText, DIRECT_DISENGAGE_HINTS)) {
            return CommandDirective.DISENGAGE;
        }
        if (containsAny(normalizedText, DIRECT_DEFEND_HINTS)) {
            return CommandDirective.DEFEND_SPEAKER;
        }
        if (containsAny(normalizedText, DIRECT_ATTACK_HINTS)) {
            return CommandDirective.ATTACK_PRIORITY;
        }
        return CommandDirective.NONE;
    }

    /**
     * Runs a direct command and returns true for every directive except NONE, so the caller stops
     * there without changing relations.
     */
    private static boolean applyExplicitCommand(ServerLevel level, Mob host, ServerPlayer speaker, CommandDirective directive) {
        int geniusTier = computeGeniusTier(host.getPersistentData().m_128451_(TAG_POSSESSION_TICKS));
        CompoundTag allegiance = host.getPersistentData();
        // When another player is the recorded ally, the command is refused. This still returns
        // true, so the cooldown is spent and nothing else happens.
        if (allegiance.m_128403_(TAG_ALLY_PLAYER) && !allegiance.m_128342_(TAG_ALLY_PLAYER).equals(speaker.m_20148_())) {
            sendScp035Reply(
                    speaker,
                    host,
                    "message.scpoutline.scp035_command_refused",
                    ChatFormatting.DARK_PURPLE
            );
            return true;
        }

        switch (directive) {
            case DISENGAGE -> {
                // Disengage and defend both set "scpoutline_order_until" to the time 1200 ticks
                // ahead, which holds off tickPossessedMob's automatic neutral-to-hostile switch
                // for that long.
                host.getPersistentData().m_128356_("scpoutline_order_until", level.m_46467_() + 1200L);
                clearCommandTarget(host);
                host.m_6710_(null);
                setBehaviorMode(host, MODE_NEUTRAL, null);
                speaker.m_5661_(Component.m_237115_("message.scpoutline.scp035_mode_neutral")
                        .m_130940_(ChatFormatting.YELLOW), true);
                sendScp035Reply(
                        speaker,
                        host,
                        pickReplyKey(host, REPLY_NEUTRAL_KEYS),
                        ChatFormatting.YELLOW
                );
                return true;
            }
            case DEFEND_SPEAKER -> {
                host.getPersistentData().m_128356_("scpoutline_order_until", level.m_46467_() + 1200L);
                clearCommandTarget(host);
                host.m_6710_(null);
                setBehaviorMode(host, MODE_ALLY, speaker.m_20148_());
                speaker.m_5661_(Component.m_237115_("message.scpoutline.scp035_mode_ally")
                        .m_130940_(ChatFormatting.AQUA), true);
                sendScp035Reply(
                        speaker,
                        host,
                        pickReplyKey(host, REPLY_ALLY_KEYS),
                        ChatFormatting.AQUA
                );
                return true;
            }
            // The attack order picks a target in the speaker's view. When none is found, the host
            // only replies, and its mode and target stay unchanged.
            case ATTACK_PRIORITY -> {
                LivingEntity target = findBestCommandTarget(level, host, speaker, geniusTier);
                if (target != null) {
                    assignCommandTarget(host, target, commandLockForTier(geniusTier));
                    setBehaviorMode(host, MODE_HOSTILE, null);
                    host.m_6710_(target);
                    speaker.m_5661_(Component.m_237115_("message.scpoutline.scp035_mode_hostile")
                            .m_130940_(ChatFormatting.RED), true);
                    speaker.m_5661_(Component.m_237110_(
                            "message.scpoutline.hdu_analysis_target",
                            target.m_5446_()
                    ).m_130940_(ChatFormatting.DARK_RED), true);
                    sendScp035Reply(
                            speaker,
                            host,
                            pickReplyKey(host, REPLY_HOSTILE_KEYS),
                            ChatFormatting.RED
                    );
                    return true;
                }
                sendScp035Reply(
                        speaker,
                        host,
                        "message.scpoutline.scp035_no_command_target",
                        ChatFormatting.GRAY
                );
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    /**
     * Searches 78 + 4 × tier blocks around the speaker for entities the speaker can see and the
     * host may target. Each candidate must lie near the direction of the speaker's m_20154_()
     * vector, unless the candidate's m_5448_ is the speaker.
     */
    private static LivingEntity findBestCommandTarget(ServerLevel level, Mob host, ServerPlayer speaker, int geniusTier) {
        double range = COMMAND_TARGET_RANGE + geniusTier * 4.0D;
        List<LivingEntity> candidates = level.m_6443_(
                LivingEntity.class,
                speaker.m_20191_().m_82400_(range),
                entity -> entity != speaker && entity != host && speaker.m_142582_(entity) && canHostTarget(host, entity, MODE_HOSTILE)
        );

        if (candidates.isEmpty()) {
            return null;
        }

        LivingEntity best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (LivingEntity candidate : candidates) {
            // For a unit look vector, the 0.80 dot product bound is an angle of about 37 degrees.
            Vec3 direction = candidate.m_146892_().m_82546_(speaker.m_146892_()).m_82541_();
            double aim = speaker.m_20154_().m_82526_(direction);
            boolean threatensSpeaker = candidate instanceof Mob attacker && attacker.m_5448_() == speaker;
            if (aim < 0.80D && !threatensSpeaker) {
                continue;
            }

            // Aim outweighs the other terms: each 0.01 of dot product is worth 15 points.
            // Closeness to the speaker adds 4 per block and targeting the speaker adds 420.
            double score = aim * 1_500.0D + targetPriorityScore(host, candidate, geniusTier, range);
            score += Math.max(0.0D, range - Math.sqrt(candidate.m_20280_(speaker))) * 4.0D;
            if (candidate instanceof Mob mob && mob.m_5448_() == speaker) {
                score += 420.0D;
            }
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Tier clamped to 0..6 gives 360, 420, … up to 720 ticks, always inside the 80..800 outer
     * clamp.
     */
    private static int commandLockForTier(int tier) {
        int bonus = Mth.m_14045_(tier, 0, GENIUS_TIER_MAX) * 20 * 3;
        return Mth.m_14045_(COMMAND_LOCK_BASE_TICKS + bonus, 80, COMMAND_LOCK_MAX_TICKS);
    }

    /**
     * Stores the target UUID and a lock clamped to 1..800, and adds 2 + tier threat for the
     * target. Null inputs, or a target failing m_6084_, change nothing.
     */
    private static void assignCommandTarget(Mob host, LivingEntity target, int lockTicks) {
        if (host == null || target == null || !target.m_6084_()) {
            return;
        }
        CompoundTag data = host.getPersistentData();
        data.m_128362_(TAG_COMMANDED_TARGET, target.m_20148_());
        data.m_128405_(TAG_COMMAND_LOCK_TICKS, Mth.m_14045_(lockTicks, 1, COMMAND_LOCK_MAX_TICKS));
        addThreatMemory(host, target, 2 + Mth.m_14045_(
                computeGeniusTier(data.m_128451_(TAG_POSSESSION_TICKS)),
                0,
                GENIUS_TIER_MAX
        ));
    }

    /**
     * Removes both the commanded UUID and its lock. Together with m_6710_(null), this leaves
     * resolveBehaviorTarget only the mode-based search.
     */
    private static void clearCommandTarget(Mob host) {
        if (host == null) {
            return;
        }
        CompoundTag data = host.getPersistentData();
        data.m_128473_(TAG_COMMANDED_TARGET);
        data.m_128473_(TAG_COMMAND_LOCK_TICKS);
    }

    /**
     * Adjusts the speaker's trust and hostility from keyword counts according to the intent. For
     * example, an ALLY intent with an allySignal of 4, talk 1 and neutral 0, starting from trust
     * 10 and hostility 5, gives trust 26 and hostility 1. A cooperation phrase plus "?" adds 2
     * more, giving 28.
     */
    private static RelationSnapshot applyConversationRelations(Mob host, ServerPlayer speaker, ConversationIntent intent, String normalizedText) {
        int trust = getRelationValue(host, TAG_RELATION_TRUST, speaker.m_20148_());
        int hostility = getRelationValue(host, TAG_RELATION_HOSTILITY, speaker.m_20148_());

        int allySignal = countMatches(normalizedText, ALLY_HINTS) + countMatches(normalizedText, COOPERATION_HINTS) * 2;
        int hostileSignal = countMatches(normalizedText, HOSTILE_HINTS) + countMatches(normalizedText, THREAT_HINTS) * 2;
        int neutralSignal = countMatches(normalizedText, NEUTRAL_HINTS) + countMatches(normalizedText, STOP_HINTS);
        int talkSignal = countMatches(normalizedText, TALK_HINTS);

        switch (intent) {
            case ALLY -> {
                trust += 7 + allySignal * 2 + talkSignal;
                hostility -= 4 + neutralSignal;
            }
            case HOSTILE -> {
                hostility += 8 + hostileSignal * 2;
                trust -= 4 + hostileSignal;
            }
            case NEUTRAL -> {
                hostility -= 3 + neutralSignal;
                trust += 1 + talkSignal;
            }
            case NONE -> {
                if (allySignal > hostileSignal) {
                    trust += 1 + allySignal;
                } else if (hostileSignal > allySignal) {
                    hostility += 1 + hostileSignal;
                } else {
                    hostility -= 1;
                }
            }
        }

        // Punctuation adds weight: a threat phrase with "!" adds 4 hostility, and a cooperation
        // phrase with "?" adds 2 trust.
        if (containsAny(normalizedText, THREAT_HINTS) && normalizedText.contains("!")) {
            hostility += 4;
        }
        if (containsAny(normalizedText, COOPERATION_HINTS) && normalizedText.contains("?")) {
            trust += 2;
        }

        trust = Mth.m_14045_(trust, RELATION_MIN, RELATION_MAX);
        hostility = Mth.m_14045_(hostility, RELATION_MIN, RELATION_MAX);
        setRelationValue(host, TAG_RELATION_TRUST, speaker.m_20148_(), trust);
        setRelationValue(host, TAG_RELATION_HOSTILITY, speaker.m_20148_(), hostility);
        return new RelationSnapshot(trust, hostility);
    }

    /**
     * Only the gap matters: trust 30 with hostility 10 is a gap of 20 and stays neutral; trust 34
     * with hostility 10 becomes ally.
     */
    private static int relationToBehaviorMode(int trust, int hostility) {
        if (trust - hostility >= RELATION_ALLY_THRESHOLD) {
            return MODE_ALLY;
        }
        if (hostility - trust >= RELATION_HOSTILE_THRESHOLD) {
            return MODE_HOSTILE;
        }
        return MODE_NEUTRAL;
    }

    /**
     * Reads this player's value from the sub-tag named by tagName, keyed by the UUID string, and
     * clamps it to -100..100.
     */
    private static int getRelationValue(Mob host, String tagName, UUID playerId) {
        CompoundTag relation = host.getPersistentData().m_128469_(tagName);
        return Mth.m_14045_(relation.m_128451_(playerId.toString()), RELATION_MIN, RELATION_MAX);
    }

    /**
     * Clamps, then stores. A value of 0 removes the player's key, and an emptied sub-tag is
     * removed from the root, so players at 0 leave no entry.
     */
    private static void setRelationValue(Mob host, String tagName, UUID playerId, int value) {
        CompoundTag root = host.getPersistentData();
        CompoundTag relation = root.m_128469_(tagName);
        String key = playerId.toString();
        int clamped = Mth.m_14045_(value, RELATION_MIN, RELATION_MAX);
        if (clamped == 0) {
            relation.m_128473_(key);
        } else {
            relation.m_128405_(key, clamped);
        }
        if (relation.m_128456_()) {
            root.m_128473_(tagName);
        } else {
            root.m_128365_(tagName, relation);
        }
    }

    /**
     * A stop phrase from ScpDialogue.isStop wins outright as NEUTRAL. Otherwise the counts are
     * compared in this order.
     */
    private static ConversationIntent resolveConversationIntent(String normalizedText) {
        if (ScpDialogue.isStop(normalizedText)) {
            return ConversationIntent.NEUTRAL;
        }

        int ally = countMatches(normalizedText, ALLY_HINTS) + countMatches(normalizedText, COOPERATION_HINTS) * 2;
        int hostile = countMatches(normalizedText, HOSTILE_HINTS) + countMatches(normalizedText, THREAT_HINTS) * 2;
        int neutral = countMatches(normalizedText, NEUTRAL_HINTS) + countMatches(normalizedText, STOP_HINTS);
        int talk = countMatches(normalizedText, TALK_HINTS);

        // Hostile wins ties with ally and neutral, and ally wins ties with neutral: ally 2 and
        // hostile 2 give HOSTILE. Talk matches alone give NEUTRAL, and no match gives NONE.
        if (hostile > 0 && hostile >= ally && hostile >= neutral) {
            return ConversationIntent.HOSTILE;
        }
        if (ally > 0 && ally >= hostile && ally >= neutral) {
            return ConversationIntent.ALLY;
        }
        if (neutral > 0 || talk > 0) {
            return ConversationIntent.NEUTRAL;
        }
        return ConversationIntent.NONE;
    }

    /**
     * Counts each keyword at most once, however often it appears in the text.
     */
    private static int countMatches(String text, String[] keywords) {
        int score = 0;
        for (String keyword : keywords) {
            if (ScpDialogue.matches(text, keyword)) {
                score++;
            }
        }
        return score;
    }

    /**
     * Stops at the first matching keyword.
     */
    private static boolean containsAny(String text, String[] keywords) {
        for (String keyword : keywords) {
            if (ScpDialogue.matches(text, keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Thresholds in possession ticks: 700, 1400, 2200, 3200, 4400 and 6000. At 20 ticks per
     * second, tier 6 arrives after 300 seconds.
     */
    private static int computeGeniusTier(int possessionTicks) {
        if (possessionTicks >= 6000) return 6;
        if (possessionTicks >= 4400) return 5;
        if (possessionTicks >= 3200) return 4;
        if (possessionTicks >= 2200) return 3;
        if (possessionTicks >= 1400) return 2;
        if (possessionTicks >= 700) return 1;
        return 0;
    }

    /**
     * Acts only when the tier changes. It then replaces the three tier modifiers: speed ×(1 + 0.08
     * × tier), attack +1.35 × tier, and +7 × tier on the attribute held in follow. Tier 3 gives
     * ×1.24, +4.05 and +21, and tier 0 removes all three.
     */
    private static void syncGeniusTier(Mob mob, CompoundTag data, int tier) {
        int clampedTier = Mth.m_14045_(tier, 0, GENIUS_TIER_MAX);
        int prevTier = Mth.m_14045_(data.m_128451_(TAG_GENIUS_TIER), 0, GENIUS_TIER_MAX);
        if (prevTier == clampedTier) {
            return;
        }

        data.m_128405_(TAG_GENIUS_TIER, clampedTier);

        AttributeInstance movement = mob.m_21051_(Attributes.f_22279_);
        AttributeInstance attack = mob.m_21051_(Attributes.f_22281_);
        AttributeInstance follow = mob.m_21051_(Attributes.f_22277_);

        double speedBonus = clampedTier * 0.08D;
        double attackBonus = clampedTier * 1.35D;
        double followBonus = clampedTier * 7.0D;

        applyDynamicModifier(movement, GENIUS_SPEED_UUID, "scp035_genius_speed", speedBonus, AttributeModifier.Operation.MULTIPLY_TOTAL);
        applyDynamicModifier(attack, GENIUS_ATTACK_UUID, "scp035_genius_attack", attackBonus, AttributeModifier.Operation.ADDITION);
        applyDynamicModifier(follow, GENIUS_RANGE_UUID, "scp035_genius_range", followBonus, AttributeModifier.Operation.ADDITION);
    }

    private static void applyDynamicModifier(
            AttributeInstance instance,
            UUID uuid,
            String name,
            double amount,
            AttributeModifier.Operation operation
    ) {
        if (instance == null) {
            return;
        }
        // The old modifier with this UUID is removed first, so the new amount replaces it instead
        // of joining it.
        if (instance.m_22111_(uuid) != null) {
            instance.m_22120_(uuid);
        }
        if (amount > 0.0001D) {
            instance.m_22118_(new AttributeModifier(uuid, name, amount, operation));
        }
    }

    /**
     * Tier 0 searches 42 blocks and tier 6 searches 87.
     */
    private static double hostSearchRangeForTier(int tier) {
        return Math.min(96.0D, HOST_SEARCH_RANGE + Mth.m_14045_(tier, 0, GENIUS_TIER_MAX) * 7.5D);
    }

    /**
     * Tier 0 aims at the m_146892_ point itself. Higher tiers add the target's velocity × (1.4 +
     * 0.55 × tier). At tier 2 a velocity of 0.3 per tick leads by 0.75 blocks, well under that
     * tier's 7.5-block limit.
     */
    private static Vec3 predictAimPoint(LivingEntity target, int geniusTier) {
        Vec3 base = target.m_146892_();
        if (geniusTier <= 0) {
            return base;
        }

        Vec3 velocity = target.m_20184_();
        double leadTicks = 1.4D + geniusTier * 0.55D;
        Vec3 lead = base.m_82549_(velocity.m_82490_(leadTicks));

        // Keep the lead offset within maxLead blocks of the eye position.
        double maxLead = 5.5D + geniusTier * 1.0D;
        Vec3 offset = lead.m_82546_(base);
        if (offset.m_82556_() > maxLead * maxLead) {
            lead = base.m_82549_(offset.m_82541_().m_82490_(maxLead));
        }
        return lead;
    }

    /**
     * Adds to one entity's entry, keyed by its UUID string and clamped to 0..1000. Null inputs and
     * amounts of 0 or less are ignored.
     */
    private static void addThreatMemory(Mob host, LivingEntity entity, int amount) {
        if (host == null || entity == null || amount <= 0) {
            return;
        }

        CompoundTag data = host.getPersistentData();
        CompoundTag memory = data.m_128469_(TAG_THREAT_MEMORY);
        String key = entity.m_20148_().toString();
        int next = Mth.m_14045_(memory.m_128451_(key) + amount, 0, 1000);
        if (next <= 0) {
            memory.m_128473_(key);
        } else {
            memory.m_128405_(key, next);
        }
        if (memory.m_128456_()) {
            data.m_128473_(TAG_THREAT_MEMORY);
        } else {
            data.m_128365_(TAG_THREAT_MEMORY, memory);
        }
    }

    /**
     * Returns 0 for null inputs; otherwise returns the stored entry clamped to 0..1000.
     */
    private static int getThreatMemory(Mob host, LivingEntity entity) {
        if (host == null || entity == null) {
            return 0;
        }
        return Mth.m_14045_(
                host.getPersistentData().m_128469_(TAG_THREAT_MEMORY).m_128451_(entity.m_20148_().toString()),
                0,
                1000
        );
    }

    /**
     * Lowers every entry by decayAmount, removes entries that reach 0 or less, and removes the
     * whole tag once it is empty.
     */
    private static void decayThreatMemory(CompoundTag data, int decayAmount) {
        if (data == null || decayAmount <= 0) {
            return;
        }

        CompoundTag memory = data.m_128469_(TAG_THREAT_MEMORY);
        if (memory.m_128456_()) {
            return;
        }

        // The loop walks a copied key set because entries are removed while iterating.
        for (String key : new HashSet<>(memory.m_128431_())) {
            int next = memory.m_128451_(key) - decayAmount;
            if (next <= 0) {
                memory.m_128473_(key);
            } else {
                memory.m_128405_(key, next);
            }
        }

        if (memory.m_128456_()) {
            data.m_128473_(TAG_THREAT_MEMORY);
        } else {
            data.m_128365_(TAG_THREAT_MEMORY, memory);
        }
    }

    /**
     * Nudges a host that has barely moved for several targeted ticks. It runs only on ticks with a
     * target, so the count measures ticks spent chasing.
     */
    private static void assistIfStuck(Mob mob, LivingEntity target, CompoundTag data, int geniusTier) {
        if (mob == null || target == null || data == null) {
            return;
        }

        Vec3 now = mob.m_20182_();
        // The first call only records the position and zeroes the counter.
        if (!data.m_128441_(TAG_LAST_X) || !data.m_128441_(TAG_LAST_Y) || !data.m_128441_(TAG_LAST_Z)) {
            data.m_128347_(TAG_LAST_X, now.f_82479_);
            data.m_128347_(TAG_LAST_Y, now.f_82480_);
            data.m_128347_(TAG_LAST_Z, now.f_82481_);
            data.m_128405_(TAG_STUCK_TICKS, 0);
            return;
        }

        Vec3 last = new Vec3(
                data.m_128459_(TAG_LAST_X),
                data.m_128459_(TAG_LAST_Y),
                data.m_128459_(TAG_LAST_Z)
        );
        data.m_128347_(TAG_LAST_X, now.f_82479_);
        data.m_128347_(TAG_LAST_Y, now.f_82480_);
        data.m_128347_(TAG_LAST_Z, now.f_82481_);

        // Within 6 blocks of the target, standing still is expected, so the counter is cleared.
        if (mob.m_20280_(target) < 6.0D * 6.0D) {
            data.m_128405_(TAG_STUCK_TICKS, 0);
            return;
        }

        // Moving less than 0.05 blocks (0.0025 squared) adds 1. Any larger move subtracts 2, down
        // to 0, so brief stalls do not build up.
        double movedSqr = now.m_82557_(last);
        int stuck = data.m_128451_(TAG_STUCK_TICKS);
        if (movedSqr < 0.0025D) {
            stuck += 1;
        } else {
            stuck = Math.max(0, stuck - 2);
        }
        data.m_128405_(TAG_STUCK_TICKS, stuck);

        // The threshold is 18 ticks at tier 0, 8 at tier 5 and 7 at tier 6.
        int threshold = Math.max(7, 18 - geniusTier * 2);
        if (stuck < threshold) {
            return;
        }

        Vec3 toTarget = target.m_20182_().m_82546_(mob.m_20182_());
        Vec3 direction = toTarget.m_82556_() < 1.0E-6D ? Vec3.f_82478_ : toTarget.m_82541_();
        // Hosts with f_19794_ set get a horizontal burst of 0.42 + 0.05 × tier toward the target
        // plus 0.12 upward. Others repath at least at speed 1.15 and, if on the ground, jump 0.42
        // with a 0.16 horizontal push. The counter then restarts.
        if (mob.f_19794_) {
            Vec3 burst = direction.m_82490_(0.42D + geniusTier * 0.05D);
            mob.m_20256_(mob.m_20184_().m_82490_(0.3D).m_82520_(burst.f_82479_, 0.12D, burst.f_82481_));
            mob.f_19812_ = true;
        } else {
            if (mob.m_21573_() != null) {
                double speed = Math.max(1.15D, mob.m_21133_(Attributes.f_22279_) * (3.2D + geniusTier * 0.2D));
                mob.m_21573_().m_5624_(target, speed);
            }
            if (mob.m_20096_()) {
                mob.m_20256_(mob.m_20184_().m_82520_(direction.f_82479_ * 0.16D, 0.42D, direction.f_82481_ * 0.16D));
                mob.f_19812_ = true;
            }
        }

        data.m_128405_(TAG_STUCK_TICKS, 0);
    }

    /**
     * Carries one speaker's trust and hostility after an update, from applyConversationRelations
     * into topic replies and mode derivation.
     */
    private record RelationSnapshot(int trust, int hostility) {
    }

    private static int getBehaviorMode(Mob mob) {
        return Mth.m_14045_(mob.getPersistentData().m_128451_(TAG_BEHAVIOR_MODE), MODE_NEUTRAL, MODE_HOSTILE);
    }

    /**
     * Any mode other than hostile drops the command lock and commanded target. The ally UUID is
     * kept only for MODE_ALLY with a non-null player, so switching to any other mode forgets the
     * ally.
     */
    private static void setBehaviorMode(Mob mob, int mode, UUID allyPlayer) {
        CompoundTag data = mob.getPersistentData();
        data.m_128405_(TAG_BEHAVIOR_MODE, Mth.m_14045_(mode, MODE_NEUTRAL, MODE_HOSTILE));
        if (mode != MODE_HOSTILE) {
            data.m_128473_(TAG_COMMAND_LOCK_TICKS);
            data.m_128473_(TAG_COMMANDED_TARGET);
        }
        if (mode == MODE_ALLY && allyPlayer != null) {
            data.m_128362_(TAG_ALLY_PLAYER, allyPlayer);
        } else {
            data.m_128473_(TAG_ALLY_PLAYER);
        }
    }

    /**
     * Only a ServerPlayer whose UUID equals the stored ally counts.
     */
    private static boolean isAlliedPlayer(Mob host, LivingEntity entity) {
        if (entity instanceof ServerPlayer serverPlayer) {
            CompoundTag data = host.getPersistentData();
            return data.m_128403_(TAG_ALLY_PLAYER) && data.m_128342_(TAG_ALLY_PLAYER).equals(serverPlayer.m_20148_());
        }
        return false;
    }

    /**
     * Resolves the stored ally UUID through the server's player list.
     */
    private static ServerPlayer getAlliedPlayer(ServerLevel level, Mob host) {
        CompoundTag data = host.getPersistentData();
        if (!data.m_128403_(TAG_ALLY_PLAYER)) {
            return null;
        }

        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(data.m_128342_(TAG_ALLY_PLAYER));
        // An ally that cannot be found, fails m_6084_, passes m_5833_ or is in another level is
        // forgotten. The mode is written as neutral directly, so callers such as
        // useNativeHostAbility can change the mode through this lookup.
        if (player == null || !player.m_6084_() || player.m_5833_() || player.m_9236_() != level) {
            data.m_128473_(TAG_ALLY_PLAYER);
            data.m_128405_(TAG_BEHAVIOR_MODE, MODE_NEUTRAL);
            return null;
        }
        return player;
    }

    /**
     * NONE means no stop phrase and no keyword count above 0.
     */
    private enum ConversationIntent {
        NONE,
        ALLY,
        HOSTILE,
        NEUTRAL
    }

    /**
     * What resolveCommandDirective found in a message. NONE lets onServerChat go on to relations
     * and topics.
     */
    private enum CommandDirective {
        NONE,
        ATTACK_PRIORITY,
        DEFEND_SPEAKER,
        DISENGAGE
    }
}
