// Stand-in for the mod loader's BuildCreativeModeTabContentsEvent class: mod-bus event adding entries to one creative tab, in order.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class BuildCreativeModeTabContentsEvent extends net.minecraftforge.eventbus.api.Event implements CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;
    private final CreativeModeTab.ItemDisplayParameters parameters;
    private final CreativeModeTab.Output target;
    private final List<ItemStack> added = new ArrayList<>();

    /** Entries go into the tab's own display items (after its generator ran). */
    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey, CreativeModeTab.ItemDisplayParameters parameters) {
        this(tab, tabKey, parameters, tab.displayItemsOutput());
    }

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey, CreativeModeTab.ItemDisplayParameters parameters,
            CreativeModeTab.Output target) {
        this.tab = tab;
        this.tabKey = tabKey;
        this.parameters = parameters;
        this.target = target;
    }

    public CreativeModeTab getTab() {
        return tab;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public CreativeModeTab.ItemDisplayParameters getParameters() {
        return parameters;
    }

    public boolean hasPermissions() {
        return parameters.hasPermissions();
    }

    /** The stacks this event added, in order. */
    public List<ItemStack> getEntries() {
        // Forge exposes its entries as a mutable ordered map of stack to visibility that listeners
        // may edit. Here it is a read-only list, and accept writes straight to the target.
        return Collections.unmodifiableList(added);
    }

    // accept(ItemStack, TabVisibility)
    @Override
    public void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        target.m_246267_(stack, visibility);
        added.add(stack);
    }
}
