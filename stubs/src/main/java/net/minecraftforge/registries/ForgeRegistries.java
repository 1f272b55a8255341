// Stand-in for the mod loader's ForgeRegistries class: the loader's registries, each a view over the game's registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Holds only these eight registries, so byName and byKey give null, and DeferredRegister.create by
 * name throws, for any other registry, such as fluids or particle types, which the real class also
 * provides. byKey, byName and registrationOrder are helpers of this stub with no counterpart
 * there.
 */
public class ForgeRegistries {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new LinkedHashMap<>();

    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make(Registries.f_256840_, () -> BuiltInRegistries.f_256894_, null);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = make(Registries.f_256929_, () -> BuiltInRegistries.f_256974_, null);
    public static final IForgeRegistry<Block> BLOCKS = make(Registries.f_256747_, () -> BuiltInRegistries.f_256975_, "air");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make(Registries.f_256939_, () -> BuiltInRegistries.f_256780_, "pig");
    public static final IForgeRegistry<Item> ITEMS = make(Registries.f_256913_, () -> BuiltInRegistries.f_257033_, "air");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make(Registries.f_256922_, () -> BuiltInRegistries.f_257049_, null);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make(Registries.f_256798_, () -> BuiltInRegistries.f_256818_, null);
    /** Not a public field in the real loader (the creative tab registry is vanilla-only); kept for DeferredRegister.create(key). */
    static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = make(Registries.f_279569_, () -> BuiltInRegistries.f_279662_, null);

    @SuppressWarnings("unchecked")
    private static <T> IForgeRegistry<T> make(ResourceKey<? extends Registry<T>> key, Supplier<? extends Registry<T>> vanilla, String defaultId) {
        ForgeRegistry<T> r = new ForgeRegistry<>((ResourceKey<Registry<T>>) key, (Supplier<Registry<T>>) vanilla,
                defaultId == null ? null : new ResourceLocation("minecraft", defaultId));
        BY_KEY.put(key, r);
        return r;
    }

    /** The registry for a registry key, or null when the loader does not know it. */
    @SuppressWarnings("unchecked")
    public static <T> ForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (ForgeRegistry<T>) BY_KEY.get(key);
    }

    /** The registry with this name, or null. */
    public static ForgeRegistry<?> byName(ResourceLocation name) {
        for (ForgeRegistry<?> r : BY_KEY.values()) {
            if (r.getRegistryName().equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** Registries in the order the loader fires their RegisterEvent (the game's registry order). */
    public static List<ForgeRegistry<?>> registrationOrder() {
        return new ArrayList<>(BY_KEY.values());
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = Registries.f_256747_;
        public static final ResourceKey<Registry<Item>> ITEMS = Registries.f_256913_;
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = Registries.f_256929_;
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = Registries.f_256840_;
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = Registries.f_256939_;
        public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES = Registries.f_256922_;
        public static final ResourceKey<Registry<MenuType<?>>> MENU_TYPES = Registries.f_256798_;

        private Keys() {
        }
    }
}
