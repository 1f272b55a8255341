/*
 * Turns text a player types into a creature spawned in front of them. Using the item on the client
 * only opens Scp001JpInputScreen. On the server, handleSpawnRequest takes the typed text and first
 * resolves it to an entity type, trying exact registry guesses and then a fuzzy score over every
 * registered type. Only if that yields no spawn does it treat the text as a player name and spawn
 * a Scp001JpAEntity copy. Both spawn paths write the owner's UUID and name into the new entity's
 * persistent data and finish with consumeUse and playUseSound.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.client.screen.Scp001JpInputScreen;
import com.soldemex.scpoutline.entity.Scp001JpAEntity;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.ForgeRegistries;

public class Scp001JpNoteItem extends Item {
    /**
     * Keys written into the persistent data of every entity either spawn path creates; in this
     * class only the UUID key is read back, by isProtectedOwner.
     */
    public static final String TAG_OWNER_UUID = "scpoutline_scp001_owner_uuid";
    public static final String TAG_OWNER_NAME = "scpoutline_scp001_owner_name";

    private static final int TOTAL_SHEETS = 128;

    public Scp001JpNoteItem() {
        super(new Item.Properties().m_41487_(1).m_41503_(TOTAL_SHEETS));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The client only opens the input screen, routed through DistExecutor so the client-only
        // ClientScreenOpener is never touched on a dedicated server; this method spawns nothing on
        // either side.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientScreenOpener.open(hand, stack));
            return InteractionResultHolder.m_19090_(stack);
        }

        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Re-reads the stack in the given hand and stops unless it is still this item, so a request
     * arriving after the item left that hand does nothing. The mob path runs first, then the
     * player-name copy, then the invalid message.
     */
    public static void handleSpawnRequest(ServerPlayer player, InteractionHand hand, String rawInput) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        ItemStack stack = player.m_21120_(hand);
        if (!(stack.m_41720_() instanceof Scp001JpNoteItem)) {
            return;
        }

        // Null becomes empty, so a null or whitespace-only request gets the empty-note message
        // instead of an exception.
        String query = rawInput == null ? "" : rawInput.trim();
        if (query.isBlank()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp001_jp_note_empty"), true);
            return;
        }

        boolean spawned = false;
        EntityType<?> mobType = resolveEntityType(level, query);
        if (mobType != null) {
            spawned = spawnMobCopy(level, player, hand, stack, mobType, query);
        }

        // The player-name fallback needs 1 to 16 letters, digits or underscores: "Steve_2"
        // qualifies, while "iron golem" (with a space) can only succeed through the mob path
        // above.
        if (!spawned && query.matches("[A-Za-z0-9_]{1,16}")) {
            spawned = spawnPlayerCopy(level, player, hand, stack, query);
        }

        if (!spawned) {
            player.m_5661_(Component.m_237110_("message.scpoutline.scp001_jp_note_invalid", query), true);
        }
    }

    /**
     * True only when the mob holds a UUID under TAG_OWNER_UUID equal to the player's; null
     * arguments or an untagged mob give false.
     */
    public static boolean isProtectedOwner(Mob mob, Player player) {
        if (mob == null || player == null) {
            return false;
        }
        if (!mob.getPersistentData().m_128403_(TAG_OWNER_UUID)) {
            return false;
        }
        return player.m_20148_().equals(mob.getPersistentData().m_128342_(TAG_OWNER_UUID));
    }

    /**
     * If findOnlinePlayer finds the name, the copy takes that player's UUID for its skin and their
     * exact-case name. Otherwise it takes the owner's UUID and the typed text, so "notch" with no
     * match yields "notch-A".
     */
    private static boolean spawnPlayerCopy(ServerLevel level, ServerPlayer owner, InteractionHand hand, ItemStack stack, String requestedName) {
        ServerPlayer sourcePlayer = findOnlinePlayer(level, requestedName);
        UUID skinUuid = sourcePlayer != null ? sourcePlayer.m_20148_() : owner.m_20148_();
        String sourceName = sanitizeName(sourcePlayer != null ? sourcePlayer.m_36316_().getName() : requestedName, owner.m_36316_().getName());

        Scp001JpAEntity clone = ModEntityTypes.SCP001_JP_A.get().m_20615_(level);
        if (clone == null) {
            return false;
        }

        // The offset factor is 1.2 here against 1.4 in spawnMobCopy, and only the first and third
        // components of the offset point are used; the middle value comes from owner.m_20186_()
        // instead.
        Vec3 spawn = owner.m_20182_().m_82549_(owner.m_20154_().m_82490_(1.2));
        clone.m_7678_(spawn.f_82479_, owner.m_20186_(), spawn.f_82481_, owner.m_146908_(), 0.0F);
        clone.setSourceName(sourceName);
        clone.setCreatorUuid(owner.m_20148_());
        clone.setLoyaltyUuid(owner.m_20148_());
        clone.setSourceSkinUuid(skinUuid);
        clone.setSourceWasDead(false);
        // The visible name is the source name plus "-A", e.g. "Alex" becomes "Alex-A";
        // sanitizeName has already capped the base at 32 characters.
        clone.m_6593_(Component.m_237113_(sourceName + "-A"));
        clone.m_20340_(true);
        clone.getPersistentData().m_128362_(TAG_OWNER_UUID, owner.m_20148_());
        clone.getPersistentData().m_128359_(TAG_OWNER_NAME, owner.m_6302_());

        // The stack is charged and messages sent only after the entity is added; each earlier exit
        // returns false with the stack untouched.
        level.m_7967_(clone);
        consumeUse(owner, hand, stack);
        owner.m_5661_(Component.m_237110_("message.scpoutline.scp001_jp_note_spawned", sourceName), false);
        owner.m_5661_(Component.m_237115_("message.scpoutline.scp001_jp_note_quote"), true);
        playUseSound(level, owner);
        return true;
    }

    /**
     * An instance that is not a LivingEntity gives false, so handleSpawnRequest falls through to
     * the player-name attempt when the text fits its pattern.
     */
    private static boolean spawnMobCopy(ServerLevel level, ServerPlayer owner, InteractionHand hand, ItemStack stack, EntityType<?> entityType, String query) {
        Entity entity = entityType.m_20615_(level);
        if (!(entity instanceof LivingEntity living)) {
            return false;
        }

        Vec3 spawn = owner.m_20182_().m_82549_(owner.m_20154_().m_82490_(1.4));
        living.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, owner.m_146908_(), 0.0F);
        living.getPersistentData().m_128362_(TAG_OWNER_UUID, owner.m_20148_());
        living.getPersistentData().m_128359_(TAG_OWNER_NAME, owner.m_6302_());

        // Only Mob subclasses get the MOB_SUMMONED setup call and the two calls after it; other
        // LivingEntity types skip them, and TamableAnimal instances also receive the owner through
        // m_21828_.
        if (living instanceof Mob mob) {
            SpawnGroupData groupData = null;
            mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.MOB_SUMMONED, groupData, null);
            mob.m_6710_(null);
            mob.m_21530_();
        }

        if (living instanceof TamableAnimal tamable) {
            tamable.m_21828_(owner);
        }

        level.m_7967_(living);
        consumeUse(owner, hand, stack);
        // The message label prefers the registry id, e.g. "minecraft:wolf", and falls back to the
        // raw query when the type has no key.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entityType);
        String label = id == null ? query : id.toString();
        owner.m_5661_(Component.m_237110_("message.scpoutline.scp001_jp_note_spawned", label), false);
        owner.m_5661_(Component.m_237115_("message.scpoutline.scp001_jp_note_ally"), true);
        playUseSound(level, owner);
        return true;
    }

    @Nullable
    private static ServerPlayer findOnlinePlayer(ServerLevel level, String requestedName) {
        if (requestedName == null || requestedName.isBlank()) {
            return null;
        }
        String wanted = requestedName.trim();
        return level.m_7654_().m_6846_().m_11314_().stream()
                .filter(Objects::nonNull)
                .filter(candidate -> candidate.m_36316_().getName().equalsIgnoreCase(wanted))
                .findFirst()
                .orElse(null);
    }

    /**
     * Exact lookups come first and a scan of the whole registry comes last. Every path goes
     * through isValidEntityType, and the result is null for empty text or a best score under 60.
     */
    public static EntityType<?> resolveEntityType(ServerLevel level, String query) {
        String trimmed = query.trim();
        if (trimmed.isEmpty()) {
            return null;
        }

        String lowered = trimmed.toLowerCase(Locale.ROOT);
        // The lowered text is tried as a full id, e.g. "minecraft:zombie"; a null or unusable id
        // simply fails isValidEntityType and falls through.
        ResourceLocation direct = ResourceLocation.m_135820_(lowered);
        if (isValidEntityType(level, direct)) {
            return ForgeRegistries.ENTITY_TYPES.getValue(direct);
        }

        String clean = lowered
                .replace("スポーンエッグ", "")
                .replace("spawn egg", "")
                .replace("spawn_egg", "")
                .replace("spawn-egg", "")
                .trim();
        String compact = normalize(clean);
        if (compact.isEmpty()) {
            return null;
        }

        // This guess in the mod's own namespace uses the compact form, e.g. "scp 173" becomes
        // "scpoutline:scp173".
        ResourceLocation scpGuess = ResourceLocation.m_135820_("scpoutline:" + compact);
        if (isValidEntityType(level, scpGuess)) {
            return ForgeRegistries.ENTITY_TYPES.getValue(scpGuess);
        }

        // The vanilla guess turns spaces and hyphens into underscores instead, e.g. "iron golem"
        // becomes "minecraft:iron_golem", which the compact form "irongolem" would miss.
        ResourceLocation vanillaPathGuess = ResourceLocation.m_135820_("minecraft:" + clean.replace('-', '_').replace(' ', '_'));
        if (isValidEntityType(level, vanillaPathGuess)) {
            return ForgeRegistries.ENTITY_TYPES.getValue(vanillaPathGuess);
        }

        EntityType<?> best = null;
        int bestScore = 0;

        // Each valid type keeps its highest score over its ids, names, ja_jp text and spawn eggs.
        // Only a strictly higher score replaces best, so on a tie the type met first in registry
        // order wins.
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            if (!isValidEntityType(type)) {
                continue;
            }

            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id == null) {
                continue;
            }

            int score = 0;
            score = Math.max(score, matchScore(compact, lowered, id.toString()));
            score = Math.max(score, matchScore(compact, lowered, id.m_135815_()));
            score = Math.max(score, matchScore(compact, lowered, type.m_20676_().getString()));
            score = Math.max(score, matchScore(compact, lowered, type.m_20675_()));
            score = Math.max(score, matchScore(compact, lowered, localizedMobName(type.m_20675_())));
            score = Math.max(score, scoreFromSpawnEggAliases(type, compact, lowered));

            if (score > bestScore) {
                bestScore = score;
                best = type;
            }
        }

        // 60 is the lowest non-zero matchScore, so a plain substring hit is enough: "golem" scores
        // 60 against "minecraft:iron_golem".
        return bestScore >= 60 ? best : null;
    }


    /**
     * Loaded once during class initialisation from the bundled ja_jp.json. A missing resource
     * leaves the map empty, and an IOException from the read is rethrown unchecked.
     */
    private static final Map<String, String> MOB_NAMES = loadMobNames();

    private static Map<String, String> loadMobNames() {
        Map<String, String> names = new HashMap<>();
        try (var input = Scp001JpNoteItem.class.getResourceAsStream("/assets/scpoutline/lang/ja_jp.json")) {
            if (input != null) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
                json.entrySet().forEach(entry -> names.put(entry.getKey(), entry.getValue().getAsString()));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return names;
    }

    private static String localizedMobName(String key) {
        return MOB_NAMES.getOrDefault(key, "");
    }

    /**
     * Runs once per candidate type and walks every registered item each time. It scores the query
     * against the full id, path and m_41466_ text of each SpawnEggItem whose m_43228_(null) is
     * this type, and gives 0 when no egg matches.
     */
    private static int scoreFromSpawnEggAliases(EntityType<?> type, String compactQuery, String rawLoweredQuery) {
        int best = 0;

        for (Map.Entry<net.minecraft.resources.ResourceKey<net.minecraft.world.item.Item>, net.minecraft.world.item.Item> entry : ForgeRegistries.ITEMS.getEntries()) {
            net.minecraft.world.item.Item item = entry.getValue();
            if (item instanceof SpawnEggItem spawnEgg && spawnEgg.m_43228_(null) == type) {
                ResourceLocation eggId = entry.getKey().m_135782_();
                best = Math.max(best, matchScore(compactQuery, rawLoweredQuery, eggId.toString()));
                best = Math.max(best, matchScore(compactQuery, rawLoweredQuery, eggId.m_135815_()));
                best = Math.max(best, matchScore(compactQuery, rawLoweredQuery, item.m_41466_().getString()));
            }
        }

        return best;
    }

    /**
     * Scores 120 for equality, 90 for a prefix and 60 for a substring, each tested on the lowered
     * and compact forms. Query "zomb" scores 60 against "minecraft:zombie", where the namespace
     * blocks a prefix match, and 90 against the path "zombie".
     */
    private static int matchScore(String compactQuery, String rawLoweredQuery, String candidateRaw) {
        if (candidateRaw == null || candidateRaw.isBlank()) {
            return 0;
        }

        String candidateLower = candidateRaw.toLowerCase(Locale.ROOT);
        String candidateCompact = normalize(candidateLower);
        if (candidateCompact.isEmpty()) {
            return 0;
        }

        if (candidateLower.equals(rawLoweredQuery) || candidateCompact.equals(compactQuery)) {
            return 120;
        }
        if (candidateLower.startsWith(rawLoweredQuery) || candidateCompact.startsWith(compactQuery)) {
            return 90;
        }
        if (candidateLower.contains(rawLoweredQuery) || candidateCompact.contains(compactQuery)) {
            return 60;
        }
        return 0;
    }

    /**
     * Keeps letters, digits, ':' and '.', dropping spaces, underscores, hyphens and other marks:
     * "entity.minecraft.iron_golem" becomes "entity.minecraft.irongolem".
     */
    private static String normalize(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ':' || c == '.') {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static boolean isValidEntityType(ServerLevel level, @Nullable ResourceLocation id) {
        if (id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
            return false;
        }

        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        return isValidEntityType(type) && type.m_20654_();
    }

    private static boolean isValidEntityType(@Nullable EntityType<?> type) {
        if (type == null || type == EntityType.f_20532_) {
            return false;
        }

        MobCategory category = type.m_20674_();
        if (category == MobCategory.MISC) {
            return false;
        }

        return type.m_20654_();
    }

    /**
     * The stack charge is skipped when f_35937_ is set, but the 14-tick cooldown (0.7 s at 20
     * ticks per second) applies in every case.
     */
    private static void consumeUse(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        if (!player.m_150110_().f_35937_) {
            stack.m_41622_(1, player, entity -> entity.m_21190_(hand));
        }
        player.m_36335_().m_41524_(stack.m_41720_(), 14);
    }

    private static void playUseSound(ServerLevel level, ServerPlayer player) {
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 0.8F, 0.9F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 0.35F, 1.5F);
    }

    /**
     * Blank text falls back to the owner's name, then the result is cut to 32 characters, so a
     * 40-character name keeps its first 32.
     */
    private static String sanitizeName(String requested, String fallback) {
        String base = requested == null ? "" : requested.trim();
        if (base.isEmpty()) {
            base = fallback;
        }
        if (base.length() > 32) {
            base = base.substring(0, 32);
        }
        return base;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag isAdvanced) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp001_jp_note").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp001_jp_note_2").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp001_jp_note_ui").m_130940_(ChatFormatting.AQUA));
    }

    @OnlyIn(Dist.CLIENT)
    private static final class ClientScreenOpener {
        private static void open(InteractionHand hand, ItemStack stack) {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91074_ == null) {
                return;
            }
            // The prefill is the m_41786_() text when m_41788_() holds, otherwise the screen opens
            // empty; nothing opens when f_91074_ is null.
            String initial = stack.m_41788_() ? stack.m_41786_().getString() : "";
            minecraft.m_91152_(new Scp001JpInputScreen(hand, initial));
        }
    }
}
