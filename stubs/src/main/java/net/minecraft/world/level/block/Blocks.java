// Stand-in for the game's Blocks class: the vanilla blocks the mod uses, registered into BuiltInRegistries.BLOCK under minecraft: ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;

/**
 * Several blocks that have their own class in the game are plain Block instances here, so they
 * lack that class's behaviour.
 */
public class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_60910_().m_222994_().m_60996_().m_280170_()));             // AIR
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60999_().m_60913_(1.5F, 6.0F)));                          // STONE
    /**
     * A plain Block, so grass does not spread as the game's grass block does.
     */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60978_(0.6F).m_60977_().m_60918_(SoundType.f_56740_))); // GRASS_BLOCK
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F).m_60918_(SoundType.f_56739_)));              // DIRT
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_60999_().m_60913_(2.0F, 6.0F)));                   // COBBLESTONE
    public static final Block f_50705_ = register("oak_planks", new Block(Properties.m_284310_().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_).m_278183_())); // OAK_PLANKS
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_222994_()));              // BEDROCK
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_60910_().m_60978_(100.0F).m_222994_().m_280170_())); // WATER
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.m_284310_().m_60910_().m_60977_().m_60978_(100.0F).m_60953_(s -> 15).m_222994_().m_280170_())); // LAVA
    public static final Block f_50083_ = register("fire", new FireBlock(Properties.m_284310_().m_60910_().m_60966_().m_60953_(s -> 15).m_280170_().m_222994_())); // FIRE
    public static final Block f_50058_ = register("glass", new GlassBlock(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));    // GLASS
    /**
     * A GlassBlock copying glass, unlike the game's tinted glass class, which blocks light.
     */
    public static final Block f_152498_ = register("tinted_glass", new GlassBlock(Properties.m_60926_(f_50058_)));                                       // TINTED_GLASS
    public static final Block f_50185_ = register("glass_pane", new IronBarsBlock(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_())); // GLASS_PANE
    public static final Block f_50203_ = register("light_blue_stained_glass", new StainedGlassBlock("light_blue", Properties.m_60926_(f_50058_)));   // LIGHT_BLUE_STAINED_GLASS
    public static final Block f_50204_ = register("yellow_stained_glass", new StainedGlassBlock("yellow", Properties.m_60926_(f_50058_)));           // YELLOW_STAINED_GLASS
    public static final Block f_50205_ = register("lime_stained_glass", new StainedGlassBlock("lime", Properties.m_60926_(f_50058_)));               // LIME_STAINED_GLASS
    public static final Block f_50075_ = register("iron_block", new Block(Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_))); // IRON_BLOCK
    public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_60999_().m_60913_(50.0F, 1200.0F)));                   // OBSIDIAN
    public static final Block f_50183_ = register("iron_bars", new IronBarsBlock(Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_).m_60955_())); // IRON_BARS
    public static final Block f_50166_ = register("iron_door", new DoorBlock(Properties.m_284310_().m_60999_().m_60978_(5.0F).m_60955_().m_60918_(SoundType.f_56743_), BlockSetType.f_271132_)); // IRON_DOOR
    public static final Block f_50488_ = register("dark_oak_door", new DoorBlock(Properties.m_284310_().m_60978_(3.0F).m_60955_().m_60918_(SoundType.f_56736_).m_278183_(), BlockSetType.f_271528_)); // DARK_OAK_DOOR
    public static final Block f_50164_ = register("lever", new LeverBlock(Properties.m_284310_().m_60910_().m_60978_(0.5F).m_60918_(SoundType.f_56736_))); // LEVER
    public static final Block f_50330_ = register("redstone_block", new PoweredBlock(Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_).m_60924_((s, l, p) -> false))); // REDSTONE_BLOCK
    public static final Block f_50174_ = register("redstone_torch", new RedstoneTorchBlock(Properties.m_284310_().m_60910_().m_60966_().m_60953_(s -> s.m_61143_(RedstoneTorchBlock.LIT) ? 7 : 0).m_60918_(SoundType.f_56736_))); // REDSTONE_TORCH
    public static final Block f_50123_ = register("redstone_wall_torch", new RedstoneWallTorchBlock(Properties.m_60926_(f_50174_)));                      // REDSTONE_WALL_TORCH
    /**
     * A plain full Block with no layers property, unlike the game's snow layer block.
     */
    public static final Block f_50125_ = register("snow", new Block(Properties.m_284310_().m_60978_(0.1F).m_60918_(SoundType.f_56747_).m_280170_()));  // SNOW (layer)
    /**
     * A plain Block here, so it neither melts nor leaves water when broken, as the game's ice
     * does.
     */
    public static final Block f_50126_ = register("ice", new Block(Properties.m_284310_().m_60911_(0.98F).m_60977_().m_60978_(0.5F).m_60918_(SoundType.f_56744_).m_60955_())); // ICE
    public static final Block f_50127_ = register("snow_block", new Block(Properties.m_284310_().m_60999_().m_60978_(0.2F).m_60918_(SoundType.f_56747_))); // SNOW_BLOCK
    public static final Block f_50354_ = register("packed_ice", new Block(Properties.m_284310_().m_60911_(0.98F).m_60978_(0.5F).m_60918_(SoundType.f_56744_))); // PACKED_ICE
    public static final Block f_50568_ = register("blue_ice", new Block(Properties.m_284310_().m_60978_(2.8F).m_60911_(0.989F).m_60918_(SoundType.f_56744_))); // BLUE_ICE
    /**
     * A plain Block here, without the game's sinking and freezing of entities that enter powder
     * snow.
     */
    public static final Block f_152499_ = register("powder_snow", new Block(Properties.m_284310_().m_60978_(0.25F).m_60918_(SoundType.f_56747_).m_60910_())); // POWDER_SNOW
    public static final Block f_50375_ = register("barrier", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.8F).m_222994_().m_60955_()));       // BARRIER
    public static final Block f_50454_ = register("structure_void", new AirBlock(Properties.m_284310_().m_280170_().m_60910_().m_222994_()));          // STRUCTURE_VOID
    public static final Block f_50542_ = register("sea_lantern", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60953_(s -> 15))); // SEA_LANTERN
    public static final Block f_152555_ = register("polished_deepslate", new Block(Properties.m_284310_().m_60999_().m_60913_(3.5F, 6.0F)));          // POLISHED_DEEPSLATE
    public static final Block f_220863_ = register("reinforced_deepslate", new Block(Properties.m_284310_().m_60913_(55.0F, 1200.0F)));               // REINFORCED_DEEPSLATE


    static { // STONE_BRICKS: named by the mod's structure file scp002_main, not by its code
        register("stone_bricks", new Block(Properties.m_284310_().m_60999_().m_60913_(1.5F, 6.0F)));
    }

    private static Block register(String id, Block block) {
        return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", id), block);
    }
}
