/*
 * Creates the mod instance that the loader builds for the id below. The constructor runs once at
 * load: it initializes GeckoLib, registers a server balance config and calls ModNetwork.register.
 * It then attaches each deferred registry to the mod event bus and subscribes addCreative to that
 * same bus. addCreative runs later, once for each creative tab being built, and adds the mod's
 * items only to the five tab keys it checks. Its .get() calls rely on the item registry having
 * been attached in the constructor.
 */
package com.soldemex.scpoutline;

import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.network.ModNetwork;
import com.soldemex.scpoutline.registry.ModBlockEntities;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModCreativeTabs;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.registry.ModMenuTypes;
import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.registry.ModSoundEvents;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import software.bernie.geckolib.GeckoLib;

@Mod(SCPOutlineMod.MODID)
public class SCPOutlineMod {

    public static final String MODID = "scpoutline";

    public SCPOutlineMod() {
        // This runs before any registry is attached, so library setup comes ahead of every
        // registration below.
        GeckoLib.initialize();
        // Forge loads SERVER configs when a world's server starts, so ScpBalanceConfig values only
        // hold their configured contents after that point.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ScpBalanceConfig.SERVER_SPEC, "scpoutline-balance-server.toml");

        // This is the mod-specific bus: all deferred registries and the creative-tab listener
        // below attach here, not to the game-wide bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModNetwork.register();
        // Each call hands a deferred register to the bus so its entries are created during
        // registration; a register left out of this list would have entries whose get() calls
        // never resolve.
        ModBlocks.BLOCKS.register(modBus);
        ModEntityTypes.ENTITY_TYPES.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMobEffects.MOB_EFFECTS.register(modBus);
        ModSoundEvents.SOUND_EVENTS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModMenuTypes.MENUS.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        // Forge infers the event type from addCreative's parameter, so this subscription fires
        // once for each BuildCreativeModeTabContentsEvent.
        modBus.addListener(this::addCreative);
    }

    /**
     * Each if block compares the event's tab key by reference with one CreativeModeTabs constant
     * and hands that tab its items in the order listed. A tab matching none of the five keys gets
     * nothing from this method.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_257028_) {
            event.m_246326_(ModItems.CARD_KEY_SCANNER_BUTTON_ITEM.get());
            event.m_246326_(ModItems.CARD_KEY_SCANNER_ITEM.get());
            event.m_246326_(ModItems.SCP079_TERMINAL_ITEM.get());
            // SCP106_CONTAINMENT_BLOCK_ITEM is also added in the next block, so it is listed under
            // two tab keys.
            event.m_246326_(ModItems.SCP106_CONTAINMENT_BLOCK_ITEM.get());
            event.m_246326_(ModItems.DRONE_CONTROL_TERMINAL_ITEM.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.m_246326_(ModItems.SCP009_BLOCK_ITEM.get());
            event.m_246326_(ModItems.SCP002_FURNITURE_1_ITEM.get());
            event.m_246326_(ModItems.SCP002_MAIN_ITEM.get());
            event.m_246326_(ModItems.SCP_DOOR_ITEM.get());
            event.m_246326_(ModItems.SCP004_DOOR_ITEM.get());
            event.m_246326_(ModItems.CORROSION_BLOCK_ITEM.get());
            event.m_246326_(ModItems.SCP505_INK_BLOCK_ITEM.get());
            // SCP505_FULL_PURGE is added again in the f_256869_ block, so it appears in two tabs.
            event.m_246326_(ModItems.INFINITE_CORROSION.get());
            event.m_246326_(ModItems.SCP505_FULL_PURGE.get());
            event.m_246326_(ModItems.SCP106_CONTAINMENT_BLOCK_ITEM.get());
            // These four summoner items are listed again, in a different order, at the end of the
            // f_256869_ block.
            event.m_246326_(ModItems.SCP505_SUMMONER_ITEM.get());
            event.m_246326_(ModItems.SCP771_SUMMONER_ITEM.get());
            event.m_246326_(ModItems.SCP457_SUMMONER_ITEM.get());
            event.m_246326_(ModItems.SCP966_SUMMONER_ITEM.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            // An egg registered in ModItems but missing from this list is not added to this tab by
            // this listener.
            event.m_246326_(ModItems.SCP096_SPAWN_EGG.get());
            event.m_246326_(ModItems.SCP049_SPAWN_EGG.get());
            event.m_246326_(ModItems.SCP106_SPAWN_EGG.get());
            event.m_246326_(ModItems.SCP173_SPAWN_EGG.get());
            event.m_246326_(ModItems.SCP999_SPAWN_EGG.get());
            event.m_246326_(ModItems.SCP457_SPAWN_EGG.get());
            event.m_246326_(ModItems.SCP966_SPAWN_EGG.get());
            event.m_246326_(ModItems.SCP131_SPAWN_EGG.get());
            event.m_246326_(ModItems.D_CLASS_SPAWN_EGG.get());
            event.m_246326_(ModItems.SCP001_JP_A_SPAWN_EGG.get());
            event.m_246326_(ModItems.SCP505_SPAWN_EGG.get());
            event.m_246326_(ModItems.SCP771_SPAWN_EGG.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246326_(ModItems.CARD_KEY_LEVEL_1.get());
            event.m_246326_(ModItems.CARD_KEY_LEVEL_2.get());
            event.m_246326_(ModItems.CARD_KEY_LEVEL_3.get());
            event.m_246326_(ModItems.CARD_KEY_LEVEL_4.get());
            event.m_246326_(ModItems.SCP004_2_KEY.get());
            event.m_246326_(ModItems.SCP001_JP_NOTE.get());
            event.m_246326_(ModItems.SCP035_MASK.get());
            event.m_246326_(ModItems.SCP096_GOGGLES.get());
            event.m_246326_(ModItems.SCP5000_HELMET.get());
            event.m_246326_(ModItems.SCP5000_CHESTPLATE.get());
            event.m_246326_(ModItems.SCP5000_LEGGINGS.get());
            event.m_246326_(ModItems.SCP5000_BOOTS.get());
            event.m_246326_(ModItems.SCP500.get());
            event.m_246326_(ModItems.SCP049_ANTIDOTE_INJECTOR.get());
            event.m_246326_(ModItems.SCP173_FOCUS_LENS.get());
            event.m_246326_(ModItems.SCP771_PULSE_JAMMER.get());
            event.m_246326_(ModItems.SODIUM_HYDROXIDE_SPRAY.get());
            event.m_246326_(ModItems.SCP_CAPTURE_BALL.get());
            event.m_246326_(ModItems.SCP_SEAL_BALL.get());
            event.m_246326_(ModItems.SNARE_DRONE.get());
            event.m_246326_(ModItems.HUD_BATTERY_CELL.get());
            // These twelve guns are repeated in the same order in the f_256797_ block below, so
            // each one is shown in two tabs.
            event.m_246326_(ModItems.FACILITY_GUN.get());
            event.m_246326_(ModItems.SCP106_SUPPRESSOR_GUN.get());
            event.m_246326_(ModItems.RAPID_RIFLE.get());
            event.m_246326_(ModItems.CONTAINMENT_SMG.get());
            event.m_246326_(ModItems.BREACH_SHOTGUN.get());
            event.m_246326_(ModItems.MARKSMAN_RIFLE.get());
            event.m_246326_(ModItems.HEAVY_REVOLVER.get());
            event.m_246326_(ModItems.INCENDIARY_RIFLE.get());
            event.m_246326_(ModItems.CRYO_LAUNCHER.get());
            event.m_246326_(ModItems.TOXIC_SPRAYER.get());
            event.m_246326_(ModItems.PULSE_PISTOL.get());
            event.m_246326_(ModItems.GAUSS_LANCER.get());
            event.m_246326_(ModItems.ACCESS_LEVEL_CONFIGURATOR.get());
            event.m_246326_(ModItems.STRUCTURE_DEPLOY_PAPER.get());
            event.m_246326_(ModItems.SCP096_PHOTO_FILE.get());
            event.m_246326_(ModItems.SCP006_FOUNTAIN_BUCKET.get());
            event.m_246326_(ModItems.SCP505_BUCKET.get());
            event.m_246326_(ModItems.SCP505_FULL_PURGE.get());
            event.m_246326_(ModItems.SCP_ENCYCLOPEDIA.get());
            event.m_246326_(ModItems.RECON_DRONE.get());
            event.m_246326_(ModItems.DRONE_TERMINAL_PORTABLE.get());
            event.m_246326_(ModItems.DRONE_BATTERY_CELL.get());
            event.m_246326_(ModItems.DRONE_REPAIR_TOOL.get());
            // The four summoners already added in the f_256791_ block are added here too, in a
            // different order.
            event.m_246326_(ModItems.SCP457_SUMMONER_ITEM.get());
            event.m_246326_(ModItems.SCP966_SUMMONER_ITEM.get());
            event.m_246326_(ModItems.SCP505_SUMMONER_ITEM.get());
            event.m_246326_(ModItems.SCP771_SUMMONER_ITEM.get());
        }
        // This is the last key handled, and its list holds only the twelve guns.
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.m_246326_(ModItems.FACILITY_GUN.get());
            event.m_246326_(ModItems.SCP106_SUPPRESSOR_GUN.get());
            event.m_246326_(ModItems.RAPID_RIFLE.get());
            event.m_246326_(ModItems.CONTAINMENT_SMG.get());
            event.m_246326_(ModItems.BREACH_SHOTGUN.get());
            event.m_246326_(ModItems.MARKSMAN_RIFLE.get());
            event.m_246326_(ModItems.HEAVY_REVOLVER.get());
            event.m_246326_(ModItems.INCENDIARY_RIFLE.get());
            event.m_246326_(ModItems.CRYO_LAUNCHER.get());
            event.m_246326_(ModItems.TOXIC_SPRAYER.get());
            event.m_246326_(ModItems.PULSE_PISTOL.get());
            event.m_246326_(ModItems.GAUSS_LANCER.get());
        }
    }
}
