/*
 * Defines four creative mode tabs (items, containment, blocks and spawn eggs) on one
 * DeferredRegister in the scpoutline namespace. Each tab is produced by a supplier that chains
 * builder calls: a title string matching the tab's id, an icon supplier that makes an ItemStack
 * from a ModItems entry, and a lambda that passes each listed item to output in turn. Items are
 * read through RegistryObject.get() only inside the icon and contents lambdas, and this code never
 * calls those lambdas. No item is looked up while this class initialises or while the tab
 * suppliers run.
 */
package com.soldemex.scpoutline.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The class is a static holder only, and its four tab fields are initialised in declaration order
 * when it first loads.
 */
public class ModCreativeTabs {
    private ModCreativeTabs() {}

    /**
     * The registry key's type must match CreativeModeTab for this to compile. Entries still appear
     * only once CREATIVE_MODE_TABS is attached to the mod event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_,
            "scpoutline");

    /**
     * The icon is a supplier, so the helmet stack is created only when that supplier is called,
     * not here. The same helmet is also listed in the tab, so the icon is one of the tab's own
     * entries.
     */
    public static final RegistryObject<CreativeModeTab> ITEMS_TAB = CREATIVE_MODE_TABS.register("items",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.scpoutline.items"))
                    .m_257737_(() -> new ItemStack(ModItems.SCP5000_HELMET.get()))
                    .m_257501_((parameters, output) -> {
                        // Items are handed to output in the written order, 50 for this tab in six
                        // blank-line groups. Each get() throws if that item is not registered when
                        // the lambda runs, so every entry must exist in ModItems.
                        output.m_246326_(ModItems.CARD_KEY_LEVEL_1.get());
                        output.m_246326_(ModItems.CARD_KEY_LEVEL_2.get());
                        output.m_246326_(ModItems.CARD_KEY_LEVEL_3.get());
                        output.m_246326_(ModItems.CARD_KEY_LEVEL_4.get());
                        output.m_246326_(ModItems.SCP004_2_KEY.get());
                        output.m_246326_(ModItems.SCP001_JP_NOTE.get());

                        output.m_246326_(ModItems.SCP035_MASK.get());
                        output.m_246326_(ModItems.SCP096_GOGGLES.get());
                        output.m_246326_(ModItems.SCP5000_HELMET.get());
                        output.m_246326_(ModItems.SCP5000_CHESTPLATE.get());
                        output.m_246326_(ModItems.SCP5000_LEGGINGS.get());
                        output.m_246326_(ModItems.SCP5000_BOOTS.get());
                        output.m_246326_(ModItems.SCP500.get());
                        output.m_246326_(ModItems.SCP049_ANTIDOTE_INJECTOR.get());
                        output.m_246326_(ModItems.SCP173_FOCUS_LENS.get());
                        output.m_246326_(ModItems.SCP771_PULSE_JAMMER.get());
                        output.m_246326_(ModItems.SODIUM_HYDROXIDE_SPRAY.get());
                        output.m_246326_(ModItems.SCP_CAPTURE_BALL.get());
                        output.m_246326_(ModItems.SCP_SEAL_BALL.get());
                        output.m_246326_(ModItems.SNARE_DRONE.get());
                        output.m_246326_(ModItems.HUD_BATTERY_CELL.get());

                        // Blank lines only group the calls for reading and do not change what
                        // output receives.
                        output.m_246326_(ModItems.FACILITY_GUN.get());
                        output.m_246326_(ModItems.SCP106_SUPPRESSOR_GUN.get());
                        output.m_246326_(ModItems.RAPID_RIFLE.get());
                        output.m_246326_(ModItems.CONTAINMENT_SMG.get());
                        output.m_246326_(ModItems.BREACH_SHOTGUN.get());
                        output.m_246326_(ModItems.MARKSMAN_RIFLE.get());
                        output.m_246326_(ModItems.HEAVY_REVOLVER.get());

                        output.m_246326_(ModItems.INCENDIARY_RIFLE.get());
                        output.m_246326_(ModItems.CRYO_LAUNCHER.get());
                        output.m_246326_(ModItems.TOXIC_SPRAYER.get());
                        output.m_246326_(ModItems.PULSE_PISTOL.get());
                        output.m_246326_(ModItems.GAUSS_LANCER.get());

                        output.m_246326_(ModItems.ACCESS_LEVEL_CONFIGURATOR.get());
                        output.m_246326_(ModItems.SCP096_PHOTO_FILE.get());
                        output.m_246326_(ModItems.SCP006_FOUNTAIN_BUCKET.get());
                        output.m_246326_(ModItems.SCP505_BUCKET.get());
                        output.m_246326_(ModItems.SCP505_FULL_PURGE.get());

                        // The last group has 12 entries. Adding an item anywhere in this list
                        // needs a registered ModItems field of the same name.
                        output.m_246326_(ModItems.SCP_ENCYCLOPEDIA.get());
                        output.m_246326_(ModItems.RECON_DRONE.get());
                        output.m_246326_(ModItems.DRONE_TERMINAL_PORTABLE.get());
                        output.m_246326_(ModItems.DRONE_BATTERY_CELL.get());
                        output.m_246326_(ModItems.DRONE_ANTENNA_LV1.get());
                        output.m_246326_(ModItems.DRONE_ANTENNA_LV2.get());
                        output.m_246326_(ModItems.DRONE_ANTENNA_LV3.get());
                        output.m_246326_(ModItems.DRONE_ANTENNA_LV4.get());
                        output.m_246326_(ModItems.DRONE_ANTENNA_LV5.get());
                        output.m_246326_(ModItems.DRONE_ANTENNA_INFINITY.get());
                        output.m_246326_(ModItems.DRONE_REPAIR_TOOL.get());
                        output.m_246326_(ModItems.DRONE_JAMMER.get());
                    })
                    .m_257652_());

    /**
     * The containment tab's icon, SCP106_CONTAINMENT_BLOCK_ITEM, is also its ninth listed entry.
     */
    public static final RegistryObject<CreativeModeTab> CONTAINMENT_TAB = CREATIVE_MODE_TABS.register("containment",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.scpoutline.containment"))
                    .m_257737_(() -> new ItemStack(ModItems.SCP106_CONTAINMENT_BLOCK_ITEM.get()))
                    .m_257501_((parameters, output) -> {
                        // There are twelve entries: three paper items plus eleven items named
                        // after ModBlocks entries, namely both doors, both scanners, the terminal,
                        // containment block, radar and both drone blocks. The remaining
                        // ModBlocks-named items are in the blocks tab.
                        output.m_246326_(ModItems.STRUCTURE_DEPLOY_PAPER.get());
                        output.m_246326_(ModItems.SCP096_CONTAINMENT_PAPER.get());
                        output.m_246326_(ModItems.SCP106_CONTAINMENT_PAPER.get());
                        output.m_246326_(ModItems.SCP_DOOR_ITEM.get());
                        output.m_246326_(ModItems.SCP004_DOOR_ITEM.get());
                        output.m_246326_(ModItems.CARD_KEY_SCANNER_BUTTON_ITEM.get());
                        output.m_246326_(ModItems.CARD_KEY_SCANNER_ITEM.get());
                        output.m_246326_(ModItems.SCP079_TERMINAL_ITEM.get());
                        output.m_246326_(ModItems.SCP106_CONTAINMENT_BLOCK_ITEM.get());
                        output.m_246326_(ModItems.RADAR_BLOCK_ITEM.get());
                        output.m_246326_(ModItems.DRONE_CONTROL_TERMINAL_ITEM.get());
                        output.m_246326_(ModItems.DRONE_LANDING_SPOT_ITEM.get());
                    })
                    .m_257652_());

    /**
     * The icon is the SCP002 main item, which is also listed third.
     */
    public static final RegistryObject<CreativeModeTab> BLOCKS_TAB = CREATIVE_MODE_TABS.register("blocks",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.scpoutline.blocks"))
                    .m_257737_(() -> new ItemStack(ModItems.SCP002_MAIN_ITEM.get()))
                    .m_257501_((parameters, output) -> {
                        // This tab has 20 entries. INFINITE_CORROSION is the only one without the
                        // _ITEM suffix and sits beside the corrosion block item.
                        output.m_246326_(ModItems.SCP009_BLOCK_ITEM.get());
                        output.m_246326_(ModItems.SCP002_FURNITURE_1_ITEM.get());
                        output.m_246326_(ModItems.SCP002_MAIN_ITEM.get());

                        output.m_246326_(ModItems.CORROSION_BLOCK_ITEM.get());
                        output.m_246326_(ModItems.INFINITE_CORROSION.get());

                        output.m_246326_(ModItems.CEILING_LIGHT_ITEM.get());
                        output.m_246326_(ModItems.BROKEN_CEILING_LIGHT_ITEM.get());
                        output.m_246326_(ModItems.SCP505_INK_BLOCK_ITEM.get());

                        // The twelve summoner items follow the ModBlocks order: the general
                        // SCP_MOB_SUMMONER first, then one for each specific summoner from SCP096
                        // through SCP771.
                        output.m_246326_(ModItems.SCP_MOB_SUMMONER_ITEM.get());
                        output.m_246326_(ModItems.SCP096_SUMMONER_ITEM.get());
                        output.m_246326_(ModItems.SCP049_SUMMONER_ITEM.get());
                        output.m_246326_(ModItems.SCP049_2_SUMMONER_ITEM.get());
                        output.m_246326_(ModItems.SCP106_SUMMONER_ITEM.get());
                        output.m_246326_(ModItems.SCP173_SUMMONER_ITEM.get());
                        output.m_246326_(ModItems.SCP999_SUMMONER_ITEM.get());
                        output.m_246326_(ModItems.SCP457_SUMMONER_ITEM.get());
                        output.m_246326_(ModItems.SCP966_SUMMONER_ITEM.get());
                        output.m_246326_(ModItems.SCP131_SUMMONER_ITEM.get());
                        output.m_246326_(ModItems.SCP505_SUMMONER_ITEM.get());
                        output.m_246326_(ModItems.SCP771_SUMMONER_ITEM.get());
                    })
                    .m_257652_());

    /**
     * The SCP096 egg serves as both the icon and the first entry.
     */
    public static final RegistryObject<CreativeModeTab> SPAWN_EGGS_TAB = CREATIVE_MODE_TABS.register("spawn_eggs",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.scpoutline.spawn_eggs"))
                    .m_257737_(() -> new ItemStack(ModItems.SCP096_SPAWN_EGG.get()))
                    .m_257501_((parameters, output) -> {
                        // Ten of the twelve eggs share a name with a summoner in the blocks tab.
                        // D_CLASS and SCP001_JP_A have no summoner, and SCP049_2 appears only as a
                        // summoner.
                        output.m_246326_(ModItems.SCP096_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCP049_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCP106_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCP173_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCP999_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCP457_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCP966_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCP131_SPAWN_EGG.get());
                        output.m_246326_(ModItems.D_CLASS_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCP001_JP_A_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCP505_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCP771_SPAWN_EGG.get());
                    })
                    .m_257652_());
}
