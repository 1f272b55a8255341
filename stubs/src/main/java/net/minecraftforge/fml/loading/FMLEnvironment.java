// Stand-in for the mod loader's FMLEnvironment: the physical side this process runs as (the launcher may set it).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Mutable and starting at CLIENT here. Forge's field is final and set from the launch target.
     */
    public static Dist dist = Dist.CLIENT;
    public static boolean production = false;
}
