/*
 * Text-entry screen where the player types a target, helped by a ranked suggestion list, and sends
 * the typed text with the stored hand to the server in a Scp001JpSpawnRequestPacket. When the
 * screen sets up, buildCandidates gathers candidates from the client's PlayerInfo entries, the
 * entity type registry and every SpawnEggItem. Every edit of the box then reruns
 * refreshSuggestions, which scores all candidates against the normalized text and keeps the best
 * nine in visibleCandidates. Keys and clicks move selectedSuggestion or copy a candidate's
 * insertValue into the box; submit sends the box text, not a candidate.
 */
package com.soldemex.scpoutline.client.screen;

import com.soldemex.scpoutline.network.ModNetwork;
import com.soldemex.scpoutline.network.Scp001JpSpawnRequestPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;

public class Scp001JpInputScreen extends Screen {
    private static final int PANEL_WIDTH = 356;
    private static final int PANEL_HEIGHT = 232;
    /**
     * Upper bound on visibleCandidates; the 14-pixel rows below listY fit inside the panel at this
     * count.
     */
    private static final int MAX_SUGGESTIONS = 9;
    /**
     * Null tag handed to each SpawnEggItem lookup in buildCandidates.
     */
    private static final CompoundTag EMPTY_EGG_TAG = null;

    private final InteractionHand hand;
    private final List<Candidate> allCandidates = new ArrayList<>();
    private final List<Candidate> visibleCandidates = new ArrayList<>();

    private EditBox inputBox;
    /**
     * Index into visibleCandidates, or -1 when that list is empty; refreshSuggestions and
     * moveSelection restore this rule after each change.
     */
    private int selectedSuggestion = -1;
    private String status = "";

    public Scp001JpInputScreen(InteractionHand hand, String initialInput) {
        super(Component.m_237115_("gui.scpoutline.scp001.input.title"));
        this.hand = hand;
        this.initialInput = initialInput == null ? "" : initialInput;
    }

    private final String initialInput;

    @Override
    protected void m_7856_() {
        int panelX = (this.f_96543_ - PANEL_WIDTH) / 2;
        int panelY = (this.f_96544_ - PANEL_HEIGHT) / 2;

        this.inputBox = new EditBox(this.f_96547_, panelX + 14, panelY + 38, PANEL_WIDTH - 28, 20, Component.m_237115_("gui.scpoutline.scp001.input.hint"));
        this.inputBox.m_94144_(this.initialInput);
        this.inputBox.m_94199_(96);
        // The lambda reruns refreshSuggestions on box edits, so the list follows the text. It is
        // attached after the initial value is set, and buildCandidates must run before the first
        // refresh or no candidate can match.
        this.inputBox.m_94151_(value -> this.refreshSuggestions());
        this.m_7787_(this.inputBox);
        this.m_264313_(this.inputBox);

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.scpoutline.scp001.input.spawn"), b -> this.submit())
                .m_252987_(panelX + PANEL_WIDTH - 110, panelY + PANEL_HEIGHT - 28, 96, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.scpoutline.scp001.input.cancel"), b -> this.m_7379_())
                .m_252987_(panelX + 14, panelY + PANEL_HEIGHT - 28, 96, 20)
                .m_253136_());

        buildCandidates();
        refreshSuggestions();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (this.inputBox != null) {
            this.inputBox.m_94120_();
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Each key code handled here consumes the event by returning true; all others fall through
        // to the superclass, which also feeds the focused box.
        if (keyCode == 256) {
            this.m_7379_();
            return true;
        }
        if (keyCode == 257 || keyCode == 335) {
            submit();
            return true;
        }
        if (keyCode == 265) {
            moveSelection(-1);
            return true;
        }
        if (keyCode == 264) {
            moveSelection(1);
            return true;
        }
        if (keyCode == 258) {
            this.acceptSelectedSuggestion();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Row hit test uses the same geometry as the render loop (x from panelX+14, y from
        // panelY+66, 14-pixel rows), so the two must change together. Bounds are inclusive: row 2
        // spans listY+28 to listY+42, and the shared edge pixel picks the lower index because the
        // loop stops at the first hit.
        if (button == 0 && this.inputBox != null) {
            int panelX = (this.f_96543_ - PANEL_WIDTH) / 2;
            int panelY = (this.f_96544_ - PANEL_HEIGHT) / 2;
            int listX = panelX + 14;
            int listY = panelY + 66;
            int itemHeight = 14;

            for (int i = 0; i < this.visibleCandidates.size(); i++) {
                int y0 = listY + i * itemHeight;
                if (mouseX >= listX && mouseX <= listX + PANEL_WIDTH - 28 && mouseY >= y0 && mouseY <= y0 + itemHeight) {
                    this.selectedSuggestion = i;
                    this.acceptSelectedSuggestion();
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gui);

        int panelX = (this.f_96543_ - PANEL_WIDTH) / 2;
        int panelY = (this.f_96544_ - PANEL_HEIGHT) / 2;
        int panelX2 = panelX + PANEL_WIDTH;
        int panelY2 = panelY + PANEL_HEIGHT;

        gui.m_280509_(panelX, panelY, panelX2, panelY2, 0xEE0B0F16);
        gui.m_280509_(panelX, panelY, panelX2, panelY + 1, 0xCC58E4FF);
        gui.m_280509_(panelX, panelY2 - 1, panelX2, panelY2, 0xCC58E4FF);
        gui.m_280509_(panelX, panelY, panelX + 1, panelY2, 0xB848D1EA);
        gui.m_280509_(panelX2 - 1, panelY, panelX2, panelY2, 0xB848D1EA);

        gui.m_280614_(this.f_96547_, this.f_96539_, panelX + 14, panelY + 10, 0xBDEFFF, false);
        gui.m_280614_(this.f_96547_, Component.m_237115_("gui.scpoutline.scp001.input.rule"), panelX + 14, panelY + 24, 0x8AB7D0, false);
        gui.m_280614_(this.f_96547_, Component.m_237115_("gui.scpoutline.scp001.input.suggestions"), panelX + 14, panelY + 54, 0xB1E6FF, false);

        if (this.inputBox != null) {
            this.inputBox.m_88315_(gui, mouseX, mouseY, partialTick);
        }

        int listX = panelX + 14;
        int listY = panelY + 66;
        int itemHeight = 14;
        int lineWidth = PANEL_WIDTH - 28;
        for (int i = 0; i < this.visibleCandidates.size(); i++) {
            Candidate c = this.visibleCandidates.get(i);
            int y0 = listY + i * itemHeight;
            boolean hovered = mouseX >= listX && mouseX <= listX + lineWidth && mouseY >= y0 && mouseY <= y0 + itemHeight;
            boolean selected = i == this.selectedSuggestion;
            // Hover highlight takes precedence over the keyboard selection highlight when both
            // apply to one row.
            if (hovered) {
                gui.m_280509_(listX, y0, listX + lineWidth, y0 + itemHeight, 0x7436495E);
            } else if (selected) {
                gui.m_280509_(listX, y0, listX + lineWidth, y0 + itemHeight, 0x5E2E3F56);
            }
            gui.m_280056_(this.f_96547_, c.label(), listX + 4, y0 + 3, 0xCBEFFF, false);
        }

        if (!this.status.isBlank()) {
            gui.m_280056_(this.f_96547_, this.status, panelX + 14, panelY + PANEL_HEIGHT - 40, 0xF3CB8F, false);
        }
        super.m_88315_(gui, mouseX, mouseY, partialTick);
    }

    /**
     * A blank or whitespace-only box leaves the screen open with a status message; otherwise the
     * trimmed text is sent and the screen closes.
     */
    private void submit() {
        if (this.inputBox == null) return;
        String raw = this.inputBox.m_94155_().trim();
        if (raw.isBlank()) {
            this.status = Component.m_237115_("gui.scpoutline.scp001.input.empty").getString();
            return;
        }
        ModNetwork.CHANNEL.sendToServer(new Scp001JpSpawnRequestPacket(this.hand, raw));
        this.m_7379_();
    }

    /**
     * The first move with nothing selected lands on row 0 whatever the direction. Later moves
     * wrap: with 9 rows, selection 0 and delta -1 gives (0 - 1 + 9) % 9 = 8.
     */
    private void moveSelection(int delta) {
        if (this.visibleCandidates.isEmpty()) {
            this.selectedSuggestion = -1;
            return;
        }
        if (this.selectedSuggestion < 0) {
            this.selectedSuggestion = 0;
            return;
        }
        int size = this.visibleCandidates.size();
        this.selectedSuggestion = (this.selectedSuggestion + delta + size) % size;
    }

    private void acceptSelectedSuggestion() {
        if (this.visibleCandidates.isEmpty()) return;
        int idx = this.selectedSuggestion;
        // An out-of-range index falls back to the first row, so Tab still inserts something
        // whenever suggestions exist.
        if (idx < 0 || idx >= this.visibleCandidates.size()) {
            idx = 0;
        }
        Candidate c = this.visibleCandidates.get(idx);
        if (this.inputBox != null) {
            this.inputBox.m_94144_(c.insertValue());
            this.inputBox.m_94196_(c.insertValue().length());
            this.status = Component.m_237110_("gui.scpoutline.scp001.input.selected", c.label()).getString();
        }
        // Re-scores against the inserted text, so the list now ranks that value, usually at the
        // exact-match score of 120.
        refreshSuggestions();
    }

    private void refreshSuggestions() {
        this.visibleCandidates.clear();
        String query = normalize(this.inputBox == null ? "" : this.inputBox.m_94155_());

        List<CandidateScore> scored = new ArrayList<>();
        for (Candidate c : this.allCandidates) {
            int score = c.score(query);
            // Zero means no token matched; such candidates are dropped, not shown last.
            if (score <= 0) continue;
            scored.add(new CandidateScore(c, score));
        }
        // Highest score first, ties by label ascending. An empty query scores every candidate 1,
        // so it shows the first nine labels alphabetically.
        scored.sort(Comparator.comparingInt(CandidateScore::score).reversed().thenComparing(v -> v.candidate().label()));
        for (int i = 0; i < scored.size() && i < MAX_SUGGESTIONS; i++) {
            this.visibleCandidates.add(scored.get(i).candidate());
        }
        if (this.visibleCandidates.isEmpty()) {
            this.selectedSuggestion = -1;
            return;
        }
        // The index is kept by position, not by candidate, so after re-sorting it may point at a
        // different entry; it is only clamped back to 0 when out of range.
        if (this.selectedSuggestion < 0 || this.selectedSuggestion >= this.visibleCandidates.size()) {
            this.selectedSuggestion = 0;
        }
    }

    private void buildCandidates() {
        this.allCandidates.clear();
        Set<String> dedupe = new LinkedHashSet<>();

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91403_() != null) {
            for (PlayerInfo info : minecraft.m_91403_().m_105142_()) {
                String name = info.m_105312_().getName();
                addCandidate(dedupe, new Candidate(
                        name,
                        "[" + Component.m_237115_("gui.scpoutline.scp001.input.kind_player").getString() + "] " + name,
                        List.of(name)
                ));
            }
        }

        // Entity types are inserted by their full id and are found by id, id path or translated
        // name.
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            if (!isSuggestibleEntityType(type)) continue;
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id == null) continue;

            String idText = id.toString();
            String path = id.m_135815_();
            String mobName = type.m_20676_().getString();
            addCandidate(dedupe, new Candidate(
                    idText,
                    "[" + Component.m_237115_("gui.scpoutline.scp001.input.kind_mob_id").getString() + "] " + idText + " (" + mobName + ")",
                    List.of(idText, path, mobName)
            ));
        }

        for (Map.Entry<ResourceKey<Item>, Item> entry : ForgeRegistries.ITEMS.getEntries()) {
            Item item = entry.getValue();
            if (!(item instanceof SpawnEggItem spawnEgg)) continue;

            EntityType<?> type = spawnEgg.m_43228_(EMPTY_EGG_TAG);
            if (!isSuggestibleEntityType(type)) continue;

            ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (typeId == null) continue;

            String eggId = entry.getKey().m_135782_().toString();
            String displayName = new ItemStack(item).m_41786_().getString();
            String mobName = type.m_20676_().getString();
            // Gives a short search alias from the item path, for example "foo_spawn_egg" becomes
            // "foo".
            String eggAlias = entry.getKey().m_135782_().m_135815_().replace("_spawn_egg", "");
            // Egg candidates insert the entity type id, not the egg id, so choosing an egg submits
            // the same text as the matching mob id entry.
            addCandidate(dedupe, new Candidate(
                    typeId.toString(),
                    "[" + Component.m_237115_("gui.scpoutline.scp001.input.kind_spawn_egg").getString() + "] " + displayName + " -> " + typeId,
                    List.of(displayName, eggId, eggAlias, mobName, typeId.toString())
            ));
        }
    }

    /**
     * Duplicates are judged on insertValue plus label, so a mob id entry and an egg entry for one
     * type both survive, since their labels differ.
     */
    private void addCandidate(Set<String> dedupe, Candidate candidate) {
        String key = candidate.insertValue() + "|" + candidate.label();
        if (dedupe.add(key)) {
            this.allCandidates.add(candidate);
        }
    }

    private static boolean isSuggestibleEntityType(EntityType<?> type) {
        // Rejects null, EntityType.f_20532_ and every type whose category is MISC.
        if (type == null || type == EntityType.f_20532_) return false;
        MobCategory category = type.m_20674_();
        return category != MobCategory.MISC;
    }

    private static String normalize(String input) {
        if (input == null) return "";
        // Egg phrases are stripped before the character filter, otherwise "spawn egg" would
        // collapse to "spawnegg" and survive. For example "Zombie Spawn Egg" becomes "zombie spawn
        // egg", then "zombie ", then "zombie".
        String norm = input.toLowerCase(Locale.ROOT)
                .replace("スポーンエッグ", "")
                .replace("spawn egg", "")
                .replace("spawn_egg", "")
                .replace("spawn-egg", "");
        StringBuilder sb = new StringBuilder(norm.length());
        for (int i = 0; i < norm.length(); i++) {
            char c = norm.charAt(i);
            // Keeps only letters, digits, ':' and '.', so underscores and spaces vanish:
            // "minecraft:zombie_villager" becomes "minecraft:zombievillager" on both query and
            // token side.
            if (Character.isLetterOrDigit(c) || c == ':' || c == '.') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private record Candidate(String insertValue, String label, List<String> searchTokens) {
        /**
         * Takes the best score over all tokens: exact match 120, prefix 90, substring 60, else 0.
         * Query "zom" against token "zombie" gives 90. Tokens are normalized again on every call.
         */
        private int score(String normalizedQuery) {
            if (normalizedQuery.isEmpty()) return 1;
            int best = 0;
            for (String token : searchTokens) {
                String normalized = normalize(token);
                if (normalized.isEmpty()) continue;
                if (normalized.equals(normalizedQuery)) {
                    best = Math.max(best, 120);
                } else if (normalized.startsWith(normalizedQuery)) {
                    best = Math.max(best, 90);
                } else if (normalized.contains(normalizedQuery)) {
                    best = Math.max(best, 60);
                }
            }
            return best;
        }

        @Override
        public String toString() {
            return Component.m_237113_(this.label).m_130940_(ChatFormatting.AQUA).getString();
        }
    }

    /**
     * Pairs a candidate with its score only so that refreshSuggestions can sort by score.
     */
    private record CandidateScore(Candidate candidate, int score) {}
}
