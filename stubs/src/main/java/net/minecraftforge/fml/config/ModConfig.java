// Stand-in for the mod loader's ModConfig class: only what the mod calls, with plain real state.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        ;
    }
}
