/*
 * Declares the mod's 28 blocks as RegistryObject fields on one DeferredRegister, so other classes
 * can refer to a block before it exists and fetch it with get() once Forge has run block
 * registration. Most entries pass a constructor reference as the supplier. The eleven specific
 * summoners instead build a ScpSpecificSummonerBlock around a supplier of an entity type from
 * ModEntityTypes. None of these fields holds a block until BLOCKS is registered on the mod event
 * bus.
 */
package com.soldemex.scpoutline.registry;

import com.soldemex.scpoutline.block.BrokenCeilingLightBlock;
import com.soldemex.scpoutline.block.CardKeyScannerBlock;
import com.soldemex.scpoutline.block.CardKeyScannerButtonBlock;
import com.soldemex.scpoutline.block.CeilingLightBlock;
import com.soldemex.scpoutline.block.CorrosionBlock;
import com.soldemex.scpoutline.block.DroneControlTerminalBlock;
import com.soldemex.scpoutline.block.DroneLandingSpotBlock;
import com.soldemex.scpoutline.block.RadarControlBlock;
import com.soldemex.scpoutline.block.Scp002Furniture1Block;
import com.soldemex.scpoutline.block.Scp002MainBlock;
import com.soldemex.scpoutline.block.Scp004DoorBlock;
import com.soldemex.scpoutline.block.Scp009Block;
import com.soldemex.scpoutline.block.Scp079TerminalBlock;
import com.soldemex.scpoutline.block.Scp106ContainmentBlock;
import com.soldemex.scpoutline.block.Scp505InkBlock;
import com.soldemex.scpoutline.block.ScpAnimatedDoorBlock;
import com.soldemex.scpoutline.block.ScpMobSummonerBlock;
import com.soldemex.scpoutline.block.ScpSpecificSummonerBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@SuppressWarnings("removal")
public class ModBlocks {
    /**
     * The class only holds static registry fields, and the private constructor keeps it from being
     * instantiated.
     */
    private ModBlocks() {}

    /**
     * Every entry below is queued on this register when the class initialises. It is built only
     * when the register's block event fires, and all ids go into the scpoutline namespace.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS,
            "scpoutline");

    /**
     * Ids must be valid lowercase resource names and unique within BLOCKS. The constructor
     * reference is the supplier, so a fresh block is built when registration runs.
     */
    public static final RegistryObject<Block> CARD_KEY_SCANNER_BUTTON = BLOCKS.register("card_key_scanner_button",
            CardKeyScannerButtonBlock::new);

    public static final RegistryObject<Block> CARD_KEY_SCANNER = BLOCKS.register("card_key_scanner",
            CardKeyScannerBlock::new);

    /**
     * ModBlockEntities reads this field inside its block entity supplier, so the terminal's block
     * entity type depends on this entry staying registered.
     */
    public static final RegistryObject<Block> SCP079_TERMINAL = BLOCKS.register("scp079_terminal",
            Scp079TerminalBlock::new);

    public static final RegistryObject<Block> SCP009_BLOCK = BLOCKS.register("scp009_block",
            Scp009Block::new);

    public static final RegistryObject<Block> SCP002_FURNITURE_1 = BLOCKS.register("scp002_furniture_1",
            Scp002Furniture1Block::new);

    public static final RegistryObject<Block> SCP002_MAIN = BLOCKS.register("scp002_main",
            Scp002MainBlock::new);

    public static final RegistryObject<Block> SCP_DOOR = BLOCKS.register("scp_door",
            ScpAnimatedDoorBlock::new);

    public static final RegistryObject<Block> SCP004_DOOR = BLOCKS.register("scp004_door",
            Scp004DoorBlock::new);

    public static final RegistryObject<Block> CORROSION_BLOCK = BLOCKS.register("corrosion_block",
            CorrosionBlock::new);

    public static final RegistryObject<Block> CEILING_LIGHT = BLOCKS.register("ceiling_light",
            CeilingLightBlock::new);

    public static final RegistryObject<Block> BROKEN_CEILING_LIGHT = BLOCKS.register("broken_ceiling_light",
            BrokenCeilingLightBlock::new);

    public static final RegistryObject<Block> SCP106_CONTAINMENT_BLOCK = BLOCKS.register("scp106_containment_block",
            Scp106ContainmentBlock::new);

    public static final RegistryObject<Block> RADAR_BLOCK = BLOCKS.register("radar_block",
            RadarControlBlock::new);
 
    /**
     * The general summoner takes no argument, unlike the eleven specific summoners that follow,
     * each of which is bound to one entity type.
     */
    public static final RegistryObject<Block> SCP_MOB_SUMMONER = BLOCKS.register("scp_mob_summoner",
            ScpMobSummonerBlock::new);

    /**
     * The block receives a method reference to the RegistryObject's get rather than an entity
     * type, so the lookup waits until the block calls it. ModEntityTypes.SCP096 itself is read
     * when this supplier runs, so a new summoner needs a matching RegistryObject field in
     * ModEntityTypes.
     */
    public static final RegistryObject<Block> SCP096_SUMMONER = BLOCKS.register("scp096_summoner",
            () -> new ScpSpecificSummonerBlock(ModEntityTypes.SCP096::get));

    public static final RegistryObject<Block> SCP049_SUMMONER = BLOCKS.register("scp049_summoner",
            () -> new ScpSpecificSummonerBlock(ModEntityTypes.SCP049::get));

    public static final RegistryObject<Block> SCP049_2_SUMMONER = BLOCKS.register("scp049_2_summoner",
            () -> new ScpSpecificSummonerBlock(ModEntityTypes.SCP049_2::get));

    public static final RegistryObject<Block> SCP106_SUMMONER = BLOCKS.register("scp106_summoner",
            () -> new ScpSpecificSummonerBlock(ModEntityTypes.SCP106::get));

    public static final RegistryObject<Block> SCP173_SUMMONER = BLOCKS.register("scp173_summoner",
            () -> new ScpSpecificSummonerBlock(ModEntityTypes.SCP173::get));

    public static final RegistryObject<Block> SCP999_SUMMONER = BLOCKS.register("scp999_summoner",
            () -> new ScpSpecificSummonerBlock(ModEntityTypes.SCP999::get));

    public static final RegistryObject<Block> SCP457_SUMMONER = BLOCKS.register("scp457_summoner",
            () -> new ScpSpecificSummonerBlock(ModEntityTypes.SCP457::get));

    public static final RegistryObject<Block> SCP966_SUMMONER = BLOCKS.register("scp966_summoner",
            () -> new ScpSpecificSummonerBlock(ModEntityTypes.SCP966::get));

    public static final RegistryObject<Block> SCP131_SUMMONER = BLOCKS.register("scp131_summoner",
            () -> new ScpSpecificSummonerBlock(ModEntityTypes.SCP131::get));

    public static final RegistryObject<Block> SCP505_SUMMONER = BLOCKS.register("scp505_summoner",
            () -> new ScpSpecificSummonerBlock(ModEntityTypes.SCP505::get));

    public static final RegistryObject<Block> SCP771_SUMMONER = BLOCKS.register("scp771_summoner",
            () -> new ScpSpecificSummonerBlock(ModEntityTypes.SCP771::get));

    public static final RegistryObject<Block> SCP505_INK_BLOCK = BLOCKS.register("scp505_ink_block",
            Scp505InkBlock::new);

    /**
     * The two drone blocks close the list, and the containment tab in ModCreativeTabs lists
     * DRONE_CONTROL_TERMINAL_ITEM and DRONE_LANDING_SPOT_ITEM.
     */
    public static final RegistryObject<Block> DRONE_CONTROL_TERMINAL = BLOCKS.register("drone_control_terminal",
            DroneControlTerminalBlock::new);

    public static final RegistryObject<Block> DRONE_LANDING_SPOT = BLOCKS.register("drone_landing_spot",
            DroneLandingSpotBlock::new);
}
