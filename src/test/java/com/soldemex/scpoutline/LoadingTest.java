/*
 * Checks what loading the mod leaves behind, using the one launched world from TestWorld. It
 * covers registry totals, channel message count and event subscribers, creative tab contents and
 * order, server config defaults, attribute coverage of the mod's living entity types, and
 * game-test results. Every test reads the same launch, so the numbers describe the whole mod and
 * must change whenever an entry is added or removed.
 */
package com.soldemex.scpoutline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.registry.ModCreativeTabs;
import com.soldemex.scpoutline.registry.ModItems;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** M1-M5 and M7: what the launcher loads from the mod's @Mod class. */
class LoadingTest {
    /**
     * The shared launch from TestWorld. The first test to touch it starts the mod, and every later
     * test reuses it.
     */
    private final StandInLauncher.Launch launch = TestWorld.get();

    // M1
    @Test
    void modLoadRegistersEverythingUnderItsNamespace() {
        // These are exact totals of the mod's entries per registry, so adding or removing a single
        // entry breaks the matching assert.
        assertEquals(28, launch.count(BuiltInRegistries.f_256975_));
        assertEquals(97, launch.count(BuiltInRegistries.f_257033_));
        assertEquals(19, launch.count(BuiltInRegistries.f_256780_));
        assertEquals(4, launch.count(BuiltInRegistries.f_256974_));
        assertEquals(1, launch.count(BuiltInRegistries.f_257049_));
        assertEquals(1, launch.count(BuiltInRegistries.f_256818_));
        assertTrue(launch.count(BuiltInRegistries.f_256894_) > 0);
        assertEquals(4, launch.count(BuiltInRegistries.f_279662_));
        // Counts messages over every registered channel. The total of 15 equals ModNetwork's
        // registrations only while no other channel in the launch registers any.
        int packets = 0;
        for (SimpleChannel channel : NetworkRegistry.getChannels()) {
            packets += channel.messageCount();
        }
        assertEquals(15, packets);
        // A lower bound rather than an exact count, so adding event handlers does not break it.
        assertTrue(launch.subscribers.size() >= 28, "subscribers " + launch.subscribers.size());
    }

    // M2
    @Test
    void vanillaTabsGetTheirItemsInOrder() {
        // Lists compare element by element, so this pins the exact order the five items were added
        // to the redstone tab.
        CreativeModeTab redstone = CreativeModeTabs.vanillaTabs().get(CreativeModeTabs.f_257028_);
        assertEquals(List.of(ModItems.CARD_KEY_SCANNER_BUTTON_ITEM.get(), ModItems.CARD_KEY_SCANNER_ITEM.get(),
                ModItems.SCP079_TERMINAL_ITEM.get(), ModItems.SCP106_CONTAINMENT_BLOCK_ITEM.get(),
                ModItems.DRONE_CONTROL_TERMINAL_ITEM.get()), items(redstone));
        CreativeModeTab combat = CreativeModeTabs.vanillaTabs().get(CreativeModeTabs.f_256797_);
        // Only the count and the two ends of the combat tab are fixed; the middle ten may be
        // reordered.
        assertEquals(12, items(combat).size());
        assertEquals(ModItems.FACILITY_GUN.get(), items(combat).get(0));
        assertEquals(ModItems.GAUSS_LANCER.get(), items(combat).get(11));
    }

    // M3
    @Test
    void ownTabsListTheirItems() {
        List<Item> containment = items(ModCreativeTabs.CONTAINMENT_TAB.get());
        assertEquals(ModItems.STRUCTURE_DEPLOY_PAPER.get(), containment.get(0));
        assertEquals(ModItems.SCP096_CONTAINMENT_PAPER.get(), containment.get(1));
        assertTrue(items(ModCreativeTabs.SPAWN_EGGS_TAB.get()).contains(ModItems.SCP096_SPAWN_EGG.get()));
        assertTrue(items(ModCreativeTabs.ITEMS_TAB.get()).size() > 10);
        assertTrue(items(ModCreativeTabs.BLOCKS_TAB.get()).contains(ModItems.SCP009_BLOCK_ITEM.get()));
    }

    // M4
    @Test
    void serverConfigLoadsWithDefaults() {
        // These are the config defaults. A changed default needs the matching number changed here.
        assertEquals(999.0D, ScpBalanceConfig.scp173NeckSnapDamage());
        assertEquals(500, ScpBalanceConfig.scp096WaitTicks());
        assertEquals(400, ScpBalanceConfig.scp096SafeLookTicks());
    }

    // M5
    @Test
    void everyLivingEntityTypeHasAttributes() {
        int living = 0;
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            // Types from other namespaces are skipped, so vanilla entities do not count toward the
            // 16.
            if (!BuiltInRegistries.f_256780_.m_7981_(type).m_135827_().equals("scpoutline")) {
                continue;
            }
            // An instance is built in the test level only to test its class. A type that yields
            // null fails instanceof and counts as non-living.
            if (type.m_20615_(TestWorld.level()) instanceof LivingEntity) {
                living++;
                assertTrue(DefaultAttributes.m_22301_((EntityType<? extends LivingEntity>) type), type.toString());
            }
        }
        assertEquals(16, living);
    }

    // M7
    @Test
    void gameTestsPass() {
        List<GameTestRunner.Result> results = launch.runGameTests();
        // Both the number of game tests and their results are pinned. The failure message lists
        // every result for diagnosis.
        assertEquals(18, results.size());
        assertTrue(results.stream().allMatch(GameTestRunner.Result::passed), results.toString());
    }

    private static List<Item> items(CreativeModeTab tab) {
        // Maps each displayed stack to its item, so an item shown twice appears twice in the list.
        return tab.m_261235_().stream().map(ItemStack::m_41720_).toList();
    }
}
