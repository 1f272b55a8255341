// Stand-in for the mod loader's ModLoadingContext class: the active mod id and the configs the mod registered.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeNamespace = "minecraft";
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public String getActiveNamespace() {
        return activeNamespace;
    }

    /** Launcher hook: the mod being constructed. */
    public void setActiveNamespace(String modId) {
        this.activeNamespace = modId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, activeNamespace + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, activeNamespace, fileName));
    }

    public List<ModConfig> getConfigs() {
        return new ArrayList<>(configs);
    }

    /** Launcher hook: loads every config of this type with its defaults (the server does this for SERVER configs). */
    public void loadConfigs(ModConfig.Type type) {
        // Only defaults are applied and no file is read or written. Forge loads each config from
        // its .toml file.
        for (ModConfig c : configs) {
            if (c.getType() == type) {
                c.load();
            }
        }
    }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig c : configs) {
            if (c.getType() == type) {
                c.getSpec().unload();
            }
        }
    }
}
