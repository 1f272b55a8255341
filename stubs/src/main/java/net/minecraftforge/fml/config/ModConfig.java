// Stand-in for the mod loader's ModConfig class: one registered config (type, spec, owning mod, file name).
package net.minecraftforge.fml.config;

import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    /** Loads the spec with its defaults. */
    public void load() {
        spec.load(Map.of());
    }

    /** Loads the spec from dotted-path values (e.g. "scp173.neckSnapDamage"); missing or invalid ones get their default. */
    public void load(Map<String, Object> values) {
        spec.load(values);
    }
}
