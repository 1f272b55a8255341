// Stand-in for the game's CreativeModeTab class: title, icon and the display items its generator (plus the loader's contents event) put in.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();
    @Nullable
    private ItemStack iconItemStack;

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    /** Forge: a builder for a tab in the top row. */
    public static CreativeModeTab.Builder builder() {
        return new CreativeModeTab.Builder();
    }

    public Component m_40786_() { // getDisplayName
        return this.displayName;
    }

    public ItemStack m_40787_() { // getIconItem
        if (this.iconItemStack == null) {
            this.iconItemStack = this.iconGenerator.get();
        }
        return this.iconItemStack;
    }

    /** buildContents: empties the tab and runs its generator again. */
    public void m_269498_(ItemDisplayParameters parameters) {
        this.displayItems.clear();
        this.displayItemsGenerator.accept(parameters, displayItemsOutput());
    }

    /** The Output appending to this tab's items (the loader's contents event adds through it too). */
    public Output displayItemsOutput() {
        // The game's Output also throws when the stack count is not exactly 1; only duplicates are
        // caught here.
        return (stack, visibility) -> {
            for (ItemStack present : this.displayItems) {
                // The game ignores a repeat sent as search-tab-only; here any repeat throws.
                if (ItemStack.m_150942_(present, stack)) {
                    throw new IllegalStateException("Accidentally adding the same item stack twice " + stack + " to a Creative Mode Tab: " + this.displayName.getString());
                }
            }
            // Search-only stacks are dropped; the game keeps them in a separate search-tab list,
            // which this stub lacks.
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) {
                this.displayItems.add(stack);
            }
        };
    }

    public Collection<ItemStack> m_261235_() { // getDisplayItems
        return Collections.unmodifiableList(this.displayItems);
    }

    public boolean m_257962_() { // hasAnyItems
        return !this.displayItems.isEmpty();
    }

    /**
     * The game's contains looks in the search-tab list; this stub searches the parent-tab items.
     */
    public boolean m_40791_(ItemStack stack) { // contains
        for (ItemStack present : this.displayItems) {
            if (ItemStack.m_150942_(present, stack)) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private Component displayName = Component.m_237113_("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };

        public Builder m_257941_(Component title) { // title
            this.displayName = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) { // icon
            this.iconGenerator = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) { // displayItems
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() { // build
            return new CreativeModeTab(this.displayName, this.iconGenerator, this.displayItemsGenerator);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /** What the tab contents are built for: whether the viewer has operator permissions. */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public interface Output {
        void m_246267_(ItemStack stack, TabVisibility visibility); // accept

        default void m_246342_(ItemStack stack) { // accept(stack)
            m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void m_246233_(ItemLike item, TabVisibility visibility) { // accept(item, visibility)
            m_246267_(new ItemStack(item), visibility);
        }

        default void m_246326_(ItemLike item) { // accept(item)
            m_246267_(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void m_246601_(Collection<ItemStack> stacks) { // acceptAll
            stacks.forEach(this::m_246342_);
        }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY;
    }
}
