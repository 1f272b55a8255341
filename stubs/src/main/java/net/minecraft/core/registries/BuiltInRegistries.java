// Stand-in for the game's BuiltInRegistries class: one real MappedRegistry per registry the mod touches; vanilla and mod entries land here.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BuiltInRegistries {
    private static final Map<ResourceLocation, MappedRegistry<?>> BY_KEY = new LinkedHashMap<>();

    public static final Registry<net.minecraft.world.level.block.Block> f_256975_ = make(Registries.f_256747_, "air");                          // BLOCK
    public static final Registry<net.minecraft.world.item.Item> f_257033_ = make(Registries.f_256913_, "air");                                 // ITEM
    public static final Registry<net.minecraft.world.entity.EntityType<?>> f_256780_ = make(Registries.f_256939_, "pig");                     // ENTITY_TYPE
    public static final Registry<net.minecraft.world.effect.MobEffect> f_256974_ = make(Registries.f_256929_, null);                           // MOB_EFFECT
    public static final Registry<net.minecraft.sounds.SoundEvent> f_256894_ = make(Registries.f_256840_, null);                                // SOUND_EVENT
    public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> f_257049_ = make(Registries.f_256922_, null);      // BLOCK_ENTITY_TYPE
    public static final Registry<net.minecraft.world.inventory.MenuType<?>> f_256818_ = make(Registries.f_256798_, null);                      // MENU
    public static final Registry<net.minecraft.world.item.CreativeModeTab> f_279662_ = make(Registries.f_279569_, null);                       // CREATIVE_MODE_TAB
    public static final Registry<net.minecraft.core.particles.ParticleType<?>> f_257034_ = make(Registries.f_256890_, null);                   // PARTICLE_TYPE
    public static final Registry<net.minecraft.world.entity.ai.attributes.Attribute> f_256951_ = make(Registries.f_256728_, null);             // ATTRIBUTE
    public static final Registry<net.minecraft.world.level.material.Fluid> f_257020_ = make(Registries.f_256808_, "empty");                    // FLUID

    // damage types are data-driven in the game; here they are fixed, held like the others
    public static final Registry<net.minecraft.world.damagesource.DamageType> DAMAGE_TYPE = make(Registries.f_268580_, null);

    /**
     * Every registry is a plain MappedRegistry handed the default id, while the game builds a
     * DefaultedMappedRegistry for the four that have one (block, item, entity type, fluid).
     */
    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key, String defaultId) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, defaultId == null ? null : new ResourceLocation("minecraft", defaultId));
        BY_KEY.put(key.m_135782_(), registry);
        return registry;
    }

    // the registry named by a registry key (null when there is none here)
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BY_KEY.get(key.m_135782_());
    }

    public static Map<ResourceLocation, MappedRegistry<?>> all() { return BY_KEY; }
}
