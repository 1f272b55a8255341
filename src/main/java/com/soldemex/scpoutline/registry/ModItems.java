/*
 * Declares the scpoutline items as lazily built registry entries collected in one
 * DeferredRegister. Each static field pairs a registry name with a supplier. The supplier runs
 * only when Forge fires the item registry event for ITEMS, and after that the RegistryObject field
 * resolves to the built Item. Block items fetch their block from ModBlocks inside the supplier,
 * and spawn eggs hand over ModEntityTypes entries, so this register depends on those registers
 * holding their entries. The class holds only static state and cannot be instantiated from
 * outside.
 */
package com.soldemex.scpoutline.registry;

import com.soldemex.scpoutline.item.AccessLevelConfiguratorItem;
import com.soldemex.scpoutline.item.DroneAntennaAdapterItem;
import com.soldemex.scpoutline.item.DroneBatteryCellItem;
import com.soldemex.scpoutline.item.DroneJammerItem;
import com.soldemex.scpoutline.item.DroneRepairToolItem;
import com.soldemex.scpoutline.item.FacilityGunItem;
import com.soldemex.scpoutline.item.Hdu096DisruptorItem;
import com.soldemex.scpoutline.item.HudBatteryCellItem;
import com.soldemex.scpoutline.item.InfiniteCorrosionItem;
import com.soldemex.scpoutline.item.MobAttachCameraItem;
import com.soldemex.scpoutline.item.MobCameraDisplayItem;
import com.soldemex.scpoutline.item.PortableDroneTerminalItem;
import com.soldemex.scpoutline.item.RapidRifleItem;
import com.soldemex.scpoutline.item.ReconDroneItem;
import com.soldemex.scpoutline.item.Scp001JpNoteItem;
import com.soldemex.scpoutline.item.Scp0042KeyItem;
import com.soldemex.scpoutline.item.Scp006FountainBucketItem;
import com.soldemex.scpoutline.item.Scp035MaskItem;
import com.soldemex.scpoutline.item.Scp049AntidoteInjectorItem;
import com.soldemex.scpoutline.item.Scp096ContainmentPaperItem;
import com.soldemex.scpoutline.item.Scp096GogglesItem;
import com.soldemex.scpoutline.item.Scp096PhotoFileItem;
import com.soldemex.scpoutline.item.Scp106ContainmentPaperItem;
import com.soldemex.scpoutline.item.Scp106SuppressorGunItem;
import com.soldemex.scpoutline.item.Scp173FocusLensItem;
import com.soldemex.scpoutline.item.Scp5000ArmorItem;
import com.soldemex.scpoutline.item.Scp5000HelmetItem;
import com.soldemex.scpoutline.item.Scp500Item;
import com.soldemex.scpoutline.item.Scp505BucketItem;
import com.soldemex.scpoutline.item.Scp505FullPurgeItem;
import com.soldemex.scpoutline.item.Scp771PulseJammerItem;
import com.soldemex.scpoutline.item.ScpCaptureBallItem;
import com.soldemex.scpoutline.item.ScpEncyclopediaItem;
import com.soldemex.scpoutline.item.ScpSealBallItem;
import com.soldemex.scpoutline.item.SnareDroneItem;
import com.soldemex.scpoutline.item.SodiumHydroxideSprayItem;
import com.soldemex.scpoutline.item.StructureDeployPaperItem;
import com.soldemex.scpoutline.item.TacticalWeaponItem;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Loading this class runs every ITEMS.register call in textual order, so touching any one field
 * queues every entry at once.
 */
public class ModItems {

    /**
     * This field must stay the first one declared. Static initializers run top to bottom, and
     * every later field calls ITEMS.register, which would throw a NullPointerException while ITEMS
     * was still null. The namespace string prefixes every id, so the next entry becomes
     * scpoutline:card_key_scanner_button. DeferredRegister rejects a second entry with a name it
     * already holds.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "scpoutline");

    /**
     * ModBlocks...get() is called inside the lambda rather than at field initialization.
     * RegistryObject.get() fails until its registry event has filled the entry, and Forge
     * registers blocks before items, so the block exists by the time this supplier runs. The field
     * name and the id differ (CARD_KEY_SCANNER_BUTTON_ITEM versus card_key_scanner_button).
     */
    public static final RegistryObject<Item> CARD_KEY_SCANNER_BUTTON_ITEM = ITEMS.register("card_key_scanner_button",
            () -> new BlockItem(ModBlocks.CARD_KEY_SCANNER_BUTTON.get(), new Item.Properties()));

    /**
     * Worlds identify a stack by the registry string, not the Java field. Renaming the string
     * makes existing stacks of this item unknown, while renaming the field affects only source
     * references.
     */
    public static final RegistryObject<Item> CARD_KEY_SCANNER_ITEM = ITEMS.register("card_key_scanner",
            () -> new BlockItem(ModBlocks.CARD_KEY_SCANNER.get(), new Item.Properties()));
    /**
     * This is the same BlockItem pattern. Each such entry needs its ModBlocks counterpart to be
     * registered, or get() throws when this supplier runs.
     */
    public static final RegistryObject<Item> SCP079_TERMINAL_ITEM = ITEMS.register("scp079_terminal",
            () -> new BlockItem(ModBlocks.SCP079_TERMINAL.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP009_BLOCK_ITEM = ITEMS.register("scp009_block",
            () -> new BlockItem(ModBlocks.SCP009_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP002_FURNITURE_1_ITEM = ITEMS.register("scp002_furniture_1",
            () -> new BlockItem(ModBlocks.SCP002_FURNITURE_1.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP002_MAIN_ITEM = ITEMS.register("scp002_main",
            () -> new BlockItem(ModBlocks.SCP002_MAIN.get(), new Item.Properties()));
    /**
     * DoubleHighBlockItem, the vanilla item class for two-block-tall blocks such as doors, is used
     * instead of BlockItem. It also deals with the position above the placement spot when placing.
     * SCP004_DOOR_ITEM below uses it for the same reason.
     */
    public static final RegistryObject<Item> SCP_DOOR_ITEM = ITEMS.register("scp_door",
            () -> new DoubleHighBlockItem(ModBlocks.SCP_DOOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP004_DOOR_ITEM = ITEMS.register("scp004_door",
            () -> new DoubleHighBlockItem(ModBlocks.SCP004_DOOR.get(), new Item.Properties()));
    /**
     * CORROSION_BLOCK_ITEM is a plain BlockItem, while INFINITE_CORROSION below is a separate item
     * with its own class. The two are distinct registry entries even though their names overlap.
     */
    public static final RegistryObject<Item> CORROSION_BLOCK_ITEM = ITEMS.register("corrosion_block",
            () -> new BlockItem(ModBlocks.CORROSION_BLOCK.get(), new Item.Properties()));

    /**
     * A constructor reference works as the supplier only because InfiniteCorrosionItem has a
     * no-argument constructor. That constructor therefore builds its own Item.Properties, unlike
     * the BlockItem lambdas here. The same holds for every other ::new entry in this class.
     */
    public static final RegistryObject<Item> INFINITE_CORROSION = ITEMS.register("infinite_corrosion",
            InfiniteCorrosionItem::new);

    public static final RegistryObject<Item> CEILING_LIGHT_ITEM = ITEMS.register("ceiling_light",
            () -> new BlockItem(ModBlocks.CEILING_LIGHT.get(), new Item.Properties()));
    public static final RegistryObject<Item> BROKEN_CEILING_LIGHT_ITEM = ITEMS.register("broken_ceiling_light",
            () -> new BlockItem(ModBlocks.BROKEN_CEILING_LIGHT.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP106_CONTAINMENT_BLOCK_ITEM = ITEMS.register("scp106_containment_block",
            () -> new BlockItem(ModBlocks.SCP106_CONTAINMENT_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> RADAR_BLOCK_ITEM = ITEMS.register("radar_block",
            () -> new BlockItem(ModBlocks.RADAR_BLOCK.get(), new Item.Properties()));
    /**
     * The summoner entries below repeat one pattern, a BlockItem wrapping the ModBlocks block of
     * the same name. Adding a summoner means adding both the block and this item, with matching
     * names so the pair stays easy to find.
     */
    public static final RegistryObject<Item> SCP_MOB_SUMMONER_ITEM = ITEMS.register("scp_mob_summoner",
            () -> new BlockItem(ModBlocks.SCP_MOB_SUMMONER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP096_SUMMONER_ITEM = ITEMS.register("scp096_summoner",
            () -> new BlockItem(ModBlocks.SCP096_SUMMONER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP049_SUMMONER_ITEM = ITEMS.register("scp049_summoner",
            () -> new BlockItem(ModBlocks.SCP049_SUMMONER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP049_2_SUMMONER_ITEM = ITEMS.register("scp049_2_summoner",
            () -> new BlockItem(ModBlocks.SCP049_2_SUMMONER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP106_SUMMONER_ITEM = ITEMS.register("scp106_summoner",
            () -> new BlockItem(ModBlocks.SCP106_SUMMONER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP173_SUMMONER_ITEM = ITEMS.register("scp173_summoner",
            () -> new BlockItem(ModBlocks.SCP173_SUMMONER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP999_SUMMONER_ITEM = ITEMS.register("scp999_summoner",
            () -> new BlockItem(ModBlocks.SCP999_SUMMONER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP457_SUMMONER_ITEM = ITEMS.register("scp457_summoner",
            () -> new BlockItem(ModBlocks.SCP457_SUMMONER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP966_SUMMONER_ITEM = ITEMS.register("scp966_summoner",
            () -> new BlockItem(ModBlocks.SCP966_SUMMONER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP131_SUMMONER_ITEM = ITEMS.register("scp131_summoner",
            () -> new BlockItem(ModBlocks.SCP131_SUMMONER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP505_SUMMONER_ITEM = ITEMS.register("scp505_summoner",
            () -> new BlockItem(ModBlocks.SCP505_SUMMONER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SCP771_SUMMONER_ITEM = ITEMS.register("scp771_summoner",
            () -> new BlockItem(ModBlocks.SCP771_SUMMONER.get(), new Item.Properties()));
    /**
     * The ink block item is also a plain BlockItem. Its block comes from
     * ModBlocks.SCP505_INK_BLOCK, which is separate from the SCP505_BUCKET and SCP505_FULL_PURGE
     * item classes registered further down.
     */
    public static final RegistryObject<Item> SCP505_INK_BLOCK_ITEM = ITEMS.register("scp505_ink_block",
            () -> new BlockItem(ModBlocks.SCP505_INK_BLOCK.get(), new Item.Properties()));

    /**
     * The two drone blocks get ordinary BlockItems. The drone items with their own classes appear
     * later, from RECON_DRONE on.
     */
    public static final RegistryObject<Item> DRONE_CONTROL_TERMINAL_ITEM = ITEMS.register("drone_control_terminal",
            () -> new BlockItem(ModBlocks.DRONE_CONTROL_TERMINAL.get(), new Item.Properties()));
    public static final RegistryObject<Item> DRONE_LANDING_SPOT_ITEM = ITEMS.register("drone_landing_spot",
            () -> new BlockItem(ModBlocks.DRONE_LANDING_SPOT.get(), new Item.Properties()));

    /**
     * The four card key levels are plain Item instances built with identical properties and no
     * subclass, so they differ only by registry name. Any check that tells them apart has to
     * compare against these fields or their ids. The m_41487_(1) call is chained onto the
     * Properties before they are passed to the Item constructor.
     */
    public static final RegistryObject<Item> CARD_KEY_LEVEL_1 = ITEMS.register("card_key_level_1",
            () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CARD_KEY_LEVEL_2 = ITEMS.register("card_key_level_2",
            () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CARD_KEY_LEVEL_3 = ITEMS.register("card_key_level_3",
            () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CARD_KEY_LEVEL_4 = ITEMS.register("card_key_level_4",
            () -> new Item(new Item.Properties().m_41487_(1)));
    /**
     * The id is spelled scp004_2_key while the class is Scp0042KeyItem, so a search for one
     * spelling will not find the other.
     */
    public static final RegistryObject<Item> SCP004_2_KEY = ITEMS.register("scp004_2_key",
            Scp0042KeyItem::new);

    public static final RegistryObject<Item> SCP001_JP_NOTE = ITEMS.register("scp001_jp_note",
            Scp001JpNoteItem::new);

    /**
     * From here on, most entries register items with dedicated classes. Their behaviour lives in
     * those classes, and this file only fixes their ids.
     */
    public static final RegistryObject<Item> SCP035_MASK = ITEMS.register("scp035_mask",
            Scp035MaskItem::new);

    public static final RegistryObject<Item> HDU_096_DISRUPTOR = ITEMS.register("hdu_096_disruptor",
            Hdu096DisruptorItem::new);
    public static final RegistryObject<Item> SCP096_GOGGLES = ITEMS.register("scp096_goggles",
            Scp096GogglesItem::new);

    /**
     * The helmet has its own class, while the chestplate, leggings and boots below share
     * Scp5000ArmorItem. Those three differ only by the ArmorItem.Type argument, so a change to
     * Scp5000ArmorItem reaches all three pieces but not the helmet.
     */
    public static final RegistryObject<Item> SCP5000_HELMET = ITEMS.register("scp5000_helmet",
            Scp5000HelmetItem::new);
    public static final RegistryObject<Item> SCP5000_CHESTPLATE = ITEMS.register("scp5000_chestplate",
            () -> new Scp5000ArmorItem(ArmorItem.Type.CHESTPLATE));
    public static final RegistryObject<Item> SCP5000_LEGGINGS = ITEMS.register("scp5000_leggings",
            () -> new Scp5000ArmorItem(ArmorItem.Type.LEGGINGS));
    public static final RegistryObject<Item> SCP5000_BOOTS = ITEMS.register("scp5000_boots",
            () -> new Scp5000ArmorItem(ArmorItem.Type.BOOTS));
    /**
     * HudBatteryCellItem and DroneBatteryCellItem are separate registrations with separate
     * classes, so changing one battery item does not change the other.
     */
    public static final RegistryObject<Item> HUD_BATTERY_CELL = ITEMS.register("hud_battery_cell",
            HudBatteryCellItem::new);
    public static final RegistryObject<Item> SCP500 = ITEMS.register("scp500",
            Scp500Item::new);
    public static final RegistryObject<Item> SCP049_ANTIDOTE_INJECTOR = ITEMS.register("scp049_antidote_injector",
            Scp049AntidoteInjectorItem::new);
    public static final RegistryObject<Item> SCP173_FOCUS_LENS = ITEMS.register("scp173_focus_lens",
            Scp173FocusLensItem::new);
    public static final RegistryObject<Item> SCP771_PULSE_JAMMER = ITEMS.register("scp771_pulse_jammer",
            Scp771PulseJammerItem::new);

    public static final RegistryObject<Item> SODIUM_HYDROXIDE_SPRAY = ITEMS.register("sodium_hydroxide_spray",
            SodiumHydroxideSprayItem::new);

    /**
     * The capture ball and seal ball are independent entries with their own classes, even though
     * their names are similar.
     */
    public static final RegistryObject<Item> SCP_CAPTURE_BALL = ITEMS.register("scp_capture_ball",
            ScpCaptureBallItem::new);
    public static final RegistryObject<Item> SCP_SEAL_BALL = ITEMS.register("scp_seal_ball",
            ScpSealBallItem::new);
    public static final RegistryObject<Item> SNARE_DRONE = ITEMS.register("snare_drone",
            SnareDroneItem::new);

    /**
     * FacilityGunItem, Scp106SuppressorGunItem and RapidRifleItem have dedicated classes. The
     * weapons after them are all TacticalWeaponItem instances configured only by constructor
     * arguments.
     */
    public static final RegistryObject<Item> FACILITY_GUN = ITEMS.register("facility_gun",
            FacilityGunItem::new);
    public static final RegistryObject<Item> SCP106_SUPPRESSOR_GUN = ITEMS.register("scp106_suppressor_gun",
            Scp106SuppressorGunItem::new);
    public static final RegistryObject<Item> RAPID_RIFLE = ITEMS.register("rapid_rifle",
            RapidRifleItem::new);
    /**
     * Each TacticalWeaponItem gets eleven positional arguments. The first is a tooltip translation
     * key following tooltip.scpoutline.<registry name>, then eight numeric literals, then a
     * WeaponMode and a sound event. The literals are typed by suffix: the third and fifth use D,
     * the fourth and eighth use F, and the rest are plain ints. Java widens int to float or double
     * and float to double, so a value moved into a neighbouring slot may still compile. Keep the
     * order exactly as written when editing.
     */
    public static final RegistryObject<Item> CONTAINMENT_SMG = ITEMS.register("containment_smg",
            () -> new TacticalWeaponItem("tooltip.scpoutline.containment_smg", 840, 2, 62.0D, 3.5F, 0.03D, 1, 0.14F,
                    0x86D8FF, TacticalWeaponItem.WeaponMode.STUN, SoundEvents.f_11847_));
    /**
     * Of all nine TacticalWeaponItem entries, only this one sets the seventh argument above 4: it
     * is 6 here, 4 for TOXIC_SPRAYER and 1 for all others.
     */
    public static final RegistryObject<Item> BREACH_SHOTGUN = ITEMS.register("breach_shotgun",
            () -> new TacticalWeaponItem("tooltip.scpoutline.breach_shotgun", 780, 12, 42.0D, 3.0F, 0.09D, 6, 0.25F,
                    0xE0B46B, TacticalWeaponItem.WeaponMode.BALLISTIC, SoundEvents.f_11913_));
    /**
     * This passes the same sound, SoundEvents.f_11847_, as CONTAINMENT_SMG and HEAVY_REVOLVER. Its
     * first argument, 920, is the largest among the tactical weapons, and its fifth, 0.004D, is
     * the smallest.
     */
    public static final RegistryObject<Item> MARKSMAN_RIFLE = ITEMS.register("marksman_rifle",
            () -> new TacticalWeaponItem("tooltip.scpoutline.marksman_rifle", 920, 10, 132.0D, 12.0F, 0.004D, 1, 0.23F,
                    0x7ACFFF, TacticalWeaponItem.WeaponMode.BALLISTIC, SoundEvents.f_11847_));
    /**
     * This entry shares BALLISTIC mode with BREACH_SHOTGUN, MARKSMAN_RIFLE and GAUSS_LANCER, which
     * makes BALLISTIC the mode used by four of the nine tactical weapons.
     */
    public static final RegistryObject<Item> HEAVY_REVOLVER = ITEMS.register("heavy_revolver",
            () -> new TacticalWeaponItem("tooltip.scpoutline.heavy_revolver", 740, 16, 78.0D, 14.0F, 0.01D, 1, 0.28F,
                    0xC9A45B, TacticalWeaponItem.WeaponMode.BALLISTIC, SoundEvents.f_11847_));

    /**
     * This is the only entry in INCENDIARY mode. The mode constant is the only thing separating
     * its kind of effect from the other rifles here, since the numeric slots use the same layout.
     */
    public static final RegistryObject<Item> INCENDIARY_RIFLE = ITEMS.register("incendiary_rifle",
            () -> new TacticalWeaponItem("tooltip.scpoutline.incendiary_rifle", 860, 6, 84.0D, 6.0F, 0.018D, 1, 0.18F,
                    0xFF8A42, TacticalWeaponItem.WeaponMode.INCENDIARY, SoundEvents.f_11705_));
    /**
     * This is the only entry in CRYO mode, and its sound, SoundEvents.f_12479_, is used by no
     * other entry here.
     */
    public static final RegistryObject<Item> CRYO_LAUNCHER = ITEMS.register("cryo_launcher",
            () -> new TacticalWeaponItem("tooltip.scpoutline.cryo_launcher", 820, 8, 74.0D, 5.5F, 0.014D, 1, 0.16F,
                    0x8FE4FF, TacticalWeaponItem.WeaponMode.CRYO, SoundEvents.f_12479_));
    /**
     * This is the only entry in TOXIC mode. It has the smallest third argument (40.0D) and fourth
     * argument (2.6F), and the second-largest fifth argument (0.085D) after BREACH_SHOTGUN's
     * 0.09D.
     */
    public static final RegistryObject<Item> TOXIC_SPRAYER = ITEMS.register("toxic_sprayer",
            () -> new TacticalWeaponItem("tooltip.scpoutline.toxic_sprayer", 720, 7, 40.0D, 2.6F, 0.085D, 4, 0.09F,
                    0x7BCB58, TacticalWeaponItem.WeaponMode.TOXIC, SoundEvents.f_11692_));
    /**
     * This is the second entry in STUN mode, after CONTAINMENT_SMG, but it passes a different
     * sound and a larger eighth argument (0.30F against 0.14F).
     */
    public static final RegistryObject<Item> PULSE_PISTOL = ITEMS.register("pulse_pistol",
            () -> new TacticalWeaponItem("tooltip.scpoutline.pulse_pistol", 760, 5, 70.0D, 6.8F, 0.016D, 1, 0.30F,
                    0x7FFFF5, TacticalWeaponItem.WeaponMode.STUN, SoundEvents.f_11739_));

    /**
     * This entry has the largest values in the second (18), third (140.0D), fourth (16.0F) and
     * eighth (0.34F) slots of all nine tactical weapons.
     */
    public static final RegistryObject<Item> GAUSS_LANCER = ITEMS.register("gauss_lancer",
            () -> new TacticalWeaponItem("tooltip.scpoutline.gauss_lancer", 900, 18, 140.0D, 16.0F, 0.005D, 1, 0.34F,
                    0xB1D8FF, TacticalWeaponItem.WeaponMode.BALLISTIC, SoundEvents.f_12520_));
    /**
     * This is registered through a no-argument constructor like the other dedicated item classes.
     * Its id is the only link between this entry and anything that looks it up by name.
     */
    public static final RegistryObject<Item> ACCESS_LEVEL_CONFIGURATOR = ITEMS.register("access_level_configurator",
            AccessLevelConfiguratorItem::new);

    /**
     * The three paper items are separate classes and ids. Only the structure deploy paper is not
     * tied to a numbered entity in its name.
     */
    public static final RegistryObject<Item> STRUCTURE_DEPLOY_PAPER = ITEMS.register("structure_deploy_paper",
            StructureDeployPaperItem::new);
    public static final RegistryObject<Item> SCP096_CONTAINMENT_PAPER = ITEMS.register("scp096_containment_paper",
            Scp096ContainmentPaperItem::new);
    public static final RegistryObject<Item> SCP106_CONTAINMENT_PAPER = ITEMS.register("scp106_containment_paper",
            Scp106ContainmentPaperItem::new);

    /**
     * This photo file is an item of its own, separate from SCP096_CONTAINMENT_PAPER and the SCP096
     * spawn egg.
     */
    public static final RegistryObject<Item> SCP096_PHOTO_FILE = ITEMS.register("scp096_photo_file",
            Scp096PhotoFileItem::new);
    public static final RegistryObject<Item> SCP006_FOUNTAIN_BUCKET = ITEMS.register("scp006_fountain_bucket",
            Scp006FountainBucketItem::new);
    public static final RegistryObject<Item> SCP505_BUCKET = ITEMS.register("scp505_bucket",
            Scp505BucketItem::new);
    public static final RegistryObject<Item> SCP505_FULL_PURGE = ITEMS.register("scp505_full_purge",
            Scp505FullPurgeItem::new);
    public static final RegistryObject<Item> SCP_ENCYCLOPEDIA = ITEMS.register("scp_encyclopedia",
            ScpEncyclopediaItem::new);
    /**
     * The attach camera and the camera display are registered as two independent items. Anything
     * that links a display to a camera lives in their classes, not in this registry.
     */
    public static final RegistryObject<Item> MOB_ATTACH_CAMERA = ITEMS.register("mob_attach_camera",
            MobAttachCameraItem::new);
    public static final RegistryObject<Item> MOB_CAMERA_DISPLAY = ITEMS.register("mob_camera_display",
            MobCameraDisplayItem::new);
    /**
     * The recon drone, the snare drone above and the drone blocks registered earlier are all
     * separate entries with no dependency between their suppliers.
     */
    public static final RegistryObject<Item> RECON_DRONE = ITEMS.register("recon_drone",
            ReconDroneItem::new);

    public static final RegistryObject<Item> DRONE_TERMINAL_PORTABLE = ITEMS.register("drone_terminal_portable",
            PortableDroneTerminalItem::new);
    public static final RegistryObject<Item> DRONE_BATTERY_CELL = ITEMS.register("drone_battery_cell",
            DroneBatteryCellItem::new);
    /**
     * The adapter class is shared, and each tier passes an int that rises with the id: LV1 to LV5
     * pass 1 to 5.
     */
    public static final RegistryObject<Item> DRONE_ANTENNA_LV1 = ITEMS.register("drone_antenna_lv1",
            () -> new DroneAntennaAdapterItem(1));
    public static final RegistryObject<Item> DRONE_ANTENNA_LV2 = ITEMS.register("drone_antenna_lv2",
            () -> new DroneAntennaAdapterItem(2));
    public static final RegistryObject<Item> DRONE_ANTENNA_LV3 = ITEMS.register("drone_antenna_lv3",
            () -> new DroneAntennaAdapterItem(3));
    public static final RegistryObject<Item> DRONE_ANTENNA_LV4 = ITEMS.register("drone_antenna_lv4",
            () -> new DroneAntennaAdapterItem(4));
    public static final RegistryObject<Item> DRONE_ANTENNA_LV5 = ITEMS.register("drone_antenna_lv5",
            () -> new DroneAntennaAdapterItem(5));
    /**
     * The infinity antenna passes 6, the next value after LV5, rather than a special marker value.
     * Its behaviour therefore follows from how DroneAntennaAdapterItem treats 6.
     */
    public static final RegistryObject<Item> DRONE_ANTENNA_INFINITY = ITEMS.register("drone_antenna_infinity",
            () -> new DroneAntennaAdapterItem(6));
    public static final RegistryObject<Item> DRONE_REPAIR_TOOL = ITEMS.register("drone_repair_tool",
            DroneRepairToolItem::new);
    public static final RegistryObject<Item> DRONE_JAMMER = ITEMS.register("drone_jammer",
            DroneJammerItem::new);

    /**
     * ForgeSpawnEggItem accepts the entity type as a supplier, so the ModEntityTypes
     * RegistryObject is passed without get() and resolved later, when the egg needs it. The two
     * hex ints are the egg's base and spot colours in 0xRRGGBB form, here 0xDFDFDF and 0x121212.
     */
    public static final RegistryObject<Item> SCP096_SPAWN_EGG = ITEMS.register("scp096_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCP096, 0xDFDFDF, 0x121212, new Item.Properties()));
    public static final RegistryObject<Item> SCP049_SPAWN_EGG = ITEMS.register("scp049_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCP049, 0x1F1F1F, 0xB2B2A4, new Item.Properties()));
    public static final RegistryObject<Item> SCP106_SPAWN_EGG = ITEMS.register("scp106_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCP106, 0x3A332A, 0x14120F, new Item.Properties()));
    public static final RegistryObject<Item> SCP173_SPAWN_EGG = ITEMS.register("scp173_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCP173, 0xD5C7A5, 0x5F4F36, new Item.Properties()));
    public static final RegistryObject<Item> SCP999_SPAWN_EGG = ITEMS.register("scp999_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCP999, 0xF6B26B, 0xC56A2E, new Item.Properties()));
    public static final RegistryObject<Item> SCP457_SPAWN_EGG = ITEMS.register("scp457_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCP457, 0xF57F23, 0x2C0F07, new Item.Properties()));
    public static final RegistryObject<Item> SCP966_SPAWN_EGG = ITEMS.register("scp966_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCP966, 0x2A2A2D, 0x7A7A83, new Item.Properties()));
    public static final RegistryObject<Item> SCP131_SPAWN_EGG = ITEMS.register("scp131_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCP131, 0xF4E98A, 0x4A5A6B, new Item.Properties()));
    /**
     * This uses the same spawn egg pattern. Each egg needs its ModEntityTypes field to be
     * registered before the egg is used, or resolving the supplier fails.
     */
    public static final RegistryObject<Item> D_CLASS_SPAWN_EGG = ITEMS.register("d_class_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.D_CLASS, 0xD6A23B, 0x2B2B2B, new Item.Properties()));
    public static final RegistryObject<Item> SCP001_JP_A_SPAWN_EGG = ITEMS.register("scp001_jp_a_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCP001_JP_A, 0xF7E57A, 0xD58B37, new Item.Properties()));
    public static final RegistryObject<Item> SCP505_SPAWN_EGG = ITEMS.register("scp505_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCP505, 0x1E2A33, 0x34A6C9, new Item.Properties()));
    /**
     * This is the last registration. Any new entry must also be a static field of this class so
     * that class loading queues it before the item registry event fires.
     */
    public static final RegistryObject<Item> SCP771_SPAWN_EGG = ITEMS.register("scp771_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCP771, 0x4E6061, 0x2B3233, new Item.Properties()));

    /**
     * This private constructor keeps the class a pure holder of static registry fields.
     */
    private ModItems() {
    }
}
