// Stand-in for the game's Bootstrap class: initialises the vanilla constant holders once, so their entries sit in BuiltInRegistries before the mod registers.
package net.minecraft.server;

public class Bootstrap {
    private static final String[] HOLDERS = {
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.damagesource.DamageTypes",
            "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.inventory.MenuType",
            "net.minecraft.world.item.CreativeModeTabs",
            "net.minecraft.stats.Stats",
    };
    private static volatile boolean isBootstrapped;

    public static void bootStrap() {
        if (isBootstrapped) return;
        synchronized (Bootstrap.class) {
            if (isBootstrapped) return;
            isBootstrapped = true;
            // This stub only class-loads these holders and skips any that fail to load, while the
            // game's bootstrap also does further setup, such as redirecting the standard output
            // streams.
            for (String name : HOLDERS) {
                try {
                    Class.forName(name, true, Bootstrap.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    // that holder is not part of the stand-in
                }
            }
        }
    }

    public static void m_135870_() { bootStrap(); }   // bootStrap
}
